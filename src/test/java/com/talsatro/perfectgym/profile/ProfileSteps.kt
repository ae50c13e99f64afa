package com.talsatro.perfectgym.profile

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.home.HomeActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ComponentController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Steps the profile and club-games job tests share, beside JobTests' own. */
internal object ProfileSteps {

    /**
     * Signs the seed member in and drops the screens the app asked for on the way and that a
     * device would have shown and closed before home (Robolectric hands started activities back
     * last first, so a leftover one would otherwise come up later).
     */
    fun signIn(): HomeActivity = JobTests.signInToHome().also {
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
    }

    /** Taps the bottom bar item of [module] (the items are tagged with their Module's name). */
    fun Activity.tapModule(module: String) {
        Thread.sleep(350)
        window.decorView.findViewWithTag<View>(module).performClick()
    }

    /** Taps [view] once the click throttle has let the last tap go. */
    fun tap(view: View) {
        Thread.sleep(350)
        view.performClick()
    }

    /** A browser that opens http(s) links, so the app's "can some app open this" check passes. */
    fun installBrowser() {
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).run {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("http")
                addDataScheme("https")
            })
        }
    }

    /** An app that takes shared text (ACTION_SEND), so the app's share check passes. */
    fun installShareTarget() {
        val target = ComponentName("org.example.messenger", "org.example.messenger.Share")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).run {
            addActivityIfNotPresent(target)
            addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataType("text/plain")
            })
        }
    }

    /**
     * Lets the app run, starting the app's own activities as JobTests.waitUntil does, until it
     * starts one outside the app (browser, share sheet); returns that intent.
     */
    fun waitForExternalIntent(seconds: Long = 45): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val intent = app.nextStartedActivity
            when {
                intent == null -> Thread.sleep(50)
                intent.component?.packageName == RuntimeEnvironment.getApplication().packageName ->
                    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
                else -> return intent
            }
        }
        fail("No outside activity started in $seconds s")
        throw IllegalStateException()
    }

    /**
     * When the app goes back (the screen on top finishes), does what Android does and JobTests'
     * activity starts leave out: pauses the finishing [top], resumes [below] and destroys [top].
     * Returns [below].
     */
    fun <T : Activity> backTo(top: Activity, below: T): T {
        JobTests.waitUntil { top.isFinishing }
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
        val controller = ActivityController::class.java.getDeclaredConstructor(Activity::class.java, Intent::class.java)
            .apply { isAccessible = true }.newInstance(activity, activity.intent) as ActivityController<T>
        ComponentController::class.java.getDeclaredField("attached").apply { isAccessible = true }.setBoolean(controller, true)
        return controller
    }
}
