/*
 * Bundles the booking model's UI output with its command stream, returned together to callers.
 */
package com.talsatro.perfectgym.home.appmodels

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.FacilityBookingAppOutput

import io.reactivex.Observable

data class FacilityBookingAppModelOutput(val output: FacilityBookingAppOutput, val commandS: Observable<AppCommand>)
