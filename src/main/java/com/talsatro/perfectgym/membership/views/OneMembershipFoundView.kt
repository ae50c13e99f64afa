/*
 * Shows that a membership was found, with a logo, a description line and a start button whose
 * clicks become StartNow events on the events relay. The layout is inflated and bound once, at
 * construction. After that, render fills the logo and the description from the given Item each
 * time it is called. createMembershipFoundDescriptionText builds the description and puts only the
 * company name in bold.
 */
package com.talsatro.perfectgym.membership.views

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.OneMembershipFoundViewBinding
import com.talsatro.perfectgym.membership.Membership
import com.talsatro.perfectgym.membership.Membership.Event.StartNow
import com.talsatro.perfectgym.membership.Membership.Item
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class OneMembershipFoundView @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle),
        PGView<Membership.Item, Membership.Event> {

    override val events: Relay<Membership.Event> = PublishRelay.create<Membership.Event>()

    private val binding: OneMembershipFoundViewBinding

    init {

        inflate(R.layout.one_membership_found_view, true)
        binding = OneMembershipFoundViewBinding.bind(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only on API 23 and up is the title replaced with the translated text plus an emoji.
            // On older versions the title keeps the text set by the layout.
            binding.membershipFoundTitle.text = "${DI.translate(R.string.android_membership_found_title)} 👍"
        }

        // Each click that throttledClicks emits is mapped to StartNow and pushed into events.
        binding.membershipFoundStartNowButton.throttledClicks().map { StartNow }.subscribeForever(events)

    }

    /**
     * A null state passes a null icon URL and an empty name, so the description reads "We found
     * your membership at ." with nothing in bold.
     */
    override fun render(state: Item?) {
        binding.membershipFoundCompanyLogo.loadImage(state?.iconUrl, android.R.color.white,
                width = 148.toPx(context) )
        binding.membershipFoundDescription.text = context.createMembershipFoundDescriptionText(state?.name ?: "")
    }
}

/**
 * The line under the found membership's logo, naming its company in bold.
 */
internal fun Context.createMembershipFoundDescriptionText(companyName: String): CharSequence =
        SpannableStringBuilder("We found your membership at ").apply {
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the bold span from spreading over the period appended
            // next. For a name N the result is "We found your membership at N." with only N in
            // bold.
            append(companyName, StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(".")
        }
