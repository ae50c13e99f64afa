/*
 * Turns AccumulatedCharges into ContractCharges.State for the outstanding and upcoming charge
 * widgets, taking the header from DI.translate, the text from formatAmount and the payment state
 * from the private toPaymentState mapping. The upcoming variant accepts a null receiver and then
 * returns null.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.AccumulatedCharges
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.util.formatAmount
import com.talsatro.perfectgym.util.getDisplayLocalizedDate
import com.talsatro.perfectgym.widget.ContractCharges

fun AccumulatedCharges.toOutstandingChargesState(): ContractCharges.State {
    return ContractCharges.State(
            header = DI.translate(R.string.android_contract_details_outstanding_charges_header),
            text = formatAmount(),
            paymentState = this.paymentStatus.toPaymentState()
    )
}

fun AccumulatedCharges?.toUpcomingChargeState(): ContractCharges.State? {
    return this?.let { value ->
        val amount = value.formatAmount()
        // A null dueDate leaves date null, so the text falls back to the bare formatted amount
        // instead of the amount-due-to sentence.
        val date = value.dueDate?.getDisplayLocalizedDate()
        ContractCharges.State(
                header = DI.translate(R.string.android_contract_details_upcomming_charges_header),
                text = date?.let { DI.translate(R.string.android_payment_amount_due_to, null, amount, it) } ?: amount,
                paymentState = value.paymentStatus.toPaymentState()
        )
    }
}

/**
 * Unknown and NothingToPay share one display state, as do Succeed and SucceedConfirmed, so seven
 * statuses collapse to five.
 */
private fun PaymentStatus.toPaymentState(): ContractCharges.PaymentState = when (this) {
    PaymentStatus.Unknown, PaymentStatus.NothingToPay -> ContractCharges.PaymentState.NOTHING_TO_PAY
    PaymentStatus.Succeed, PaymentStatus.SucceedConfirmed -> ContractCharges.PaymentState.PAID
    PaymentStatus.Failed -> ContractCharges.PaymentState.FAILURE
    PaymentStatus.InProgress -> ContractCharges.PaymentState.IN_PROGRESS
    PaymentStatus.ToPay -> ContractCharges.PaymentState.PAY
}
