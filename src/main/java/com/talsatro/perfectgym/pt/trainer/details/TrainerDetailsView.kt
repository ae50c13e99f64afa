/*
 * Shows a trainer's photo, name, position and description inside a scrolling layout, all taken
 * from an immutable State passed to render. The layout is inflated into this view and bound once
 * during construction, so render can be called any number of times and only updates the bound
 * child views.
 */
package com.talsatro.perfectgym.pt.trainer.details

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Renderer
import com.talsatro.perfectgym.databinding.TrainerDetailsViewBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.toPx

class TrainerDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), Renderer<TrainerDetailsView.State> {
    data class State(
            val photoUrl: String? = null,
            val displayName: String? = null,
            val position: String? = null,
            val description: String? = null)

    private val binding: TrainerDetailsViewBinding

    init {
        inflate(R.layout.trainer_details_view, true)
        binding = TrainerDetailsViewBinding.bind(this)
    }

    override fun render(state: State?) {
        // A null state leaves every child view exactly as the previous render left it.
        state?.run {
            // The scroll position is reset first, so each rendered trainer starts at the top
            // rather than where the last one was scrolled to.
            binding.trainerScroll.scrollTo(0, 0)
            binding.trainerNameView.render(displayName)
            binding.trainerPositionView.render(position)
            binding.trainerDescriptionView.render(description)
            // The photo loads with a placeholder and centre-inside scaling, and its width is
            // PHOTO_SIZE_DP converted by toPx for this view's context.
            binding.trainerPhotoView.loadImage(photoUrl, R.drawable.ic_photo_placeholder, centerInside = true, width = PHOTO_SIZE_DP.toPx(context))
        }
    }
}

private const val PHOTO_SIZE_DP = 128
