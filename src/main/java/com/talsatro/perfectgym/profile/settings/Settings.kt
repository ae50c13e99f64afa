package com.talsatro.perfectgym.profile.settings

/**
 * The entries of the settings screen.
 */
enum class Settings { CHANGE_PASSWORD, CHANGE_UNITS, CLASS_REMINDER, NOTIFICATIONS, PRIVACY }
