/*
 * Holds the UI steps that the classes job tests build on. They all poll through JobTests.waitUntil
 * instead of assuming a screen is ready. The views are found by id, by tag, or among the dialogs
 * Robolectric has shown. Helpers that wait for an item hold it in a local var that the polling
 * lambda fills, and return it with `!!` once the wait ends.
 */
package com.talsatro.perfectgym.classes

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.rating.RateClassActivity
import com.talsatro.perfectgym.util.getDisplayLocalizedDate
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import org.threeten.bp.LocalDate

/** Steps the classes job tests share: reaching the schedule, reading its rows, answering dialogs. */
internal object ClassesSteps {

    /** Signs in and opens the Classes tab. */
    fun openSchedule(): ClassesActivity {
        val home = JobTests.signInToHome()
        // The Classes tab is found by its view tag, not by its id.
        tap(home.window.decorView.findViewWithTag("CLASSES"))
        val classes = waitFor(ClassesActivity::class.java)
        // The schedule counts as open only once class rows are laid out.
        waitUntil { rows(classes).isNotEmpty() }
        return classes
    }

    /** Signs in and opens the classes to rate from the home tile. */
    fun openRating(): RateClassActivity {
        val home = JobTests.signInToHome()
        // The rate button shows only once the home screen has something to rate.
        waitUntil { home.findViewById<View>(R.id.rate_button)?.isShown == true }
        tap(home.findViewById(R.id.rate_button))
        return waitFor(RateClassActivity::class.java)
    }

    /** The id of the member's class visit of this class that has no rating yet, as the server keeps it. */
    fun visitId(name: String): Any? {
        // Ids of visits that already have a rating row, whether rated or dismissed.
        val rated = JobTests.server.rows("ClassRatings").map { it["classVisitId"] }
        // `single` throws unless exactly one unrated visit of this class name exists.
        return JobTests.server.rows("ClassVisits").single { it["className"] == name && it["id"] !in rated }["id"]
    }

    /** The row to rate of the class of this name, once it shows. */
    fun ratingItem(rating: RateClassActivity, name: String): View {
        val list = rating.findViewById<RecyclerView>(R.id.rate_class_recycler)
        var item: View? = null
        waitUntil {
            // Besides the title, the match needs the item's content shown, so a hidden or leaving
            // item is not used.
            item = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.class_rate_class_title)?.text?.toString() == name && it.findViewById<View>(R.id.content).isShown }
            item != null
        }
        return item!!
    }

    /** Gives the class [stars] by touching the rating bar where that star is, then confirms. */
    fun rate(rating: RateClassActivity, name: String, stars: Int) {
        val bar = ratingItem(rating, name).findViewById<RatingBar>(R.id.class_rating_bar)
        // Aims at the middle of the chosen star. With no padding, width 200, five stars and stars
        // = 5: x = 200 × 4.5 / 5 = 180.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * (stars - 0.5f) / bar.numStars
        val y = bar.height / 2f
        Thread.sleep(350)
        // A down and an up at the same point act as a touch on the bar, which sets the rating.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        // Confirm becomes enabled only once a rating is set, which shows the touch registered.
        waitUntil { ratingItem(rating, name).findViewById<View>(R.id.class_rate_confirm).isEnabled }
        tap(ratingItem(rating, name).findViewById(R.id.class_rate_confirm))
    }

    /** The rate-the-app prompt, once it shows. */
    fun rateAppDialog(): Dialog {
        var found: Dialog? = null
        // The prompt is told apart by its rate-now button, and the last showing dialog wins.
        waitUntil { found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.rate_app_dialog_rate_now_button) != null }; found != null }
        return found!!
    }

    /** Types into the schedule's search box, as the member does. */
    fun search(classes: ClassesActivity, query: String) {
        // The query is set without submitting; the tests rely on the list filtering as the text
        // changes.
        classes.findViewById<SearchView>(R.id.searchView).setQuery(query, false)
    }

    /** The class rows laid out in the schedule list (the tests' screen is tall enough for a day or more of classes). */
    fun rows(activity: Activity): List<View> {
        // A missing or hidden list gives no rows, so waits on rows keep polling instead of
        // failing.
        val list = activity.findViewById<RecyclerView>(R.id.classes_recycler_view) ?: return emptyList()
        if (list.visibility != View.VISIBLE) return emptyList()
        // Day headers have no class name view, so only class rows are kept.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.classes_name_view) != null }
    }

    /** The class rows under the day header of [date]. */
    fun rowsOn(activity: Activity, date: LocalDate): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.classes_recycler_view)
        // Carries the last header date seen; this relies on children being in screen order, with
        // each header above its classes.
        var day: String? = null
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { child ->
            child.findViewById<TextView>(R.id.date_view)?.let { day = it.text.toString() }
            // A class row matches when the last header above it shows [date] in the app's display
            // format.
            child.findViewById<View>(R.id.classes_name_view) != null && day == date.getDisplayLocalizedDate()
        }
    }

    /**
     * Reads the text of the TextView with this id; it fails if the view is missing.
     */
    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /**
     * Taps the Sign up of [row] once a member sees it: the row laid out with its Sign up shown, and
     * the schedule settled (the app has asked the server nothing for 3 s, so no refresh redraws it).
     */
    fun signUp(row: () -> View?) {
        // Gives null until the row exists with its Sign up shown.
        val signUp = { row()?.findViewById<View>(R.id.sign_up_for_classes_button)?.takeIf { it.isShown } }
        waitUntil { signUp() != null }
        // The second wait after settle catches a row that a late refresh redrew or moved.
        JobTests.settle()
        waitUntil { signUp() != null }
        tap(signUp()!!)
    }

    /**
     * Goes back from [top] to [below] as a phone does. Robolectric does not pause [below] when the
     * app starts [top] over it, nor resume it when [top] finishes; the screens refresh on resume.
     */
    fun back(top: Activity, below: Activity) {
        // Waits 350 ms before going back, as the other taps here do.
        Thread.sleep(350)
        top.onBackPressed()
        // Runs the lifecycle a phone would give [below] on return: pause, stop, restart, start and
        // resume.
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(below)
            callActivityOnStop(below)
            callActivityOnRestart(below)
            callActivityOnStart(below)
            callActivityOnResume(below)
        }
    }

    /** The question on screen with this title (it has a cancel button), once it shows. */
    fun dialog(title: String): Dialog = dialogWith(R.id.title_view, title) { it.findViewById<View>(R.id.cancel_button).isShown }

    /** The outcome on screen with this title (only an OK button), once it shows. */
    fun summary(title: String): Dialog = dialogWith(R.id.title_view, title) { !it.findViewById<View>(R.id.cancel_button).isShown }

    /** The dialog on screen whose view [id] shows [text], once it shows. */
    fun dialogWith(id: Int, text: String, also: (Dialog) -> Boolean = { true }): Dialog {
        // When several dialogs match, the one shown last is used.
        var found: Dialog? = null
        waitUntil {
            found = ShadowDialog.getShownDialogs().lastOrNull { d ->
                d.isShowing && d.findViewById<TextView>(id)?.let { it.isShown && it.text.toString() == text } == true && also(d)
            }
            found != null
        }
        return found!!
    }

    /**
     * Waits for an intent the app sends to another app (browser, store), which [JobTests.waitUntil]
     * can't follow, and returns it.
     */
    fun waitForOutsideIntent(seconds: Long = 45): Intent {
        // Polls on wall-clock time, as the Robolectric main looper is idled by hand for 50 ms in
        // each round.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The first activity start the app has made is returned.
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        // Fails the test if nothing was started within [seconds].
        throw AssertionError("No intent sent in $seconds s")
    }

    /**
     * Finds the view in the dialog and taps it through JobTests.
     */
    fun Dialog.tap(id: Int) = JobTests.tap(findViewById<View>(id))

    /** Every text shown in the view tree. */
    fun texts(view: View): List<String> = when {
        // A hidden or gone view gives nothing, and neither does anything under it.
        view.visibility != View.VISIBLE -> emptyList()
        // Walks the children in order, so texts come out in layout order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
