/*
 * Shows the notification settings form as a custom view that turns user input into Events on the
 * events relay and draws a State back onto its widgets. Six setting toggles each emit a
 * ChangeSettingEvent naming their Item, and the save button emits UpdateAccountSettingsEvent.
 * render sets the loader, the form container and every toggle from the given State.
 */
package com.talsatro.perfectgym.profile.settings.notifications

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.NotificationsSettingsScreenBinding
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings.Event
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings.Event.ChangeSettingEvent
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings.Event.UpdateAccountSettingsEvent
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings.State
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class NotificationsSettingsScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), PGView<State, Event> {

    /**
     * PublishRelay delivers only events emitted after a subscriber attaches, so input made before
     * the consumer subscribes is not replayed.
     */
    override val events: Relay<Event> = PublishRelay.create()

    /**
     * Must stay above binding: initializers and init blocks run in declaration order, and bind
     * needs the inflated children already present.
     */
    init {
        inflate(R.layout.notifications_settings_screen, true)
    }

    private val binding = NotificationsSettingsScreenBinding.bind(this)

    val toolbar: Toolbar = binding.toolbar

    /**
     * Runs after binding and toolbar are initialized, so the toolbar and click sources exist when
     * they are wired.
     */
    init {
        toolbar.setupTitle(R.string.android_settings_notifications_title)
        setupItemsClicks()
    }

    private fun setupItemsClicks() {
        // Each toggle's events are reduced to its Item, so the event names which setting was
        // touched, not a new value; a tap on the SMS toggle yields ChangeSettingEvent(Item.SMS).
        Observable.mergeArray(
            binding.notificationsSettingsClub.events.map { Item.CLUB },
            binding.notificationsSettingsClasses.events.map { Item.CLASSES },
            binding.notificationsSettingsGoal.events.map { Item.GOAL },
            binding.notificationsSettingsDeals.events.map { Item.DEALS },
            binding.notificationsSettingsEmail.events.map { Item.EMAIL },
            binding.notificationsSettingsSms.events.map { Item.SMS }
        )
            .map { ChangeSettingEvent(it) }
            .subscribeForever(events)

        // Each click that passes throttledClicks becomes the single UpdateAccountSettingsEvent
        // object.
        binding.notificationsSettingsSaveButton
            .throttledClicks()
            .map { UpdateAccountSettingsEvent }
            .subscribeForever(events)
    }

    override fun render(state: State?) {
        // A null state falls back to false everywhere, which hides the loader and the form and
        // unchecks every toggle.
        binding.loader.roundLoader.setVisible(state?.isInProgress ?: false)
        // The form shows only once account settings are present, independent of whether the loader
        // is visible.
        binding.notificationsSettingsView.setVisible(state?.accountNotificationsSettings != null)
        binding.notificationsSettingsClub.isChecked = state?.accountNotificationsSettings?.isClubNotificationsActive ?: false
        binding.notificationsSettingsClasses.isChecked = state?.accountNotificationsSettings?.isBookingsNotificationsActive ?: false
        binding.notificationsSettingsGoal.isChecked = state?.accountNotificationsSettings?.isClubGamesAndGoalsNotificationsActive ?: false
        binding.notificationsSettingsDeals.isChecked = state?.accountNotificationsSettings?.isDealsAndOffersNotificationsActive ?: false
        binding.notificationsSettingsEmail.isChecked = state?.accountNotificationsSettings?.isEmailNotificationsActive ?: false
        binding.notificationsSettingsSms.isChecked = state?.accountNotificationsSettings?.isSmsNotificationsActive ?: false
    }
}
