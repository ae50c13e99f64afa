/*
 * Predicate on Module values that passes only CLUB_GAMES and rejects every other module.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.Module

import io.reactivex.functions.Predicate

internal object LoadClubGamesModuleFilter : Predicate<Module> {
    override fun test(it: Module): Boolean = it == Module.CLUB_GAMES
}
