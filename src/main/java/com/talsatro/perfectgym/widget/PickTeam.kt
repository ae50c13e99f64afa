/*
 * Shows a team picker: the fixed TEAMS list in a recycler, a title line and a close icon. It works
 * through PGView, where render takes the title string and user actions leave as Event values on
 * the events relay. A tap on a row sends SelectTeam with that participant's id, and a tap on the
 * close icon sends CancelClick; both are throttled before they reach the relay.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubgames.TEAMS
import com.talsatro.perfectgym.data.CompetitionParticipant
import com.talsatro.perfectgym.databinding.PickTeamBinding
import com.talsatro.perfectgym.databinding.TeamItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class PickTeam @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<String, PickTeam.Event> {

    sealed class Event {
        data class SelectTeam(val teamId: Long) : Event()
        object CancelClick : Event()
    }

    private val binding: PickTeamBinding
    /**
     * A PublishRelay passes on only the events emitted after a subscriber attaches, so earlier
     * clicks are not replayed.
     */
    override val events: Relay<Event> = PublishRelay.create()

    init {
        inflate(R.layout.pick_team, true)
        // Binding has to come after the layout is inflated into this view, because it looks up the
        // child views inside it.
        binding = PickTeamBinding.bind(this)

        binding.pickTeamRecycler.run {
            setHasFixedSize(true)
            adapter = basicAdapterWithConstructors(TEAMS) {
                R.layout.team_item to ::ParticipantHolder
            }
        }
        binding.pickTeamCloseIcon
            .throttledClicks()
            .map { Event.CancelClick }
            .subscribeForever(events)
    }

    override fun render(state: String?) {
        // A null state clears the title rather than leaving the old text in place.
        binding.pickTeamName.text = state ?: ""
    }

    inner class ParticipantHolder(itemView: View) :
        ViewHolderBinder<CompetitionParticipant>(itemView) {
        private val binding = TeamItemBinding.bind(itemView)

        override fun bind(item: CompetitionParticipant) {
            binding.teamItemName.text = item.firstName
            binding.root
                .throttledClicks()
                .map { Event.SelectTeam(item.id) }
                .subscribeForever(events)
        }
    }
}
