/*
 * Renders a trainer box from State and emits ShowTrainerDetails when the box is tapped. The layout
 * is inflated once and attached to this FrameLayout. The click subscription is set up once at
 * construction, and render only toggles visibility and refills the views.
 */
package com.talsatro.perfectgym.classes.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.TrainerItemBinding
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

/**
 * The class's trainer on the classes details screen: photo, name, position and favourite mark;
 * a tap asks for the trainer's details. A null state hides the box.
 */
class ClassesDetailsTrainerBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), PGView<ClassesDetailsTrainerBoxView.State, ClassesDetailsTrainerBoxView.Event> {

    data class State(
        val displayName: String,
        val photoUrl: String,
        val position: String?,
        val isFavourite: Boolean
    )

    sealed class Event {
        object ShowTrainerDetails : Event()
    }

    /**
     * A PublishRelay replays nothing, so a tap reaches only the subscribers present at that
     * moment.
     */
    override val events: Relay<Event> = PublishRelay.create()

    private val binding = TrainerItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Each tap on the box's root view maps to ShowTrainerDetails and feeds events.
        binding.root.throttledClicks().map { Event.ShowTrainerDetails }.subscribeForever(events)
    }

    override fun render(state: State?) {
        // Visibility is set before the null check, so a null state hides the box while its views
        // keep their last content.
        setVisible(state != null)
        state ?: return
        binding.trainerPhotoView.loadImage(state.photoUrl, R.drawable.ic_photo_placeholder, circleCrop = true)
        binding.trainerNameView.text = state.displayName
        binding.trainerPositionView.render(state.position)
        // The favourite mark shows only when the trainer is a favourite.
        binding.trainerFavouriteView.setVisible(state.isFavourite)
    }
}
