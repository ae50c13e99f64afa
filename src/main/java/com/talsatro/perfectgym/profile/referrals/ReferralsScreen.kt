/*
 * Referrals screen view that inflates its layout, links the tabs to the prizes and rule panels,
 * and exposes user actions as Referrals events. Throttled send-button clicks and the events of
 * both child views are merged into one relay, and render passes the same state to both child
 * views.
 */
package com.talsatro.perfectgym.profile.referrals

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ReferralsScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupSelectionsWith
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ReferralsScreen : ConstraintLayout, PGView<Referrals.State, Referrals.Event> {

    /**
     * A PublishRelay delivers only to current subscribers, so events emitted before the presenter
     * subscribes are lost.
     */
    override val events: Relay<Referrals.Event> = PublishRelay.create()
    private val binding: ReferralsScreenBinding

    @Suppress("unused")
    constructor(context: Context) : super(context)

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Inflation must come before bind, which finds the child views inside this layout; every
        // constructor runs this block.
        inflate(R.layout.referrals_screen, attachToRoot = true)
        binding = ReferralsScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_referrals_title)
        binding.tabLayout.setupSelectionsWith(binding.oneOfLayout, R.string.android_referrals_prizes, R.string.android_referrals_rule)
        Observable.merge(binding.referralsSendButton.throttledClicks().map { Referrals.Event.GenerateReferral }, binding.referralsPrizesView.events, binding.referralsRuleView.events)
            .subscribeForever(events)
    }

    val toolbar: Toolbar
        get() = binding.toolbar

    override fun render(state: Referrals.State?) {
        binding.referralsPrizesView.render(state)
        binding.referralsRuleView.render(state)
    }
}
