/*
 * Feeds a RecyclerView with one row per listed participant, plus a trailing row for attendees who
 * are counted but not listed. The screen passes each new state to changeDataSet, which replaces
 * the whole list. onBindViewHolder then chooses, per position, between a photo-and-name row and a
 * placeholder row with a plural count, and onViewRecycled cancels pending photo loads.
 */
package com.talsatro.perfectgym.classes.details.participants

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.databinding.ClassesParticipantsItemBinding
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.loadDrawable
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.toPx

internal class ClassesParticipantsAdapter :
    RecyclerView.Adapter<ClassesParticipantsAdapter.ParticipantViewHolder>() {

    private var state: ClassesParticipants.State? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParticipantViewHolder =
        ClassesParticipantsItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).let(::ParticipantViewHolder)

    override fun onBindViewHolder(
        holder: ParticipantViewHolder,
        position: Int
    ) {
        // A null state binds nothing. Positions at or past the end of the participant list map to
        // the summary row: 10 participants and 2 anonymous give 11 rows, and position 10 shows the
        // count 2.
        state?.let {
            if (it.anonymousParticipantsNumber >= 0
                && position >= it.participants.size
            ) holder.bindAnonymous(it.anonymousParticipantsNumber)
            else holder.bindDataToView(it.participants[position])
        }
    }

    // One extra trailing row summarizes the attendees that are not listed
    override fun getItemCount(): Int = state?.participants?.size?.let {
        // The !! relies on state being non-null, which the enclosing let on state?.participants
        // has just checked. With anonymousParticipantsNumber 0 no row is added, so binding never
        // reaches the summary branch.
        it + if (state!!.anonymousParticipantsNumber > 0) 1
        else 0
    } ?: 0

    fun changeDataSet(state: ClassesParticipants.State?) {
        this.state = state
        // Every row is redrawn because no diff between the old and new state is computed.
        notifyDataSetChanged()
    }

    override fun onViewRecycled(holder: ParticipantViewHolder) {
        // Stops the photo request of the outgoing row before its view is reused.
        holder.binding.classesParticipantPhoto.cancelLoadImage()
    }

    internal inner class ParticipantViewHolder(val binding: ClassesParticipantsItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindDataToView(item: DbClassesParticipant) {
            binding.classesParticipantPhoto.loadImage(
                url = item.photoUrl,
                placeholderResId = R.drawable.ic_classes_participant_placeholder,
                width = 40.toPx(binding.root.context)
            )
            binding.classesParticipantName.text = "${item.firstName}"
        }

        fun bindAnonymous(anonymousNumber: Int) {
            binding.classesParticipantPhoto.loadDrawable(
                resId = R.drawable.ic_classes_participant_placeholder
            )
            binding.classesParticipantName.text = DI.translate(
                R.plurals.android_classes_participants_anonymous,
                anonymousNumber,
                anonymousNumber
            )
        }
    }
}
