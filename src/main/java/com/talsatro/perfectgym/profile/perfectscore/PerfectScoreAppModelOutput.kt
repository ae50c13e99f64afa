/*
 * Bundles a PerfectScoreAppOutput with an Observable stream of AppCommand values into one value.
 */
package com.talsatro.perfectgym.profile.perfectscore

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.PerfectScoreAppOutput
import io.reactivex.Observable

data class PerfectScoreAppModelOutput(
		val output: PerfectScoreAppOutput,
		val commandS: Observable<AppCommand>
)
