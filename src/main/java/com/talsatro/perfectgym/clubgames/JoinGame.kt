/*
 * Declares the join wizard's state and the user events that change it. The default State() has no
 * texts, no tracking services, nothing selectable or selected and no busy flag.
 */
package com.talsatro.perfectgym.clubgames

interface JoinGame {

    /**
     * The join wizard's texts, tracking-service items and selection; State() shows nothing.
     */
    data class State(
        val title: String? = null,
        val text: String? = null,
        val selectSubtitle: String? = null,
        val oneShotText: String? = null,
        val displayOneShotCheckbox: Boolean = false,
        val confirmText: String? = null,
        val items: List<JoinGameWizardView.TrackingServiceItem> = emptyList(),
        val isSelectable: Boolean = false,
        val selectedId: Long? = null,
        val isBusy: Boolean = false
    )

    /**
     * What the user does in the join wizard; SelectItem carries a tracking service id.
     */
    sealed class Event {
        object Confirm : Event()
        object Cancel : Event()
        /**
         * The only event with data; Confirm and Cancel carry none.
         */
        data class SelectItem(val id: Long) : Event()
    }
}
