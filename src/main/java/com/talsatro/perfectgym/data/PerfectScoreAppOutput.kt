/*
 * Bundles the RxJava streams for perfect score data: levels, this month's score, the current
 * level, settings, a busy flag and database changes.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.profile.perfectscore.PerfectScoreLevelType
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

/**
 * currentLevelS wraps the level in Optional so that having no level can be emitted, and dbChangeS
 * emits Unit, which carries only the signal.
 */
data class PerfectScoreAppOutput(
    val levelsS: Observable<List<PerfectScoreLevelType>>,
    val currentMonthScore: Observable<Int>,
    val currentLevelS: Observable<Optional<DbPerfectScoreLevel>>,
    val settingsS: Observable<DbPerfectScoreSettings>,
    val isBusyS: Observable<Boolean>,
    val dbChangeS: Observable<Unit>
)
