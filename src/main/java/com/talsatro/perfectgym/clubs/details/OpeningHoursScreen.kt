/*
 * Shows a club's weekly opening hours and date-based exceptions as one full-screen view driven by
 * a state passed to render. Each render copies the state's two lists into the fields, then
 * rebuilds both containers from those copies, inflating one row binding per item. Visibility of
 * the scroll area, exceptions section, scroll button and placeholder is derived from which lists
 * are empty. The close icon is wired once, at construction, to the host activity's back handling.
 */
package com.talsatro.perfectgym.clubs.details

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.OpeningHoursExceptionsItemBinding
import com.talsatro.perfectgym.databinding.OpeningHoursItemBinding
import com.talsatro.perfectgym.databinding.OpeningHoursScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class OpeningHoursScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<OpeningHours.State, OpeningHours.Event> {

    /**
     * PublishRelay keeps no last value, so subscribers only see events emitted after they
     * subscribe.
     */
    override val events: Relay<OpeningHours.Event> = PublishRelay.create()

    private val openingHoursItems = mutableListOf<OpeningHours.OpeningHoursItem>()
    private val exceptionsItems = mutableListOf<OpeningHours.OpeningHoursExceptionItem>()

    /**
     * The layout is inflated into this view with attachToRoot true, so the binding must bind to
     * this rather than inflate a new root.
     */
    private val binding = run {
        inflate(R.layout.opening_hours_screen, true)
        OpeningHoursScreenBinding.bind(this).apply {
            // The cast is optional, so in a non-Activity context the click does nothing.
            openingHoursCloseIcon.throttledClicks().subscribeForever { (context as? Activity)?.onBackPressed() }
        }
    }

    override fun render(state: OpeningHours.State?) {
        // A null state renders as two empty lists, which shows only the placeholder.
        openingHoursItems replaceWith state?.openingHours.orEmpty()
        exceptionsItems replaceWith state?.exceptions.orEmpty()

        val inflater = LayoutInflater.from(context)
        binding.run {
            // Clearing first stops repeated renders from appending duplicate rows.
            openingHoursList.removeAllViews()
            openingHoursScrollView.setVisible(openingHoursItems.isNotEmpty())
            openingHoursPlaceholderAndBackground.setVisible(openingHoursItems.isEmpty() && exceptionsItems.isEmpty())
            openingHoursItems.forEach {
                addOpeningHoursView(it, openingHoursList, inflater)
            }
            openingHoursExceptionsList.removeAllViews()
            exceptionsItems.forEach {
                addOpeningHoursExceptionView(it, openingHoursExceptionsList, inflater)
            }
            openingHoursExceptionsLayout.setVisible(exceptionsItems.isNotEmpty())
            openingHoursScrollBtn.setVisible(exceptionsItems.isNotEmpty())
            openingHoursScrollBackground.setOnClickListener {
                // Scrolls so the bottom edge of the exceptions section is the target offset.
                openingHoursScrollView.smoothScrollTo(0, openingHoursExceptionsLayout.bottom)
            }
        }
    }

    private fun addOpeningHoursExceptionView(
        item: OpeningHours.OpeningHoursExceptionItem,
        parent: ViewGroup,
        inflater: LayoutInflater
    ) {
        // Inflated detached, then added explicitly, so the row is attached exactly once.
        parent.addView(OpeningHoursExceptionsItemBinding.inflate(inflater, parent, false).apply {
            openingHoursExceptionsItemDates.text = item.dates
            openingHoursExceptionsItemHours.text = item.hours
        }.root)
    }

    private fun addOpeningHoursView(
        item: OpeningHours.OpeningHoursItem,
        parent: ViewGroup,
        inflater: LayoutInflater
    ) {
        parent.addView(OpeningHoursItemBinding.inflate(inflater, parent, false).apply {
            openingHoursItemWeekDay.text = item.weekDay
            // Each time range gets its own line, e.g. ["06:00-12:00", "14:00-22:00"] becomes two
            // lines.
            openingHoursItemHours.text = item.hours.joinToString("\n")
        }.run { root })
    }

}
