/*
 * Shows how many people are in a club, optionally against a limit, as a tinted pill with an icon
 * and text. It is hidden when the state is null or both values are null. The text is translated
 * through DI.translate. The colour comes from the fill ratio: green below 0.7, orange below 0.9,
 * red otherwise. The same colour tints the background, the text and the icon.
 */
package com.talsatro.perfectgym.clubs.details.tab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Renderer
import com.talsatro.perfectgym.databinding.PeopleInClubViewBinding
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible

class PeopleInClubCountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), Renderer<PeopleInClubCountView.State> {

    data class State(val peopleCount: Int?, val peopleLimit: Int?)

    companion object {
        private const val ORANGE_THRESHOLD: Float = 0.7f
        private const val RED_THRESHOLD: Float = 0.9f
    }

    private val binding: PeopleInClubViewBinding

    init {
        inflate(R.layout.people_in_club_view, true)
        binding = PeopleInClubViewBinding.bind(this)
        setBackgroundResource(R.drawable.people_in_club_background)
        // SRC_IN makes the tint take on the shape and alpha of the background drawable.
        backgroundTintMode = PorterDuff.Mode.SRC_IN
        orientation = HORIZONTAL
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }

    override fun render(state: State?) {
        state.render()
    }

    /**
     * The JvmName keeps this extension from clashing on the JVM with the member render(State?),
     * since both would compile to render(State).
     */
    @JvmName("renderState")
    private fun State?.render() = when {
        this == null || peopleCount == null && peopleLimit == null -> {
            this@PeopleInClubCountView.setVisible(false)
        }
        else -> {
            this@PeopleInClubCountView.setVisible(true)
            binding.peopleInClubText.text = getText()
            updateColor()
        }
    }

    private fun State.updateColor() {
        @ColorInt val color = getColor()
        backgroundTintList = ColorStateList.valueOf(color)
        binding.peopleInClubText.setTextColor(color)
        binding.peopleInClubIcon.drawable.setTint(color)
    }

    private fun State.getColor(): Int {
        val colorRes = when {
            // If either value is missing there is no ratio to compute, so the pill stays green.
            peopleLimit == null || peopleCount == null -> R.color.colorGreen
            else -> getColor(peopleCount, peopleLimit)
        }
        return getCompatColor(colorRes)
    }

    private fun State.getText() = when {
        // A zero limit counts as no limit for the text. For example, count 5 shows only the
        // people-in-club string with 5, and a null count shows an empty string.
        peopleLimit == null || peopleLimit == 0 -> {
            when (peopleCount) {
                null -> ""
                else -> DI.translate(R.string.android_people_in_club, null, peopleCount)
            }
        }
        else -> {
            when (peopleCount) {
                null -> DI.translate(R.string.android_people_in_club_limit, null, peopleLimit)
                else -> DI.translate(R.string.android_people_in_club_with_limit, null, "${Math.min(peopleCount, peopleLimit)}/$peopleLimit")
            }
        }
    }

    /**
     * For example, 75 of 100 gives 0.75, which is orange, and 95 gives 0.95, which is red. A zero
     * limit goes straight to red before any division happens.
     */
    private fun getColor(count: Int, limit: Int): Int = when {
        limit == 0 -> R.color.colorRed
        count / limit.toFloat() < ORANGE_THRESHOLD -> R.color.colorGreen
        count / limit.toFloat() < RED_THRESHOLD -> R.color.colorOrange
        else -> R.color.colorRed
    }

}
