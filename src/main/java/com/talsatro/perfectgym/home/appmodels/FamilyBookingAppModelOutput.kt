/*
 * Pairs the family booking UI state with the stream of app commands that the model emits.
 */
package com.talsatro.perfectgym.home.appmodels

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.FamilyBookingAppOutput

import io.reactivex.Observable

data class FamilyBookingAppModelOutput(
    val output: FamilyBookingAppOutput,
    val commandS: Observable<AppCommand>
)
