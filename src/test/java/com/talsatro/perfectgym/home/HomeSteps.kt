package com.talsatro.perfectgym.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.type
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.login.password.PasswordActivity
import com.talsatro.perfectgym.membership.MembershipActivity
import com.talsatro.perfectgym.splash.SplashActivity
import com.talsatro.perfectgym.stubs.server.StandInServer
import com.talsatro.perfectgym.welcome.WelcomeActivity
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Steps the home, check-in, notification and club job tests share: signing the seed member in to
 * home, finding and tapping what is on screen by its text, and catching the intents sent to other apps.
 */
internal object HomeSteps {

    /**
     * Signs the seed member in through Welcome, Email and Password. Where the start shows the
     * membership found first (its choice of screen races the membership data), the member taps
     * "Start now" as on a phone. Intents started before home's own are dropped: home finished them
     * (JobTests follows the newest intent first).
     */
    fun signIn(): HomeActivity {
        JobTests.server
        JobTests.launch(SplashActivity::class.java)
        waitFor(WelcomeActivity::class.java).tap(R.id.sign_in_button)
        waitFor(EmailActivity::class.java).run {
            type(R.id.email_edit_text, StandInServer.SEED_MEMBER_EMAIL)
            tap(R.id.login_button)
        }
        waitFor(PasswordActivity::class.java).run {
            type(R.id.password_edit_text, StandInServer.SEED_MEMBER_PASSWORD)
            tap(R.id.login_button)
        }
        waitUntil {
            val current = JobTests.current()
            current is HomeActivity || current is MembershipActivity && current.findViewById<View>(R.id.membership_found_start_now_button).isShown
        }
        (JobTests.current() as? MembershipActivity)?.tap(R.id.membership_found_start_now_button)
        val home = waitFor(HomeActivity::class.java)
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        return home
    }

    /** Every shown view of [activity] whose text is [text]. */
    fun Activity.viewsWithText(text: String): List<View> {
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
            val next = app.peekNextStartedActivity()
            if (next != null && next.component == null) {
                app.nextStartedActivity
                if (matches(next)) return next
            }
            Thread.sleep(50)
        }
        fail("No intent to another app after $seconds s")
        throw IllegalStateException()
    }
}
