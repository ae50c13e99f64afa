/*
 * Row for one referred person, with name, club and status.
 */
package com.talsatro.perfectgym.profile.referrals

data class ReferralItem(override val id: Long, val name: String, val club: String, val status: ReferralStatus) : ReferralsItem()
