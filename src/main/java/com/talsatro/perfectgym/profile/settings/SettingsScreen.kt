/*
 * Settings screen view that turns taps on its sections and the units dialog's results into
 * SettingsEvent values on its events relay. It draws each SettingsScreenState it is given,
 * toggling the privacy section in the idle state and opening or clearing the units dialog.
 */
package com.talsatro.perfectgym.profile.settings

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.databinding.SettingsScreenBinding
import com.talsatro.perfectgym.units.UnitsCancelEvent
import com.talsatro.perfectgym.units.UnitsConfirmEvent
import com.talsatro.perfectgym.units.UnitsDialog
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class SettingsScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : ConstraintLayout(context, attrs, defStyle), PGView<SettingsScreenState, SettingsEvent> {

    /**
     * A PublishRelay keeps no earlier value, so events sent before anyone subscribes are lost.
     */
    override val events: Relay<SettingsEvent> = PublishRelay.create()

    private val unitsDialog = UnitsDialog(context)

    /**
     * The layout is inflated into this view first, because bind looks up the child views inside
     * it.
     */
    private val binding = run {
        inflate(R.layout.settings_screen, true)
        SettingsScreenBinding.bind(this)
    }

    val toolbar: Toolbar
        get() = binding.toolbar

    val bottomNavigation: BottomNavigationBar
        get() = binding.bottomNavigation

    init {

        // Confirm carries the chosen units into ChangeUnitsEvent and cancel maps to its own event.
        // Either one replaces the CHANGE_UNITS choice as the latest event, which ends the
        // unit-changing state in the model.
        val unitsDialogEvent = unitsDialog.events.map { when (it) {
            is UnitsConfirmEvent -> SettingsEvent.ChangeUnitsEvent(it.units)
            UnitsCancelEvent -> SettingsEvent.CancelChangingUnitsEvent
        }}

        binding.toolbar.setupTitle(R.string.android_settings_title)

        Observable.mergeArray(
                binding.changePasswordSection.events.map { SettingsEvent.ChooseSettingsEvent(Settings.CHANGE_PASSWORD) },
                binding.changeUnitsSection.events.map { SettingsEvent.ChooseSettingsEvent(Settings.CHANGE_UNITS) },
                binding.notificationsSection.events.map { SettingsEvent.ChooseSettingsEvent(Settings.NOTIFICATIONS) },
                binding.privacySection.events.map { SettingsEvent.ChooseSettingsEvent(Settings.PRIVACY) },
                binding.classRemindersSection.events.map { SettingsEvent.ChooseSettingsEvent(Settings.CLASS_REMINDER) },
                unitsDialogEvent
        ).subscribeForever(events)
    }

    /**
     * Privacy visibility is updated only on idle states, so it keeps its last value while the
     * units dialog is shown.
     */
    override fun render(state: SettingsScreenState?) {
        if (state is SettingsScreenState.IdleScreenState)
            binding.privacySection.setVisible(state.privacySettingsVisible)

        // Any state other than unit-changing, including null, passes null to the dialog.
        when (state) {
            is SettingsScreenState.ChangingUnitsScreenState -> unitsDialog.render(state.currentUnits)
            else -> unitsDialog.render(null)
        }

    }

    /**
     * The dialog is dismissed before the view's own detach handling runs.
     */
    override fun onDetachedFromWindow() {
        unitsDialog.dismiss()
        super.onDetachedFromWindow()
    }
}
