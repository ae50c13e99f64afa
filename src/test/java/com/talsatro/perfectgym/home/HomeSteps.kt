/*
 * The text lookups walk the live view tree on every call. The intent wait advances the main looper
 * itself in 50 ms steps while polling the queue of started activities.
 */
package com.talsatro.perfectgym.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Steps the home, check-in, notification and club job tests share: finding and tapping what is on
 * screen by its text, and catching the intents sent to other apps.
 */
internal object HomeSteps {

    /** Every shown view of [activity] whose text is [text]. */
    fun Activity.viewsWithText(text: String): List<View> {
        // Walks depth first in child order, so tapText takes the earliest match; a view that isn't
        // shown prunes its whole subtree, and text must match in full.
        fun walk(view: View): List<View> =
            if (!view.isShown) emptyList()
            else (if (view is TextView && view.text.toString() == text) listOf(view) else emptyList()) +
                (if (view is ViewGroup) (0 until view.childCount).flatMap { walk(view.getChildAt(it)) } else emptyList())
        return walk(window.decorView)
    }

    fun Activity.shows(text: String) = viewsWithText(text).isNotEmpty()

    /** Taps the shown text [text], or the nearest view around it that takes clicks. */
    fun Activity.tapText(text: String) {
        Thread.sleep(350)
        var view: View? = viewsWithText(text).firstOrNull() ?: throw AssertionError("No \"$text\" on ${javaClass.simpleName}")
        // Climbs the parents until one has a click listener, so text inside a clickable tile taps
        // the tile; reaching the root with none fails.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        (view ?: throw AssertionError("\"$text\" takes no taps")).performClick()
    }

    /**
     * Lets the app run until it sends an intent to another app (one without a component, such as a
     * browser or dialer link) that [matches], and returns it; activities of the app itself are left
     * for JobTests to follow.
     */
    fun waitForOutsideIntent(seconds: Long = 120, matches: (Intent) -> Boolean): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Peeking leaves intents for the app's own activities in the queue for JobTests; only
            // intents without a component are taken.
            val next = app.peekNextStartedActivity()
            if (next != null && next.component == null) {
                // Taking the intent off the queue means a non-matching outside intent is dropped
                // and the next one gets checked.
                app.nextStartedActivity
                if (matches(next)) return next
            }
            Thread.sleep(50)
        }
        fail("No intent to another app after $seconds s")
        // fail is declared to return normally, so this throw lets the function end without an
        // Intent.
        throw IllegalStateException()
    }
}
