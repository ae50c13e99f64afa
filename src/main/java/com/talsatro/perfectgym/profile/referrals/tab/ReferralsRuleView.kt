/*
 * Shows a referral rule's title and description from the Referrals state. It turns the
 * swipe-to-refresh gesture into Refresh events on its relay, and the refresh spinner follows the
 * state's in-progress flag.
 */
package com.talsatro.perfectgym.profile.referrals.tab

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ReferralsRuleViewBinding
import com.talsatro.perfectgym.profile.referrals.Referrals
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledRefreshes
import com.jakewharton.rxrelay2.PublishRelay

class ReferralsRuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<Referrals.State, Referrals.Event> {

    override val events = PublishRelay.create<Referrals.Event>()

    init {
        // This must stay above the binding property, because Kotlin runs init blocks and property
        // initializers in declaration order and the binding needs the inflated children.
        inflate(R.layout.referrals_rule_view, true)
    }

    private val binding = ReferralsRuleViewBinding.bind(this).apply {
        referralsRuleSwipeToRefresh.throttledRefreshes()
            .map<Referrals.Event> { Referrals.Event.Refresh }
            .subscribeForever(events)
    }

    override fun render(state: Referrals.State?) = binding.run {
        referralsRuleTitle.text = state?.rule?.title
        referralsRuleDescription.text = state?.rule?.description
        // A null state clears both texts, and the nullable in-progress flag goes through orFalse
        // before driving the spinner.
        referralsRuleSwipeToRefresh.isRefreshing = state?.isInProgress.orFalse()
    }
}
