/*
 * Declares the contracts screen's State and user Events. State holds the list items, a busy flag
 * and whether buying is offered. Each Event describes a user action that the model turns into an
 * app-level event.
 */
package com.talsatro.perfectgym.profile.contracts

interface Contracts {
    data class State(
        val contracts: List<Item> = emptyList(),
        val isInProgress: Boolean = false,
        val isBuyContractAvailable: Boolean = false
    )

    sealed class Event {
        data class ChooseContractDetails(val id: Long) : Event()
        object CheckContractPurchaseAvailable : Event()
        object BuyContract : Event()
        object Refresh : Event()
    }
}
