/*
 * Shows a club's class tags as a list and reports which tag the user taps. Rendering copies the
 * club id and tags into fields that the adapter and the row binders share. Each row turns
 * throttled clicks into a ChooseClubClasses event and pushes it to the events relay. The event
 * carries the club id current at click time and that row's tag.
 */
package com.talsatro.perfectgym.clubs.details.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubs.details.ClubDetailsUi
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.databinding.ClassTypeItemBinding
import com.talsatro.perfectgym.databinding.ClubClassesTabBinding
import com.talsatro.perfectgym.util.ClassesTag
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadDrawable
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ClubClassesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), PGView<ClubDetails, ClubDetailsUi.Event.ChooseClubClasses> {

    override val events: Relay<ClubDetailsUi.Event.ChooseClubClasses> = PublishRelay.create()
    private val binding: ClubClassesTabBinding
    /**
     * The adapter gets this list once, so it must be changed in place and never reassigned, or the
     * adapter would keep showing the old list.
     */
    private val classesTags = emptyList<DbClassesTag>().toMutableList()
    private var clubId: Long? = null

    init {
        // Attaches the inflated layout to this view, which is why binding to this finds its
        // children.
        inflate(R.layout.club_classes_tab, true)
        binding = ClubClassesTabBinding.bind(this)
        binding.classesView.adapter = basicAdapterWithConstructors(classesTags) {
            R.layout.class_type_item to { ClassesTagViewHolderBinder(it) }
        }
    }

    override fun render(state: ClubDetails?) {
        clubId = state?.club?.id
        // A null state, or one with no tags, leaves the list empty; a null state or missing club
        // also clears clubId.
        classesTags.replaceWith(state?.classesTags ?: emptyList())
        // A full refresh is needed because the list was changed in place with no per-item diff.
        binding.classesView.adapter?.notifyDataSetChanged()
    }

    private inner class ClassesTagViewHolderBinder(view: View) : ViewHolderBinder<DbClassesTag>(view) {

        private val binding = ClassTypeItemBinding.bind(view)

        /**
         * clubId is read when a click arrives, not when the row binds, so a row bound before a
         * render still reports the club from the latest render.
         */
        override fun bind(item: DbClassesTag) {
            val tag = ClassesTag.getTag(item.type)
            binding.classTypeIcon.loadDrawable(tag.imageId, false, false, true)
            binding.classTypeLabel.text = tag.translatedTag(DI.translate)
            // Clicks are ignored until a club has been rendered
            binding.root
                .throttledClicks()
                .map { clubId.optional }
                .filterNotNull()
                .map { ClubDetailsUi.Event.ChooseClubClasses(it, item) }
                .subscribeForever(events)
        }
    }
}
