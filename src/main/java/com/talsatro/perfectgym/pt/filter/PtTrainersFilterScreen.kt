/*
 * Club list view for the trainers filter. It inflates the club selection layout, turns list taps
 * into ChooseClub events on its relay, and hands the clubs of each state to the list for drawing.
 */
package com.talsatro.perfectgym.pt.filter

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClubSelectionScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.PublishRelay

class PtTrainersFilterScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs),
    PGView<PtTrainersFilter.State, PtTrainersFilter.Event> {

    override val events = PublishRelay.create<PtTrainersFilter.Event>()
    private val binding: ClubSelectionScreenBinding

    init {
        // Inflation must come first, because the binding is bound to the views already attached to
        // this layout.
        inflate(R.layout.club_selection_screen, attachToRoot = true)
        binding = ClubSelectionScreenBinding.bind(this)
        with(binding) {
            toolbar.setupTitle(R.string.android_trainers_filter_screen_title)
            clubListView.events.map { PtTrainersFilter.Event.ChooseClub(it.clubId) }.subscribeForever(events)
        }
    }

    val toolbar get() = binding.toolbar
    val bottomNavigation get() = binding.bottomNavigation

    override fun render(state: PtTrainersFilter.State?) {
        // A null state passes null, not an empty list, to the club list.
        binding.clubListView.render(state?.clubs)
    }
}
