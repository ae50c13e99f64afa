/*
 * Shows tracking-service integrations split into a connected list and an available list, and turns
 * user actions into Integrations.Event values. Swipe-to-refresh gestures and taps on list rows are
 * mapped to events and pushed into the shared events relay. Each render call filters the state's
 * services by isConnected into the two backing lists that the recycler adapters read, then
 * notifies both adapters. The adapters receive these lists once in init, so later renders update
 * the lists in place rather than swapping them.
 */
package com.talsatro.perfectgym.profile.integrations

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.databinding.IntegrationsScreenBinding
import com.talsatro.perfectgym.databinding.TitleDescriptionIconItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class IntegrationsScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<Integrations.State, Integrations.Event> {

    /**
     * Single outlet for every event this view emits: both the refresh gesture and row taps feed
     * it, and a PublishRelay delivers only to subscribers present when a value is emitted.
     */
    override val events: Relay<Integrations.Event> = PublishRelay.create()

    /**
     * Backing list of the connected recycler's adapter, refreshed in place on each render so the
     * adapter keeps reading the same list reference.
     */
    private val connectedItems: MutableList<TrackingService> = mutableListOf()
    private val availableItems: MutableList<TrackingService> = mutableListOf()

    private val binding: IntegrationsScreenBinding

    val toolbar get() = binding.toolbar
    val bottomNavigation get() = binding.bottomNavigation

    /**
     * The binding can only be created after inflation, and the recyclers are set up only after the
     * binding exists because they are reached through it.
     */
    init {
        inflate(R.layout.integrations_screen, true)
        binding = IntegrationsScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_integrations_title)
        binding.swipeToRefresh.throttledRefreshes().map { Integrations.Event.Refresh }.subscribeForever(events)
        setupConnectedIntegrationsRecycler()
        setupAvailableIntegrationsRecycler()
    }

    private fun setupAvailableIntegrationsRecycler() {
        binding.availableIntegrationsRecycler.apply {
            setHasFixedSize(true)
            addVerticalDivider()
            adapter = basicAdapterWithConstructors(availableItems) {
                R.layout.title_description_icon_item to ::TrackingServiceHolder
            }
            setRecyclerListener { (it as TrackingServiceHolder).stopImageLoading() }
        }
    }

    private fun setupConnectedIntegrationsRecycler() {
        binding.connectedIntegrationsRecycler.apply {
            setHasFixedSize(true)
            addVerticalDivider()
            adapter = basicAdapterWithConstructors(connectedItems) {
                R.layout.title_description_icon_item to ::TrackingServiceHolder
            }
            setRecyclerListener { (it as TrackingServiceHolder).stopImageLoading() }
        }
    }

    override fun render(state: Integrations.State?) {
        refreshConnectedIntegrationsRecycler(state)
        refreshAvailableIntegrationsRecycler(state)

        // A null state counts as still loading, so the refresh spinner stays visible until a state
        // arrives.
        binding.swipeToRefresh.isRefreshing = state?.isInProgress ?: true
    }

    private fun refreshConnectedIntegrationsRecycler(state: Integrations.State?) {
        // With a null state or no connected services, the list becomes empty and both this
        // recycler and its header are hidden.
        val connectedTrackingServices = state?.trackingServices?.filter { it.isConnected } ?: emptyList()
        connectedItems.replaceWith(connectedTrackingServices)
        binding.connectedIntegrationsRecycler.run {
            adapter?.notifyDataSetChanged()
            setVisible(connectedItems.isNotEmpty())
        }
        binding.connectedIntegrationsHeader.setVisible(connectedItems.isNotEmpty())
    }

    /**
     * Unlike the connected list, this recycler has no visibility toggle and stays shown even when
     * empty.
     */
    private fun refreshAvailableIntegrationsRecycler(state: Integrations.State?) {
        val disconnectedTrackingServices = state?.trackingServices?.filter { !it.isConnected } ?: emptyList()
        availableItems.replaceWith(disconnectedTrackingServices)
        binding.availableIntegrationsRecycler.run {
            adapter?.notifyDataSetChanged()
        }
    }

    private inner class TrackingServiceHolder(itemView: View) : ViewHolderBinder<TrackingService>(itemView) {
        private val binding = TitleDescriptionIconItemBinding.bind(itemView)

        override fun bind(item: TrackingService) {
            binding.itemIcon.loadImage(item.iconUrl, circleCrop = true, width = 48.toPx(itemView.context))
            binding.itemName.text = item.type
            binding.itemDescription.text = item.description

            // The click event carries the service id and its connection state, both taken from the
            // item bound at this moment.
            binding.root.throttledClicks()
                    .map { Integrations.Event.ChooseIntegration(item.id, item.isConnected) }
                    .subscribeForever(events)
        }

        fun stopImageLoading() = binding.itemIcon.cancelLongPress()
    }
}
