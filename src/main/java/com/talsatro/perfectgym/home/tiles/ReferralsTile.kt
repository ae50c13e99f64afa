/*
 * Provides a home-screen tile whose send-button clicks are throttled and emitted as Unit on
 * events, and whose visibility follows State.isVisible in render.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.HomeReferralsTileBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay

class ReferralsTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
        PGView<ReferralsTile.State, Unit> {

    /**
     * BehaviorRelay keeps the latest click and replays it to each new subscriber.
     */
    override val events: Relay<Unit> = BehaviorRelay.create()
    private val binding: HomeReferralsTileBinding

    init {
        inflate(R.layout.home_referrals_tile, attachToRoot = true)
        binding = HomeReferralsTileBinding.bind(this)
        // The click is mapped to Unit because the tile's event type carries no data.
        binding.referralBoxSendButton.throttledClicks().map { }.subscribeForever(events)
    }

    override fun render(state: ReferralsTile.State?) {
        // A null state goes through orFalse together with isVisible.
        setVisible((state?.isVisible).orFalse())
    }

    data class State(val isVisible: Boolean)
}
