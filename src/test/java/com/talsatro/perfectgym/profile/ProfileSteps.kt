/*
 * Shared steps for job tests that JobTests does not cover: tapping the bottom bar, catching
 * intents that leave the app, choosing a reminder period and playing Android's lifecycle by hand.
 * backTo and deliver both build controllers through controllerOf over activities that already run,
 * so they drive the same instances the tests hold. returnLinkOf fetches a page as a browser would
 * and gives back its return link for deliver.
 */
package com.talsatro.perfectgym.profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.R
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ComponentController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Steps the profile and club-games job tests share, beside JobTests' own. */
internal object ProfileSteps {

    /** Taps the bottom bar item of [module] (the items are tagged with their Module's name). */
    fun Activity.tapModule(module: String) {
        Thread.sleep(350)
        // Found by tag from the window's decor view, so this works from any activity showing the
        // bar.
        window.decorView.findViewWithTag<View>(module).performClick()
    }

    /**
     * Lets the app run, starting the app's own activities as JobTests.waitUntil does, until it
     * starts one outside the app (browser, share sheet); returns that intent.
     */
    fun waitForExternalIntent(seconds: Long = 45): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            // Runs main-looper work for 50 ms so the app can go on to start activities.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val intent = app.nextStartedActivity
            when {
                intent == null -> Thread.sleep(50)
                // Activities of the app's own package are built and set up so its navigation goes
                // on; any other intent is the outside one.
                intent.component?.packageName == RuntimeEnvironment.getApplication().packageName ->
                    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
                else -> return intent
            }
        }
        fail("No outside activity started in $seconds s")
        // fail always throws, but Kotlin cannot tell that from a Java void method, so this throw
        // lets every path end.
        throw IllegalStateException()
    }

    /** Picks the period titled [title] on the class reminder settings and saves it. */
    fun choosePeriod(reminders: Activity, title: String) {
        val periods = reminders.findViewById<RecyclerView>(R.id.reminders_recycler)
        fun row() = (0 until periods.childCount).map { periods.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.item_name).text == title }
        JobTests.waitUntil { row() != null }
        JobTests.tap(row()!!)
        reminders.tap(R.id.reminder_settings_save_button)
    }

    /**
     * When the app goes back (the screen on top finishes), does what Android does and JobTests'
     * activity starts leave out: pauses the finishing [top], resumes [below] and destroys [top].
     * Returns [below].
     */
    fun <T : Activity> backTo(top: Activity, below: T): T {
        JobTests.waitUntil { top.isFinishing }
        // Same order as Android: the finishing screen pauses, the one below resumes, and only then
        // does the finishing one stop and get destroyed.
        controllerOf(top).pause()
        controllerOf(below).resume()
        controllerOf(top).stop().destroy()
        return below
    }

    /**
     * Opens [page] as a browser would (a GET to the stand-in server) and returns the page's
     * "Back to the app" link.
     */
    fun returnLinkOf(page: String): String {
        val html = java.net.URL(page).readText()
        // Attribute values escape ampersands, so a link like a?x=1&amp;y=2 becomes a?x=1&y=2
        // before use; error throws when the page has no return link.
        val href = Regex("id=\"return\" href=\"([^\"]+)\"").find(html)?.groupValues?.get(1) ?: error("No return link on $page: $html")
        return href.replace("&amp;", "&")
    }

    /**
     * Hands [intent] to the running [activity] as Android does for a singleTask activity that a
     * link reopens: pause, onNewIntent, resume.
     */
    fun deliver(activity: Activity, intent: Intent) {
        controllerOf(activity).pause().newIntent(intent).resume()
    }

    /** A controller for an activity that is already created and attached. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> controllerOf(activity: T): ActivityController<T> {
        // Reflection builds a controller around the existing activity and its own intent instead
        // of a new activity.
        val controller = ActivityController::class.java.getDeclaredConstructor(Activity::class.java, Intent::class.java)
            .apply { isAccessible = true }.newInstance(activity, activity.intent) as ActivityController<T>
        // Setting the attached flag keeps the controller from attaching the activity a second
        // time.
        ComponentController::class.java.getDeclaredField("attached").apply { isAccessible = true }.setBoolean(controller, true)
        return controller
    }
}
