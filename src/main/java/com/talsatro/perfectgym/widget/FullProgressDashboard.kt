/*
 * A FrameLayout that draws a progress dashboard from an immutable State and reports throttled
 * button clicks as ButtonClick on the events relay. Each render call passes parts of the state to
 * the button, the badge, the check-item and table lists, the progress view, the progress/trophy
 * switch, the name, target and summary views. Both lists are backed by ArrayLists that their
 * adapters hold, so a render refills those lists and then calls notifyDataSetChanged.
 * onSizeChanged pads the check list so that an item can sit at the horizontal center.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.recyclerview.widget.LinearLayoutManager

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ChallengeDashboardItemBinding
import com.talsatro.perfectgym.databinding.CheckItemBinding
import com.talsatro.perfectgym.databinding.FullProgressDashboardBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class FullProgressDashboard @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs), PGView<FullProgressDashboard.State, FullProgressDashboard.Event> {

    /**
     * A PublishRelay passes clicks only to subscribers present at that moment, and nothing is
     * replayed to later ones.
     */
    override val events: Relay<Event> = PublishRelay.create()

    /**
     * These lists are owned here and shared with the adapters, so they are refilled in place and
     * never reassigned.
     */
    private val checkItems = ArrayList<CheckItem>()
    private val table = ArrayList<Pair<String, String>>()

    /**
     * The layout is inflated and attached to this view, and the binding is then made from this
     * view itself.
     */
    private val binding = inflate(R.layout.full_progress_dashboard, true).let { FullProgressDashboardBinding.bind(this) }

    init {
        binding.fullProgressDashboardTable.adapter = basicAdapterWithConstructors(table) { (R.layout.challenge_dashboard_item to ::TableItemHolder) }
        subscribeForever(binding.fullProgressDashboardButton.throttledClicks().map { Event.ButtonClick }, events)

        // The cast fails with a ClassCastException unless the layout gives this list a
        // LinearLayoutManager, and reverseLayout lays the items out from the end.
        binding.fullProgressDashboardCheckItems.let { it.layoutManager.let { it as LinearLayoutManager }.reverseLayout = true }
        binding.fullProgressDashboardCheckItems.adapter = basicAdapterWithConstructors(checkItems) { R.layout.check_item to ::CheckItemHolder }.apply { setHasStableIds(false) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Each side gets half the width minus half an item width: with w = 1080 and an item 120 px
        // wide, the padding is 540 - 60 = 480, which centers an item at either end.
        binding.fullProgressDashboardCheckItems.apply { (w / 2 - resources.getDimensionPixelSize(R.dimen.check_item_width) / 2).let { setPadding(it, 0, it, 0) } }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun render(state: State?) {
        renderDashboardButton(state)
        renderBadge(state)
        renderCheckItems(state)
        renderTable(state)

        binding.fullProgressView.render(state)
        // The string picks which child of progressOrTrophy is shown, and a null state counts as
        // "progress".
        binding.progressOrTrophy.selected = if (state?.trophy == true) "trophy" else "progress"
        binding.fullProgressDashboardNameView.text = state?.name
        binding.fullProgressDashboardTargetView.text = state?.target
        binding.fullProgressDashboardSummary.render(state?.summary)
    }

    private fun renderDashboardButton(state: State?) {
        // The button is rendered only when a label is present; otherwise it is hidden and keeps
        // its last state.
        binding.fullProgressDashboardButton.apply { state?.button?.let { render(SadButton.State(it)) } }.setVisible(state?.button != null)
    }

    private fun renderBadge(state: State?) {
        // Null colors fall back to black text on a white background.
        renderBadge(
            text = state?.badgeText,
            textColorRes = state?.badgeTextColorRes ?: android.R.color.black,
            backgroundColorRes = state?.badgeBackgroundColorRes ?: android.R.color.white)
    }

    /**
     * The colors are applied even when blank text hides the badge.
     */
    private fun renderBadge(text: String?, @ColorRes textColorRes: Int, @ColorRes backgroundColorRes: Int) = binding.fullProgressDashboardBadgeTextView.apply {
        this.text = text
        this.setTextColor(getCompatColor(textColorRes))
        background.setTint(getCompatColor(backgroundColorRes))
    }.setVisible(!text.isNullOrBlank())

    private fun renderCheckItems(state: State?) = binding.fullProgressDashboardCheckItems.run {
        // A null state or a null list empties the list, and an empty list hides the view.
        checkItems replaceWith (state?.checkItems ?: emptyList())
        setVisible(checkItems.isNotEmpty())
        adapter?.notifyDataSetChanged()
    }

    private fun renderTable(state: State?) {
        table replaceWith (state?.table ?: emptyList())
        binding.fullProgressDashboardTable.adapter?.notifyDataSetChanged()
    }

    data class State(
        val name: String = "",
        val target: String = "",

        val trophy: Boolean = false,
        val subtitleTop: String? = null,
        val titleTop: String? = null,
        val subtitleMiddle: String? = null,
        val titleMiddle: String? = null,
        val progress: Int? = null,
        val divider: Boolean = false,
        val wreath: Boolean = false,
        val ornament: Boolean = false,
        val subtitleLeft: String? = null,
        val subtitleRight: String? = null,
        val subtitleBottom: String? = null,
        val titleBottom: String? = null,
        val bottomRightImageUrl: String? = null,
        val bottomLeftTextLine1: String? = null,
        val bottomLeftTextLine2: String? = null,

        val badgeText: String? = null,
        @ColorRes val badgeTextColorRes: Int? = null,
        @ColorRes val badgeBackgroundColorRes: Int? = null,

        val checkItems: List<CheckItem> = emptyList(),
        val table: List<Pair<String, String>> = emptyList(),

        val button: String? = null,

        val summary: String? = null
    )

    sealed class Event  {
        object ButtonClick : Event()
    }

    inner class CheckItemHolder(itemView: View) : ViewHolderBinder<CheckItem>(itemView) {
        private val binding = CheckItemBinding.bind(itemView)

        override fun bind(item: CheckItem) {
            // Null finished means the current step, false means not completed, and true means
            // completed.
            binding.checkItemIcon.setImageResource(when {
                item.finished == true -> R.drawable.ic_completed_green
                item.finished == false -> R.drawable.ic_not_completed_red
                else -> R.drawable.ic_current
            })
            binding.checkItemCaption.text = item.caption
        }
    }

    inner class TableItemHolder(itemView: View) : ViewHolderBinder<Pair<String, String>>(itemView) {
        private val binding = ChallengeDashboardItemBinding.bind(itemView)

        override fun bind(item: Pair<String, String>) {
            binding.itemTitle.text = item.first
            binding.itemSubtitle.text = item.second
            // These borders treat the items as rows of two: even positions get a right border and
            // odd positions a left one. Only the rows after the first get a top border. For
            // table.size 6, positions 0 to 3 get a bottom border and 4 and 5 do not.
            binding.itemFrame.apply { borderLeft = adapterPosition % 2 == 1 }
            binding.itemFrame.apply { borderRight = adapterPosition % 2 == 0 }
            binding.itemFrame.apply { borderTop = adapterPosition > 1 }
            binding.itemFrame.apply { borderBottom = adapterPosition < table.size - 2 }
        }
    }
}
