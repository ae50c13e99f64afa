/*
 * Exposes, as RxJava streams, the optional club chosen for shopping and, separately, the one
 * chosen for personal training.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

data class ChooseClubAppOutput(
    val selectedClubForShoppingS: Observable<Optional<DbClub>>,
    val selectedClubForPersonalTrainingS: Observable<Optional<DbClub>>
)
