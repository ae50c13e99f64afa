/*
 * Lays out up to five dashboard shortcut tiles in up to three rows and turns their clicks into
 * events. Each tile is inflated once at construction, and its throttled clicks are mapped to one
 * fixed Event value that is pushed into the events relay. On every render the rows are emptied,
 * the State flags pick which tiles to show in a fixed order, and the number of tiles decides the
 * arrangement. A lone tile takes a full-width row, and the rest go in pairs. Margins and a fixed
 * height are set on each tile's layout params as it is added to a row.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.HomeTileHolderBinding
import com.talsatro.perfectgym.util.isVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class HomeTileHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), PGView<HomeTileHolder.State, HomeTileHolder.Event> {

    sealed class Event {
        object MobileCheckIn : Event()
        object BuyProducts : Event()
        object ManageMemberships : Event()
        object FacilityBooking : Event()
        object FamilyBooking : Event()
    }

    data class State(
            val isMobileCheckInVisible: Boolean,
            val isBuyProductsVisible: Boolean,
            val isManageMembershipVisible: Boolean,
            val isFacilityBookingVisible: Boolean,
            val isFamilyBookingVisible: Boolean
    )

    /**
     * A PublishRelay delivers each click only to subscribers present at that moment and does not
     * replay it to later ones.
     */
    override val events: Relay<Event> = PublishRelay.create()

    /**
     * Inflated with no parent, so each tile has no layout params until a row adds it; the same
     * five instances are reused on every render.
     */
    private val mobileCheckInTile = inflate(context, R.layout.home_mobile_check_in, null)
    private val buyProductsTile = inflate(context, R.layout.home_product_payments, null)
    private val manageMembershipsTile = inflate(context, R.layout.home_manage_memberships, null)
    private val facilityBookingTile = inflate(context, R.layout.home_facility_booking, null)
    private val familyBookingTile = inflate(context, R.layout.home_family_booking, null)
    /**
     * This order must match getVisibilityList, because render zips the two lists by position.
     */
    private val tiles = listOf(mobileCheckInTile, buyProductsTile, manageMembershipsTile, facilityBookingTile, familyBookingTile)

    private val verticalMargin = resources.getDimensionPixelSize(R.dimen.dashboard_vertical_margin)
    private val outerHorizontalMargin = resources.getDimensionPixelSize(R.dimen.margin_large)
    private val innerHorizontalMargin = resources.getDimensionPixelSize(R.dimen.margin_small)

    private val binding = HomeTileHolderBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Declared after binding because property initializers run in order; if moved above it,
     * binding would still be null here.
     */
    private val rows = listOf(binding.homeTileHolderFirstRow, binding.homeTileHolderSecondRow, binding.homeTileHolderThirdRow)

    init {
        subscribeClicks(mobileCheckInTile, Event.MobileCheckIn)
        subscribeClicks(buyProductsTile, Event.BuyProducts)
        subscribeClicks(manageMembershipsTile, Event.ManageMemberships)
        subscribeClicks(facilityBookingTile, Event.FacilityBooking)
        subscribeClicks(familyBookingTile, Event.FamilyBooking)
    }

    /**
     * A null state hides the whole holder. For example, if only the buy-products, facility and
     * family flags are true, there are three tiles: buy-products fills the first row, and facility
     * and family share the second.
     */
    override fun render(state: State?) {
        if (state == null) {
            isVisible = false
        } else {
            // A tile still attached to a row cannot be added to another, so every row is emptied
            // and hidden before any tile is placed again.
            removeTiles()
            val tilesToDisplay = tiles.zip(getVisibilityList(state)).filter { (_, shouldShow) -> shouldShow }.map { (tile, _) -> tile }
            if (tilesToDisplay.isNotEmpty()) isVisible = true
            // Five flags can yield at most five tiles, so the else branch is reached only if the
            // tile and flag lists grow.
            when (tilesToDisplay.size) {
                0 -> Unit
                1 -> renderOneTile(tilesToDisplay)
                2 -> renderTwoTiles(tilesToDisplay)
                3 -> renderThreeTiles(tilesToDisplay)
                4 -> renderFourTiles(tilesToDisplay)
                5 -> renderFiveTiles(tilesToDisplay)
                else -> throw IllegalArgumentException("Too many tiles")
            }
        }
    }

    private fun getVisibilityList(state: State) = listOf(state.isMobileCheckInVisible, state.isBuyProductsVisible, state.isManageMembershipVisible, state.isFacilityBookingVisible, state.isFamilyBookingVisible)

    /**
     * Rows that receive no tiles afterwards stay hidden, so unused rows take no space.
     */
    private fun removeTiles() = rows.forEach {
        it.removeAllViews()
        it.isVisible = false
    }

    private fun renderOneTile(views: List<View>, row: LinearLayout = binding.homeTileHolderFirstRow) {
        require(views.size == 1)
        row.apply {
            isVisible = true
            addView(views[0])
            views[0].apply {
                // The cast relies on addView having run first, which gives the parentless tile
                // default LinearLayout params from the row.
                val params = layoutParams as LinearLayout.LayoutParams
                params.apply {
                    marginStart = outerHorizontalMargin
                    marginEnd = outerHorizontalMargin
                    setCommonAttributes()
                }
                layoutParams = params
            }
        }
    }

    private fun renderTwoTiles(views: List<View>, row: LinearLayout = binding.homeTileHolderFirstRow) {
        require(views.size == 2)
        row.apply {
            isVisible = true
            // The first tile has the outer margin at its start and the inner one at its end, and
            // the second has none at its start, so the gap between the pair is exactly the inner
            // margin.
            addFirstView(views[0], row)
            addSecondView(views[1], row)
        }
    }

    private fun renderThreeTiles(views: List<View>) {
        require(views.size == 3)
        renderOneTile(views.slice(0..0), binding.homeTileHolderFirstRow)
        renderTwoTiles(views.slice(1..2), binding.homeTileHolderSecondRow)
    }

    private fun renderFourTiles(views: List<View>) {
        require(views.size == 4)
        renderTwoTiles(views.slice(0..1), binding.homeTileHolderFirstRow)
        renderTwoTiles(views.slice(2..3), binding.homeTileHolderSecondRow)
    }

    /**
     * Five tiles give one full-width tile on top, then two rows of pairs.
     */
    private fun renderFiveTiles(views: List<View>) {
        require(views.size == 5)
        renderOneTile(views.slice(0..0), binding.homeTileHolderFirstRow)
        renderTwoTiles(views.slice(1..2), binding.homeTileHolderSecondRow)
        renderTwoTiles(views.slice(3..4), binding.homeTileHolderThirdRow)
    }

    private fun addFirstView(view: View, row: LinearLayout) {
        row.addView(view)
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.apply {
            marginStart = outerHorizontalMargin
            marginEnd = innerHorizontalMargin
            setCommonAttributes()
        }
        view.layoutParams = params
    }

    private fun addSecondView(view: View, group: LinearLayout) {
        group.addView(view)
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.apply {
            marginStart = 0
            marginEnd = outerHorizontalMargin
            setCommonAttributes()
        }
        view.layoutParams = params
    }

    /**
     * Width 0 with weight 1 makes the row split its width equally among its tiles; the height is
     * fixed at 160 converted through toPx.
     */
    private fun LinearLayout.LayoutParams.setCommonAttributes() {
        weight = 1f
        width = 0
        height = 160.toPx(context)
        topMargin = verticalMargin
        bottomMargin = verticalMargin
    }

    /**
     * Each tile emits only its own fixed event; the throttle value, 300 unless given, is passed
     * straight to throttledClicks.
     */
    private fun subscribeClicks(view: View, event: Event, throttle: Long = 300) {
        view.throttledClicks(throttle)
                .map { event }
                .subscribeForever(events)
    }
}
