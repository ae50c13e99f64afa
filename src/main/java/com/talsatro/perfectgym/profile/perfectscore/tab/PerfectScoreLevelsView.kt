/*
 * Shows every perfect score level as a fixed list of RecyclerView rows, with the highest ordinal
 * first. Each row is bound by an inner holder, which sets the level's background and translated
 * name and builds a description from a months part and a points part. The adapter is set up once
 * at construction, and render ignores its state.
 */
package com.talsatro.perfectgym.profile.perfectscore.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.PerfectScoreLevelItemBinding
import com.talsatro.perfectgym.databinding.PerfectScoreLevelsViewBinding
import com.talsatro.perfectgym.profile.perfectscore.PerfectScoreLevelType
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class PerfectScoreLevelsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<Unit, PerfectScoreLevelsView.Event> {

    sealed class Event {
        data class SeeRanking(val levelType: PerfectScoreLevelType) : Event()
    }

    override val events: Relay<Event> = PublishRelay.create()

    /**
     * Sorting by descending ordinal reverses declaration order: for an enum declared A, B, C, the
     * rows read C, B, A.
     */
    private val levels = PerfectScoreLevelType.values().toList().sortedByDescending { it.ordinal }
    /**
     * The layout is inflated into this view itself, so the binding is created from this view and
     * not from the inflated result.
     */
    private val binding = inflate(R.layout.perfect_score_levels_view, true).let { PerfectScoreLevelsViewBinding.bind(this) }

    /**
     * Property initializers above run before this block, so levels and binding are ready when the
     * adapter is built.
     */
    init {
        setupAdapter()
    }

    override fun render(state: Unit?) {
        //stub
    }

    private fun setupAdapter() = binding.perfectScoreLevelsList.apply {
        // The level list is built once from the enum and never changes here, which makes the
        // fixed-size hint fit.
        setHasFixedSize(true)

        // Every level uses the same row layout, and each row is bound by a PerfectScoreLevelHolder
        // built from its constructor reference.
        adapter = basicAdapterWithConstructors(levels) {
            R.layout.perfect_score_level_item to ::PerfectScoreLevelHolder
        }
        adapter?.notifyDataSetChanged()
    }

    private inner class PerfectScoreLevelHolder(itemView: View) : ViewHolderBinder<PerfectScoreLevelType>(itemView) {
        private val binding = PerfectScoreLevelItemBinding.bind(itemView)

        override fun bind(item: PerfectScoreLevelType) {
            binding.root.setBackgroundResource(item.backgroundDrawable)
            binding.perfectScoreLevelItemName.text = DI.translate(item.levelName)
            // The description template takes the months part and the points part as its format
            // arguments, in that order.
            binding.perfectScoreLevelItemDescription.text = DI.translate(
                R.string.android_perfect_score_level_description,
                null,
                getMonthsPart(item),
                getPointsPart(item)
            )
        }

        /**
         * The points count is passed twice: once to pick the plural form and once as the value
         * filled into that form.
         */
        private fun getPointsPart(item: PerfectScoreLevelType) =
            DI.translate(R.plurals.android_glossary_points, item.monthlyNeededPoints, item.monthlyNeededPoints)

        /**
         * Builds text such as "3 <consecutive> <months>" when durationInMonths is 3, or "1
         * <month>" when it is 1, because the consecutive word is only added above one month. The
         * number is written in by hand, since the plural is translated without a format argument.
         */
        private fun getMonthsPart(item: PerfectScoreLevelType): String {
            val monthsString = DI.translate(R.plurals.glossary_months, item.durationInMonths)
            val consecutivePart = when {
                item.durationInMonths > 1 -> "${DI.translate(R.string.android_perfect_score_consecutive)} "
                else -> ""
            }
            return "${item.durationInMonths} $consecutivePart$monthsString"
        }
    }
}
