package com.talsatro.perfectgym.profile.settings.reminders

import com.talsatro.perfectgym.data.ClassRemindersAppOutput
import com.talsatro.perfectgym.data.Reminder
import io.reactivex.Observable

/**
 * Pairs the class reminders output with the reminder commands to run.
 */
data class ClassRemindersAppModelOutput(
    val output: ClassRemindersAppOutput,
    val commandS: Observable<Reminder>
)
