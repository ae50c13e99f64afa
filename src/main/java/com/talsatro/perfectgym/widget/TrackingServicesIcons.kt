/*
 * A FrameLayout that shows tracking services as a RecyclerView of icon images and emits no events.
 * The adapter is built once in init over iconsUrls. render swaps that list's contents for the
 * services' icon URLs and then tells the adapter to refresh. Each IconHolder loads its URL into an
 * image view, and the recycler listener cancels that load when the holder is recycled.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.databinding.TrackingServiceIconBinding
import com.talsatro.perfectgym.databinding.TrackingServicesIconsBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.toPx
import io.reactivex.Observable

class TrackingServicesIcons @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), PGView<List<TrackingService>, Nothing> {
    override val events: Observable<Nothing> = Observable.never()

    /**
     * The adapter reads this same list instance, so changes show up only after a notify call.
     */
    private val iconsUrls: MutableList<String> = mutableListOf()
    private val binding: TrackingServicesIconsBinding

    init {
        inflate(R.layout.tracking_services_icons, true)
        binding = TrackingServicesIconsBinding.bind(this)
        with(binding.trackingServicesIconsRecyclerView) {
            adapter = basicAdapterWithConstructors(iconsUrls) {
                R.layout.tracking_service_icon to { view -> IconHolder(view) }
            }
            // The cast holds because the adapter only creates IconHolder. Cancelling stops an old
            // load from landing on a reused view.
            setRecyclerListener { holder -> (holder as IconHolder).stopImageLoading() }
        }
    }

    override fun render(state: List<TrackingService>?) {
        // A null state maps to an empty list, which clears every icon.
        iconsUrls.replaceWith(state?.map { it.iconUrl } ?: emptyList())
        binding.trackingServicesIconsRecyclerView.adapter?.notifyDataSetChanged()
    }

    inner class IconHolder(itemView: View) : ViewHolderBinder<String>(itemView) {
        private val binding = TrackingServiceIconBinding.bind(itemView)

        override fun bind(item: String) {
            binding.trackingServiceIcon.loadImage(item, width = 30.toPx(context))
        }

        fun stopImageLoading() = binding.trackingServiceIcon.cancelLoadImage()
    }

}
