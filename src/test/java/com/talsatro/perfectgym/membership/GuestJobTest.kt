/*
 * Signs in a member whom no club knows and picks the guest option on the not-found Membership
 * screen. It then checks the club map: one marker per club in the server's Clubs table, and the
 * membership bar saying none is selected. Tapping the bar must bring the not-found Membership
 * back, and the server must keep no RemoteAccounts row for her account.
 */
package com.talsatro.perfectgym.membership

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.type
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubs.map.MapActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A member with no membership goes on as a guest to the club map, whose membership status bar leads back to Membership. */
// A phone-sized screen: the stand-in map starts on the whole world, and on Robolectric's small default screen the bar pushes Gdansk off it.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class GuestJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
        const val EWA = "ewa.guest@example.com"
    }

    @Test
    fun `a member without a membership goes on as a guest to the map, and its status bar leads to Membership`() {
        val server = JobTests.server
        // Ewa signed up elsewhere and confirmed her email; no club knows her.
        MembershipSteps.signUpElsewhere(EWA, "ewa2026", "Ewa", "Lis")

        JobTests.signIn(EWA, "ewa2026")
        MembershipSteps.membershipNotFound().tap(R.id.membership_not_found_discover_as_guest_button)

        // The map shows the clubs as markers, and the membership status bar says she has no membership.
        val map = waitFor(MapActivity::class.java)
        // The map fragment's view holds one TextView per marker, so the marker set is read from
        // its children's text.
        val frame = map.fragmentManager.findFragmentById(R.id.mapFragment).view as ViewGroup
        fun markers() = (0 until frame.childCount).map { (frame.getChildAt(it) as TextView).text.toString() }.toSet()
        // Compared as sets of names, so marker order and repeated names do not matter.
        waitUntil { markers() == server.rows("Clubs").map { it["name"] }.toSet() }
        waitUntil { map.findViewById<View>(R.id.clubs_map_membership_bar).isShown }
        assertEquals(map.getString(R.string.android_membership_bar_no_membership_selected), map.textOf(R.id.membership_bar_label))

        map.tap(R.id.membership_bar_button)
        // Returns only once the not-found view is shown, which is the check that the bar led back.
        MembershipSteps.membershipNotFound()
        val account = server.rows("Accounts").single { it["email"] == EWA }["id"]
        // An empty list shows that going on as a guest linked no membership.
        assertEquals(emptyList<Any?>(), server.rows("RemoteAccounts").filter { it["_account"] == account })
    }
}
