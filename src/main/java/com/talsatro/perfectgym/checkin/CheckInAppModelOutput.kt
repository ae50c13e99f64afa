/*
 * Pairs the check-in app output with an observable stream of app commands.
 */
package com.talsatro.perfectgym.checkin

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.CheckInAppOutput

import io.reactivex.Observable

data class CheckInAppModelOutput(
    val output: CheckInAppOutput,
    val commandS: Observable<AppCommand>
)
