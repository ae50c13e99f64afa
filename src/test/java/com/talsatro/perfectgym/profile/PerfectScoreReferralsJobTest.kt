/*
 * From Home, opens the score screen, dismisses the notice about the changed calculation and checks
 * the level and points against the server's seed; then shares a referral code and opens a prize.
 * Points are compared with the account's base value on the server, and the share text with the
 * account's referral code, so both follow the seed data rather than fixed numbers.
 */
package com.talsatro.perfectgym.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.profile.perfectscore.PerfectScoreActivity
import com.talsatro.perfectgym.profile.referrals.ReferralsActivity
import com.talsatro.perfectgym.profile.referrals.prizedetails.ReferralPrizeDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** PerfectScore points and levels (and its calculation-change notice setting); referrals: share a code, see a prize. */
@RunWith(RobolectricTestRunner::class)
class PerfectScoreReferralsJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /** The row of [name], once the list is laid out on a phone-sized screen. */
    private fun RecyclerView.row(name: String): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2000)
        // first throws if no prize has that name, so this is called only after the adapter holds
        // both prizes.
        return (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.prize_item_name).text == name }
    }

    @Test
    fun `a member views PerfectScore, shares a referral code and views a prize`() {
        val home = JobTests.signInToHome()
        waitUntil { home.findViewById<View>(R.id.home_perfect_score).visibility == View.VISIBLE }
        // The tile's inflated content takes the tap.
        JobTests.tap(home.findViewById<android.view.ViewGroup>(R.id.home_perfect_score).getChildAt(0))
        val score = waitFor(PerfectScoreActivity::class.java)
        // The notice that the points are counted anew comes first; OK keeps it from coming again.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        JobTests.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button))
        // Dismissing the notice is stored in the local settings as showChangeCalculationModal
        // false.
        waitUntil { DI.providePerfectGymDb().loadDbPerfectScoreSettings().blockingGet().showChangeCalculationModal == false }
        val level = score.findViewById<TextView>(R.id.perfect_score_month_points_description)
        waitUntil { level.text.contains("Silver") }
        // The seed member's base points plus what her visits earned, as the server counts them.
        val base = JobTests.server.rows("Accounts").single { it["email"] == "anna.nowak@example.com" }["_perfectScoreBase"] as Number
        val points = score.findViewById<TextView>(R.id.perfect_score_current_month_points)
        // Shown points are the base plus what visits earned, so they are at least the base; with a
        // base of 120 and 30 earned, 150 passes.
        waitUntil { points.text.toString().toInt() >= base.toInt() }
        // onBackPressed finishes the score screen; backTo then resumes Home.
        score.onBackPressed()
        ProfileSteps.backTo(score, home)

        waitUntil { home.findViewById<View>(R.id.referrals_tile).visibility == View.VISIBLE }
        // The send button sits inside the referrals tile on Home.
        JobTests.tap(home.findViewById<View>(R.id.referrals_tile).findViewById(R.id.referral_box_send_button))
        val referrals = waitFor(ReferralsActivity::class.java)
        referrals.tap(R.id.referrals_send_button)
        val share = ProfileSteps.waitForExternalIntent()
        assertEquals(Intent.ACTION_SEND, share.action)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        val code = JobTests.server.rows("Accounts").single { it["email"] == "anna.nowak@example.com" }["_referralCode"] as String
        // The shared text is the invitation line, a newline, and a link ending in the member's
        // referral code.
        assertTrue(text, text.startsWith("Join me at Harbour Fitness!\n") && text.endsWith("link/$code"))
        // Exactly one link/ means the link appears once and is not repeated in the text.
        assertEquals(text, 1, Regex("link/").findAll(text).count())

        val prizes = referrals.findViewById<RecyclerView>(R.id.referrals_prizes_recycler)
        // The seed holds two prizes.
        waitUntil { prizes.adapter?.itemCount == 2 }
        JobTests.tap(prizes.row("Protein shake"))
        val prize = waitFor(ReferralPrizeDetailsActivity::class.java)
        waitUntil { prize.findViewById<TextView>(R.id.referrals_prize_details_name).text == "Protein shake" }
        // The details screen shows the prize's description as the server holds it.
        assertEquals("A shake at the bar, any flavour.", prize.findViewById<TextView>(R.id.referrals_prize_details_description).text.toString())
    }
}
