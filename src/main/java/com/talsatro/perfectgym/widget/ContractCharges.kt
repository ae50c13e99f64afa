/*
 * Declares a contract-charges view's State (header, text, payment phase) and the user events to
 * pay, dismiss or retry.
 */
package com.talsatro.perfectgym.widget

interface ContractCharges {
    data class State(val header: String, val text: String, val paymentState: ContractCharges.PaymentState)
    sealed class Event {
        object Pay : Event()
        object Dismiss : Event()
        object Retry : Event()
    }

    enum class PaymentState {
        PAY, IN_PROGRESS, FAILURE, PAID, NOTHING_TO_PAY
    }
}
