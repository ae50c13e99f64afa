/*
 * Follows a PT booking that the server refuses, on into the shop and through the start of a
 * purchase. The test walks from home through the trainer list, the club filter, one trainer, a
 * slot and the intro training, confirming two dialogs on the way. It then buys the offered product
 * and checks the server: no booking for that training type, one payment in progress for the
 * expected club and product, and still no owned product with that id. Row lookups use the helper
 * from PtBookingJobTest's companion, which matches list children by a view id they contain.
 */
package com.talsatro.perfectgym.profile.products

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.classes.ClassesSteps
import com.talsatro.perfectgym.classes.ClassesSteps.tap
import com.talsatro.perfectgym.home.HomeSteps
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.home.HomeSteps.tapText
import com.talsatro.perfectgym.profile.ProfileSteps
import com.talsatro.perfectgym.pt.PtBookingJobTest.Companion.rows
import com.talsatro.perfectgym.pt.filter.PtTrainersFilterActivity
import com.talsatro.perfectgym.pt.trainer.TrainerActivity
import com.talsatro.perfectgym.pt.trainer.trainings.BookPersonalTrainingActivity
import com.talsatro.perfectgym.pt.trainers.PtTrainersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Booking a PT session with no session product owned is refused and leads to the shop, which shows
 * the product that gives the session; buying it opens its payment page in the browser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PtSessionPurchaseJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * Owned products whose productId is 64, compared as a Long; the same id is the one key
     * expected in the payment's products map.
     */
    private fun introSessions() = JobTests.server.rows("AccountProducts").filter { it["productId"] == 64L }

    /** The payment page the app opened in the browser. */
    private fun page() = HomeSteps.waitForOutsideIntent { it.action == Intent.ACTION_VIEW && it.dataString!!.contains("/link/") }.dataString!!

    @Test
    fun `a refused PT booking without a session leads to the shop, where buying the session opens its payment page`() {
        val home = JobTests.signInToHome()
        waitUntil { home.findViewById<View>(R.id.book_pt_button).isShown }
        home.tap(R.id.book_pt_button)

        // Trainers of the City Centre club; the member picks Tomasz's first free hour and the intro session.
        val trainers = waitFor(PtTrainersActivity::class.java)
        trainers.tap(R.id.trainers_club_selector_background)
        val filter = waitFor(PtTrainersFilterActivity::class.java)
        waitUntil { filter.shows("Harbour Fitness City Centre") }
        filter.tapText("Harbour Fitness City Centre")
        ProfileSteps.backTo(filter, trainers)
        waitUntil { trainers.shows("Tomasz Zielinski") }
        trainers.tapText("Tomasz Zielinski")
        val trainer = waitFor(TrainerActivity::class.java)
        waitUntil { rows(trainer, R.id.personal_training_recycler_view, R.id.duration_view).isNotEmpty() }
        // Any row holding a duration view is a bookable slot, and rows come in screen order.
        JobTests.tap(rows(trainer, R.id.personal_training_recycler_view, R.id.duration_view).first())
        val book = waitFor(BookPersonalTrainingActivity::class.java)
        val intro = "Intro session, 30 min"
        waitUntil { book.shows(intro) }
        JobTests.tap(rows(book, R.id.trainings_recycler, R.id.book_training_button)
            .single { it.findViewById<TextView>(R.id.training_name_view).text.toString() == intro }
            .findViewById(R.id.book_training_button))
        // This first dialog, titled with the training name, sends the booking request.
        ClassesSteps.dialog(intro).tap(R.id.confirm_button)

        // The server refuses (no intro session owned): the app offers to buy one, and opens the shop.
        ClassesSteps.dialog(book.getString(R.string.android_dialog_pt_buy_product_title)).tap(R.id.confirm_button)
        val products = waitFor(ProductsActivity::class.java)
        // Checked once the shop has opened: no booking row for training type 42 means the refusal
        // left nothing behind.
        assertTrue(JobTests.server.rows("PersonalTrainingBookings").none { it["personalTrainingTypeId"] == 42L })
        // The shop shows the product that gives the session.
        waitUntil { products.shows("PT intro session") }
        val item = rows(products, R.id.products_available_recycler, R.id.products_available_item_buy_button)
            .single { it.findViewById<TextView>(R.id.available_products_item_name).text.toString() == "PT intro session" }
        JobTests.tap(item.findViewById(R.id.products_available_item_buy_button))

        // The payment page opens in the browser, for the intro session at the home club.
        val page = page()
        // single() also asserts that this purchase started exactly one payment.
        val payment = JobTests.server.rows("_Payments").single()
        assertEquals("InProgress", payment["status"])
        assertEquals(11L, payment["clubId"])
        // Keys are turned into strings, so the check holds whatever type the map's keys have.
        assertEquals(listOf("64"), (payment["products"] as Map<*, *>).keys.map { it.toString() })
        // The payment page must come from the same host as the API: its URL starts with the API
        // URL cut just before v1/.
        assertTrue(page.startsWith(JobTests.server.apiUrl.substringBefore("v1/")))
        // Starting the payment alone grants no product.
        assertTrue(introSessions().isEmpty())
    }
}
