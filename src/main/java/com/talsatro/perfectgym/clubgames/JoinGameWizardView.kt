/*
 * Shows a wizard panel for joining a club game. Button and row clicks are turned into JoinGame
 * events and pushed into one relay, and render(state) copies JoinGame.State fields into the
 * labels, loader and item lists. Both item lists share one backing list: renderItems refills it,
 * then refreshes both adapters, and isSelectable decides which list is shown. Selection makes a
 * round trip: a tapped row only emits SelectItem(id), and its checkbox appears after a later state
 * carries that id as selectedId.
 */
package com.talsatro.perfectgym.clubgames

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.JoinGameWizardViewBinding
import com.talsatro.perfectgym.databinding.TrackingServiceItemBinding
import com.talsatro.perfectgym.databinding.TrackingServiceWithCheckboxItemBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

import io.reactivex.Observable

class JoinGameWizardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PGView<JoinGame.State, JoinGame.Event> {

    /**
     * Buttons, close icon and item rows all emit into this single relay. A PublishRelay passes
     * each event only to subscribers present at that moment.
     */
    override val events: Relay<JoinGame.Event> = PublishRelay.create()

    private val binding: JoinGameWizardViewBinding

    /**
     * Both adapters read this same list instance, so replaceWith fills it in place rather than
     * assigning a new list.
     */
    private val trackingServices = mutableListOf<TrackingServiceItem>()
    /**
     * Holds the selected id from the last rendered state. TrackingServiceCheckboxHolder.bind reads
     * it while binding rows.
     */
    private var itemSelected: Long? = null

    init {
        inflate(R.layout.join_game_wizard_view, true)
        binding = JoinGameWizardViewBinding.bind(this)

        // The cancel button and the close icon both map to the same Cancel event.
        Observable.merge(
            binding.joinGameWizardConfirmButton.throttledClicks().map { JoinGame.Event.Confirm },
            binding.joinGameWizardCancelButton.throttledClicks().map { JoinGame.Event.Cancel },
            binding.joinGameWizardCloseIcon.throttledClicks().map { JoinGame.Event.Cancel }
        ).subscribeForever(events)

        // The lambda ignores the position argument, so every row uses one layout and one holder
        // type.
        val adapterHorizontal =
            basicAdapterWithConstructors(trackingServices) { _ ->
                R.layout.tracking_service_item to { view: View ->
                    TrackingServiceHolder(view)
                }
            }

        binding.joinGameWizardHorizontalItems.adapter = adapterHorizontal

        val adapterVertical =
            basicAdapterWithConstructors(trackingServices) { _ ->
                R.layout.tracking_service_with_checkbox_item to { view: View ->
                    TrackingServiceCheckboxHolder(view)
                }
            }

        binding.joinGameWizardVerticalItems.adapter = adapterVertical
    }

    /**
     * With a null state, the boolean flags fall back to false, so the loader and thumb-up icon are
     * hidden and renderItems receives no items.
     */
    override fun render(state: JoinGame.State?) {
        binding.joinGameWizardTitle.render(state?.title)
        binding.joinGameWizardDescription.render(state?.text)
        binding.joinGameWizardDescriptionBelowItems.render(state?.selectSubtitle)
        binding.joinGameWizardComment.render(state?.oneShotText)
        binding.joinGameWizardCommentFrame.setVisible(state?.oneShotText != null)
        binding.joinGameWizardThumbUpIcon.setVisible(state?.displayOneShotCheckbox ?: false)
        binding.joinGameWizardConfirmButton.render(state?.confirmText)

        binding.loader.roundLoader.setVisible(state?.isBusy ?: false)

        renderItems(state)
    }

    private fun renderItems(state: JoinGame.State?) {
        trackingServices.replaceWith(state?.items ?: emptyList())

        // For example, three items with isSelectable true show the vertical list and hide the
        // horizontal one. With an empty list, both are hidden whatever the flag says.
        val itemSelectionEnabled = state?.isSelectable ?: false

        // This is set before the adapters are notified, so the rebinding rows see the new
        // selection.
        itemSelected = state?.selectedId

        binding.joinGameWizardVerticalItems.setVisible(
            trackingServices.isNotEmpty() && itemSelectionEnabled
        )

        binding.joinGameWizardHorizontalItems.setVisible(
            trackingServices.isNotEmpty() && !itemSelectionEnabled
        )

        // Both adapters are refreshed because they share trackingServices, even though at most one
        // list is visible.
        binding.joinGameWizardHorizontalItems.adapter?.notifyDataSetChanged()

        binding.joinGameWizardVerticalItems.adapter?.notifyDataSetChanged()
    }

    private inner class TrackingServiceHolder(itemView: View) : ViewHolderBinder<TrackingServiceItem>(itemView) {
        private val binding = TrackingServiceItemBinding.bind(itemView)

        override fun bind(item: TrackingServiceItem) {
            // The icon width is given as 74 and converted with toPx for this view's context.
            binding.trackingServiceIcon.loadImage(item.iconUrl, width = 74.toPx(context))

            binding.trackingServiceName.text = item.name

            binding.root.throttledClicks()
                .map { JoinGame.Event.SelectItem(item.id) }
                .subscribeForever(events)
        }
    }

    private inner class TrackingServiceCheckboxHolder(itemView: View) : ViewHolderBinder<TrackingServiceItem>(itemView) {
        private val binding: TrackingServiceWithCheckboxItemBinding = TrackingServiceWithCheckboxItemBinding.bind(itemView)

        override fun bind(item: TrackingServiceItem) {
            binding.trackingServiceIcon.loadImage(item.iconUrl, width = 74.toPx(context))

            binding.trackingServiceName.text = item.name

            // The checkbox shows only on the row whose id equals itemSelected. When selectedId is
            // null, no checkbox is shown.
            binding.trackingServiceCheckbox.setVisible(itemSelected == item.id)

            binding.root.throttledClicks()
                .map { JoinGame.Event.SelectItem(item.id) }
                .subscribeForever(events)
        }
    }

    data class TrackingServiceItem(
        val id: Long,
        val name: String? = null,
        val iconUrl: String? = null
    )
}
