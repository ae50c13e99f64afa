/*
 * Predicate that passes a ChooseModule event only when the chosen module is CLUB_GAMES and rejects
 * every other module.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Predicate

internal object ChooseClubGamesFilter : Predicate<AppEvent.User.ChooseModule> {
    override fun test(it: AppEvent.User.ChooseModule): Boolean = (it.module == Module.CLUB_GAMES)
}
