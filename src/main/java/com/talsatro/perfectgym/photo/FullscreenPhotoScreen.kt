/*
 * Shows a swipeable pager of photos with a back button; each render refills the URL list the
 * adapter reads and jumps to the selected photo.
 */
package com.talsatro.perfectgym.photo

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.databinding.FullscreenPhotoViewBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.replaceWith
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class FullscreenPhotoScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<FullscreenPhoto.State, AppEvent> {

    override val events: Relay<AppEvent> = PublishRelay.create()

    /**
     * The adapter holds this same list instance, so it is refilled in place rather than replaced.
     */
    private val photosUrls = mutableListOf<String>()

    private val binding: FullscreenPhotoViewBinding

    init {
        inflate(R.layout.fullscreen_photo_view, true)
        binding = FullscreenPhotoViewBinding.bind(this)
        with(binding) {
            photosViewPager.adapter = PhotosAdapter(photosUrls, context)
            // Only does something when the view's context is an Activity; otherwise the click is
            // ignored.
            backButton.setOnClickListener { ((context as? Activity)?.onBackPressed()) }
        }
    }

    override fun render(state: FullscreenPhoto.State?): Unit = with(binding) {
        photosUrls.replaceWith(state?.photosUrls ?: emptyList())
        photosViewPager.adapter?.notifyDataSetChanged()
        // With URLs [a, b, c] and b selected this sets page 1; a null or unknown selection gives
        // indexOf -1.
        photosViewPager.currentItem = photosUrls.indexOf(state?.selectedPhotoUrl)
    }
}
