/*
 * A frame layout that inflates the personal training details layout and fills it from an immutable
 * State. render(null) hides the inflated content; a non-null state shows it, applies the
 * background and text fields, and loads the trainer photo circle-cropped with a placeholder.
 */
package com.talsatro.perfectgym.views.dialog.pt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Renderer
import com.talsatro.perfectgym.databinding.PersonalTrainingDetailsBoxBinding
import com.talsatro.perfectgym.util.hide
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.show
import com.talsatro.perfectgym.util.toPx

class PtDetailsBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs),
    Renderer<PtDetailsBox.State> {

    /**
     * Inflated and attached as a child during construction, so every render call can use the views
     * directly.
     */
    val binding: PersonalTrainingDetailsBoxBinding =
        PersonalTrainingDetailsBoxBinding.inflate(LayoutInflater.from(context), this, true)

    override fun render(state: State?) {
        with(binding) {
            // The fields are not cleared here, so the last shown values stay in the hidden views.
            if (state == null) {
                root.hide()
            } else {
                root.show()
                root.setBackgroundResource(state.backgroundRes)
                personalTrainingName.text = state.trainingName
                personalTrainingClubName.text = state.clubName
                personalTrainingDate.text = state.date
                personalTrainingStartTime.text = state.time
                personalTrainingDuration.text = state.duration
                personalTrainingTrainerName.text = state.trainerName
                personalTrainingTrainerImage.loadImage(
                    state.trainerImageUrl,
                    R.drawable.ic_photo_placeholder,
                    circleCrop = true,
                    width = 16.toPx(context)
                )
            }
        }
    }

    /**
     * Every field except trainerImageUrl is a non-null, preformatted string, and the background
     * falls back to the blue gradient drawable.
     */
    data class State(
        val trainingName: String,
        val clubName: String,
        val trainerName: String,
        val trainerImageUrl: String?,
        val date: String,
        val time: String,
        val duration: String,
        @DrawableRes val backgroundRes: Int = R.drawable.blue_gradient_background
    )
}
