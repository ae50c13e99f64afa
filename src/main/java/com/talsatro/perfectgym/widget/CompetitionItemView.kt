/*
 * Builds the card entirely in code as a vertical LinearLayout with centered children: an icon on
 * top and five text lines below, each hidden at first. Every property setter stores its value and
 * re-renders only its own view at once, so callers set up the card by assigning properties in any
 * order. star and cup share one icon, and renderIcon works out its image and its visibility from
 * both flags.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import io.reactivex.Observable

/**
 * The competition card of the club games' competitions tab: a star while it runs or can be joined,
 * a cup when it ended without a rank, the score or rank with its label, the name, days left and
 * participants. A null text hides its line; events are the card's taps.
 */
class CompetitionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val titleView = textView(20f)
    private val subtitleView = textView(12f)
    private val nameView = textView(16f)
    private val daysLeftView = textView(12f)
    private val participantsView = textView(12f)

    /**
     * Set up once at construction, for taps anywhere on the card.
     */
    val events: Observable<Unit> = throttledClicks()

    var star = false
        set(value) {
            field = value
            renderIcon()
        }

    var cup = false
        set(value) {
            field = value
            renderIcon()
        }

    var title: String? = null
        set(value) {
            field = value
            titleView.render(value)
        }

    var subtitle: String? = null
        set(value) {
            field = value
            subtitleView.render(value)
        }

    var name: String? = null
        set(value) {
            field = value
            nameView.render(value)
        }

    var daysLeft: String? = null
        set(value) {
            field = value
            daysLeftView.render(value)
        }

    var participants: String? = null
        set(value) {
            field = value
            participantsView.render(value)
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The same value goes on all four sides, converted once by toPx.
        16.toPx(context).let { setPadding(it, it, it, it) }
        // A fixed 48 by 48 box converted by toPx, so the icon's space does not depend on the
        // drawable's own size.
        addView(iconView, LayoutParams(48.toPx(context), 48.toPx(context)))
        listOf(titleView, subtitleView, nameView, daysLeftView, participantsView).forEach { addView(it) }
        // Applies the starting flags (both false), which hides the icon until a flag is set.
        renderIcon()
    }

    private fun renderIcon() {
        // cup takes priority for the image: with both flags true the golden circle shows.
        iconView.setImageResource(if (cup) R.drawable.golden_circle else R.drawable.ic_current)
        // Visible when either flag is set. For example, star = true and cup = false shows
        // ic_current.
        iconView.setVisible(star || cup)
    }

    private fun textView(sizeSp: Float) = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        gravity = Gravity.CENTER_HORIZONTAL
        // Starts hidden, so a line whose property is never set does not show.
        setVisible(false)
    }
}
