/*
 * Orders trainers by display name with the collator from provideCollator, which is called on every
 * compare; a null trainer yields a null name.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.DbTrainer

internal object TrainerComparator : Comparator<DbTrainer> {
    override fun compare(trainer: DbTrainer?, otherTrainer: DbTrainer?): Int {
        return DI.provideCollator().compare(trainer?.displayName, otherTrainer?.displayName)
    }

}
