/*
 * Custom view for choosing a club to check in at. Construction inflates the club selection layout
 * into this view, binds it and sets the toolbar title. It also forwards each club list event as a
 * CheckIn event carrying the same club id. render passes the state's club items to the list, or
 * null when the state is null. The toolbar and bottom bar getters let the hosting activity set
 * them up.
 */
package com.talsatro.perfectgym.checkin

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.databinding.ClubSelectionScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class CheckInSelectionScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<CheckInSelection.State, CheckInSelection.Event> {

    /**
     * A PublishRelay delivers only to current subscribers, so events emitted before anything
     * subscribes are not replayed.
     */
    override val events: Relay<CheckInSelection.Event> = PublishRelay.create()

    private val binding: ClubSelectionScreenBinding

    val toolbar: Toolbar get() = binding.toolbar

    val bottomNavigation: BottomNavigationBar get() = binding.bottomNavigation

    init {
        inflate(R.layout.club_selection_screen, true)
        binding = ClubSelectionScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_check_in_select_club)
        binding.clubListView.events
            .map { event ->
                CheckInSelection.Event.CheckIn(event.clubId)
            }.subscribeForever(events)
    }

    override fun render(state: CheckInSelection.State?) {
        binding.clubListView.render(state?.clubItems)
    }
}
