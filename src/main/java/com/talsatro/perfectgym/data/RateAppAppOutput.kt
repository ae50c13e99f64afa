package com.talsatro.perfectgym.data

import io.reactivex.Observable

/**
 * The stored rate-app dialog settings and a signal after each successful save.
 */
data class RateAppAppOutput(
    val dialogSettingsS: Observable<DbRateAppDialogSettings>,
    val dbChangeS: Observable<Unit>
)
