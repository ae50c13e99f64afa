/*
 * Builds the referrals screen state from referral details and a generate-in-progress flag, and
 * turns screen events into app events. Each emission of either input rebuilds the whole list with
 * combineLatest, so no state appears until both streams have emitted once.
 */
package com.talsatro.perfectgym.profile.referrals

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.Referral
import com.talsatro.perfectgym.data.ReferralsDetails
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.ofType

/**
 * Unpacks the referrals streams from the app output and delegates to the overload below.
 */
fun referralsModelImpl(appModelOutput: AppModelOutput, eventS: Observable<Referrals.Event>) =
    appModelOutput.referrals.let { referralsModelImpl(it.referralsDetailsS, it.generateReferralInProgressS, eventS) }

fun referralsModelImpl(
    referralsDetailsS: Observable<ReferralsDetails>,
    generateReferralInProgress: Observable<Boolean>,
    eventS: Observable<Referrals.Event>
): Pair<Observable<Referrals.State>, Observable<AppEvent>> =
    Observable.combineLatest(
        referralsDetailsS,
        generateReferralInProgress,
        BiFunction { referralsDetails, inProgress ->
            val items = referralsDetails.referrals.mapNotNull { it.getToItem() }
            // Headers are decided against the filtered list, so a dropped referral never counts as
            // a neighbour; statuses [INVITATION_SENT, INVITATION_SENT, CLUB_VISITED] give header,
            // item, item, header, item.
            val itemsWithHeaders = items.flatMapIndexed { index, referralItem ->
                val headerItem = ReferralsHeaderItem(referralItem.status.headerRes).takeIf { index.shouldAddHeader(referralItem, items) }
                listOfNotNull(headerItem, referralItem)
            }
            Referrals.State(
                referrals = itemsWithHeaders,
                prizes = referralsDetails.prizes,
                rule = referralsDetails.rule,
                isInProgress = inProgress
            )
        }
    ) to Observable.merge(
        eventS.ofType<Referrals.Event.Refresh>().map { AppEvent.User.Refresh(DataType.Referrals) },
        eventS.ofType<Referrals.Event.GenerateReferral>().map { AppEvent.User.Referrals.Generate },
        eventS.ofType<Referrals.Event.PrizeClick>().map { AppEvent.User.Referrals.ChooseReferralPrizeDetails(it.id) }
    )

// A header goes before the first item, at each status change, and before signed contracts when no club visit is listed.
private fun Int.shouldAddHeader(referral: ReferralItem, referralItems: List<ReferralItem>) = when {
    this == 0 -> true
    referralItems[this - 1].status != referral.status && referral.status != ReferralStatus.CONTRACT_SIGNED -> true
    // When any CLUB_VISITED item exists, signed contracts get no header of their own and follow
    // the preceding group.
    referral.status == ReferralStatus.CONTRACT_SIGNED && referralItems[this - 1].status != referral.status &&
        referralItems.none { it.status == ReferralStatus.CLUB_VISITED } -> true
    else -> false
}

/**
 * Yields null for an unrecognised status, which mapNotNull drops; a null last name leaves just the
 * first name.
 */
private fun Referral.getToItem(): ReferralItem? = getStatus?.let {
    ReferralItem(
        id = id,
        name = refereeLastName?.let { "$refereeFirstName $refereeLastName" } ?: refereeFirstName,
        club = clubName,
        status = it
    )
}
