/*
 * Captures one given ReminderManagerImpl, so the returned provider hands back that same instance.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.classes.reminder.ReminderManagerImpl

typealias ReminderManagerProvider = () -> ReminderManagerImpl

fun reminderManagerProvider(reminderManagerImpl: ReminderManagerImpl): ReminderManagerProvider = { reminderManagerImpl }
