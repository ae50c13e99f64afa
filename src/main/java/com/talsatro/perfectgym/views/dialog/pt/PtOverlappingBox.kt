/*
 * Shows the user and the trainer side by side with their photos, above a message that places the
 * training name and trainer name in bold between three translated fragments. render fills the
 * bound views and builds the message through getMessage. State is plain data supplied by the
 * caller.
 */
package com.talsatro.perfectgym.views.dialog.pt

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.bold
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Renderer
import com.talsatro.perfectgym.databinding.PersonalTrainingOverlappingPtBoxBinding
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.toPx

class PtOverlappingBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs),
    Renderer<PtOverlappingBox.State> {

    /**
     * The two-argument inflate places the layout's views directly into this ConstraintLayout.
     */
    val binding: PersonalTrainingOverlappingPtBoxBinding =
        PersonalTrainingOverlappingPtBoxBinding.inflate(LayoutInflater.from(context), this)

    override fun render(state: State?) {
        // A null state returns early, so the previous texts and images stay on screen.
        state ?: return
        with(binding) {
            userNameTxt.text = state.userName
            userImg.loadImage(
                state.userPhotoUrl,
                R.drawable.ic_classes_participant_placeholder,
                width = 96.toPx(context)
            )
            trainerImg.loadImage(
                state.trainerPhotoUrl,
                R.drawable.ic_classes_participant_placeholder,
                width = 96.toPx(context)
            )
            messageTxt.text = getMessage(state.ptName, state.trainerName)
        }
    }

    /**
     * Builds fragment 1, a space, the bold ptName, a space, then fragment 2, the bold trainerName
     * and fragment 3. For ptName "Yoga" and trainerName "Ann" that gives part1 + " " + bold "Yoga"
     * + " " + part2 + bold "Ann" + part3. No spaces are added around the trainer name, so
     * fragments 2 and 3 must carry their own spacing.
     */
    private fun getMessage(ptName: String, trainerName: String): Spannable {
        return SpannableStringBuilder()
            .append(DI.translate(R.string.android_dialog_pt_overlapping_pt_description_1))
            .append(" ")
            .bold { append(ptName) }
            .append(" ")
            .append(DI.translate(R.string.android_dialog_pt_overlapping_pt_description_2))
            .bold { append(trainerName) }
            .append(DI.translate(R.string.android_dialog_pt_overlapping_pt_description_3))
    }

    /**
     * The photo URLs may be null, and the names are shown as given.
     */
    data class State(
        val userName: String,
        val userPhotoUrl: String?,
        val trainerName: String,
        val trainerPhotoUrl: String?,
        val ptName: String
    )
}
