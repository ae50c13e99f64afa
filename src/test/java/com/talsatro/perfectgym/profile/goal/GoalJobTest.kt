/*
 * Drives the goal screens end to end under Robolectric, checking both what the UI shows and the
 * rows the test server holds in its Goals table. The single test goes from home into Profile and
 * reads the active goal's name. It ends that goal through a confirm dialog, then starts the
 * wizard, picks a goal type, submits once without a name and once with one. The GoalActivity
 * reference is kept throughout because the dashboard button, the ended state and the set-new-goal
 * button all sit on that one screen. Every step waits on a view or a server row instead of
 * assuming how long the app takes.
 */
package com.talsatro.perfectgym.profile.goal

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.profile.ProfileActivity
import com.talsatro.perfectgym.profile.ProfileSteps
import com.talsatro.perfectgym.profile.ProfileSteps.tapModule
import com.talsatro.perfectgym.profile.goal.wizard.GoalWizardActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Goals: view the active goal and end it, then set a new one with the wizard (first without a name, which it refuses). */
@RunWith(RobolectricTestRunner::class)
class GoalJobTest {

    companion object {
        /**
         * Reading JobTests.server here makes the JobTests object initialise once for the class,
         * before the first test signs in.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * Rows are fetched again on every call, so each check sees the server as it is at that moment,
     * not an earlier snapshot.
     */
    private fun goals() = JobTests.server.rows("Goals")

    @Test
    fun `a member views and ends the goal, then sets a new one with the wizard`() {
        JobTests.signInToHome().tapModule("PROFILE")
        waitFor(ProfileActivity::class.java).tap(R.id.goal_section)
        val goal = waitFor(GoalActivity::class.java)
        val name = goal.findViewById<TextView>(R.id.full_progress_dashboard_name_view)
        waitUntil { name.text.toString() == "Run 20 km a week" }

        goal.tap(R.id.full_progress_dashboard_button)
        // Both the showing flag and the confirm button are required, because an earlier dialog can
        // still be the latest one, or the new one may not have its content yet.
        waitUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.confirm_button) != null }
        JobTests.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button))
        // single() throws unless the table holds exactly one goal, so ending the goal must not add
        // a row, and the dialog has to be closed before the next tap.
        waitUntil { goals().single()["status"] == "Completed" && ShadowDialog.getLatestDialog()?.isShowing == false }

        waitUntil { goal.findViewById<View>(R.id.set_new_goal_button).isShown }
        goal.tap(R.id.set_new_goal_button)
        // With the ended goal still shown, the app asks before replacing it.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        JobTests.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button))
        val wizard = waitFor(GoalWizardActivity::class.java)
        val types = wizard.findViewById<RecyclerView>(R.id.goal_type_recycler)
        // Tapping only after all four type rows are attached avoids searching a half-filled list.
        waitUntil { types.childCount == 4 }
        JobTests.tap((0 until types.childCount).map { types.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.goal_type_item_name).text == "Club visit" })
        waitUntil { wizard.findViewById<View>(R.id.goal_wizard_set_goal_button).isShown }

        // Without a name the wizard shows the error and sends nothing.
        wizard.findViewById<EditText>(R.id.goal_details_target_edit_text).setText("3")
        wizard.tap(R.id.goal_wizard_set_goal_button)
        val nameLayout = wizard.findViewById<TextInputLayout>(R.id.goal_details_goal_name)
        waitUntil { nameLayout.error == wizard.getString(R.string.android_goal_wizard_details_goal_name_hint_error) }
        // Checking the size after the error appears shows that the refused submit wrote nothing:
        // the only row is still the ended goal.
        assertEquals(1, goals().size)

        wizard.findViewById<EditText>(R.id.goal_details_goal_name_edit_text).setText("Three visits a week")
        wizard.tap(R.id.goal_wizard_set_goal_button)
        waitUntil { goals().any { it["status"] == "Active" } }
        // The filtered single() also asserts that exactly one new active goal was created.
        val created = goals().single { it["status"] == "Active" }
        assertEquals("Three visits a week", created["name"])
        // Casting to Number and then calling toLong lets the check pass whether the row stores the
        // value as an Int or a Long.
        assertEquals(3L, (created["targetValue"] as Number).toLong())
        assertEquals(1L, (created["trackingServiceId"] as Number).toLong())
        // The app shows the new goal.
        waitUntil { (JobTests.current() as? GoalActivity)?.findViewById<TextView>(R.id.full_progress_dashboard_name_view)?.text?.toString() == "Three visits a week" }
    }
}
