/*
 * Opens Memberships from Home and checks the contract list and the current contract's details. It
 * then pays that contract's outstanding charge, freezes it and buys a new one through web pages.
 * Fetching a page with ProfileSteps.returnLinkOf is what makes the server act, so the rows are
 * checked right after the fetch. Only the payment's return link is handed back to the app, which
 * then shows the paid state.
 */
package com.talsatro.perfectgym.profile.contracts

import android.content.Intent
import android.net.Uri
import android.view.View
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesSteps
import com.talsatro.perfectgym.home.HomeSteps
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.home.HomeSteps.tapText
import com.talsatro.perfectgym.profile.ProfileSteps
import com.talsatro.perfectgym.profile.contracts.details.ContractDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Contracts: the member's contracts and the current one's details; paying its outstanding charge
 * (payment page, status checked on return), freezing it and buying a new contract on the web.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ContractsJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * single throws unless exactly one row has the id, so a missing seed row fails at once.
     */
    private fun row(table: String, id: Long) = JobTests.server.rows(table).single { it["id"] == id }

    /** The page the app opened in the browser. */
    private fun page() = HomeSteps.waitForOutsideIntent { it.action == Intent.ACTION_VIEW && it.dataString!!.contains("/link/") }.dataString!!

    @Test
    fun `a member views a contract, pays its outstanding charge, freezes it and buys a new contract`() {
        val home = JobTests.signInToHome()
        waitUntil { home.shows("Memberships") }
        home.tapText("Memberships")
        val contracts = waitFor(ContractsActivity::class.java)
        // The seed member has two contracts.
        waitUntil { contracts.shows("Open, 12 months") && contracts.shows("Flexi, monthly") }

        // The current contract's details, with its outstanding fee.
        contracts.tapText("Open, 12 months")
        val details = waitFor(ContractDetailsActivity::class.java)
        val outstanding = details.findViewById<View>(R.id.outstanding_charges)
        waitUntil { details.textOf(R.id.contract_name) == "Open, 12 months" && outstanding.findViewById<View>(R.id.charge_payment_button).isShown }
        assertEquals("Harbour Fitness City Centre", details.textOf(R.id.contract_club))

        // Pay the outstanding fee only: the payment page pays it, and on return the app checks the status.
        JobTests.tap(outstanding.findViewById(R.id.charge_payment_button))
        ClassesSteps.dialogWith(R.id.pay_only_outstanding_btn, "Pay outstanding")
            .let { JobTests.tap(it.findViewById(R.id.pay_only_outstanding_btn)) }
        val back = ProfileSteps.returnLinkOf(page())
        // Charge 103 was the outstanding one and is now paid in full; charge 104 keeps its 39.99,
        // so only the outstanding charge was paid.
        assertEquals("0.00", row("ContractCharges", 103)["toPayValue"])
        assertEquals("39.99", row("ContractCharges", 104)["toPayValue"])
        // The return link comes back as a new intent, and the app checks the payment status.
        ProfileSteps.deliver(details, Intent(Intent.ACTION_VIEW, Uri.parse(back)))
        waitUntil { outstanding.findViewById<View>(R.id.charge_payment_success_lay).isShown }

        // Freeze it on the web: the contract ends 30 days later.
        val end = row("Contracts", 91)["endDate"]
        details.tap(R.id.freeze_contract_button)
        ProfileSteps.returnLinkOf(page())
        assert(row("Contracts", 91)["endDate"] != end)

        // Back on the list, buy a new contract on the web: it starts when the current one ends.
        details.onBackPressed()
        // onBackPressed finishes the details; backTo resumes the list.
        ProfileSteps.backTo(details, contracts)
        waitUntil { contracts.findViewById<View>(R.id.buy_contract_button).isShown }
        contracts.tap(R.id.buy_contract_button)
        ProfileSteps.returnLinkOf(page())
        // A contract in Future status is the new one, starting after the current one.
        waitUntil { JobTests.server.rows("Contracts").any { it["status"] == "Future" } }
    }
}
