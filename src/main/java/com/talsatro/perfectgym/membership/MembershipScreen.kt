/*
 * Shows Membership.State and emits Membership.Event as one FrameLayout view. Construction inflates
 * the layout and funnels the four child panels' events and throttled pull-to-refresh gestures into
 * the single events relay. render passes each part of the state to the loader, the refresh
 * indicator, the panel selector and each panel.
 */
package com.talsatro.perfectgym.membership

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.MembershipScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledRefreshes
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class MembershipScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<Membership.State, Membership.Event> {

    override val events: Relay<Membership.Event> = PublishRelay.create<Membership.Event>()

    private val binding: MembershipScreenBinding

    init {
        inflate(R.layout.membership_screen, true)
        binding = MembershipScreenBinding.bind(this)
        with(binding) {
            Observable.merge(
                emailNotConfirmedView.events,
                membershipNotFoundView.events,
                membershipFoundView.events,
                multipleMembershipsFoundView.events
            ).subscribeForever(events)
            // Each throttled swipe becomes a Refresh event.
            swipeToRefresh.throttledRefreshes().map { Membership.Event.Refresh }.subscribeForever(events)
        }
    }

    override fun render(state: Membership.State?) {
        with(binding) {
            loader.roundLoader.setVisible(state?.isInProgress ?: false)
            // A null state counts as not in progress, so both the spinner and the refresh
            // indicator are hidden.
            swipeToRefresh.isRefreshing = state?.isInProgress == true

            // Picks the panel by the stage's enum name, for example ONE_MEMBERSHIP_FOUND. A null
            // stage or state gives the string "null".
            oneOfLayout.selected = state?.stage.toString()

            emailNotConfirmedView.render(state)
            membershipNotFoundView.render(state?.providedEmail)
            // This panel receives only the first item, or null when the list is empty.
            membershipFoundView.render(state?.items?.firstOrNull())
            multipleMembershipsFoundView.render(state?.items)
        }
    }
}
