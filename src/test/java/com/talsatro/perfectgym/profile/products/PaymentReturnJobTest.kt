/*
 * Plays out a product payment round trip. The shop opens a payment page in the browser, and the
 * test builds the return link from that page. It delivers the link to ProductsActivity as a
 * browsable VIEW intent, then checks what the Bought tab shows and what the server's _Payments and
 * AccountProducts tables hold. The helpers share one flow: shop opens the screen, buyDayPass
 * returns the page URL, comeBack feeds the return link in and selects Bought, and reopen leaves
 * the shop and enters it again.
 */
package com.talsatro.perfectgym.profile.products

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.HomeActivity
import com.talsatro.perfectgym.home.HomeSteps
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.home.HomeSteps.tapText
import com.talsatro.perfectgym.profile.ProfileSteps
import com.talsatro.perfectgym.pt.PtBookingJobTest.Companion.rows
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Return from a product payment: the link reaches the shop, the order waits pending, its status is checked (paid: bought; cancelled: failed, dismissed). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class PaymentReturnJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /** Opens the shop from home. */
    private fun shop(home: HomeActivity): ProductsActivity {
        waitUntil { home.shows("Products") }
        home.tapText("Products")
        val products = waitFor(ProductsActivity::class.java)
        waitUntil { products.shows("Passes") }
        return products
    }

    /** Buys the day pass; returns the payment page the app opened in the browser. */
    private fun buyDayPass(products: ProductsActivity): String {
        products.tapText("Passes")
        waitUntil { products.shows("Day pass") }
        JobTests.tap(rows(products, R.id.products_available_recycler, R.id.products_available_item_buy_button)
            .single { it.findViewById<TextView>(R.id.available_products_item_name).text.toString() == "Day pass" }
            .findViewById(R.id.products_available_item_buy_button))
        // Only a VIEW intent whose URL contains /link/ is accepted, so other outside intents are
        // passed over; the !! makes the test fail if that intent carries no data.
        return HomeSteps.waitForOutsideIntent { it.action == Intent.ACTION_VIEW && it.dataString!!.contains("/link/") }.dataString!!
    }

    /** The member comes back through the payment page's return [link], which Android hands to the shop; she looks at Bought. */
    private fun comeBack(products: ProductsActivity, link: String) {
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving the intent through the package manager first proves that the manifest routes
        // this link to ProductsActivity, before the intent is handed over directly.
        assertEquals(ProductsActivity::class.java.name, RuntimeEnvironment.getApplication().packageManager.resolveActivity(back, 0)?.activityInfo?.name)
        ProfileSteps.deliver(products, back)
        products.onBackPressed()
        waitUntil { products.shows("Passes") }
        // Tab index 1 is the Bought list; index 0, selected again before the second purchase,
        // holds the products on offer.
        products.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
    }

    /**
     * The comparison is against 61L, so a row counts only if its productId is stored as a Long; an
     * Int 61 would not be equal.
     */
    private fun dayPasses() = JobTests.server.rows("AccountProducts").filter { it["productId"] == 61L }

    /**
     * Maps each Bought row that holds the given view id to that view's text; an empty result means
     * no such row is on screen.
     */
    private fun shown(products: ProductsActivity, id: Int) =
        rows(products, R.id.products_bought_recycler, id).map { it.findViewById<TextView>(id).text.toString() }

    /** Leaves the shop for home and opens it again, on its Bought tab. */
    private fun reopen(products: ProductsActivity, home: HomeActivity): ProductsActivity {
        products.onBackPressed()
        // backTo returns the home activity, and shop then waits for Passes again before the Bought
        // tab is selected.
        return shop(ProfileSteps.backTo(products, home)).also { it.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select() }
    }

    @Test
    fun `a paid product is checked and shown bought on return, a cancelled one shown failed until dismissed`() {
        val home = JobTests.signInToHome()
        var products = shop(home)
        comeBack(products, ProfileSteps.returnLinkOf(buyDayPass(products)))
        // Right after the return, exactly one row shows the day pass as in progress.
        waitUntil { shown(products, R.id.products_purchase_in_progress_name) == listOf("Day pass") }

        // Opened again, the shop checks the payment: paid, so the day pass is bought.
        products = reopen(products, home)
        waitUntil { shown(products, R.id.products_bought_item_name).contains("Day pass") && shown(products, R.id.products_purchase_in_progress_name).isEmpty() }
        // single() also proves that only one payment has been started so far.
        assertEquals("Succeed", JobTests.server.rows("_Payments").single()["status"])
        assertEquals(1, dayPasses().size)

        // A second one, cancelled on the payment page: failed, until the member dismisses it.
        products.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)!!.select()
        // The cancel query is added to the page URL before the return link is derived from it, so
        // this second payment comes back cancelled.
        comeBack(products, ProfileSteps.returnLinkOf(buyDayPass(products) + "?cancel=1"))
        products = reopen(products, home)
        waitUntil { shown(products, R.id.products_purchase_error_product_name) == listOf("Day pass") }
        // last() picks the second payment, which is the cancelled one.
        assertEquals("Failed", JobTests.server.rows("_Payments").last()["status"])
        JobTests.tap(rows(products, R.id.products_bought_recycler, R.id.products_purchase_error_dismiss_button).single()
            .findViewById(R.id.products_purchase_error_dismiss_button))
        waitUntil { shown(products, R.id.products_purchase_error_product_name).isEmpty() }
        // Still only one matching product row: the failed purchase granted nothing.
        assertEquals(1, dayPasses().size)
    }
}
