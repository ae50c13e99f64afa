/*
 * Holds whether class reminders are active and their lead time in minutes, which may be null.
 */
package com.talsatro.perfectgym.profile.settings.reminders

data class ClassReminderSettings(val isClassRemainderActive: Boolean,
                                 val minutesBefore: Int?)
