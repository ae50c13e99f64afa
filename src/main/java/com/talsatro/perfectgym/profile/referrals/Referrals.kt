/*
 * Declares the state and events passed between the referrals screen and its model.
 */
package com.talsatro.perfectgym.profile.referrals

import com.talsatro.perfectgym.data.DbReferralsPrize
import com.talsatro.perfectgym.data.DbReferralsRule

interface Referrals {
    /**
     * The defaults describe an empty, idle screen with no rule loaded.
     */
    data class State(
            val referrals: List<ReferralsItem> = emptyList(),
            val prizes: List<DbReferralsPrize> = emptyList(),
            val rule: DbReferralsRule? = null,
            val isInProgress: Boolean = false
    )

    sealed class Event {
        object Refresh : Event()
        object GenerateReferral : Event()
        data class PrizeClick(val id: Long) : Event()
    }
}
