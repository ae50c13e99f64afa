/*
 * Holds a list of referrals, a list of prizes and one referral rule as a single value.
 */
package com.talsatro.perfectgym.data

data class ReferralsDetails(
    val referrals: List<Referral>,
    val prizes: List<DbReferralsPrize>,
    val rule: DbReferralsRule
)
