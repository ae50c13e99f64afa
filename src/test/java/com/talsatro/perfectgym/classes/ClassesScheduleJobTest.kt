/*
 * Runs the class schedule end to end under Robolectric in one test, on a screen made 2000dp tall.
 * Steps are driven through the views: taps on laid-out rows, the search helper and the filter
 * menu. Each result is awaited with waitUntil, since lists and stored settings update
 * asynchronously. Filter changes are checked in what was stored (selected club ids in the data
 * store, the favourites setting in the database) before the test returns to the schedule and reads
 * its rows again. The final step replaces the computation scheduler around one render to hold a
 * day-strip rebuild.
 */
package com.talsatro.perfectgym.classes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesSteps.rows
import com.talsatro.perfectgym.classes.ClassesSteps.text
import com.talsatro.perfectgym.classes.filter.ClassesFilterActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate

/** The class schedule: picking a day, searching (also for a class there is none of), and filtering by clubs and favourite classes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ClassesScheduleJobTest {

    /**
     * Touches JobTests.server once before any test in the class, so its initialisation has run
     * before the schedule is opened.
     */
    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * Rows' name texts as a set, so the checks ignore both order and repeated names.
     */
    private fun names(classes: ClassesActivity) = rows(classes).map { it.text(R.id.classes_name_view) }.toSet()

    /**
     * Returns the filter screen once waitFor sees it started after the menu click.
     */
    private fun openFilter(classes: ClassesActivity): ClassesFilterActivity {
        Thread.sleep(350)
        shadowOf(classes).clickMenuItem(R.id.show_classes_filter_action)
        return waitFor(ClassesFilterActivity::class.java)
    }

    @Test
    fun `a member picks a day, searches and filters the schedule by clubs and favourites`() {
        var classes = ClassesSteps.openSchedule()

        // Picking a day in the strip scrolls the list to that day's header.
        val day = LocalDate.now().plusDays(3)
        val strip = classes.findViewById<RecyclerView>(R.id.days_view)
        // The strip is matched on the day-of-month text alone, so the cell must be laid out before
        // it can be found and tapped.
        waitUntil { (0 until strip.childCount).any { strip.getChildAt(it).text(R.id.day_of_month_view) == day.dayOfMonth.toString() } }
        tap((0 until strip.childCount).map { strip.getChildAt(it) }.first { it.text(R.id.day_of_month_view) == day.dayOfMonth.toString() })
        val list = classes.findViewById<RecyclerView>(R.id.classes_recycler_view)
        // The header is compared with the full weekday name in the default locale,
        // case-insensitively and as a substring. It must be the list's first laid-out child, which
        // is where the scroll puts it.
        val header = day.dayOfWeek.getDisplayName(org.threeten.bp.format.TextStyle.FULL, java.util.Locale.getDefault())
        waitUntil { list.getChildAt(0)?.findViewById<android.widget.TextView>(R.id.week_day_view)?.text?.toString().orEmpty().contains(header, ignoreCase = true) }

        // Search matches part of a name: Spin leaves only Spinning.
        ClassesSteps.search(classes, "Spin")
        waitUntil { names(classes) == setOf("Spinning") }
        ClassesSteps.search(classes, "Kickboxing")
        // A name with no class empties the list and shows the no-matches text; the empty query
        // that follows brings the full list back.
        waitUntil { rows(classes).isEmpty() && classes.findViewById<View>(R.id.no_matches_view).isShown }
        assertEquals(classes.getString(R.string.android_classes_no_matches), classes.findViewById<android.widget.TextView>(R.id.no_matches_view).text.toString())
        ClassesSteps.search(classes, "")
        waitUntil { names(classes).contains("Body Pump") }

        // Body Pump is only at North Park: leaving that club out of the filter hides it.
        var filter = openFilter(classes)
        val clubs = filter.findViewById<RecyclerView>(R.id.classes_filter_recycler)
        waitUntil { (0 until clubs.childCount).any { clubs.getChildAt(it).text(R.id.club_name_view) == "Harbour Fitness North Park" } }
        // Tapping the row's checkbox deselects North Park, which the data store confirms by
        // holding only the other two selected club ids.
        tap((0 until clubs.childCount).map { clubs.getChildAt(it) }
            .first { it.text(R.id.club_name_view) == "Harbour Fitness North Park" }.findViewById(R.id.checkbox_view))
        waitUntil { DI.providePerfectGymDataStore().selectedClubsIds?.toSet() == setOf(11L, 12L) }
        ClassesSteps.back(filter, classes)
        // classes is fetched again, so later lookups go to the schedule activity that waitFor
        // returns after going back.
        classes = waitFor(ClassesActivity::class.java)
        waitUntil { names(classes).isNotEmpty() && !names(classes).contains("Body Pump") }

        // Only favourite classes: the member's favourite class type is Spinning.
        filter = openFilter(classes)
        tap(filter.findViewById<View>(R.id.classes_item).findViewById(R.id.item_checkable))
        // Waits until the favourites setting is stored before going back.
        waitUntil { DI.providePerfectGymDb().loadDbFavouritesSettings().blockingGet().isFavouriteClassesEnabled }
        ClassesSteps.back(filter, classes)
        classes = waitFor(ClassesActivity::class.java)
        waitUntil { names(classes) == setOf("Spinning") }
        // Each remaining row also shows the favourite mark.
        assertTrue(rows(classes).all { it.findViewById<View>(R.id.classes_is_favourite).isShown })

        // While a new render rebuilds the day strip off the main thread (held here), the strip keeps
        // its days and the member can scroll it.
        val rebuild = TestScheduler()
        val calendar = classes.findViewById<CalendarView>(R.id.calendarView)
        val days = calendar.findViewById<RecyclerView>(R.id.days_view)
        // The TestScheduler is installed as the computation scheduler only while render runs, so
        // work that render schedules there is queued and not run. The finally restores the default
        // even if render throws.
        RxJavaPlugins.setComputationSchedulerHandler { rebuild }
        try {
            calendar.render(Classes.State(today = LocalDate.now().plusDays(1)))
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
        // With the rebuild still held, the strip keeps its 15 days and is scrolled two widths.
        assertEquals(15, days.adapter!!.itemCount)
        days.scrollBy(days.width * 2, 0)
        // Runs the held rebuild after the scroll; the test passes if this completes without an
        // exception.
        rebuild.triggerActions()
    }
}
