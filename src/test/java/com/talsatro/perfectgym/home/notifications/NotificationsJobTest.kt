/*
 * Drives a signed-in member from Home through the notification history and details to
 * mark-all-as-read. After each step it checks both the screens and the unread set read back from
 * the app's local database. Loading, marking read and the counter all happen asynchronously, so
 * every step polls the UI or the database before the next tap.
 */
package com.talsatro.perfectgym.home.notifications

import android.view.View
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.HomeSteps
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.home.HomeSteps.tapText
import com.talsatro.perfectgym.home.notifications.details.NotificationDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Notifications: the history from the bell on home, opening one (read), and marking all as read. */
@RunWith(RobolectricTestRunner::class)
class NotificationsJobTest {

    companion object {
        /**
         * Reads JobTests.server only for its side effect, so whatever its first access sets up
         * happens before any test in the class runs.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * Subjects of stored push notifications not yet read, as a set so their order and repeated
     * subjects don't matter; blockingGet waits for the database query to finish.
     */
    private fun unread() = DI.providePerfectGymDb().loadDbPushNotifications().blockingGet().filter { !it.isRead }.map { it.subject }.toSet()

    @Test
    fun `the bell shows the history, opening one marks it read, and all are marked read`() {
        val home = JobTests.signInToHome()
        // The counter appears only after the first load, hence the longer limit of 120 here than
        // the other waits use.
        waitUntil(120) { home.findViewById<View>(R.id.new_notifications_counter).isShown }
        assertEquals("2", home.textOf(R.id.new_notifications_counter))

        home.tap(R.id.notifications_button)
        val history = waitFor(NotificationsHistoryActivity::class.java)
        waitUntil { history.shows("Pool maintenance") && history.shows("New on the timetable") }
        assertEquals(setOf("Pool maintenance", "New on the timetable"), unread())

        history.tapText("Pool maintenance")
        val details = waitFor(NotificationDetailsActivity::class.java)
        waitUntil { details.shows("Riverside pool is closed on Sunday for maintenance.") }
        // Opening the details marks the notification read in the background, so the database is
        // polled rather than checked once.
        waitUntil { unread() == setOf("New on the timetable") }
        details.onBackPressed()

        waitUntil { history.findViewById<View>(R.id.mark_as_read_button).isShown }
        history.tap(R.id.mark_as_read_button)
        waitUntil { unread().isEmpty() }
        waitUntil { !history.findViewById<View>(R.id.mark_as_read_button).isShown }
        assertFalse(history.findViewById<View>(R.id.mark_as_read_button).isShown)
    }
}
