/*
 * Opens a club from the map card list and uses two of its detail tabs. In the trainers tab, the
 * member's favourite instructor shows a heart; her details are opened and the favourite is toggled
 * off and on against the server's FavouriteTrainers rows. In the classes tab, the Yoga tag lists
 * only Morning Yoga, whose class details then open.
 */
package com.talsatro.perfectgym.clubs.details

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesOfTypeActivity
import com.talsatro.perfectgym.classes.ClassesSteps
import com.talsatro.perfectgym.classes.ClassesSteps.text
import com.talsatro.perfectgym.classes.details.ClassesOfTypeDetailsActivity
import com.talsatro.perfectgym.clubs.map.MapActivity
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.trainers.details.TrainerDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A club's instructors: one's details, taken off the favourites and put back; a club's classes by tag and one's details. */
@RunWith(RobolectricTestRunner::class)
class ClubTrainersClassesJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * trainerId may come back as Long or Int. single demands exactly one row, and a missing
     * isDeleted counts as favourite.
     */
    private fun favourite() = JobTests.server.rows("FavouriteTrainers").single { it["trainerId"] == 31L || it["trainerId"] == 31 }["isDeleted"] != true

    /**
     * Returns the first visible row whose TextView with the given id shows the text, or null.
     */
    private fun RecyclerView.item(id: Int, text: String) = (0 until childCount).map(::getChildAt).firstOrNull { it.findViewById<TextView>(id).text.toString() == text }

    /**
     * Selects the tab whose label equals the given string resource; first throws if no tab has it.
     */
    private fun TabLayout.select(name: Int) = (0 until tabCount).map { getTabAt(it)!! }.first { it.text == context.getString(name) }.select()

    @Test
    fun `an instructor of the club is shown and favoured, and the club's yoga classes are listed`() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val home = JobTests.signInToHome()
        // The club's tabs follow the company's features, which the membership data brings.
        waitUntil { DI.provideAppModel().output.settings.featureSettingsS.blockingFirst().isNotEmpty() }
        home.window.decorView.findViewWithTag<View>("DISCOVER").also { Thread.sleep(350) }.performClick()
        val map = waitFor(MapActivity::class.java)
        val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        val picker = map.findViewById<RecyclerView>(R.id.club_picker_recycler_view)
        // Each poll sends a fresh fix, until the club's card shows under the map.
        waitUntil {
            gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 54.352; longitude = 18.6466; time = System.currentTimeMillis() })
            picker.item(R.id.club_name, "Harbour Fitness City Centre") != null
        }
        JobTests.tap(picker.item(R.id.club_name, "Harbour Fitness City Centre")!!)
        val details = waitFor(ClubDetailsActivity::class.java)
        val tabs = details.findViewById<TabLayout>(R.id.tab_layout)

        // All four tabs must exist before tabs are selected by name, since the feature settings
        // decide which tabs appear.
        waitUntil { tabs.tabCount == 4 }
        tabs.select(R.string.android_club_details_trainers)
        val trainers = details.findViewById<RecyclerView>(R.id.trainers_view)
        // Marta is the member's favourite instructor: her heart shows.
        waitUntil { trainers.childCount == 2 && trainers.item(R.id.trainer_name_view, "Marta Kowalska")!!.findViewById<View>(R.id.trainer_favourite_view).isShown }
        JobTests.tap(trainers.item(R.id.trainer_name_view, "Marta Kowalska")!!)
        val trainer = waitFor(TrainerDetailsActivity::class.java)
        waitUntil { trainer.textOf(R.id.trainer_position_view) == "Yoga and pilates instructor" }
        // The heart is tapped once the screen knows her as a favourite (its label says so).
        val toolbar = trainer.findViewById<Toolbar>(R.id.toolbar)
        // The first tap waits for the remove label; the second waits for the add label, so each
        // tap acts on the state the screen shows.
        waitUntil { toolbar.menu.findItem(R.id.favouriteAction)?.title == trainer.getString(R.string.android_remove_from_favourites) }
        shadowOf(trainer).clickMenuItem(R.id.favouriteAction)
        waitUntil { !favourite() }
        waitUntil { toolbar.menu.findItem(R.id.favouriteAction)?.title == trainer.getString(R.string.android_add_to_favourites) }
        shadowOf(trainer).clickMenuItem(R.id.favouriteAction)
        waitUntil { favourite() }

        tabs.select(R.string.android_club_details_classes)
        val tags = details.findViewById<RecyclerView>(R.id.classes_view)
        waitUntil { tags.item(R.id.class_type_label, "Yoga") != null }
        JobTests.tap(tags.item(R.id.class_type_label, "Yoga")!!)
        val ofType = waitFor(ClassesOfTypeActivity::class.java)
        waitUntil { ClassesSteps.rows(ofType).isNotEmpty() }
        // Compared as a set, so repeated sessions of the same class count once.
        assertEquals(setOf("Morning Yoga"), ClassesSteps.rows(ofType).map { it.text(R.id.classes_name_view) }.toSet())
        JobTests.tap(ClassesSteps.rows(ofType).first())
        val yoga = waitFor(ClassesOfTypeDetailsActivity::class.java)
        waitUntil { yoga.shows("Morning Yoga") }
    }
}
