/*
 * Shows a class's participants as a compact strip of icons with at most six slots: photos of known
 * participants first, then placeholder icons for anonymous ones, then a "+N" counter for everyone
 * beyond six. render builds a fresh item list from State, copies it into the list the RecyclerView
 * adapter reads, refreshes the adapter and hides the whole view when there is nothing to show. The
 * adapter picks each row's layout and holder from the item's subtype. Touches stop at this view,
 * so the strip acts as a single clickable target for events.
 */
package com.talsatro.perfectgym.classes.details.participants

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.databinding.ParticipantsIconsBinding
import com.talsatro.perfectgym.databinding.ParticipantsNumberItemBinding
import com.talsatro.perfectgym.databinding.ParticipantsPhotoItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import io.reactivex.Observable

class ParticipantsIcons @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), PGView<ParticipantsIcons.State, Unit> {

    companion object {
        private const val VISIBLE_PARTICIPANTS_LIMIT = 6
    }

    override val events: Observable<Unit> = throttledClicks()

    /**
     * The adapter keeps a reference to this list, so render must change its contents in place
     * rather than assign a new list.
     */
    private val participantItems: MutableList<ParticipantItem> = ArrayList()

    init {
        inflate(R.layout.participants_icons, true)
    }

    /**
     * Must stay after the first init block, which inflates the layout; initializers run in
     * declaration order, and binding earlier would find no child views.
     */
    private val binding = ParticipantsIconsBinding.bind(this)

    init {
        binding.participantsIconsRecyclerView.run {
            isClickable = false
            adapter = basicAdapterWithConstructors(participantItems) {
                // The layout and holder come from the subtype of the item at this position, so
                // each holder only ever receives its own item type.
                when (participantItems[it]) {
                    is ParticipantPhotoItem -> R.layout.participants_photo_item to { view -> ParticipantPhotoHolder(view) }

                    is UnknownParticipantItem -> R.layout.participants_anonymous_item to { view -> AnonymousParticipantPhotoHolder(view) }

                    is RestOfParticipantsItem -> R.layout.participants_number_item to { view -> RestOfParticipantsHolder(view) }
                }
            }.also { it.setHasStableIds(true) }
        }
    }

    override fun render(state: State?) {
        participantItems.replaceWith(createParticipantsItems(state))
        // The whole list may differ after replacement, so every row is refreshed.
        binding.participantsIconsRecyclerView.adapter?.notifyDataSetChanged()
        // Hidden only when there are no named participants and the anonymous count is zero or
        // less.
        setVisible(participantItems.any())
    }

    /**
     * Example: 4 named and 5 anonymous give 4 photos plus 2 placeholders, which fill the 6 slots,
     * and a total of 9 adds "+3". With 8 named, the anonymous ones get no slot but are still
     * counted in the "+N".
     */
    private fun createParticipantsItems(state: State?): List<ParticipantItem> {
        val participants = state?.participants ?: emptyList()
        val anonymousParticipants = state?.anonymousParticipants ?: 0
        val result: MutableList<ParticipantItem> = participants.take(VISIBLE_PARTICIPANTS_LIMIT).mapTo(ArrayList()) { ParticipantPhotoItem(it) }

        var anonymousLeft = anonymousParticipants
        while (result.size < VISIBLE_PARTICIPANTS_LIMIT && anonymousLeft > 0) {
            result += UnknownParticipantItem()
            anonymousLeft -= 1
        }
        // Counts everyone, including those not drawn, so the counter covers hidden named and
        // anonymous participants alike.
        val total = participants.size + anonymousParticipants
        if (total > VISIBLE_PARTICIPANTS_LIMIT) {
            result += RestOfParticipantsItem(total - VISIBLE_PARTICIPANTS_LIMIT)
        }
        return result.toList()
    }

    // Children never get touches; clicks are handled by this view.
    override fun onInterceptTouchEvent(ev: MotionEvent?) = true

    inner class ParticipantPhotoHolder(itemView: View) : ViewHolderBinder<ParticipantItem>(itemView) {
        private val binding = ParticipantsPhotoItemBinding.bind(itemView)

        override fun bind(item: ParticipantItem) {
            // The cast holds because the adapter creates this holder only for photo items.
            val photoItem = item as ParticipantPhotoItem

            binding.itemPhoto.loadImage(photoItem.participant.photoUrl, R.drawable.ic_classes_participant_placeholder, width = 34.toPx(context))
        }
    }

    /**
     * The anonymous layout is static, so nothing is bound.
     */
    inner class AnonymousParticipantPhotoHolder(itemView: View) : ViewHolderBinder<ParticipantItem>(itemView)

    inner class RestOfParticipantsHolder(itemView: View) : ViewHolderBinder<ParticipantItem>(itemView) {
        private val binding = ParticipantsNumberItemBinding.bind(itemView)

        override fun bind(item: ParticipantItem) {
            val restItem = item as RestOfParticipantsItem

            binding.restOfItems.text = "+${restItem.rest}"
        }
    }

    data class State(val participants: List<DbClassesParticipant>?, val anonymousParticipants: Int, val limit: Int?)
}
