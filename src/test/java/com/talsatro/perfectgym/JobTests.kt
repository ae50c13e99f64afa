/*
 * Drives the app end to end under Robolectric. A StandInServer starts lazily and its API URL is
 * published as a system property before any activity is built. waitUntil is a polling loop that
 * advances the main looper, follows the intents the app started and checks a condition. signIn,
 * startNow and signInToHome chain these into the login path, settle waits for server traffic to
 * stop, and syncPush simulates a data-change push. The object holds shared state for the whole
 * JVM: the server, the intents sent to other apps, and the app's tracked current activity.
 */
package com.talsatro.perfectgym

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talsatro.perfectgym.home.HomeActivity
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.login.password.PasswordActivity
import com.talsatro.perfectgym.membership.MembershipActivity
import com.talsatro.perfectgym.services.PerfectGymFirebaseMessagingService
import com.talsatro.perfectgym.splash.SplashActivity
import com.talsatro.perfectgym.stubs.server.StandInServer
import com.talsatro.perfectgym.welcome.WelcomeActivity
import com.talsatro.perfectgym.util.currentActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * What the job tests share: the stand-in API server (one per test JVM; surefire forks one JVM per
 * test class) that the app is pointed at before it starts, and a way to follow the app from screen
 * to screen while its background threads work.
 */
object JobTests {
    /**
     * lazy starts the server on first access only; every later access returns the same running
     * instance.
     */
    val server: StandInServer by lazy {
        // -Dlog=true prints the app's log while a job test runs.
        if (System.getProperty("log") != null) ShadowLog.stream = System.out
        // The URL has to be in place before the app first reads perfectgym.apiUrl. Touching server
        // (as signIn does) makes sure it is.
        StandInServer().start().also { System.setProperty("perfectgym.apiUrl", it.apiUrl) }
    }

    /** The intents the app started for other apps (browser, mail, phone, store), oldest first. */
    val sent = mutableListOf<Intent>()

    /**
     * Starts [type] as the launcher would and returns it once created, started and resumed. The
     * phone has a browser, dialer, mail and maps app: the app sends its links only when one can
     * open them.
     */
    fun <T : Activity> launch(type: Class<T>): T {
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Registers an activity of an invented package with one intent filter. CATEGORY_DEFAULT is
        // added because implicit intents passed to startActivity match only filters that declare
        // it.
        fun app(pkg: String, action: String, filter: IntentFilter.() -> Unit) {
            val component = ComponentName(pkg, "$pkg.Main")
            packages.addActivityIfNotPresent(component)
            packages.addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); filter() })
        }
        app("com.example.browser", Intent.ACTION_VIEW) { addDataScheme("http"); addDataScheme("https") }
        app("com.example.dialer", Intent.ACTION_DIAL) { addDataScheme("tel") }
        app("com.example.mail", Intent.ACTION_SEND) { addDataType("text/plain") }
        app("com.google.android.apps.maps", Intent.ACTION_VIEW) { addDataScheme("google.navigation"); addDataScheme("geo") }
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type).setup().get()
    }

    /**
     * Lets the main looper and the app's threads run until [condition] holds, following every
     * activity the app starts; fails after [seconds].
     */
    fun waitUntil(seconds: Long = 120, condition: () -> Boolean) {
        // A wall-clock deadline: the default 120 s gives now plus 120000 ms.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            // Moves the paused main looper 50 ms forward, running posted work and delayed tasks
            // that fall due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Robolectric hands out the newest started intent first; they are followed oldest first.
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // Each nextStartedActivity call removes one intent and returns null once none are
            // left, which ends the sequence. So every pass drains all intents started since the
            // last one.
            generateSequence { app.nextStartedActivity }.toList().asReversed().forEach { intent ->
                val component = intent.component
                // An intent with no explicit component targets another app, so it is recorded
                // instead of launched. Explicit intents are built with that intent and set up like
                // launch does.
                if (component == null) sent += intent
                else Robolectric.buildActivity(Class.forName(component.className).asSubclass(Activity::class.java), intent).setup()
            }
            // The condition is checked after each looper step and intent drain, so it sees the
            // screens those produced.
            if (condition()) return
            // A real sleep gives the app's background threads time to run, since only the main
            // looper is driven by the test.
            Thread.sleep(50)
        }
        // fail throws AssertionError, so callers never return from a timed-out wait.
        fail("Timed out after $seconds s")
    }

    /** Waits until an activity of [type] is on screen and returns it. */
    fun <T : Activity> waitFor(type: Class<T>, seconds: Long = 120): T {
        var found: T? = null
        // The lambda writes found, so the instance that met the condition is the one returned.
        // takeIf with cast keeps it typed as T and not Activity.
        waitUntil(seconds) { found = current()?.takeIf { type.isInstance(it) }?.let(type::cast); found != null }
        // Never null here: waitUntil returns only once the condition saw found set, and otherwise
        // it fails.
        return found!!
    }

    /** Starts the app and signs [email] in through Welcome, Email and Password. */
    fun signIn(email: String, password: String) {
        // Touching the lazy server starts it and sets the API URL before the splash screen starts
        // the app.
        server
        launch(SplashActivity::class.java)
        waitFor(WelcomeActivity::class.java).tap(R.id.sign_in_button)
        waitFor(EmailActivity::class.java).run {
            type(R.id.email_edit_text, email)
            tap(R.id.login_button)
        }
        waitFor(PasswordActivity::class.java).run {
            type(R.id.password_edit_text, password)
            tap(R.id.login_button)
        }
    }

    /**
     * After a sign-in: the member taps Membership's "Start now" when it shows, else Home follows by
     * itself (Membership comes first until the membership's company is stored); returns Home.
     */
    fun startNow(): HomeActivity {
        // isShown is true only when the button and all its ancestors are visible and attached, so
        // a hidden button is never tapped.
        val startNow = { (current() as? MembershipActivity)?.findViewById<View>(R.id.membership_found_start_now_button)?.isShown == true }
        // Either screen ends the wait, because which one comes first depends on what is already
        // stored.
        waitUntil { current() is HomeActivity || startNow() }
        if (startNow()) current()!!.tap(R.id.membership_found_start_now_button)
        return waitFor(HomeActivity::class.java)
    }

    /**
     * Starts the app and signs the seeded member in through Welcome, Email and Password, then goes
     * on to Home ([startNow]); returns Home. The
     * screens asked for on the way are dropped once Home shows, as Home's stack clear finishes them.
     * The member's products and favourites come with the membership data, fetched once the
     * no-membership data has arrived and the selected account is active; the member waits for them.
     */
    fun signInToHome(): HomeActivity {
        signIn(StandInServer.SEED_MEMBER_EMAIL, StandInServer.SEED_MEMBER_PASSWORD)
        startNow()
        // Each call removes one queued intent and the loop body does nothing, so intents from
        // earlier screens are not followed by later waits.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        // Reads both tables synchronously with blockingGet on every poll. The condition holds only
        // when both are non-empty.
        val memberData = { DI.providePerfectGymDb().run { loadDbProducts().blockingGet().isNotEmpty() && loadDbFavouriteClubs().blockingGet().isNotEmpty() } }
        waitUntil(condition = memberData)
        // The login's fetches go on after that data.
        settle()
        // The Home on screen now: those fetches may have opened it again.
        return waitFor(HomeActivity::class.java)
    }

    /** Waits until the app has asked the server nothing for 3 s. */
    fun settle() {
        // -1 never equals a real request count, so the first poll always records the current count
        // and the time.
        var calls = -1
        var since = 0L
        waitUntil {
            // Any new request restarts the quiet window. For example, if the count stops at 12 at
            // 10 s, the condition first holds at about 13 s.
            if (server.requestCount != calls) { calls = server.requestCount; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since > 3000
        }
    }

    /** A sync push, as when the member's data changed elsewhere: the app fetches all its data again. */
    fun syncPush() {
        // A bare Intent that carries only this extra is handed to the messaging service.
        val push = Intent().putExtra("NewRemoteAccountsCount", "1")
        // create then startCommand runs the service as the system would, with no flags and start
        // id 1.
        Robolectric.buildService(PerfectGymFirebaseMessagingService::class.java, push).create().startCommand(0, 1)
    }

    /** The resumed activity that the app itself tracks. */
    fun current(): Activity? = currentActivity

    fun Activity.view(id: Int): View = findViewById(id)

    /**
     * setText replaces the whole field content instead of typing one character at a time.
     */
    fun Activity.type(id: Int, text: String) = (findViewById<EditText>(id)).setText(text)

    /** Taps [id] once the screens' 300 ms click throttle has let the last tap go. */
    fun Activity.tap(id: Int) = tap(findViewById<View>(id))

    /** Taps [view] once the screens' 300 ms click throttle has let the last tap go. */
    fun tap(view: View) {
        // 350 ms is the 300 ms throttle plus a 50 ms margin.
        Thread.sleep(350)
        // performClick runs the view's click listener right away on the calling thread.
        view.performClick()
    }

    fun Activity.textOf(id: Int): String = findViewById<TextView>(id).text.toString()
}
