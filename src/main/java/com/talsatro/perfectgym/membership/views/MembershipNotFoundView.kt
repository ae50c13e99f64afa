/*
 * Shows the screen for an email address with no membership found, and turns taps on its buttons
 * into Membership events on the events relay. On construction it inflates and binds the layout. It
 * hides the different-email, "or" and check-why controls unless multiCompany is set, and wires the
 * clicks once. After that, render only fills in the email text.
 */
package com.talsatro.perfectgym.membership.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.MembershipNotFoundViewBinding
import com.talsatro.perfectgym.membership.Membership
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.setVisible
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class MembershipNotFoundView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<String, Membership.Event> {

    override val events: Relay<Membership.Event> = PublishRelay.create()

    private val binding: MembershipNotFoundViewBinding

    init {
        inflate(R.layout.membership_not_found_view, true)
        binding = MembershipNotFoundViewBinding.bind(this)
        with(binding) {
            membershipNotFoundTryWithDifferentEmailButton.setVisible(DI.config.multiCompany)
            membershipNotFoundOr.setVisible(DI.config.multiCompany)
            membershipNotFoundCheckWhyButton.setVisible(DI.config.multiCompany)
            // On API levels below 23 the translated title is not set, so the title keeps the text
            // from the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                membershipNotFoundTitle.text = DI.translate(R.string.android_membership_not_found_title)
            }
            // Each button is throttled on its own, then the merged stream is throttled again. Taps
            // on two different buttons within 300 ms give only the first event: discover-as-guest
            // at 0 ms and check-why at 200 ms emit just DiscoverAsAGuest.
            Observable.merge(
                    membershipNotFoundTryWithDifferentEmailButton.throttledClicks().map { Membership.Event.FindMembership },
                    membershipNotFoundDiscoverAsGuestButton.throttledClicks().map { Membership.Event.DiscoverAsAGuest },
                    membershipNotFoundCheckWhyButton.throttledClicks().map { Membership.Event.CheckWhyNotFound }
            ).throttleFirst(300, TimeUnit.MILLISECONDS).subscribeForever(events)
        }
    }

    /**
     * The state is the email address to show, and it is passed straight through.
     */
    override fun render(state: String?) {
        binding.membershipNotFoundEmail.text = state
    }
}
