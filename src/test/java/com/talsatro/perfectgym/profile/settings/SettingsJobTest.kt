/*
 * Walks through four settings screens from Profile and checks each change where it is stored.
 * Notification and privacy settings go to single-row server tables, and units go to the local data
 * store. Each screen is opened from the one SettingsActivity, edited, saved and then left with
 * backTo, so the same settings activity is reused for every section. After each save, a check on a
 * field that was not touched shows that the save kept the other values.
 */
package com.talsatro.perfectgym.profile.settings

import android.app.Activity
import android.view.View
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.UnitSystem
import com.talsatro.perfectgym.profile.ProfileActivity
import com.talsatro.perfectgym.profile.ProfileSteps
import com.talsatro.perfectgym.profile.ProfileSteps.tapModule
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettingsActivity
import com.talsatro.perfectgym.profile.settings.privacy.PrivacySettingsActivity
import com.talsatro.perfectgym.profile.settings.reminders.ClassReminderSettingsActivity
import com.talsatro.perfectgym.widget.ItemCheckable
import com.talsatro.perfectgym.widget.Section
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Settings: notifications, class-reminder timing, privacy and units. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * single() also asserts that the account has exactly one settings row of each kind.
     */
    private fun notifications() = JobTests.server.rows("AccountNotificationsSettings").single()
    private fun privacy() = JobTests.server.rows("AccountPrivacySettings").single()

    /** Taps a checkable row (the row, not its box, takes the tap). */
    private fun Activity.toggle(id: Int) = JobTests.tap(findViewById<ItemCheckable>(id).findViewById<View>(R.id.item_checkable))

    @Test
    fun `a member changes notification, class reminder, privacy and units settings`() {
        JobTests.signInToHome().tapModule("PROFILE")
        val profile = waitFor(ProfileActivity::class.java)
        // Opening Profile refreshes the user data, and each of its database writes reads the stored
        // settings again, which replace a toggle not yet saved: the member lets it finish.
        JobTests.settle()
        profile.tap(R.id.settings_section)
        val settings = waitFor(SettingsActivity::class.java)
        // The units section's label is checked before anything is changed.
        assertEquals("Units", settings.findViewById<Section>(R.id.change_units_section).name)

        // Notifications: deals and offers on.
        settings.tap(R.id.notifications_section)
        val notificationsScreen = waitFor(NotificationsSettingsActivity::class.java)
        val deals = notificationsScreen.findViewById<ItemCheckable>(R.id.notifications_settings_deals)
        // The initial unchecked state is asserted only once the settings view is visible, that is,
        // after the loaded values are shown.
        waitUntil { notificationsScreen.findViewById<View>(R.id.notifications_settings_view).visibility == View.VISIBLE }
        assertEquals(false, deals.isChecked)
        notificationsScreen.toggle(R.id.notifications_settings_deals)
        waitUntil { deals.isChecked == true }
        notificationsScreen.tap(R.id.notifications_settings_save_button)
        // Success is read from the server row; club notifications staying true shows that the
        // other flag was kept.
        waitUntil { notifications()["isDealsAndOffersNotificationsActive"] == true }
        assertEquals(true, notifications()["isClubNotificationsActive"])
        ProfileSteps.backTo(notificationsScreen, settings)

        // Class reminders: from an hour before to a quarter of an hour before.
        settings.tap(R.id.class_reminders_section)
        val reminders = waitFor(ClassReminderSettingsActivity::class.java)
        ProfileSteps.choosePeriod(reminders, "15 min")
        // The minute count is accepted as either Long or Int, because comparing an Int with a Long
        // through == is always false.
        waitUntil { notifications()["minutesBeforeClassReminderConfiguration"] == 15L || notifications()["minutesBeforeClassReminderConfiguration"] == 15 }
        assertEquals(true, notifications()["isClassReminderActive"])
        ProfileSteps.backTo(reminders, settings)

        // Privacy: class bookings hidden from others.
        settings.tap(R.id.privacy_section)
        val privacyScreen = waitFor(PrivacySettingsActivity::class.java)
        val bookings = privacyScreen.findViewById<ItemCheckable>(R.id.privacy_settings_class_bookings)
        // Class bookings start out shown, so one toggle turns them off.
        waitUntil { bookings.isChecked == true }
        assertEquals("Show my class bookings to others", bookings.name)
        privacyScreen.toggle(R.id.privacy_settings_class_bookings)
        waitUntil { bookings.isChecked == false }
        privacyScreen.tap(R.id.privacy_settings_save_button)
        waitUntil { privacy()["showUserClassBookings"] == false }
        assertEquals(true, privacy()["showUserOnPerfectScoreLeaderboard"])
        ProfileSteps.backTo(privacyScreen, settings)

        // Units: lengths in miles and feet.
        settings.tap(R.id.change_units_section)
        // Both the showing flag and the imperial option are required, because the latest dialog
        // may be an older one or may not have its content yet.
        waitUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.units_of_length_imperial) != null }
        val dialog = ShadowDialog.getLatestDialog()
        // Only the length unit is switched; mass must stay metric, as the last check shows.
        JobTests.tap(dialog.findViewById(R.id.units_of_length_imperial))
        JobTests.tap(dialog.findViewById(R.id.confirm_button))
        // Units are read from the local data store rather than from the server.
        waitUntil { DI.providePerfectGymDataStore().units?.length == UnitSystem.IMPERIAL }
        assertEquals(UnitSystem.METRIC, DI.providePerfectGymDataStore().units?.mass)
    }
}
