/*
 * Builds the contracts screen's State from the account's contracts, the app's busy flag and buy
 * availability, and translates screen Events into app-level AppEvents. Contracts become a flat
 * item list with a status header before each run of contracts that share a status. The three
 * inputs are combined, so a change in any of them emits a whole new State. Each Event type is
 * filtered out and mapped on its own, and the mapped streams are merged into one output stream.
 */
package com.talsatro.perfectgym.profile.contracts

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.RemoteAccountContract
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

/**
 * This overload takes the streams it needs from the app model output and passes them to the full
 * overload.
 */
fun contractsModelImpl(appModelOutput: AppModelOutput, eventS: Observable<Contracts.Event>) = contractsModelImpl(
    eventS = eventS,
    contractsS = appModelOutput.account.contractsS,
    isBuyContractAvailableS = appModelOutput.buyContract.isBuyContractAvailable,
    isAppBusyS = appModelOutput.isBusyS
)

fun contractsModelImpl(
    eventS: Observable<Contracts.Event>,
    contractsS: Observable<List<RemoteAccountContract>>,
    isBuyContractAvailableS: Observable<Boolean>,
    isAppBusyS: Observable<Boolean>

): Pair<Observable<Contracts.State>, Observable<AppEvent>> {
    val contractItemS = (
        contractsS
            .map { remoteContracts ->
                remoteContracts.createContractItems()
            }
    ).shareStatesForever()
    // combineLatest emits nothing until contracts, the busy flag and availability have each
    // emitted once, and after that it emits again whenever any of them changes.
    val stateS = Observables.combineLatest(
        contractItemS,
        isAppBusyS,
        isBuyContractAvailableS
    ) { contracts, isInProgress, isBuyContractAvailable ->
        Contracts.State(contracts, isInProgress, isBuyContractAvailable)
    }
    val checkContractPurchaseAvailableS = eventS
        .ofType<Contracts.Event.CheckContractPurchaseAvailable>()
        .map { AppEvent.User.Account.Contract.CheckContractPurchaseAvailable }
    val detailsEventS = eventS
        .ofType<Contracts.Event.ChooseContractDetails>()
        .map { AppEvent.User.Account.Contract.ChooseContract(it.id) }
    val buyEventS = eventS
        .ofType<Contracts.Event.BuyContract>()
        .map { AppEvent.User.Account.Contract.BuyContract }
    val refreshEventS = (
        eventS
            .ofType<Contracts.Event.Refresh>()
            .flatMap {
                // One Refresh fans out into three app events in this order: reload remote
                // accounts, then check purchase availability, then check freeze availability.
                Observable.just(
                    AppEvent.User.Refresh(DataType.RemoteAccounts),
                    AppEvent.User.Account.Contract.CheckContractPurchaseAvailable,
                    AppEvent.User.Account.Contract.CheckContractFreezeAvailable
                )
            }
    ).shareEventsForever()
    // Returns the state stream paired with every mapped event stream merged. Events keep their
    // order within each source but can interleave across sources.
    return stateS to Observable.mergeArray(buyEventS, checkContractPurchaseAvailableS, detailsEventS, refreshEventS)
}

private fun List<RemoteAccountContract>.createContractItems(): List<Item> =
    mutableListOf<Item>().apply {
        // ContractStatus.valueOf throws for a status string that matches no enum name.
        val contracts = this@createContractItems.map { remoteContract ->
            Item.Contract(
                remoteContract.id,
                remoteContract.name,
                ContractStatus.valueOf(remoteContract.status)
            )
        }
        // A header precedes the first contract of each run of equal statuses
        contracts.forEachIndexed { index, item ->
            if (index == 0 || contracts[index - 1].status != item.status) {
                // For example, statuses Current, Current, Ended give Header, C1, C2, Header, C3.
                // Statuses Current, Ended, Current give three headers, because only adjacent
                // contracts with the same status share one.
                add(Item.Header(DI.translate(item.status.headerRes)))
            }
            add(item)
        }
    }.toList()
