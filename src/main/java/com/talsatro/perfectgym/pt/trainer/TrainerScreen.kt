/*
 * A vertical screen that shows a trainer's title in the toolbar, plus availability and details
 * tabs, all bound from one inflated layout. The availability tab's refresh and slot-selection
 * events become Trainer events and go onto this view's own relay, so callers subscribe to a single
 * stream. Rendering takes a nullable Trainer.State, falls back to a default title when it is null,
 * and gives each tab a state mapped from it.
 */
package com.talsatro.perfectgym.pt.trainer

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.databinding.TrainerScreenBinding
import com.talsatro.perfectgym.pt.trainer.availability.TrainerAvailabilityView
import com.talsatro.perfectgym.pt.trainer.details.TrainerDetailsView
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupSelectionsWith
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.rxkotlin.ofType

class TrainerScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), PGView<Trainer.State, Trainer.Event> {

    /**
     * The tab events are forwarded into this relay. A publish relay keeps no last value, so only
     * subscribers present when an event is emitted receive it.
     */
    override val events: PublishRelay<Trainer.Event> = PublishRelay.create()

    init {
        inflate(R.layout.trainer_screen, attachToRoot = true)
        orientation = VERTICAL
    }

    /**
     * This is declared after the inflating init block because properties and init blocks run in
     * declaration order. Binding any earlier would find no child views to look up.
     */
    private val binding = TrainerScreenBinding.bind(this)

    val toolbar: Toolbar get() = binding.toolbar
    val bottomNavigation: BottomNavigationBar get() = binding.bottomNavigation

    init {
        setBackgroundColor(getCompatColor(R.color.windowBackground))
        binding.toolbar.setupTitle(R.string.trainer_details_title)
        binding.tabLayout.setupSelectionsWith(
            binding.oneOfLayout,
            R.string.android_trainers_availability_tab_title,
            R.string.android_trainers_details_tab_title
        )
        binding.trainerAvailabilityTab.events
            .ofType<TrainerAvailabilityView.Event.Refresh>()
            .map { Trainer.Event.Refresh }
            .subscribeForever(events)
        binding.trainerAvailabilityTab.events
            .ofType<TrainerAvailabilityView.Event.SelectSlot>()
            .map { Trainer.Event.SelectSlot(it.startDateTime) }
            .subscribeForever(events)
    }

    /**
     * A null state gives the default title, and the mappers below pass null to both tabs.
     */
    override fun render(state: Trainer.State?) = with(binding) {
        toolbar.setupTitle(state?.displayName ?: DI.translate(R.string.trainer_details_title))
        trainerDetailsTab.render(state.toTrainerDetailsState())
        trainerAvailabilityTab.render(state.toTrainerAvailabilityState())
    }

}

/**
 * The trainer's profile for the details tab.
 */
private fun Trainer.State?.toTrainerDetailsState() = this?.let { TrainerDetailsView.State(photoUrl, displayName, position, description) }

/**
 * The trainer's free slots for the availability tab.
 */
private fun Trainer.State?.toTrainerAvailabilityState() = this?.let { TrainerAvailabilityView.State(today, isBusy, freeSlots) }
