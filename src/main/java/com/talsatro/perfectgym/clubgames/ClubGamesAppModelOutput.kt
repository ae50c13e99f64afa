/*
 * Bundles the club-games output with its failure stream and a stream of data types for which a
 * refresh is requested.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.data.ClubGamesAppOutput
import com.talsatro.perfectgym.data.DataType

import io.reactivex.Observable

data class ClubGamesAppModelOutput(
    val output: ClubGamesAppOutput,
    val failureS: Observable<Failure>,
    val refreshRequestS: Observable<DataType>
)
