/*
 * Turns settings screen events and the units and feature-setting streams into two outputs: screen
 * states to render, and app events for unit updates and navigation. Privacy visibility comes from
 * the feature settings and the universal flag. It is then combined with the latest event and the
 * units to choose between the idle and unit-changing states.
 */
package com.talsatro.perfectgym.profile.settings

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.util.enabled
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

fun settingsModelImpl(appModelOutput: AppModelOutput, eventS: Observable<SettingsEvent>): Pair<Observable<SettingsScreenState>, Observable<AppEvent>> =
        settingsModelImpl(eventS, appModelOutput.unitsS, appModelOutput.settings.featureSettingsS, appModelOutput.appType.isUniversalS)

fun settingsModelImpl(
        eventS: Observable<SettingsEvent>,
        unitsS: Observable<Units>,
        dynamicFeaturesS: Observable<List<DbFeatureSetting>>,
        isUniversalS: Observable<Boolean>
): Pair<Observable<SettingsScreenState>, Observable<AppEvent>> {

    // Privacy is shown when either the classes check or the perfect score check passes. startWith
    // makes it visible before the first feature/universal pair arrives, so the state stream below
    // is not held back by these sources.
    val showPrivacyS = Observables.combineLatest(dynamicFeaturesS, isUniversalS, { features, isUniversal -> isClassesSettingEnabled(features, isUniversal) || isPerfectScoreSettingEnabled(features, isUniversal) })
            .map { SettingsScreenState.IdleScreenState(privacySettingsVisible = it) }
            .startWith(SettingsScreenState.IdleScreenState(privacySettingsVisible = true))

    // combineLatest emits nothing until unitsS has emitted once, then re-evaluates on every event,
    // privacy change or units change. The unit-changing state is shown only while the latest event
    // equals ChooseSettingsEvent(CHANGE_UNITS); any later event, such as a dialog confirm or
    // cancel, returns to the idle state.
    val screenStates: Observable<SettingsScreenState> = Observables.combineLatest(eventS.startWith(SettingsEvent.StartSettingsEvent), showPrivacyS, unitsS, { event, state, units ->
        if (event == SettingsEvent.ChooseSettingsEvent(Settings.CHANGE_UNITS)) SettingsScreenState.ChangingUnitsScreenState(units) else state
    })

    // Each navigable choice is its own filtered branch; a choice with no branch here, such as
    // CHANGE_UNITS, produces no app event.
    val appEvent = Observable.mergeArray(
            eventS.ofType(SettingsEvent.ChangeUnitsEvent::class.java)
                    .map<AppEvent> { AppEvent.User.Settings.UpdateUnits(it.units) },
            eventS.ofType(SettingsEvent.ChooseSettingsEvent::class.java)
                    .filter { event -> event.settings == Settings.NOTIFICATIONS }
                    .map { AppEvent.User.ChooseScreen(Screen.SETTINGS_NOTIFICATIONS) },
            eventS.ofType(SettingsEvent.ChooseSettingsEvent::class.java)
                    .filter { event -> event.settings == Settings.PRIVACY }
                    .map { AppEvent.User.ChooseScreen(Screen.SETTINGS_PRIVACY) },
            eventS.ofType(SettingsEvent.ChooseSettingsEvent::class.java)
                    .filter { event -> event.settings == Settings.CLASS_REMINDER }
                    .map { AppEvent.User.ChooseScreen(Screen.SETTINGS_CLASS_REMINDER) }
    )

    return screenStates to appEvent
}

/**
 * Classes need the classes feature or a universal app, and always the who-is-in feature: universal
 * true with who-is-in off gives false.
 */
private fun isClassesSettingEnabled(features: List<DbFeatureSetting>, isUniversal: Boolean): Boolean =
        (features.enabled(DynamicFeature.CLASSES) || isUniversal) && features.enabled(DynamicFeature.CLASSES_WHO_IS_IN)

fun isPerfectScoreSettingEnabled(features: List<DbFeatureSetting>, isUniversal: Boolean): Boolean =
        features.enabled(DynamicFeature.PERFECT_SCORE) || isUniversal
