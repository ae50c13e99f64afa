/*
 * Binds classRemindersSettingsModel as the singleton model function for ClassReminder events and
 * states; the object and the model it calls carry different names.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.profile.settings.reminders.ClassReminder
import com.talsatro.perfectgym.profile.settings.reminders.classRemindersSettingsModel

import io.reactivex.Observable

object ClassReminderModelFunction :
    (
    AppModelOutput,
    Observable<ClassReminder.Event>
) -> Pair<Observable<ClassReminder.State>, Observable<AppEvent>> {
    /**
     * Both arguments pass through unchanged and the result pair is returned as is.
     */
    override fun invoke(
        appModelOutput: AppModelOutput,
        uiEvents: Observable<ClassReminder.Event>
    ) = classRemindersSettingsModel(appModelOutput, uiEvents)
}
