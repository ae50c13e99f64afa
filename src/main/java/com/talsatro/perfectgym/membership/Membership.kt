/*
 * Defines the contract of the membership screen. State is the immutable snapshot the view renders,
 * and Stage chooses which panel is shown. Event lists every user action the view can emit, and
 * Item describes one membership entry.
 */
package com.talsatro.perfectgym.membership

interface Membership {
    /**
     * The defaults describe a guest with no stage, no items and nothing in progress.
     */
    data class State(
        val isUserAGuest: Boolean = true,
        val stage: Stage? = null,
        val items: List<Item> = listOf(),
        val isInProgress: Boolean = false,
        val providedEmail: String? = null
    )

    enum class Stage {
        EMAIL_NOT_CONFIRMED, NO_MEMBERSHIP_FOUND, ONE_MEMBERSHIP_FOUND, MANY_MEMBERSHIPS_FOUND
    }

    sealed class Event {
        object FindMembership : Event()
        object CheckWhyNotFound : Event()
        data class SelectMembership(val id: Long) : Event()
        object DiscoverAsAGuest : Event()
        object Refresh : Event()
        object ResendActivationLink : Event()
        object StartNow : Event()
        object OpenEmailApp : Event()
        object RefreshWL : Event()
        object ResendActivationLinkWL : Event()
        object Back: Event()
    }

    data class Item(val id: Long, val name: String, val iconUrl: String? = null)
}
