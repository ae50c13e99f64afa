package com.talsatro.perfectgym.membership

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.config.PGAppConfig
import com.talsatro.perfectgym.home.HomeActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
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

    private val http = OkHttpClient()

    private fun get(url: String) = http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    @Test
    fun `a member who joined the club meanwhile refreshes Membership and her membership shows`() {
        val server = JobTests.server
        // Ola signed up elsewhere and confirmed her email; no club knows her yet.
        http.newCall(Request.Builder().url(server.apiUrl + "Authorize/SignUp").post(("""{"email":"$OLA","password":"ola2026","firstName":"Ola",""" +
            """"lastName":"Nowa","clientApplicationInfo":{"type":"WhiteLabel"}}""").toRequestBody("application/json".toMediaType())).build()).execute().close()
        get(server.rows("_Mail").single { it["to"] == OLA }["link"] as String)

        JobTests.signIn(OLA, "ola2026")
        waitUntil { (JobTests.current() as? MembershipActivity)?.findViewById<View>(R.id.membership_not_found_view)?.isShown == true }
        val membership = JobTests.current() as MembershipActivity

        // She joins the club online in the browser, then pulls the Membership screen down.
        val join = Regex("\"data\"\\s*:\\s*\"([^\"]*)\"").find(get("${server.apiUrl}OnlineJoin?applicationType=WhiteLabel&whiteLabelId=${PGAppConfig.whiteLabelId}"))!!.groupValues[1]
        get("$join?email=$OLA&firstName=Ola&lastName=Nowa")
        // The pull released past its distance calls the layout's refresh listener (Robolectric doesn't run its spinner animation).
        val pull = membership.findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        // The start screen follows for her membership: Membership showing it found, or Home.
        waitUntil {
            val screen = JobTests.current()
            screen is HomeActivity || (screen is MembershipActivity && screen.findViewById<View>(R.id.membership_found_view).isShown &&
                screen.textOf(R.id.membership_found_description) == "We found your membership at Harbour Fitness.")
        }
    }
}
