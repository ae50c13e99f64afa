package com.talsatro.perfectgym.profile.referrals.prizedetails

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * The prize details screen shows the prize chosen on the referrals screen, looked up by its id in
 * the current referrals details; it sends no events of its own.
 */
fun referralPrizeDetailsModelImpl(
    appModelOutput: AppModelOutput,
    @Suppress("UNUSED_PARAMETER") eventS: Observable<ReferralPrizeDetails.Event>
): Pair<Observable<ReferralPrizeDetails.State>, Observable<AppEvent>> =
    Observable.combineLatest(
        appModelOutput.referrals.referralsDetailsS,
        appModelOutput.referrals.selectedReferralPrizeIdS,
        BiFunction { details, prizeId ->
            ReferralPrizeDetails.State(details.prizes.find { it.id == prizeId.value })
        }
    ) to Observable.empty()
