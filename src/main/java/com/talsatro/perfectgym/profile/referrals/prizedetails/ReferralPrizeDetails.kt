/*
 * Holds the referral prize details screen's state, an optional selected prize, and its events.
 */
package com.talsatro.perfectgym.profile.referrals.prizedetails

import com.talsatro.perfectgym.data.DbReferralsPrize

interface ReferralPrizeDetails {

    data class State(val selectedPrize: DbReferralsPrize?)

    sealed class Event
}
