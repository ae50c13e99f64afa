/*
 * Bundles the reactive streams that settings consumers observe: notification and privacy settings
 * as Optional values with in-progress flags, feature settings, class reminder dialog settings, and
 * a Unit database-change signal.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

data class SettingsAppOutput(
    val notificationsSettingsS: Observable<Optional<DbAccountNotificationsSettings>>,
    val notificationsSettingsInProgressS: Observable<Boolean>,
    val privacySettingsS: Observable<Optional<AccountPrivacySettings>>,
    val privacySettingsInProgressS: Observable<Boolean>,
    val featureSettingsS: Observable<List<DbFeatureSetting>>,
    val classReminderDialogSettingsS: Observable<DbClassReminderDialogSettings>,
    val dbChangeS: Observable<Unit>
)
