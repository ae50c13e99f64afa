/*
 * Walks a member from Home through Profile to the activity timeline, hides cycling with the filter
 * screen, then opens a run and deletes it after confirming. Each step waits on the screen or on
 * the server's rows. When a screen finishes, ProfileSteps.backTo plays the lifecycle steps, so the
 * same timeline instance is checked again after the filter and after the delete.
 */
package com.talsatro.perfectgym.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.profile.ProfileSteps.tapModule
import com.talsatro.perfectgym.profile.activities.ActivitiesActivity
import com.talsatro.perfectgym.profile.activities.details.ActivityDetailsActivity
import com.talsatro.perfectgym.profile.activities.filter.ActivitiesFilterActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Activities: view the timeline, filter its activity types, open an activity and delete it. */
@RunWith(RobolectricTestRunner::class)
class ActivitiesJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /** The titles of the timeline's activity rows, top to bottom. */
    private fun ActivitiesActivity.titles(): List<String> {
        val list = findViewById<RecyclerView>(R.id.activities_view)
        // Under Robolectric a RecyclerView creates its row views only when measured and laid out,
        // so the list is given a fixed 1080 by 4000 px box first; rows without a title view are
        // dropped by mapNotNull.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.activity_title_view)?.text?.toString() }
    }

    /**
     * Looks only at rows already laid out, relying on a titles() call just before, as in the test;
     * first throws if no row has that title.
     */
    private fun ActivitiesActivity.row(title: String): View {
        val list = findViewById<RecyclerView>(R.id.activities_view)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.activity_title_view)?.text == title }
    }

    @Test
    fun `a member views the timeline, filters it, opens an activity and deletes it`() {
        JobTests.signInToHome().tapModule("PROFILE")
        waitFor(ProfileActivity::class.java).tap(R.id.activities_section)
        val timeline = waitFor(ActivitiesActivity::class.java)
        // The seed timeline holds two runs and a cycling activity.
        waitUntil { timeline.titles().count { it == "Running" } == 2 && "Cycling" in timeline.titles() }

        // clickMenuItem sends the toolbar action to the activity as if the menu item were chosen.
        shadowOf(timeline).clickMenuItem(R.id.show_activities_filter_action)
        val filter = waitFor(ActivitiesFilterActivity::class.java)
        val types = filter.findViewById<RecyclerView>(R.id.activities_filter_recycler)
        waitUntil { types.childCount > 0 }
        val cycling = (0 until types.childCount).map { types.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_name).text == "Cycling" }
        // Tapping the cycling type switches it off, so saving drops it from the timeline.
        JobTests.tap(cycling)
        filter.tap(R.id.activities_filter_save_button)
        // Saving goes back to the timeline, which now leaves cycling out.
        val filtered = ProfileSteps.backTo(filter, timeline)
        waitUntil { filtered.titles().let { it.count { title -> title == "Running" } == 2 && "Cycling" !in it } }

        JobTests.tap(filtered.row("Running"))
        val details = waitFor(ActivityDetailsActivity::class.java)
        waitUntil { details.findViewById<TextView>(R.id.activity_details_activity_title).text == "Running" }
        JobTests.tap(details.findViewById(R.id.activity_details_remove_button))
        val question = details.getString(R.string.android_activities_details_remove_confirmation)
        // takeIf skips a dialog that was shown earlier and is already closed, so only the open
        // confirmation with the right title counts.
        waitUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.title_view)?.text?.toString() == question }
        val confirm = ShadowDialog.getLatestDialog()
        JobTests.tap(confirm.findViewById(R.id.confirm_button))

        // The server keeps deleted activities as rows flagged isDeleted, so the delete shows up as
        // exactly one flagged row.
        waitUntil { JobTests.server.rows("TimelineActivities").count { it["isDeleted"] == true } == 1 }
        val deleted = JobTests.server.rows("TimelineActivities").single { it["isDeleted"] == true }
        assertEquals("Running", deleted["activityType"])
        // The app goes back to the timeline, with one run left.
        ProfileSteps.backTo(details, filtered)
        waitUntil { filtered.titles().count { it == "Running" } == 1 }
    }
}
