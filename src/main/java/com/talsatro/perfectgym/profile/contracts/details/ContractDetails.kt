/*
 * Holds the contract-details screen's data: an immutable State snapshot of the contract, charge
 * totals, visibility flags, dialog and busy flag, and the singleton Event objects.
 * ContractDetailsActivity puts RedirectFromPaymentGate on the model's events.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.AccumulatedCharges
import com.talsatro.perfectgym.data.RemoteAccountContract
import com.talsatro.perfectgym.views.dialog.contract.ChoosePaymentsDialog

interface ContractDetails {

    /**
     * Only the two AccumulatedCharges fields lack defaults, so each State must be given both;
     * contract and dialogState default to null and every flag defaults to false.
     */
    data class State(
            val contract: RemoteAccountContract? = null,
            val outstandingCharges: AccumulatedCharges,
            val upcomingPayment: AccumulatedCharges,
            val isOutstandingChargesVisible: Boolean = false,
            val isUpcomingPaymentsVisible: Boolean = false,
            val dialogState: ChoosePaymentsDialog.State? = null,
            val isContractFreezeVisible: Boolean = false,
            val isBusy: Boolean = false
    )

    sealed class Event {
        object PayClicked : Event()
        object PayOffOutstanding : Event()
        object PayOffOutstandingAndUpcoming : Event()
        object RetryPayment : Event()
        object DismissPayment : Event()
        object RedirectFromPaymentGate : Event()
        object Refresh : Event()
        object HideDialog : Event()
        object CheckContractFreezeAvailable : Event()
        object FreezeContract : Event()
    }

}
