/*
 * Bar that renders a MembershipBar.State and reports taps on its button as ButtonClick events on
 * the events relay. The layout is inflated and bound once, at construction. For each state, render
 * then sets the visibility, background color, icon and label.
 */
package com.talsatro.perfectgym.membershipbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.MembershipBarBinding
import com.talsatro.perfectgym.membershipbar.MembershipBar.Event
import com.talsatro.perfectgym.membershipbar.MembershipBar.State
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay

class MembershipBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PGView<State, Event> {

    override val events = PublishRelay.create<Event>()

    private val binding: MembershipBarBinding

    init {
        inflate(R.layout.membership_bar, true)
        binding = MembershipBarBinding.bind(this)
        binding.membershipBarButton.throttledClicks().map { Event.ButtonClick }.subscribeForever(events)
    }

    /**
     * A null state changes nothing, so the view keeps whatever it rendered last.
     */
    override fun render(state: State?) {
        when (state) {
            State.MembershipNotSelected -> {
                // Each shown state sets visibility back to VISIBLE because an earlier Hidden
                // render may have left the view GONE.
                visibility = View.VISIBLE
                setBackgroundColor(getCompatColor(R.color.colorGrayGradientEnd))
                binding.membershipBarIcon.setImageResource(R.drawable.ic_membership_bar_membership)
                binding.membershipBarLabel.setText(R.string.android_membership_bar_no_membership_selected)
            }
            State.EmailNotConfirmed -> {
                visibility = View.VISIBLE
                // This case uses the blue background and the email icon, while the membership case
                // uses gray, so the two prompts look different.
                setBackgroundColor(getCompatColor(R.color.colorBlueGradientMiddle))
                binding.membershipBarIcon.setImageResource(R.drawable.ic_membership_bar_email)
                binding.membershipBarLabel.setText(R.string.android_membership_bar_confirm_email)
            }
            // GONE rather than INVISIBLE, so the hidden bar also stops taking up layout space.
            State.Hidden -> visibility = View.GONE
            null -> Unit
        }
    }

}
