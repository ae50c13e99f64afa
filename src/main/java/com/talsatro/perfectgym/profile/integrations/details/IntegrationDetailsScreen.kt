/*
 * A custom Android view that shows one tracking-service integration: its logo, name, description,
 * a list of per-activity toggles and a remove button guarded by a confirmation dialog. Back-button
 * taps go straight to the hosting Activity, while remove taps, dialog answers and list-item taps
 * are turned into IntegrationDetails events and pushed into the single events relay. Drawing goes
 * the other way: render takes one possibly null state and redraws every part from it. The recycler
 * adapter reads the same activities list that refreshRecycler refills, so the list is changed in
 * place and then the adapter is notified.
 */
package com.talsatro.perfectgym.profile.integrations.details

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ActivityConfiguration
import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.databinding.ActivityConfigurationItemBinding
import com.talsatro.perfectgym.databinding.IntegrationDetailsScreenBinding
import com.talsatro.perfectgym.units.formatActivityType
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.talsatro.perfectgym.widget.SadButton
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class IntegrationDetailsScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), PGView<IntegrationDetails.State, IntegrationDetails.Event> {

    private val binding: IntegrationDetailsScreenBinding

    /**
     * Receives remove taps, mapped dialog answers and toggle requests from the list items; as a
     * PublishRelay it gives subscribers only events emitted after they subscribe.
     */
    override val events: Relay<IntegrationDetails.Event> = PublishRelay.create()

    /**
     * Owned by this view and handed to the adapter as the same instance, so it is refilled in
     * place rather than reassigned.
     */
    private val activities = mutableListOf<ActivityConfiguration>()

    private val confirmationDialog = ConfirmationDialog(context)

    init {
        inflate(R.layout.integration_details_screen, true)
        binding = IntegrationDetailsScreenBinding.bind(this)
        binding.integrationDetailsBackButton.throttledClicks().subscribeForever {
            (context as? Activity)?.onBackPressed()
        }
        // Remove taps and dialog answers are merged into one stream, so both reach events through
        // a single subscription.
        Observable.merge(
            binding.integrationDetailsRemoveButton.throttledClicks().map {
                IntegrationDetails.Event.DisconnectIntegration
            },
            confirmationDialog.events.map {
                when (it) {
                    ConfirmDialogEvent -> IntegrationDetails.Event.ConfirmDisconnection
                    CancelDialogEvent -> IntegrationDetails.Event.CancelDisconnection
                }
            }
        ).subscribeForever(events)

        // Runs after binding is assigned, because setupRecycler reads the recycler from it.
        setupRecycler()
    }

    private fun setupRecycler() = binding.integrationDetailsActivitiesRecycler.run {
        setHasFixedSize(true)
        addVerticalDivider()
        adapter = basicAdapterWithConstructors(activities) {
            R.layout.activity_configuration_item to ::ActivityConfigurationHolder
        }
    }

    /**
     * A null state is drawn as an empty screen: no logo URL, accent-coloured header, blank name,
     * empty list, hidden dialog and hidden loader.
     */
    override fun render(state: IntegrationDetails.State?) {
        state.renderLogo()
        state.renderHeader()
        refreshRecycler(state)
        state.renderConfirmationDialog()
        binding.loader.roundLoader.setVisible(state?.isInProgress ?: false)
        // The label is filled with the service type, or an empty string when there is no service.
        binding.integrationDetailsRemoveButton.render(SadButton.State(
                DI.translate(R.string.android_integration_details_button_remove, null, state?.trackingService?.type ?: ""),
                R.drawable.ic_close
        ))
    }

    private fun IntegrationDetails.State?.renderConfirmationDialog() {
        // Passing null hides the dialog; it shows only when the flag is exactly true, so a null
        // state keeps it hidden.
        confirmationDialog.render(
            if (this?.isDisconnectDialogVisible == true)
                confirmationDialog(
                    DI.translate(R.string.android_integration_details_remove_confirmation, null, trackingService?.type ?: "")
                )
            else null
        )
    }

    private fun IntegrationDetails.State?.renderLogo() {
        binding.integrationDetailsLogo.loadImage(this?.trackingService?.logoUrl, width = 600)
        // With no tracking service the header and status bar fall back to the accent colour.
        val color = this?.trackingService?.parsedColor
                ?: context.getCompatColor(R.color.colorAccent)
        (context as Activity).window.statusBarColor = color
        binding.integrationDetailsHeader.setBackgroundColor(color)
    }

    private val TrackingService.parsedColor
        get() = Color.parseColor(color)

    private fun IntegrationDetails.State?.renderHeader() {
        binding.integrationDetailsName.text = this?.trackingService?.type ?: ""
        binding.integrationDetailsDescription.text = this?.trackingService?.description
    }

    private fun refreshRecycler(state: IntegrationDetails.State?) {
        // The contents are swapped before notifyDataSetChanged, which rebinds every row because no
        // diff is computed.
        activities.replaceWith(state?.activitiesConfigurations ?: emptyList())
        binding.integrationDetailsActivitiesRecycler.adapter?.notifyDataSetChanged()
    }

    override fun onDetachedFromWindow() {
        // Closes the dialog before the view leaves its window so it does not stay on screen after
        // the view is gone.
        confirmationDialog.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * An inner class so that bound rows can push into the screen's events relay.
     */
    private inner class ActivityConfigurationHolder(itemView: View) : ViewHolderBinder<ActivityConfiguration>(itemView) {

        private val binding: ActivityConfigurationItemBinding = ActivityConfigurationItemBinding.bind(itemView)

        override fun bind(item: ActivityConfiguration) {
            // Shows the translated name when formatActivityType gives a key, otherwise the raw
            // enum name.
            binding.activityConfigurationItemName.text = formatActivityType(item.type.name)?.let {
                DI.translate(it)
            } ?: item.type.name
            binding.activityConfigurationItemCheckbox.isChecked = item.isTurnedOn
            binding.activityConfigurationItem.throttledClicks().map {
                // Requests the opposite of the current flag: a row that is on emits false and one
                // that is off emits true.
                IntegrationDetails.Event.SwitchConfiguration(item.id, !item.isTurnedOn)
            }.subscribeForever(events)
        }
    }
}
