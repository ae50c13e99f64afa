/*
 * Extracts a (gameType, detailType) pair from a ChooseGameDetail event, and any code that
 * destructures the pair depends on that order.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.AppEvent.User.Games.ChooseGameDetail
import com.talsatro.perfectgym.data.ClubGameDetailType
import com.talsatro.perfectgym.data.ClubGameType
import io.reactivex.functions.Function

internal object SelectedClubGameDetailTypeMapper : Function<ChooseGameDetail, Pair<ClubGameType, ClubGameDetailType>> {
    override fun apply(it: ChooseGameDetail) = it.gameType to it.detailType
}
