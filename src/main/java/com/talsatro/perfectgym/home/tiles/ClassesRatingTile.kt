/*
 * Shows a tile that asks the user to rate their classes. The tile hides itself when it has no
 * classes. It hands the classes to the icon strip and fills in a count line and a last-training
 * line. Its own relay forwards clicks from the rate button to whoever subscribes. Each render call
 * redraws the tile from the given Home.RatingItem, or from nothing when the state is null.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClassesRatingBinding
import com.talsatro.perfectgym.home.Home
import com.talsatro.perfectgym.util.displayLocalizedDate
import com.talsatro.perfectgym.util.isNotNullNorEmpty
import com.talsatro.perfectgym.util.isVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.toLocalDateTime
import com.talsatro.perfectgym.widget.SadButton
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ClassesRatingTile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs), PGView<Home.RatingItem, Unit> {
    /**
     * As a PublishRelay, this keeps no past values, so only subscribers that are already present
     * receive a rate-button event.
     */
    override val events: Relay<Unit> = PublishRelay.create<Unit>()

    private val binding: ClassesRatingBinding

    init {
        // The layout has to be inflated into this view before bind runs, because bind looks up
        // child views that must already be attached.
        inflate(context, R.layout.classes_rating, this)
        binding = ClassesRatingBinding.bind(this)

        subscribeForever(binding.rateButton.events, events)
    }

    override fun render(state: Home.RatingItem?) {
        val classes = state?.classes
        // A null state has no classes, so the tile is hidden when the state is null as well as
        // when the list is empty.
        isVisible = classes.isNotNullNorEmpty()

        with(binding) {
            classesIcons.render(state?.classes)

            // When the state is null, both text views keep their previous contents.
            state?.let {
                classesWaitingForOpinionText.text = createWaitingForOpinionText(it.classes.size)
                lastTraining.text = createLastTrainingDescription(it)
            }

            // The button label does not depend on the state, so it is set again on every render.
            rateButton.render(SadButton.State(DI.translate(R.string.android_home_rate_class)))
        }
    }

    private fun createWaitingForOpinionText(classesNumber: Int) =
            DI.translate(R.plurals.android_rating_classes_waiting_for_opinion, classesNumber, classesNumber)

    /**
     * The last-training line needs both the date and the club, so if either is missing the line is
     * blank.
     */
    private fun createLastTrainingDescription(item: Home.RatingItem) =
            if (item.lastTrainingDate != null && item.lastTrainingClub != null)
                DI.translate(R.string.android_rating_last_training, null, item.lastTrainingDate.toLocalDateTime().displayLocalizedDate, item.lastTrainingClub)
            else ""
}
