/*
 * Sets up two things through the server's HTTP pages: a confirmed account, and an online club join
 * under a second, work email. It then signs in to the multi-company app and follows the not-found
 * Membership screen through the FAQ link, the company list, the email form and the mailed link.
 * The email form first gets an invalid address to raise the inline error, then the right one once
 * its 2-second tap guard has passed. The outcome is checked in two places: one selected
 * RemoteAccounts row for the club member, and Home's company title once the app model is no longer
 * busy.
 */
package com.talsatro.perfectgym.membership

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.type
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.config.Config
import com.talsatro.perfectgym.config.PGAppConfig
import com.talsatro.perfectgym.home.HomeActivity
import com.talsatro.perfectgym.home.HomeSteps
import com.talsatro.perfectgym.login.email.EmailActivity
import com.talsatro.perfectgym.membership.find.companies.FindMembershipCompaniesActivity
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmailActivity
import com.talsatro.perfectgym.membership.find.email.FindMembershipEmailActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Membership, for a member whose app account has none: why it wasn't found (FAQ), find and link it (company, email: a
 * mistyped one refused, the mailed link), and the membership chosen leads home with the app no longer busy.
 */
@RunWith(RobolectricTestRunner::class)
class FindMembershipJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
        const val MARTA = "marta.nowicka@example.com"
        const val MARTA_AT_WORK = "m.nowicka@work.example.com"
    }

    /** The multi-company app's config. */
    private object Universal : Config by PGAppConfig {
        /**
         * Delegation keeps all other values from PGAppConfig.
         */
        override val multiCompany = true
    }

    /** The row of [name], once the list is laid out on a phone-sized screen. */
    private fun RecyclerView.row(name: String): View {
        // Measuring exactly 1080 by 2000 pixels and laying out creates the child views to search;
        // first throws if no row on screen has the name.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2000)
        return (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.company_name).text == name }
    }

    @Test
    fun `a member without a membership reads why, finds and links it, and it leads home`() {
        val server = JobTests.server
        // Marta signed up and confirmed her email elsewhere; she joined the club online with her work email.
        MembershipSteps.signUpElsewhere(MARTA, "marta2026", "Marta", "Nowicka", type = "Universal")
        MembershipSteps.joinOnline(MARTA_AT_WORK, "Marta", "Nowicka")
        // Set after the server setup and before sign-in, so the app starts with the multi-company
        // config.
        DI.provideConfig = { Universal }

        JobTests.signIn(MARTA, "marta2026")
        // The start may show Membership twice; the member acts on the one on top.
        val membership = MembershipSteps.membershipNotFound()
        membership.tap(R.id.membership_not_found_check_why_button)
        // The FAQ opens outside the app, so it is caught as a VIEW intent and its data is compared
        // with the configured URL.
        assertEquals(PGAppConfig.membershipNotFoundFAQUrl, HomeSteps.waitForOutsideIntent { it.action == Intent.ACTION_VIEW }.dataString)

        membership.tap(R.id.membership_not_found_try_with_different_email_button)
        val list = waitFor(FindMembershipCompaniesActivity::class.java).findViewById<RecyclerView>(R.id.find_membership_companies_list)
        waitUntil { list.adapter?.itemCount == 1 }
        Thread.sleep(350)
        list.row("Harbour Fitness").performClick()

        val email = waitFor(FindMembershipEmailActivity::class.java)
        waitUntil { email.textOf(R.id.selected_company_name) == "Harbour Fitness" }
        // An address without a domain ending, refused with the invalid-email error on the input
        // layout.
        email.type(R.id.email_edit_text, "m.nowicka@work")
        email.tap(R.id.find_membership_find_membership_button)
        val emailLayout = email.findViewById<TextInputLayout>(R.id.email_layout)
        waitUntil { emailLayout.error == email.getString(R.string.android_registration_invalid_email) }
        // The find button takes one tap in 2 s.
        val refusedAt = System.currentTimeMillis()
        // Waits until just over 2000 ms have passed since the refusal, so the second tap falls
        // outside the guard.
        waitUntil { System.currentTimeMillis() - refusedAt > 2000 }
        email.type(R.id.email_edit_text, MARTA_AT_WORK)
        email.tap(R.id.find_membership_find_membership_button)

        // She opens the link mailed to her work address, which joins the membership to her account, and goes on.
        val confirm = waitFor(FindMembershipConfirmEmailActivity::class.java)
        // Opening the mailed link over HTTP links the membership on the server; the Continue tap
        // afterwards lets the app go on with it.
        MembershipSteps.get(MembershipSteps.mailLink(MARTA_AT_WORK, "Link your Harbour Fitness membership"))
        confirm.tap(R.id.confirm_email_continue)
        // Home alone is not enough: isBusyS must also give false, taken with blockingFirst as its
        // first emitted value.
        waitUntil { JobTests.current() is HomeActivity && !DI.provideAppModel().output.isBusyS.blockingFirst() }
        val account = server.rows("Accounts").single { it["email"] == MARTA }["id"]
        val member = server.rows("_Members").single { it["email"] == MARTA_AT_WORK }
        // Exactly one RemoteAccounts row may belong to the account, pointing at the work-email
        // member and marked selected.
        assertEquals(listOf(member["remoteId"] to true), server.rows("RemoteAccounts").filter { it["_account"] == account }.map { it["remoteId"] to it["isSelected"] })
        waitUntil { (JobTests.current() as HomeActivity).textOf(R.id.company_view_title) == "Harbour Fitness" }
    }
}
