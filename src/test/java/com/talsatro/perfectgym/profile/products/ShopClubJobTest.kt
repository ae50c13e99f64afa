/*
 * Checks that the shop follows the club chosen for shopping and that it lists what the member
 * already owns. The test reads the club name shown on the products screen and changes it through
 * FilterClubActivity. It checks both the stored selectedClubIdForShopping and the price the list
 * shows for one product. It then switches to the Bought tab and reads the quantity and club of the
 * single product there.
 */
package com.talsatro.perfectgym.profile.products

import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.HomeSteps
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.home.HomeSteps.tapText
import com.talsatro.perfectgym.profile.ProfileSteps
import com.talsatro.perfectgym.profile.products.filter.FilterClubActivity
import com.talsatro.perfectgym.pt.PtBookingJobTest.Companion.rows
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Shop: choosing the club to shop at (its member prices follow), and the products the member bought. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ShopClubJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /** The member's price of the product [name] as the list shows it. */
    private fun price(products: ProductsActivity, name: String) =
        rows(products, R.id.products_available_recycler, R.id.available_products_item_name)
            .singleOrNull { it.findViewById<TextView>(R.id.available_products_item_name).text.toString() == name }
            ?.findViewById<TextView>(R.id.available_products_item_actual_price)?.text?.toString()

    @Test
    fun `a member chooses the club to shop at and sees the products they bought`() {
        val home = JobTests.signInToHome()
        waitUntil { home.shows("Products") }
        home.tapText("Products")
        val products = waitFor(ProductsActivity::class.java)
        // Both conditions must hold before the selector is tapped: the home club is shown and the
        // product list has loaded.
        waitUntil { products.textOf(R.id.products_available_club_name) == "Harbour Fitness City Centre" && products.shows("Passes") }

        JobTests.tap(products.findViewById<View>(R.id.products_available_club_selector))
        val filter = waitFor(FilterClubActivity::class.java)
        waitUntil { filter.shows("Harbour Fitness Riverside") }
        filter.tapText("Harbour Fitness Riverside")
        ProfileSteps.backTo(filter, products)
        waitUntil { products.textOf(R.id.products_available_club_name) == "Harbour Fitness Riverside" }
        // The choice is kept in the local data store as id 12, not only shown on screen.
        assertEquals(12L, DI.providePerfectGymDataStore().selectedClubIdForShopping)
        // The day pass costs 12.00 at Riverside (15.00 at the home club), less the member discount of 10%.
        products.tapText("Passes")
        // 12.00 less 10% gives 10.80; contains() lets any currency sign or spacing around the
        // number pass, and price returns null until exactly one row has that name.
        waitUntil { price(products, "Day pass")?.contains("10.80") == true }

        // Bought: the PT pack with its sessions left (one is booked).
        products.onBackPressed()
        waitUntil { products.shows("Passes") }
        products.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        waitUntil { products.shows("PT pack, 5 sessions") }
        // single() also asserts that the Bought list holds only this one product.
        val pack = rows(products, R.id.products_bought_recycler, R.id.products_bought_item_name).single()
        // Only the trimmed text before the slash is compared; substringBefore returns the whole
        // text if there is no slash.
        assertEquals("4", pack.findViewById<TextView>(R.id.products_bought_item_quantity_value).text.toString().substringBefore("/").trim())
        // The pack keeps the club it was bought at, not the shopping club chosen above.
        assertEquals("Harbour Fitness City Centre", pack.findViewById<TextView>(R.id.products_bought_item_club_name).text.toString())
    }
}
