/*
 * Wraps settingsModelImpl in a singleton Function2 object, so the settings screen model can be
 * passed as a value.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.profile.settings.SettingsEvent
import com.talsatro.perfectgym.profile.settings.SettingsScreenState
import com.talsatro.perfectgym.profile.settings.settingsModelImpl

import io.reactivex.Observable

object SettingsModelRef
    : Function2<AppModelOutput, Observable<SettingsEvent>, Pair<Observable<SettingsScreenState>, Observable<AppEvent>>> {
    // The model function receives SettingsEvent input and must return SettingsScreenState and
    // AppEvent streams to satisfy the declared Pair type.
    override fun invoke(p1: AppModelOutput, p2: Observable<SettingsEvent>) = settingsModelImpl(p1, p2)
}
