/*
 * Holds HTTP steps that act on the server the way a browser or another client would, plus a wait
 * for the not-found Membership screen. Sign-up posts to the API and then opens the mailed
 * confirmation link. The online join reads the join URL from a JSON page and opens it with the
 * member's details. All steps share one OkHttp client.
 */
package com.talsatro.perfectgym.membership

import android.view.View
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.config.PGAppConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Steps the membership job tests share: what a member did outside the app, and the Membership screen's "not found". */
internal object MembershipSteps {

    private val http = OkHttpClient()

    /** A page of the stand-in server, opened as a browser would. */
    fun get(url: String) = http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    /**
     * single means exactly one mail with that address and subject must exist; its link field is
     * cast to String.
     */
    fun mailLink(to: String, subject: String) = JobTests.server.rows("_Mail").single { it["to"] == to && it["subject"] == subject }["link"] as String

    /** [email] signs up elsewhere with the [type] app and opens the link of the confirmation mail. */
    fun signUpElsewhere(email: String, password: String, firstName: String, lastName: String, type: String = "WhiteLabel") {
        http.newCall(Request.Builder().url(JobTests.server.apiUrl + "Authorize/SignUp").post(("""{"email":"$email","password":"$password",""" +
            """"firstName":"$firstName","lastName":"$lastName","clientApplicationInfo":{"type":"$type"}}""").toRequestBody("application/json".toMediaType())).build()).execute().close()
        get(mailLink(email, "Confirm your email address"))
    }

    /** [email] joins the club online in the browser. */
    fun joinOnline(email: String, firstName: String, lastName: String) {
        // The regex takes the data field of the JSON reply as the join page URL, and the member's
        // details go onto it as query parameters.
        val join = Regex("\"data\"\\s*:\\s*\"([^\"]*)\"").find(get("${JobTests.server.apiUrl}OnlineJoin?applicationType=WhiteLabel&whiteLabelId=${PGAppConfig.whiteLabelId}"))!!.groupValues[1]
        get("$join?email=$email&firstName=$firstName&lastName=$lastName")
    }

    /** The Membership screen on top once it shows that no membership was found (the start may show Membership twice). */
    fun membershipNotFound(): MembershipActivity {
        // The as? cast keeps the wait going while another screen is on top; the wait ends only
        // when a Membership on top shows the not-found view, and that same activity is returned.
        waitUntil { (JobTests.current() as? MembershipActivity)?.findViewById<View>(R.id.membership_not_found_view)?.isShown == true }
        return JobTests.current() as MembershipActivity
    }
}
