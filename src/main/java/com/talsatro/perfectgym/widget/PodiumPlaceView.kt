/*
 * Shows one podium place: a position number with a matching medal, a user name, summary text and a
 * photo. The position is read once from XML attributes when the view is created. The other parts
 * are set later through properties that write straight into the bound child views.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.PodiumPlaceViewBinding
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.toPx
import com.talsatro.perfectgym.util.withStyledAttrArray

class PodiumPlaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    internal val binding = PodiumPlaceViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        withStyledAttrArray(
            attrs, R.styleable.PodiumPlaceView, defStyleAttr
        ) {
            // index 0 of the PodiumPlaceView styleable holds the place position
            val position = it.getInt(0, 1)
            binding.userPositionView.text = position.toString()
            // Positions 1, 2 and 3 map to the gold, silver and bronze circles; any other value,
            // such as 4, gives null and leaves the medal image as the layout has it.
            val medal = when (position) {
                1 -> R.drawable.golden_circle
                2 -> R.drawable.silver_circle
                3 -> R.drawable.bronze_circle
                else -> null
            }
            medal?.let { binding.userMedalView.setImageResource(it) }
        }
    }

    var userName: String?
        get() = binding.userNameView.text.toString()
        set(value) {
            binding.userNameView.text = value
        }

    var userSummary: String?
        get() = binding.userSummaryView.text.toString()
        set(value) {
            binding.userSummaryView.text = value
        }


    var userPhotoUrl: String? = null
        set(value) {
            field = value
            // Every assignment, null included, starts a new load with the placeholder, at a width
            // of 60 converted to pixels for this context.
            binding.userPhotoView.loadImage(
                value,
                R.drawable.ic_photo_placeholder,
                true,
                width = 60.toPx(context)
            )
        }

    var summaryTextColor: Int? = null
        get() = binding.userSummaryView.currentTextColor
        set(value) {
            field = value
            binding.userSummaryView.setTextColor(
                value ?: this.getCompatColor(R.color.colorRegular)
            )
        }

    fun stopImageLoading() = binding.userPhotoView.cancelLoadImage()
}
