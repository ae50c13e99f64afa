package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.account.isUserAGuest

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun AccountAppOutput.isGuestS(): Observable<Boolean> {
    // Emits only after both streams have emitted once, then again whenever either changes.
    return Observables.combineLatest(userAccountS, activeRemoteAccountsS) { (account), remoteAccounts ->
        isUserAGuest(account, remoteAccounts)
    }
}

/**
 * The when is exhaustive without else, so a new enum value fails compilation here until it is
 * mapped.
 */
fun ClubGameType.getTranslated() =
    DI.translate(
        when (this) {
            ClubGameType.CHALLENGE -> R.string.android_club_games_challenge
            ClubGameType.COMPETITION -> R.string.android_club_games_competition
        }
    )

fun ClubGameDetailType.getTranslated() =
    DI.translate(
        when (this) {
            ClubGameDetailType.DESCRIPTION -> R.string.android_club_games_detail_description
            ClubGameDetailType.PRIZES -> R.string.android_club_games_detail_prizes
            ClubGameDetailType.RULES -> R.string.android_club_games_detail_rules
        }
    )
