/*
 * Converts an Instant to a LocalDate in the time zone from DI.provideTimeZoneId, so the calendar
 * day it gives depends on that zone.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.util.toLocalDate

import io.reactivex.functions.Function

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

internal object CurrentDate : Function<Instant, LocalDate> {

    override fun apply(it: Instant): LocalDate {
        return it.toLocalDate(DI.provideTimeZoneId())
    }
}
