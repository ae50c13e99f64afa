/*
 * Android view for the trainer details screen, which builds its layout once in init and draws each
 * TrainerDetails.State passed to render. User intents leave through the events relay. No code in
 * this class pushes into the relay.
 */
package com.talsatro.perfectgym.trainers.details

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.TrainerDetailsScreenBinding
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay

class TrainerDetailsScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs),
    PGView<TrainerDetails.State, TrainerDetails.Event> {

    override val events: PublishRelay<TrainerDetails.Event> = PublishRelay.create()

    private val screenBinding: TrainerDetailsScreenBinding

    init {
        inflate(R.layout.trainer_details_screen, true)
        orientation = VERTICAL
        // bind runs after inflate because it reads child views of the just-inflated layout.
        screenBinding = TrainerDetailsScreenBinding.bind(this)
        setBackgroundColor(getCompatColor(R.color.windowBackground))
        toolbar.setupTitle(R.string.trainer_details_title)
    }

    /**
     * Read through the binding, so it is only usable after init has bound it.
     */
    val toolbar: Toolbar get() = screenBinding.toolbar

    override fun render(state: TrainerDetails.State?) {
        with(screenBinding) {
            // A null state leaves the current content untouched.
            val trainerState = state ?: return
            // Scrolls back to the top on each render so the new content is shown from its start.
            trainerScroll.scrollTo(0, 0)
            trainerNameView.render(trainerState.displayName)
            trainerPositionView.render(trainerState.position)
            trainerDescriptionView.render(trainerState.description)
            // The photo is circle-cropped at a width of 128 converted by toPx. It shows the
            // placeholder drawable in place of the photo.
            trainerPhotoView.loadImage(
                trainerState.photoUrl,
                R.drawable.ic_photo_placeholder,
                circleCrop = true,
                width = 128.toPx(context)
            )
        }
    }
}
