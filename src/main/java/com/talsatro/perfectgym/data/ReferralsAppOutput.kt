package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

/**
 * Streams of the referrals screen: details, the chosen prize, the generate request's progress,
 * and a signal after each successful referrals fetch.
 */
data class ReferralsAppOutput(
    val referralsDetailsS: Observable<ReferralsDetails>,
    val selectedReferralPrizeIdS: Observable<Optional<Long>>,
    val generateReferralInProgressS: Observable<Boolean>,
    val dbChangeS: Observable<Unit>
)
