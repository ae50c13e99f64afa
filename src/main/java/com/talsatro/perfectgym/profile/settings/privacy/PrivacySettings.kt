/*
 * Screen state and user events for the privacy settings screen. State carries the availability of
 * each toggle, the account privacy values and a busy flag; SaveSettings carries both checked
 * values.
 */
package com.talsatro.perfectgym.profile.settings.privacy

import com.talsatro.perfectgym.data.AccountPrivacySettings

interface PrivacySettings {

    /**
     * Defaults make both toggles available, pass false for all three AccountPrivacySettings
     * arguments and show no progress.
     */
    data class State(
        val isClassesSettingEnabled: Boolean = true,
        val isPerfectScoreSettingEnabled: Boolean = true,
        val accountPrivacySettings: AccountPrivacySettings = AccountPrivacySettings(false, false, false),
        val isInProgress: Boolean = false
    )

    sealed class Event {
        data class SaveSettings(
            val isCheckedShowOnClassBookings: Boolean,
            val isCheckedShowOnPerfectScoreLeaderboard: Boolean
        ) : Event()
    }
}
