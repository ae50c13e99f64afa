/*
 * Function value that calls clearOutdated on a DbClassesDao with the Instant fixed at
 * construction, so every invoke reuses it.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClassesDao
import org.threeten.bp.Instant

internal class ClearOutdatedClassesLambda(private val currentTime: Instant) : (DbClassesDao) -> Unit {
    override fun invoke(dao: DbClassesDao) = dao.clearOutdated(currentTime)
}
