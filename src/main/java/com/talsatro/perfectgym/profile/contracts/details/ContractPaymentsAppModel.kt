/*
 * Reduces contractChargesS to per-contract maps of charges to pay and splits them by the current
 * date into outstanding and upcoming sections. A pay event picks charge ids and calls
 * apiGeneratePaymentLink with the home club and token; a success is stored in paymentLinksRelay,
 * keyed by contract id. That relay is the shared state. withPaymentState uses it to mark charges
 * InProgress, applies statuses from apiGetPaymentStatus and confirms paid charges, while
 * dismissals, failed links and account changes remove entries. The output is the selected
 * contract's Charges plus a busy flag; opened links and failures become commands.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.jakewharton.rxrelay2.BehaviorRelay
import com.talsatro.perfectgym.account.selectedAccount
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Charges
import com.talsatro.perfectgym.data.ContractCharge
import com.talsatro.perfectgym.data.ContractPaymentLink
import com.talsatro.perfectgym.data.ContractPaymentStatus
import com.talsatro.perfectgym.data.ContractPaymentsAppOutput
import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.data.GeneratePaymentLinkResponse
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.entitiesendpoint.requests.GeneratePaymentLinkParams
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.isZero
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.pairWithPrevious
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.toLocalDate

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

/**
 * Paying the charges of the selected contract through a payment page. The charges to pay are split
 * into outstanding ones (due before today) and upcoming ones (the nearest due date within a month).
 * Paying asks for a payment link, kept per contract until it is dismissed, and opens it; its
 * charges are in progress until a known payment status comes back from the server, which is asked
 * for on the return from the payment page and on a refresh.
 */
fun contractPaymentsAppModel(
        eventS: Observable<AppEvent>,
        token: Observable<Optional<String>>,
        availableRemoteAccounts: Observable<List<RemoteAccountDetails>>,
        selectedContractIdS: Observable<Optional<Long>>,
        contractChargesS: Observable<List<DbContractCharge>>,
        currentTimeIn10MinutesS: Observable<Instant>,
        apiGeneratePaymentLink: (String, GeneratePaymentLinkParams) -> Single<GeneratePaymentLinkResponse>,
        apiGetPaymentStatus: (String, String) -> Single<PaymentStatus>
): ContractPaymentsAppModelOutput {

    // Shared, so every ofType branch below reads from one filtered source.
    val contractEventS = eventS
            .ofType<AppEvent.User.Account.Contract>()
            .shareEventsForever()

    // Streams built on contractIdS stay silent until a contract is selected, and clearing the
    // selection keeps the last id.
    val contractIdS = selectedContractIdS
            .filterNotNull()
            .shareStatesForever()

    // region charges to pay
    val chargesByContractS = contractChargesS
            .map(FilterChargesWithDueDate)
            .map(ToContractCharges)
            .map(GroupChargesByContractId)
            .map(ChargesToPayByContract)
            .map(SortChargesByDueDate)

    // The clock is mapped by CurrentDate and deduplicated, so a tick that leaves that value
    // unchanged does not recompute the sections.
    val chargesAndDateS = Observables
            .combineLatest(chargesByContractS, currentTimeIn10MinutesS.map(CurrentDate).distinctUntilChanged())
            .shareStatesForever()

    val outstandingToPayS = chargesAndDateS
            .map(OutstandingChargesToPay)
            .shareStatesForever()

    val upcomingToPayS = chargesAndDateS
            .map(UpcomingChargesToPay)
            .map(NearestUpcomingChargesToPay)
            .shareStatesForever()

    // Charges that the latest data shows as paid while the data before had them to pay.
    val recentlyPaidIdsS = contractChargesS
            .pairWithPrevious(emptyList())
            .map(RecentlyPaidCharges)
            .map(ToContractCharges)
            .map(GroupChargesByContractId)
            .map(PaidChargesIds)
            .shareStatesForever()
    // endregion

    // The links are reset whenever another remote account is selected; its home club is the
    // club the payments are made at.
    val selectedRemoteAccountS = availableRemoteAccounts
            .selectedAccount()
            .filterNotNull()
            .distinctUntilChanged(SelectedRemoteAccountId)
            .shareStatesForever()

    // The home club id of the selected account goes into every link request.
    val homeClubIdS = selectedRemoteAccountS
            .map(HomeClubId)
            .shareStatesForever()

    // Holds at most one successful link per contract id, starting empty. Retries, status refreshes
    // and withPaymentState read it, and only the merge subscribed further down writes it.
    val paymentLinksRelay = BehaviorRelay.createDefault<Map<Long, ApiResult.Success<ContractPaymentLink>>>(emptyMap())

    // region payment link
    val payOffOutstandingS = contractEventS.ofType<AppEvent.User.Account.Contract.PayOffOutstanding>()
    val payOffOutstandingAndUpcomingS = contractEventS.ofType<AppEvent.User.Account.Contract.PayOffOutstandingAndUpcoming>()
    val payUpcomingS = contractEventS.ofType<AppEvent.User.Account.Contract.PayUpcoming>()

    // The outstanding charges are always paid; the upcoming ones when the choice includes them.
    val isPayingForUpcomingS = Observable.merge(
            payOffOutstandingS.map(IsPayingForUpcomingOnPayOffOutstanding),
            payOffOutstandingAndUpcomingS.map(IsPayingForUpcomingOnPayOffOutstandingAndUpcoming),
            payUpcomingS.map(IsPayingForUpcomingOnPayUpcoming)
    )

    // ChargeIdsForContract narrows each id list to the selected contract; neither stream emits
    // until both of its inputs have emitted.
    val outstandingChargeIdsS = Observable.combineLatest(outstandingToPayS.map(OutstandingChargesToPayIds), contractIdS, ChargeIdsForContract)
    val upcomingChargeIdsS = Observable.combineLatest(upcomingToPayS.map(UpcomingChargesToPayIds), contractIdS, ChargeIdsForContract)

    // A pay event takes the latest id lists without waiting and is dropped if either list has not
    // emitted yet. With outstanding [1, 2] and upcoming [3], paying the upcoming charges too gives
    // [1, 2, 3], otherwise [1, 2]. An empty list is filtered out, so no link is requested.
    val chargeIdsToPayS = isPayingForUpcomingS
            .withLatestFrom(outstandingChargeIdsS, upcomingChargeIdsS, Function3 { isPayingForUpcoming: Boolean, outstandingIds: List<Long>, upcomingIds: List<Long> ->
                if (isPayingForUpcoming) outstandingIds + upcomingIds else outstandingIds
            })
            .filter(HasChargeIds)
            .shareEventsForever()

    // A retry pays again for the charges of the contract's failed link.
    val retryChargeIdsS = contractEventS
            .ofType<AppEvent.User.Account.Contract.RetryPayment>()
            .mapToLatestFrom(contractIdS)
            .withLatestFrom(paymentLinksRelay, PaymentLinkOptionalById)
            .filterNotNull()
            .map(ChargeIdsOf)
            .filter(HasChargeIds)
            .shareEventsForever()

    // Each request takes the latest home club, token and contract. switchMapSingle drops an
    // earlier request still in flight when a new one starts. Without a token, the API is not
    // called and the contract gets the NotLoggedFailure result instead.
    val paymentLinkResultS = Observable.merge(chargeIdsToPayS, retryChargeIdsS)
            .withLatestFrom(homeClubIdS, ContractPaymentLinkParams)
            .withLatestFrom(token, contractIdS, PaymentLinkTriple)
            .switchMapSingle { (params, userToken, contractId) ->
                userToken.value
                        ?.let { apiGeneratePaymentLink(it, params).map(ContractPaymentLinkMapper(params, contractId)).onErrorReturn(ThrowableToFailure) }
                        ?: Single.just(contractId).map<ApiResult<ContractPaymentLink>>(NotLoggedFailure)
            }
            .shareEventsForever()

    // Only successes open the browser and enter the relay.
    val paymentLinkSuccessS = paymentLinkResultS
            .ofType<ApiResult.Success<ContractPaymentLink>>()
            .shareEventsForever()

    val openBrowserS = paymentLinkSuccessS
            .map(OpenUrlToBrowser)
            .shareEventsForever()

    // A dismissal applies to whichever contract is selected when the event arrives.
    val dismissContractIdS = contractEventS
            .ofType<AppEvent.User.Account.Contract.DismissPayment>()
            .mapToLatestFrom(contractIdS)
            .shareEventsForever()
    // endregion

    // region payment status
    val redirectS = contractEventS
            .ofType<AppEvent.User.Account.Contract.RedirectFromPayment>()
            .shareEventsForever()

    // The selected contract's link state, recomputed when either the relay or the selection
    // changes.
    val selectedPaymentLinkS = Observable.combineLatest(paymentLinksRelay, contractIdS, OpenUrlPaymentLinkCombine)

    // The statuses of all held links are asked for while the selected contract has one.
    val paymentStatusResultS = Observable.merge(redirectS, contractEventS.ofType<AppEvent.User.Account.Contract.RefreshPaymentStatus>())
            .map(RefreshPaymentStatusResult)
            .mapToLatestFrom(selectedPaymentLinkS)
            .map { OutstandingPaymentPresent(it) }
            .filter(IsTrue)
            .mapToLatestFrom(paymentLinksRelay)
            .map(PaymentLinkEntriesMapper)
            .map(PaymentLinksSortedMapper)
            .flatMapIterable(PaymentLinksIterableMapper)
            .pairWithLatestFrom(token)
            .filter(PaymentLinkNotNullPredicate)
            .flatMapSingle { (paymentLink, userToken) ->
                apiGetPaymentStatus(userToken.value!!, paymentLink.data.paymentId)
                        .map(PaymentStatusResultMapper(paymentLink))
                        .onErrorReturn(ErrorToFailureMapper)
            }
            .shareEventsForever()

    // Status requests run side by side through flatMapSingle, so results can arrive in any order.
    // Only successes accepted by RefreshPaymentStatusPredicate pass, and the latest one is what
    // withPaymentState combines with the links.
    val knownPaymentStatusS = paymentStatusResultS
            .ofType<ApiResult.Success<ContractPaymentStatus>>()
            .filter(RefreshPaymentStatusPredicate)
            .shareStatesForever()
    // endregion

    val outstandingChargesS = outstandingToPayS.withPaymentState(
            paymentLinksRelay, knownPaymentStatusS, recentlyPaidIdsS, dismissContractIdS,
            OutstandingChargesInProgressCombine, OutstandingChargesCombiner, OutstandingChargesPredicate, OutstandingChargesMapper,
            OutstandingChargesPaidUpdate, DismissOutstandingCharges
    )

    // Same wiring with the upcoming variants. Both sections share the relay, the status and the
    // dismissals, but each call keeps its own set of paid ids.
    val upcomingChargesS = upcomingToPayS.withPaymentState(
            paymentLinksRelay, knownPaymentStatusS, recentlyPaidIdsS, dismissContractIdS,
            UpcomingChargesInProgressCombine, UpcomingChargesCombiner, UpcomingChargesPredicate, UpcomingChargesMapper,
            UpcomingChargesPaidUpdate, DismissUpcomingCharges
    )

    // A link replaces the contract's earlier one; it goes when dismissed, when a new one for the
    // contract fails, and with the remote account.
    Observable.mergeArray(
            paymentLinkSuccessS.withLatestFrom(paymentLinksRelay, AddPaymentLink),
            dismissContractIdS.withLatestFrom(paymentLinksRelay, RemovePaymentLink),
            paymentLinkResultS
                    .ofType<ApiResult.Failure<ContractPaymentLink>>()
                    .mapToLatestFrom(contractIdS)
                    .withLatestFrom(paymentLinksRelay, RemoveFailedPaymentLink),
            selectedRemoteAccountS.map(EmptyPaymentLinks)
    ).subscribeForever(paymentLinksRelay)

    // Only the selected contract's charges are shown, and a contract missing from a map gives an
    // empty list: outstanding {7: [a]}, upcoming {} and contract 7 give Charges([a], []).
    val chargesS = Observables.combineLatest(outstandingChargesS, upcomingChargesS, contractIdS) { outstanding, upcoming, contractId ->
        Charges(outstanding[contractId].orEmpty(), upcoming[contractId].orEmpty())
    }
            .distinctUntilChanged()
            .shareStatesForever()

    // Busy from a payment request until its link is opened or has failed, and again until the
    // payment page is left.
    val isBusyS = Observable.mergeArray(
            chargeIdsToPayS.map(ChargesBusyStart),
            retryChargeIdsS.map(ChargesBusyEnd),
            paymentLinkResultS.map(IsBusyOnPaymentLink),
            openBrowserS.map(IsBusyOnOpenBrowser),
            redirectS.map(IsBusyOnRedirectFromPayment),
            paymentStatusResultS.map(StatusNotBusy)
    )
            .startWith(false)
            .distinctUntilChanged()
            .shareStatesForever()

    // Opened links become commands directly; failed link and status requests become notify
    // commands.
    val appCommandS = Observable.merge<AppCommand>(
            openBrowserS,
            Observable.merge<Failure>(
                    paymentLinkResultS.ofType<ApiResult.Failure<ContractPaymentLink>>(),
                    paymentStatusResultS.ofType<ApiResult.Failure<ContractPaymentStatus>>()
            ).mapToNotifyAppCommandS()
    )

    return ContractPaymentsAppModelOutput(ContractPaymentsAppOutput(chargesS, isBusyS), appCommandS)
}

/**
 * The charges of one section as shown: those of a held link in progress, then with the link's
 * known payment status, then the paid ones confirmed. Dismissing a payment puts the contract's
 * charges back to pay, except those of a succeeded payment, which stay paid.
 */
private fun Observable<Map<Long, List<ContractCharge>>>.withPaymentState(
        paymentLinksS: Observable<Map<Long, ApiResult.Success<ContractPaymentLink>>>,
        paymentStatusS: Observable<ApiResult.Success<ContractPaymentStatus>>,
        recentlyPaidChargesIdsS: Observable<Map<Long, Set<Long>>>,
        dismissContractIdS: Observable<Long>,
        inProgressCombine: BiFunction<Map<Long, ApiResult.Success<ContractPaymentLink>>, Map<Long, List<ContractCharge>>, Map<Long, List<ContractCharge>>>,
        statusCombiner: Function3<ApiResult.Success<ContractPaymentStatus>, Map<Long, List<ContractCharge>>, Map<Long, ApiResult.Success<ContractPaymentLink>>, Triple<ApiResult.Success<ContractPaymentStatus>, Map<Long, List<ContractCharge>>, ApiResult.Success<ContractPaymentLink>?>>,
        hasPaymentLink: Predicate<Triple<ApiResult.Success<ContractPaymentStatus>, Map<Long, List<ContractCharge>>, ApiResult.Success<ContractPaymentLink>?>>,
        statusMapper: Function<Triple<ApiResult.Success<ContractPaymentStatus>, Map<Long, List<ContractCharge>>, ApiResult.Success<ContractPaymentLink>?>, Map<Long, List<ContractCharge>>>,
        paidUpdate: Function<Pair<Map<Long, Set<Long>>, Map<Long, List<ContractCharge>>>, Map<Long, List<ContractCharge>>>,
        dismiss: BiFunction<Map<Long, List<ContractCharge>>, Long, Map<Long, List<ContractCharge>>>
): Observable<Map<Long, List<ContractCharge>>> {
    // Links and charges travel together, so a status is never applied with a link that is gone.
    val linksAndChargesS = Observables.combineLatest(paymentLinksS, this).shareStatesForever()

    // inProgressCombine rebuilds this view from the current links and raw charges on every change
    // of either, so statuses applied on the other path are not carried over here.
    val inProgressS = linksAndChargesS.map { (paymentLinks, charges) -> inProgressCombine.apply(paymentLinks, charges) }

    val withStatusS = Observables.combineLatest(paymentStatusS, linksAndChargesS) { status, (paymentLinks, charges) ->
        statusCombiner.apply(status, inProgressCombine.apply(paymentLinks, charges), paymentLinks)
    }
            .filter(hasPaymentLink)
            .map(statusMapper)

    // Ids of the paid charges per contract, gathered for as long as the app runs.
    val paidChargesIdsRelay = BehaviorRelay.createDefault<Map<Long, Set<Long>>>(emptyMap())

    // paidUpdate is applied last, on top of whichever view emitted most recently; a change of the
    // paid-id relay re-applies it to that same view.
    val shownS = Observables.combineLatest(paidChargesIdsRelay, Observable.merge(inProgressS, withStatusS))
            .map(paidUpdate)
            .shareStatesForever()

    // Pairs each dismissal with the section as currently shown; a dismissal before shownS has
    // emitted is dropped.
    val dismissedS = dismissContractIdS
            .withLatestFrom(shownS, BiFunction { contractId: Long, charges: Map<Long, List<ContractCharge>> -> charges to contractId })
            .shareEventsForever()

    // A dismissal adds ids to the paid set only when the StatusChanged and HasChargesForContract
    // filters pass; otherwise it just resets the shown charges through dismiss below.
    val dismissedPaidChargesIdsS = dismissedS
            .map { (charges, contractId) -> ChargesWithUpdatedStatus.apply(charges, contractId) }
            .filter(StatusChanged)
            .map(PaidChargesSecond)
            .filter(HasChargesForContract)
            .map(ChargesFromPair)
            .map(PaidChargesIds)

    // Merges new ids into the collected ones as a per-contract union: {7: {1}} plus {7: {2}, 8:
    // {5}} gives {7: {1, 2}, 8: {5}}. Ids are never removed.
    Observable.merge(recentlyPaidChargesIdsS, dismissedPaidChargesIdsS)
            .withLatestFrom(paidChargesIdsRelay, BiFunction { newIds: Map<Long, Set<Long>>, paidIds: Map<Long, Set<Long>> ->
                (paidIds.keys + newIds.keys).associateWith { paidIds[it].orEmpty() + newIds[it].orEmpty() }
            })
            .subscribeForever(paidChargesIdsRelay)

    // A dismissal emits the reset section at once, and the next emission of shownS replaces it.
    return Observable.merge(shownS, dismissedS.map { (charges, contractId) -> dismiss.apply(charges, contractId) })
            .shareStatesForever()
}

/**
 * A charge with nothing left to pay is NothingToPay, any other is ToPay. The due date is parsed
 * when present.
 */
internal fun List<DbContractCharge>.toContractCharges(): List<ContractCharge> = map {
    // Parsed from the decimal string; a value that is not a number makes toBigDecimal throw.
    val toPay = it.toPayValue.toBigDecimal()
    // A blank due date counts as missing, so toLocalDate is never called on it.
    ContractCharge(
            id = it.id,
            contractId = it.contractId,
            toPay = toPay,
            dueDate = it.dueDate?.takeIf { dueDate -> dueDate.isNotBlank() }?.toLocalDate(),
            paymentStatus = if (toPay.isZero()) PaymentStatus.NothingToPay else PaymentStatus.ToPay,
            currencyIso = it.toPayCurrencyIso
    )
}

/**
 * Returns the first match, so a duplicate id later in the list is never returned.
 */
internal fun List<DbContractCharge>.getById(id: Long): DbContractCharge? = firstOrNull { it.id == id }

/**
 * A missing date is neither before nor not before any date.
 */
internal fun LocalDate?.isBefore(date: LocalDate): Boolean = this != null && this.isBefore(date)

/**
 * The same day counts as not before, so a charge due today passes here and fails isBefore.
 */
internal fun LocalDate?.isNotBefore(date: LocalDate): Boolean = this != null && !this.isBefore(date)

/**
 * Gives the charges of every contract whose id is in a link of that contract the status
 * InProgress.
 */
internal fun Map<Long, List<ContractCharge>>.updateInProgress(
        paymentLinks: Map<Long, ApiResult.Success<ContractPaymentLink>>
): Map<Long, List<ContractCharge>> = paymentLinks.entries.fold(this) { updated, (contractId, paymentLink) ->
    updated.updateStatuses(contractId, paymentLink.data.chargesIds, PaymentStatus.InProgress)
}

/**
 * Gives the link's charges the status it came back with. A status of another payment than the
 * link's leaves the charges as they are.
 */
internal fun doRefresh(
        charges: Map<Long, List<ContractCharge>>,
        paymentLink: ApiResult.Success<ContractPaymentLink>,
        paymentStatus: ApiResult.Success<ContractPaymentStatus>
): Map<Long, List<ContractCharge>> =
        if (paymentStatus.data.paymentId != paymentLink.data.paymentId) charges
        else charges.updateStatuses(paymentStatus.data.contractId, paymentLink.data.chargesIds, paymentStatus.data.paymentStatus)

/**
 * The contract's charges are to pay again, except those confirmed as paid.
 */
internal fun updateStatusesToToPay(charges: Map<Long, List<ContractCharge>>, contractId: Long): Map<Long, List<ContractCharge>> =
        charges.updateStatuses(contractId, charges[contractId].orEmpty().filter { it.paymentStatus != PaymentStatus.SucceedConfirmed }.map { it.id }, PaymentStatus.ToPay)

/**
 * The contract's charges of a succeeded payment have nothing left to pay; paired with the
 * contract id.
 */
internal fun updateStatusNoNothingToPay(charges: Map<Long, List<ContractCharge>>, contractId: Long): Pair<Map<Long, List<ContractCharge>>, Long> =
        charges.updateStatuses(contractId, charges[contractId].orEmpty().filter { it.paymentStatus == PaymentStatus.Succeed }.map { it.id }, PaymentStatus.NothingToPay) to contractId

/**
 * Applies each contract's paid ids in turn; ids not among the contract's charges, and contracts
 * absent from charges, leave the result unchanged.
 */
internal fun updatePaidChargesToSucceedConfirmed(
        paidChargesIds: Map<Long, Set<Long>>,
        charges: Map<Long, List<ContractCharge>>
): Map<Long, List<ContractCharge>> = paidChargesIds.entries.fold(charges) { updated, (contractId, chargesIds) ->
    updated.updateStatuses(contractId, chargesIds, PaymentStatus.SucceedConfirmed)
}

/**
 * Gives the contract's charges whose ids are listed the status.
 */
private fun Map<Long, List<ContractCharge>>.updateStatuses(
        contractId: Long,
        chargesIds: Collection<Long>,
        paymentStatus: PaymentStatus
): Map<Long, List<ContractCharge>> = mapValues { (id, charges) ->
    if (id != contractId) charges
    else charges.map { if (it.id in chargesIds) it.copy(paymentStatus = paymentStatus) else it }
}
