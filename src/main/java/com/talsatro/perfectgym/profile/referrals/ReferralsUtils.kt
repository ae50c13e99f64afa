/*
 * Maps a referral's raw status string to ReferralStatus, logging and returning null for any other
 * value.
 */
package com.talsatro.perfectgym.profile.referrals

import com.talsatro.perfectgym.data.Referral
import com.talsatro.perfectgym.util.log

val Referral.getStatus: ReferralStatus?
    get() = when (status) {
        "InvitationSent" -> ReferralStatus.INVITATION_SENT
        "ContractSigned" -> ReferralStatus.CONTRACT_SIGNED
        "ClubVisited" -> ReferralStatus.CLUB_VISITED
        "PrizeCollected" -> ReferralStatus.PRIZE_COLLECTED
        else -> {
            log("Unknown ReferralStatus")
            null
        }
    }
