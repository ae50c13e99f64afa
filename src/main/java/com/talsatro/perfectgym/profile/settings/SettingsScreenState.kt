/*
 * Two settings screen states: idle, with a flag for whether privacy settings show, or changing
 * units, holding the current units.
 */
package com.talsatro.perfectgym.profile.settings

import com.talsatro.perfectgym.data.Units

sealed class SettingsScreenState {
    data class IdleScreenState(
        val privacySettingsVisible: Boolean
    ) : SettingsScreenState()

    data class ChangingUnitsScreenState(
        val currentUnits: Units
    ) : SettingsScreenState()
}
