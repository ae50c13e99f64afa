/*
 * Renders the referral prize details from the state's selected prize: a photo sized to the display
 * width, a name with a gradient applied, and a description. Construction inflates the layout into
 * this CoordinatorLayout, attaches view binding to it, and sets the toolbar title once. Nothing in
 * this class pushes to its event relay.
 */
package com.talsatro.perfectgym.profile.referrals.prizedetails

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ReferralsPrizeDetailsScreenBinding
import com.talsatro.perfectgym.util.applyGradient
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.setupTitle
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ReferralsPrizeDetailsScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), PGView<ReferralPrizeDetails.State, ReferralPrizeDetails.Event> {

    override val events: Relay<ReferralPrizeDetails.Event> = PublishRelay.create<ReferralPrizeDetails.Event>()

    init {
        // Must run before binding below: Kotlin runs property initializers and init blocks in
        // declaration order, and bind needs the inflated children.
        inflate(R.layout.referrals_prize_details_screen, true)
    }

    private val binding = ReferralsPrizeDetailsScreenBinding.bind(this)

    val toolbar: Toolbar = binding.toolbar

    /**
     * Full physical display width in pixels from getRealSize, used to size the photo request; a
     * 1080×2340 display gives 1080.
     */
    private val screenWidth = run {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getRealSize(size)
        size.x
    }

    init {
        toolbar.setupTitle(R.string.android_referral_prize_details_title)
    }

    override fun render(state: ReferralPrizeDetails.State?) {
        // A null state, or a state without a selected prize, leaves the views showing whatever
        // they held before.
        state?.selectedPrize?.let { prize ->
            binding.referralsPrizeDetailsImage.loadImage(prize.photoUrl, width = screenWidth)
            binding.referralsPrizeDetailsName.text = prize.name
            binding.referralsPrizeDetailsName.applyGradient()
            binding.referralsPrizeDetailsDescription.text = prize.description
        }
    }
}
