/*
 * Extracts classesId from a ChooseClassesOfTypeDetails event, reducing the event to its Long id
 * and dropping other fields.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object ChooseOfTypeClassesId : Function<AppEvent.User.Classes.ChooseClassesOfTypeDetails, Long> {
    override fun apply(it: AppEvent.User.Classes.ChooseClassesOfTypeDetails) = it.classesId
}
