/*
 * Builds the bottom bar's reactive model. Account, feature-setting and current-module streams are
 * combined into display state, and user events are turned into app-level events. The first
 * overload only pulls those streams out of the app model output and passes them to the second,
 * which does the work. The returned pair holds state first and translated events second.
 */
package com.talsatro.perfectgym.bottombar

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.data.isGuestS
import com.talsatro.perfectgym.util.enabled

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

fun bottomBarModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<BottomBar.Event>
): Pair<Observable<BottomBar.State>, Observable<AppEvent>> = bottomBarModelImpl(
    selectedModuleS = appModelOutput.moduleS,
    isGuestS = appModelOutput.account.isGuestS(),
    dynamicFeaturesS = appModelOutput.settings.featureSettingsS,
    eventS = eventS
)

fun bottomBarModelImpl(
    selectedModuleS: Observable<Module>,
    isGuestS: Observable<Boolean>,
    dynamicFeaturesS: Observable<List<DbFeatureSetting>>,
    eventS: Observable<BottomBar.Event>
): Pair<Observable<BottomBar.State>, Observable<AppEvent>> {
    // Each feature flag is its own stream derived from the same settings list, so every new
    // settings list updates both flags.
    val classesEnabledS: Observable<Boolean> = dynamicFeaturesS
        .map { it.enabled(DynamicFeature.CLASSES) }
    val personalTrainingsEnabledS: Observable<Boolean> = dynamicFeaturesS
        .map { it.enabled(DynamicFeature.PERSONAL_TRAININGS) }
    // combineLatest emits nothing until all three inputs have emitted once. After that it
    // recomputes the hidden set on each new value from any of them.
    val hiddenModulesS: Observable<Set<Module>> = Observables.combineLatest(
        isGuestS,
        classesEnabledS,
        personalTrainingsEnabledS
    ) { isGuest, classesEnabled, personalTrainingsEnabled ->
        getHiddenModules(isGuest, classesEnabled, personalTrainingsEnabled)
    }
    // State also waits for a first selected module. For example, module HOME with hidden {CLASSES}
    // yields State(HOME, {CLASSES}).
    val state: Observable<BottomBar.State> = Observables.combineLatest(
        selectedModuleS,
        hiddenModulesS
    ) { selectedModule, hiddenModules -> BottomBar.State(selectedModule, hiddenModules) }
    // Only ChooseModule events are forwarded, each rewritten as a user ChooseModule app event
    // carrying the same module.
    val event: Observable<AppEvent> = eventS.ofType<BottomBar.Event.ChooseModule>()
        .map { AppEvent.User.ChooseModule(it.module) }
    return state to event
}

// Guests never see home, classes or personal trainings; disabled features are hidden for everyone.
private fun getHiddenModules(
    isGuest: Boolean,
    classesEnabled: Boolean,
    personalTrainingsEnabled: Boolean
): Set<Module> = mutableSetOf<Module>().apply {
    // Adding to a set merges overlaps, so a guest with classes disabled still gets CLASSES only
    // once, giving {HOME, CLASSES, PERSONAL_TRAININGS}.
    if (isGuest) addAll(listOf(Module.HOME, Module.CLASSES, Module.PERSONAL_TRAININGS))
    if (!classesEnabled) add(Module.CLASSES)
    if (!personalTrainingsEnabled) add(Module.PERSONAL_TRAININGS)
}.toSet()
