/*
 * Shows a privacy form with two switch rows and a save button: render fills the rows from a state,
 * and a save tap sends a SaveSettings request through events. In init, each row's event stream
 * flips that row's switch on every tap and starts with the switch's value at that moment. The two
 * streams are combined so that the latest pair is ready when save is tapped.
 */
package com.talsatro.perfectgym.profile.settings.privacy

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.PrivacySettingsScreenBinding
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.rxkotlin.Observables

class PrivacySettingsScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PGView<PrivacySettings.State, PrivacySettings.Event> {

    /**
     * Collects outgoing events. A PublishRelay sends each event only to the observers subscribed
     * at that moment, replays nothing and never terminates.
     */
    override val events: Relay<PrivacySettings.Event> = PublishRelay.create()
    private val binding: PrivacySettingsScreenBinding

    val toolbar get() = binding.toolbar

    init {
        // The layout must be inflated into this view before bind, which looks up the children
        // here.
        inflate(R.layout.privacy_settings_screen, true)
        binding = PrivacySettingsScreenBinding.bind(this)
        toolbar.setupTitle(R.string.android_settings_privacy_title)
        with(binding) {
            // Each tap flips isChecked and emits the new value; for example, a row showing true
            // emits false. A null value stays null.
            val showMeOnClassBookingsS = privacySettingsClassBookings
                    .events
                    .map { privacySettingsClassBookings.isChecked = privacySettingsClassBookings.isChecked?.not(); privacySettingsClassBookings.isChecked.optional }
                    .startWith(privacySettingsClassBookings.isChecked.optional)
            val showMeOnPerfectScoreLeaderboardS = privacySettingsPerfectScore
                    .events
                    .map { privacySettingsPerfectScore.isChecked = privacySettingsPerfectScore.isChecked?.not(); privacySettingsPerfectScore.isChecked.optional }
                    .startWith(privacySettingsPerfectScore.isChecked.optional)
            // Emits only after both rows have given a non-null value, then again on every later
            // change of either row.
            val privacySettingsIS =
                    Observables.combineLatest(
                            showMeOnClassBookingsS.filterNotNull(),
                            showMeOnPerfectScoreLeaderboardS.filterNotNull())
            // Save sends the switches as shown: the rendered settings with any unsaved toggles
            // (the pair above misses values rendered without a tap); throttling stops a double tap
            // from sending two saves.
            privacySettingsSaveButton.throttledClicks()
                    .mapToLatestFrom(privacySettingsIS)
                    .map {
                        // Each switch's current value wins; the combined pair is used only for a
                        // switch whose value reads null.
                        PrivacySettings.Event.SaveSettings(
                                privacySettingsClassBookings.isChecked ?: it.first,
                                privacySettingsPerfectScore.isChecked ?: it.second)
                    }.subscribeForever(events)
        }


    }

    override fun render(state: PrivacySettings.State?) {
        with(binding) {
            // A null state hides the whole form and leaves the rows untouched.
            privacySettingsView.setVisible(state != null)
            state?.apply {
                loader.roundLoader.setVisible(isInProgress)
                privacySettingsClassBookings.run {
                    setVisible(isClassesSettingEnabled)
                    isChecked = accountPrivacySettings.showUserClassBookings
                }
                privacySettingsPerfectScore.run {
                    setVisible(isPerfectScoreSettingEnabled)
                    isChecked = accountPrivacySettings.showUserOnPerfectScoreLeaderboard
                }
            }
        }
    }
}
