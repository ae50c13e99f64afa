/*
 * RxJava mapper that maps each ChooseReferralPrizeDetails event to a Navigate to
 * Screen.REFERRALS_PRIZE_DETAILS; it neither inspects nor forwards the event object.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

object ReferralPrizeDetailsNavigate : Function<AppEvent.User.Referrals.ChooseReferralPrizeDetails, Navigate> {
    override fun apply(it: AppEvent.User.Referrals.ChooseReferralPrizeDetails): Navigate = Navigate(Screen.REFERRALS_PRIZE_DETAILS)
}
