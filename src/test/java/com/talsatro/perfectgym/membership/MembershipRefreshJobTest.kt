/*
 * Signs in a member with no membership, joins her to the club online through the server, then
 * fires the Membership screen's pull-to-refresh listener directly. The test passes when the start
 * screen follows the found membership: Home, or Membership showing the found view with the club's
 * text. The join happens after the not-found screen is shown, so only the refresh can pick it up.
 */
package com.talsatro.perfectgym.membership

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.HomeActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A member without a membership joins the club online, then pulls Membership down: her membership shows. */
@RunWith(RobolectricTestRunner::class)
class MembershipRefreshJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
        const val OLA = "ola.nowa@example.com"
    }

    @Test
    fun `a member who joined the club meanwhile refreshes Membership and her membership shows`() {
        // Ola signed up elsewhere and confirmed her email; no club knows her yet.
        MembershipSteps.signUpElsewhere(OLA, "ola2026", "Ola", "Nowa")

        JobTests.signIn(OLA, "ola2026")
        val membership = MembershipSteps.membershipNotFound()

        // She joins the club online in the browser, then pulls the Membership screen down.
        MembershipSteps.joinOnline(OLA, "Ola", "Nowa")
        // The pull released past its distance calls the layout's refresh listener (Robolectric doesn't run its spinner animation).
        val pull = membership.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        // The start screen follows for her membership: Membership showing it found, or Home.
        waitUntil {
            val screen = JobTests.current()
            // Membership counts only with the found view shown and its text naming the club, so
            // the not-found screen still on top does not pass.
            screen is HomeActivity || (screen is MembershipActivity && screen.findViewById<View>(R.id.membership_found_view).isShown &&
                screen.textOf(R.id.membership_found_description) == "We found your membership at Harbour Fitness.")
        }
    }
}
