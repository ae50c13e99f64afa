/*
 * Defines the closed set of events the settings flow handles; because the class is sealed, a when
 * over these events can be exhaustive.
 */
package com.talsatro.perfectgym.profile.settings

import com.talsatro.perfectgym.data.Units

sealed class SettingsEvent {

  object StartSettingsEvent : SettingsEvent()

  data class ChooseSettingsEvent(val settings: Settings) : SettingsEvent()

  data class ChangeUnitsEvent(val units: Units) : SettingsEvent()

  object CancelChangingUnitsEvent : SettingsEvent()
}
