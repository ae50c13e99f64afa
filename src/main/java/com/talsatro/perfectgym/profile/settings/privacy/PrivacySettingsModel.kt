/*
 * Builds the privacy settings screen state and the save action as Rx streams. The first overload
 * takes its inputs from AppModelOutput, applying filterNotNull to the privacy settings stream, and
 * delegates to the second. The second combines feature flags, the universal-app flag, account
 * settings and the busy flag into State. It also turns each SaveSettings event into an
 * UpdatePrivacy app event.
 */
package com.talsatro.perfectgym.profile.settings.privacy

import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.util.enabled
import com.talsatro.perfectgym.util.filterNotNull
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function4
import io.reactivex.rxkotlin.withLatestFrom

fun privacySettingsModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<PrivacySettings.Event>
): Pair<Observable<PrivacySettings.State>, Observable<AppEvent>> =
    privacySettingsModelImpl(
        eventS,
        appModelOutput.settings.privacySettingsS.filterNotNull(),
        appModelOutput.isBusyS,
        appModelOutput.settings.featureSettingsS,
        appModelOutput.appType.isUniversalS
    )

fun privacySettingsModelImpl(
    eventS: Observable<PrivacySettings.Event>,
    privacySettingsS: Observable<AccountPrivacySettings>,
    isAppBusyS: Observable<Boolean>,
    dynamicFeaturesS: Observable<List<DbFeatureSetting>>,
    isUniversalS: Observable<Boolean>
): Pair<Observable<PrivacySettings.State>, Observable<AppEvent>> {

    // A toggle is available when enabled reports its feature on in the dynamic features list or
    // when the app is universal. For example, CLASSES off with universal true gives true.
    val isClassesSettingEnabledS = Observable.combineLatest(
        dynamicFeaturesS.map { it.enabled(DynamicFeature.CLASSES) },
        isUniversalS,
        BiFunction { isEnabled: Boolean, isUniversal: Boolean -> isEnabled || isUniversal }
    )
    val isPerfectScoreSettingEnabledS = Observable.combineLatest(
        dynamicFeaturesS.map { it.enabled(DynamicFeature.PERFECT_SCORE) },
        isUniversalS,
        BiFunction { isEnabled: Boolean, isUniversal: Boolean -> isEnabled || isUniversal }
    )

    // combineLatest emits nothing until all four inputs have emitted once, then emits a new State
    // whenever any of them changes.
    val stateS = Observable.combineLatest(
        isClassesSettingEnabledS,
        isPerfectScoreSettingEnabledS,
        privacySettingsS,
        isAppBusyS,
        Function4 { isClassesEnabled: Boolean, isPerfectScoreEnabled: Boolean, privacySettings: AccountPrivacySettings, isBusy: Boolean ->
            PrivacySettings.State(isClassesEnabled, isPerfectScoreEnabled, privacySettings, isBusy)
        }
    )

    val saveSettingsS = eventS.ofType(PrivacySettings.Event.SaveSettings::class.java)

    // Each save is merged into the most recent account settings, and saves that arrive before any
    // settings have been emitted are dropped by withLatestFrom. copy replaces the first two
    // properties by position and keeps the rest.
    val appEventS = saveSettingsS
        .withLatestFrom(privacySettingsS)
        .map<AppEvent> { (saveData, accountSettings) ->
            AppEvent.User.Settings.UpdatePrivacy(
                accountSettings.copy(
                    saveData.isCheckedShowOnClassBookings,
                    saveData.isCheckedShowOnPerfectScoreLeaderboard
                )
            )
        }

    return stateS to appEventS
}
