/*
 * Builds the state and outgoing events for a contract details screen from the app's account,
 * payment, settings and contract-freeze streams plus the screen's own events. The first overload
 * only picks those streams out of AppModelOutput and forwards them to the second, which does the
 * work. The second splits UI events by type and turns most of them directly into AppEvents. A pay
 * click is routed by comparing the latest accumulated outstanding and upcoming totals: it becomes
 * an outstanding payment, an upcoming payment, or a dialog asking what to pay. Everything visible
 * is combined into one State stream, returned paired with the merged AppEvent stream.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.AccumulatedCharges
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.Charges
import com.talsatro.perfectgym.data.ContractCharge
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.RemoteAccountContract
import com.talsatro.perfectgym.profile.contracts.details.ContractDetails.Event
import com.talsatro.perfectgym.profile.contracts.details.ContractDetails.State
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.enabled
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.formatAmount
import com.talsatro.perfectgym.util.getDisplayLocalizedDate
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.isNotZero
import com.talsatro.perfectgym.util.isZero
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.views.dialog.contract.ChoosePaymentsDialog
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import java.math.BigDecimal

/**
 * Adapter overload with no logic of its own; changing which app stream feeds which parameter
 * changes only the wiring, not the routing rules.
 */
fun contractDetailsModelImpl(appModelOutput: AppModelOutput, eventS: Observable<Event>): Pair<Observable<State>, Observable<AppEvent>> =
    appModelOutput.run {
        contractDetailsModelImpl(
            eventS = eventS,
            contractsS = account.contractsS,
            selectedContractIdS = account.selectedContractIdS,
            refreshingRemoteAccountsS = account.refreshRemoteAccountsInProgressS,
            chargesS = contractPayments.chargesS,
            refreshingContractPaymentsS = contractPayments.isBusyS,
            featureSettingsS = settings.featureSettingsS,
            generatingContractFreezeLinkS = contractFreeze.isBusyS,
            isContractFreezeAvailableS = contractFreeze.isContractFreezeAvailable
        )
    }


fun contractDetailsModelImpl(
    eventS: Observable<Event>,
    contractsS: Observable<List<RemoteAccountContract>>,
    selectedContractIdS: Observable<Optional<Long>>,
    refreshingRemoteAccountsS: Observable<Boolean>,
    chargesS: Observable<Charges>,
    refreshingContractPaymentsS: Observable<Boolean>,
    featureSettingsS: Observable<List<DbFeatureSetting>>,
    generatingContractFreezeLinkS: Observable<Boolean>,
    isContractFreezeAvailableS: Observable<Boolean>
): Pair<Observable<State>, Observable<AppEvent>> {

    // Re-evaluated whenever either the list or the id changes, so a refreshed contract list
    // updates the shown contract. If the id has no value or matches no contract, the result is an
    // empty Optional and State.contract becomes null.
    val selectedContractS =
        Observables.combineLatest(contractsS, selectedContractIdS) { contracts, selectedContractId ->
            contracts.firstOrNull { it.id == selectedContractId.value }.optional
        }.shareStatesForever()

    // Each selected id that passes filterNotNull triggers a freeze availability check, including a
    // repeat of the same id.
    val checkContractFreezeAvailabilityS: Observable<AppEvent.User.Account.Contract.CheckContractFreezeAvailable> = selectedContractIdS
        .filterNotNull()
        .map { AppEvent.User.Account.Contract.CheckContractFreezeAvailable }

    val contractFreezeS: Observable<AppEvent.User.Account.Contract.FreezeContract> = eventS
        .ofType<Event.FreezeContract>()
        .map { AppEvent.User.Account.Contract.FreezeContract }
        .shareEventsForever()

    // Each busy flag starts as false so combineLatest can emit before every source has reported.
    // The screen counts as busy while any one of the three is true.
    val loadingS = Observables.combineLatest(
        refreshingRemoteAccountsS.startWith(false),
        refreshingContractPaymentsS.startWith(false),
        generatingContractFreezeLinkS.startWith(false)
    ).map { (refreshingRemoteAccounts, refreshingContractPayments, generatingContractFreezeLink) ->
        refreshingRemoteAccounts || refreshingContractPayments || generatingContractFreezeLink
    }.shareStatesForever()

    // One Refresh yields three app events in this order: reload remote accounts, refresh payment
    // status, re-check freeze availability.
    val refreshContractPaymentsS: Observable<AppEvent> = eventS
        .ofType<Event.Refresh>()
        .flatMap { Observable.just<AppEvent>(AppEvent.User.Refresh(DataType.RemoteAccounts), AppEvent.User.Account.Contract.RefreshPaymentStatus, AppEvent.User.Account.Contract.CheckContractFreezeAvailable) }
        .shareEventsForever()

    // Both totals are recomputed from scratch on every charges emission, each through accumulate.
    val outstandingChargesS: Observable<AccumulatedCharges> = chargesS.map { it.outstandingCharges }.map { charges -> charges.accumulate() }.shareStatesForever()
    val upcomingChargesS: Observable<AccumulatedCharges> = chargesS.map { it.upcomingCharges }.map { charges -> charges.accumulate() }.shareStatesForever()

    val payClickedS: Observable<Event.PayClicked> = eventS
        .ofType<Event.PayClicked>()
        .shareEventsForever()

    val payOffOutstandingFromDialogS: Observable<Event.PayOffOutstanding> = eventS
        .ofType<Event.PayOffOutstanding>()
        .shareEventsForever()

    // The three pay-click routes use filters that exclude one another. With outstanding 20 and
    // upcoming 0, a click pays off outstanding. With 0 and 15 it pays upcoming, and with 20 and 15
    // it opens the dialog. With both at zero it does nothing. A total below zero matches none of
    // the filters. Picking the outstanding-only option in the dialog also ends up here.
    val payOffOutstandingS: Observable<AppEvent.User.Account.Contract.PayOffOutstanding> = Observable
        .merge(
            payOffOutstandingFromDialogS,
            payClickedS.mapToLatestFrom(Observables.combineLatest(outstandingChargesS, upcomingChargesS))
                .filter { (outstanding, upcoming) ->
                    outstanding.toPay > BigDecimal.ZERO && upcoming.toPay.isZero()
                }
                .shareEventsForever()
        )
        .map { AppEvent.User.Account.Contract.PayOffOutstanding }
        .shareEventsForever()

    val payOffOutstandingAndUpcomingS: Observable<AppEvent.User.Account.Contract.PayOffOutstandingAndUpcoming> = eventS.ofType<Event.PayOffOutstandingAndUpcoming>()
        .map { AppEvent.User.Account.Contract.PayOffOutstandingAndUpcoming }
        .shareEventsForever()

    val payUpcomingS: Observable<AppEvent.User.Account.Contract.PayUpcoming> = payClickedS
        .mapToLatestFrom(Observables.combineLatest(outstandingChargesS, upcomingChargesS))
        .filter { (outstanding, upcoming) -> outstanding.toPay.isZero() && upcoming.toPay > BigDecimal.ZERO }
        .map { AppEvent.User.Account.Contract.PayUpcoming }
        .shareEventsForever()

    // The dialog is filled from the upcoming total only, with its formatted amount and, if
    // present, its localized due date.
    val chooseWhatToPayS: Observable<Optional<ChoosePaymentsDialog.State>> = payClickedS
        .mapToLatestFrom(Observables.combineLatest(outstandingChargesS, upcomingChargesS))
        .filter { (outstanding, upcoming) -> outstanding.toPay > BigDecimal.ZERO && upcoming.toPay > BigDecimal.ZERO }
        .map { (_, upcoming) ->
            ChoosePaymentsDialog.State(
                amount = upcoming.formatAmount(),
                dueDate = upcoming.dueDate?.getDisplayLocalizedDate()
            ).optional
        }
        .shareEventsForever()

    val hideDialogS: Observable<Event.HideDialog> = eventS
        .ofType<Event.HideDialog>()

    // Holds the dialog's open or closed state. A non-empty Optional from the choice route opens
    // it. Choosing either pay-off option or hiding it closes it by emitting an empty Optional. The
    // initial empty value lets the State combine emit with no dialog shown.
    val dialogS: Observable<Optional<ChoosePaymentsDialog.State>> =
        Observable.merge(chooseWhatToPayS, Observable.merge(payOffOutstandingFromDialogS, payOffOutstandingAndUpcomingS, hideDialogS).map { null.optional }.startWith(null.optional))
            .shareStatesForever()

    val externalPaymentResultS: Observable<AppEvent> = eventS
        .ofType<Event.RedirectFromPaymentGate>()
        .map<AppEvent> { AppEvent.User.Account.Contract.RedirectFromPayment }
        .shareEventsForever()

    val dismissPaymentS: Observable<AppEvent> = eventS
        .ofType<Event.DismissPayment>()
        .map<AppEvent> { AppEvent.User.Account.Contract.DismissPayment }
        .shareEventsForever()

    val retryPaymentS: Observable<AppEvent> = eventS
        .ofType<Event.RetryPayment>()
        .map<AppEvent> { AppEvent.User.Account.Contract.RetryPayment }
        .shareEventsForever()

    // Pay clicks and dialog hiding don't appear here directly; clicks reach the app only through
    // the routing above.
    val appEventS: Observable<AppEvent> = Observable.mergeArray(
        checkContractFreezeAvailabilityS,
        contractFreezeS,
        dismissPaymentS,
        payOffOutstandingS,
        payOffOutstandingAndUpcomingS,
        payUpcomingS,
        externalPaymentResultS,
        refreshContractPaymentsS,
        retryPaymentS
    )

    // The outstanding section is shown whenever its total is not zero.
    val showOutstandingS = outstandingChargesS.map { it.toPay.isNotZero() }.startWith(false).shareStatesForever()
    // The upcoming section is shown only when its total is non-zero and the outstanding section is
    // hidden. withLatestFrom reads the outstanding flag only when the upcoming flag emits, so a
    // change in outstanding alone doesn't re-evaluate this value.
    val showUpcomingS = upcomingChargesS.map { it.toPay.isNotZero() }.startWith(false).shareStatesForever()
        .withLatestFrom(showOutstandingS) { upcoming, outstanding ->
            upcoming && !outstanding
        }.startWith(false).shareStatesForever()

    // Both charge sections are hidden unless the payments feature is enabled. This stream has no
    // starting value, so no State is emitted before feature settings arrive.
    val featureActiveS = featureSettingsS.map { dbFeatureSettings -> dbFeatureSettings.enabled(DynamicFeature.PAYMENTS_CONTRACT) }
    // The freeze option stays hidden until availability is first reported.
    val isContractFreezeAvailable = isContractFreezeAvailableS.startWith(false)

    // The first State is emitted only once all nine sources have emitted. The contract, both
    // charge totals and the feature flag have no starting value, so the screen waits for them.
    return Observables.combineLatest(
        selectedContractS,
        outstandingChargesS,
        upcomingChargesS,
        showOutstandingS,
        showUpcomingS,
        dialogS,
        loadingS,
        featureActiveS,
        isContractFreezeAvailable
    ) { selectedContract, outstandingCharges, upcomingCharges, isOutstandingContainerVisible, isUpcomingContainerVisible, showDialog, isBusy, featureActive, isContractFreezeAvailabilityS ->
        State(
            contract = selectedContract.value,
            outstandingCharges = outstandingCharges,
            upcomingPayment = upcomingCharges,
            isOutstandingChargesVisible = isOutstandingContainerVisible && featureActive,
            isUpcomingPaymentsVisible = isUpcomingContainerVisible && featureActive,
            dialogState = showDialog.value,
            isContractFreezeVisible = isContractFreezeAvailabilityS,
            isBusy = isBusy
        )
    }
        .shareStatesForever() to appEventS
}

/**
 * Reduces a list of charges to a single total. The amounts are summed, while currency, payment
 * status and due date are taken from the first charge only. For example, charges of 10 and 5.50
 * give a total of 15.50 with the first charge's status. An empty list gives zero, a null currency
 * and due date, and NothingToPay.
 */
fun List<ContractCharge>.accumulate(): AccumulatedCharges {
    val amount = this.map { it.toPay }
        .fold(BigDecimal.ZERO) { acc, pay -> acc + pay }
    val currency = this.map { it.currencyIso }.firstOrNull()
    // Without a status from the first charge, derive it from the summed amount
    val paymentStatus = this.map { it.paymentStatus }.firstOrNull()
        ?: if (amount.isZero()) {
            PaymentStatus.NothingToPay
        } else {
            PaymentStatus.Unknown
        }
    return AccumulatedCharges(
        toPay = amount,
        dueDate = this.firstOrNull()?.dueDate,
        paymentStatus = paymentStatus,
        currencyIso = currency
    )
}
