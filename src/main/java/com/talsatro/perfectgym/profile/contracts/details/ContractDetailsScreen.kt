/*
 * Shows a contract's details and forwards the user's actions as ContractDetails.Event values
 * through one relay, while drawing whatever ContractDetails.State is passed to render. The init
 * block connects swipe-to-refresh, the freeze button, both charge widgets and the payment-choice
 * dialog to the events relay, turning each child event into a screen-level event. render fills the
 * contract text fields only when a contract is present, then always updates the charge widgets,
 * the dialog, the refresh spinner and the freeze button from the same state. Missing or blank text
 * values fall back to a translated default.
 */
package com.talsatro.perfectgym.profile.contracts.details

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.RemoteAccountContract
import com.talsatro.perfectgym.databinding.ContractDetailsScreenBinding
import com.talsatro.perfectgym.profile.contracts.details.ContractDetails.Event
import com.talsatro.perfectgym.util.formatAmount
import com.talsatro.perfectgym.util.getDisplayLocalizedDate
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.util.toInstant
import com.talsatro.perfectgym.util.toUtcDateTime
import com.talsatro.perfectgym.views.dialog.contract.ChoosePaymentsDialog
import com.talsatro.perfectgym.widget.ContractCharges
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ContractDetailsScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), PGView<ContractDetails.State, ContractDetails.Event> {

    /**
     * A PublishRelay replays nothing, so a subscriber only receives events emitted after it
     * subscribes; every input source in init feeds this one relay.
     */
    override val events: Relay<ContractDetails.Event> = PublishRelay.create()
    /**
     * Created once per view; what it shows is driven only by render through dialogState.
     */
    private val choosePaymentsDialog = ChoosePaymentsDialog(context)
    private val binding: ContractDetailsScreenBinding

    val toolbar: Toolbar
        get() = binding.toolbar

    init {
        inflate(R.layout.contract_details_screen, true)
        // Binding has to follow inflate, because it looks up the child views that inflate has just
        // attached to this layout.
        binding = ContractDetailsScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_contract_details_title)
        binding.contractDetailsSwipeToRefresh.throttledRefreshes()
            .map { Event.Refresh }
            .subscribeForever(events)

        // Both charge widgets map Pay, Dismiss and Retry onto the same three screen events, so an
        // emitted event does not say which list it came from.
        val outstandingChargesEvents = binding.outstandingCharges.events
        Observable.merge(
            outstandingChargesEvents.ofType(ContractCharges.Event.Pay::class.java).map { Event.PayClicked },
            outstandingChargesEvents.ofType(ContractCharges.Event.Dismiss::class.java).map { Event.DismissPayment },
            outstandingChargesEvents.ofType(ContractCharges.Event.Retry::class.java).map { Event.RetryPayment }
        ).subscribeForever(events)

        val upcomingChargesEvents = binding.upcomingCharges.events
        Observable.merge(
            upcomingChargesEvents.ofType(ContractCharges.Event.Pay::class.java).map { Event.PayClicked },
            upcomingChargesEvents.ofType(ContractCharges.Event.Dismiss::class.java).map { Event.DismissPayment },
            upcomingChargesEvents.ofType(ContractCharges.Event.Retry::class.java).map { Event.RetryPayment }
        ).subscribeForever(events)

        val dialogEvents = choosePaymentsDialog.events
        Observable.merge(
            dialogEvents.ofType(ChoosePaymentsDialog.Event.PayOutstanding::class.java).map { Event.PayOffOutstanding },
            dialogEvents.ofType(ChoosePaymentsDialog.Event.PayOutstandingAndUpcoming::class.java)
                .map { Event.PayOffOutstandingAndUpcoming },
            dialogEvents.ofType(ChoosePaymentsDialog.Event.Hide::class.java).map { Event.HideDialog }
        ).subscribeForever(events)

        binding.freezeContractButton.throttledClicks()
            .map { Event.FreezeContract }
            .subscribeForever(events)
    }

    override fun onDetachedFromWindow() {
        // Dismissing before detaching keeps a showing dialog from staying open after the screen
        // has left its window.
        choosePaymentsDialog.dismiss()
        super.onDetachedFromWindow()
    }

    override fun render(state: ContractDetails.State?) {
        // If the state or its contract is null, the contract text fields are left untouched and
        // keep whatever they showed before.
        state?.contract?.let { contract ->
            renderContractType(contract)
            renderContractName(contract)
            renderClub(contract)
            renderValidity(contract)
            renderPayment(contract)
        }

        // These steps run even for a null state. The == true checks treat null as false, so the
        // spinner stops and the freeze button is hidden, and renderPayments hides both charge
        // lists.
        renderPayments(state)
        choosePaymentsDialog.render(state?.dialogState)
        binding.contractDetailsSwipeToRefresh.isRefreshing = state?.isBusy == true
        binding.freezeContractButton.setVisible(state?.isContractFreezeVisible == true)
    }

    private fun renderValidity(contract: RemoteAccountContract) {
        // Each date is converted to UTC before formatting, so the day shown is the UTC calendar
        // day of the timestamp.
        val contractStartDate = contract.startDate?.toInstant()?.toUtcDateTime()?.toLocalDate()
            ?.getDisplayLocalizedDate()
        val contractEndDate = contract.endDate?.toInstant()?.toUtcDateTime()?.toLocalDate()
            ?.getDisplayLocalizedDate()
        // There are three cases. With both dates you get the range text, and with only a start
        // date you get the "from" text. Without a start date you get null, which becomes the
        // default text; this holds even when an end date exists.
        val validity =
            if ((contractStartDate != null) && (contractEndDate != null)) {
                DI.translate(
                    R.string.android_contract_details_validity_text,
                    null,
                    contractStartDate,
                    contractEndDate
                )
            } else if ((contractStartDate != null) && (contractEndDate == null)) {
                DI.translate(
                    R.string.android_contract_details_validity_text_from,
                    null,
                    contractStartDate
                )
            } else null
        binding.contractValidity.text = validity.orDefaultDetail()
    }

    private fun renderClub(contract: RemoteAccountContract) {
        binding.contractClub.text = contract.homeClubName.orDefaultDetail()
    }

    private fun renderContractName(contract: RemoteAccountContract) {
        binding.contractName.text = contract.name.orDefaultDetail()
    }

    private fun renderPayments(state: ContractDetails.State?) {
        // With no state there is nothing to render, so both charge widgets are hidden and left
        // unrendered.
        if (state == null) {
            binding.outstandingCharges.setVisible(false)
            binding.upcomingCharges.setVisible(false)
            return
        }

        binding.outstandingCharges.apply {
            setVisible(state.isOutstandingChargesVisible)
            render(state.outstandingCharges.toOutstandingChargesState())
        }
        binding.upcomingCharges.apply {
            setVisible(state.isUpcomingPaymentsVisible)
            render(state.upcomingPayment.toUpcomingChargeState())
        }
    }

    private fun renderPayment(contract: RemoteAccountContract) {
        // The day period is checked before the month period, so a contract with both above zero
        // shows days. For example, days 0 and months 12 gives "<amount> / 12 <months plural>". If
        // neither is above zero the text is not set and keeps its previous value.
        val amount = formatAmount(contract.payment.toDouble(), contract.currencyIso)
        when {
            contract.commitmentPeriodDays > 0 -> {
                val commitmentPeriod = contract.commitmentPeriodDays
                binding.contractPayment.text = "$amount / $commitmentPeriod ${DI.translate(
                    R.plurals.glossary_days,
                    commitmentPeriod
                )}"
            }
            contract.commitmentPeriodMonths > 0 -> {
                val commitmentPeriod = contract.commitmentPeriodMonths
                binding.contractPayment.text = "$amount / $commitmentPeriod ${DI.translate(
                    R.plurals.glossary_months,
                    commitmentPeriod
                )}"
            }
        }
    }

    /**
     * Same precedence as renderPayment: days win over months, and when both are zero the type text
     * is left unchanged.
     */
    private fun renderContractType(contract: RemoteAccountContract) {
        when {
            contract.commitmentPeriodDays > 0 -> {
                val commitmentPeriod = contract.commitmentPeriodDays
                binding.contractType.text = "${DI.translate(
                    R.string.android_daily
                )} / $commitmentPeriod ${DI.translate(
                    R.plurals.glossary_days,
                    commitmentPeriod
                )}"
            }
            contract.commitmentPeriodMonths > 0 -> {
                val commitmentPeriod = contract.commitmentPeriodMonths
                binding.contractType.text = "${DI.translate(
                    R.string.android_monthly
                )} / $commitmentPeriod ${DI.translate(
                    R.plurals.glossary_months,
                    commitmentPeriod
                )}"
            }
        }
    }

    /**
     * Null, empty and whitespace-only strings all give the translated default, so "  " displays
     * the default rather than blank space.
     */
    private fun String?.orDefaultDetail() = this?.takeIf { it.isNullOrBlank().not() } ?: DI.translate(
        R.string.android_contract_detail_default
    )
}
