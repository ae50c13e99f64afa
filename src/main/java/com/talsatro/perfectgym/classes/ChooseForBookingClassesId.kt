/*
 * Extracts classesId from a ChooseClassesDetailsForBooking event, reducing the event to a bare
 * Long id for later steps.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object ChooseForBookingClassesId : Function<AppEvent.User.Classes.ChooseClassesDetailsForBooking, Long> {
    override fun apply(it: AppEvent.User.Classes.ChooseClassesDetailsForBooking) = it.classesId
}
