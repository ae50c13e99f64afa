/*
 * Works out which club is current for shopping and which for trainers, and which club choices to
 * save. User events are filtered by type into club id streams, and the selected account supplies a
 * home club id. A saved id, or else the first home club, gives each starting choice. Each merged
 * id stream is looked up in the club list and emitted as an optional club. Explicit user choices
 * are also mapped to save commands.
 */
package com.talsatro.perfectgym.clubs

import com.talsatro.perfectgym.account.selectedAccount
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ChooseClubAppOutput
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.SaveSelectedClubIdForPersonalTrainings
import com.talsatro.perfectgym.data.SaveSelectedClubIdForShopping
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

fun chooseClubAppModel(eventS: Observable<AppEvent>,
                       remoteAccountsS: Observable<List<RemoteAccountDetails>>,
                       clubsS: Observable<List<DbClub>>,
                       oldSelectedClubIdForProducts: Long? = null,
                       oldSelectedClubForTrainers: Long? = null)
    : ChooseClubAppModelOutput {

    // Trainer club choices feed both the current trainer club and the save command stream.
    val chooseClubForTrainerS = eventS.ofType<AppEvent.User.Trainers.ChooseClub>().map { it.clubId }.shareEventsForever()
    val showProductsForClub = eventS.ofType<AppEvent.User.Products.ShowProduct>().map { it.clubId }.shareEventsForever()
    val chooseProductsClubS = eventS.ofType<AppEvent.User.Products.ChooseClub>().map { it.clubId }.shareStatesForever()

    // Both viewing a product and choosing a products club count as a shopping choice, so both end
    // up as save commands.
    val selectedClubIdForProductsS = Observable.merge(
            showProductsForClub,
            chooseProductsClubS)
            .shareEventsForever()

    // Accounts with no selection are dropped, so this emits nothing until an account is selected.
    val homeClubIdS = remoteAccountsS.selectedAccount().shareStatesForever().filterNotNull().map { it.homeClubId }.shareStatesForever()

    val selectedClubForTrainers = firstSelectedClubId(oldSelectedClubForTrainers, homeClubIdS.distinctUntilChanged()).shareStatesForever()

    val selectedClubForProducts = firstSelectedClubId(oldSelectedClubIdForProducts, homeClubIdS.distinctUntilChanged()).shareStatesForever()

    // skip(1) drops the first home club id, which the starting choice already covers, so only
    // later home club changes override the trainer club.
    val clubForTrainer = Observable.merge(chooseClubForTrainerS,
            selectedClubForTrainers,
            homeClubIdS.skip(1).distinctUntilChanged()).shareStatesForever()

    val clubForShopping = Observable.merge(showProductsForClub,
            selectedClubIdForProductsS,
            selectedClubForProducts,
            homeClubIdS.skip(1).distinctUntilChanged()).shareStatesForever()

    // combineLatest waits for both an id and the club list, and emits again when either changes.
    // An id not in the list, for example 5 when only clubs 1 and 2 exist, gives an empty optional.
    val clubForShoppingS = Observables.combineLatest(clubForShopping, clubsS) { clubId, clubs -> clubs.firstOrNull { it.id == clubId }.optional }
            .startWith(null.optional)
            .shareStatesForever()

    // Only club ids are compared, so a changed club with the same id is not emitted again, and
    // neither is one empty value after another.
    val clubForTrainerS = Observables.combineLatest(clubForTrainer, clubsS) { clubId, clubs -> clubs.firstOrNull { it.id == clubId }.optional }
            .startWith(null.optional)
            .distinctUntilChanged { first, second -> first.value?.id == second.value?.id }
            .shareStatesForever()

    val output = ChooseClubAppOutput(clubForShoppingS, clubForTrainerS)
    // Only explicit user choices become save commands; starting choices and home club changes are
    // not saved.
    val commandS = composeAppCommandS(selectedClubIdForProductsS, chooseClubForTrainerS)
    return ChooseClubAppModelOutput(output, commandS)
}

// Uses the previously saved club, or the first home club when none was saved.
private fun firstSelectedClubId(oldSelectedClubId: Long?, homeClubIdS: Observable<Long>): Observable<Long> {
    // With saved id 12 the result is 12. With no saved id, -1 is used, and the first home club,
    // for example 7, is taken instead.
    return (oldSelectedClubId?.let { Observable.just(it) } ?: Observable.just(INVALID_CLUB_ID))
            .pairWithLatestFrom(homeClubIdS.take(1))
            .map { (currentSelectedClub, homeClubId) -> if (currentSelectedClub == INVALID_CLUB_ID) homeClubId else currentSelectedClub }
}

private fun composeAppCommandS(selectedClubIdForShoppingS: Observable<Long>,
                               selectedClubIdForPersonalTrainingS: Observable<Long>)
        : Observable<AppCommand> {
    val selectedClubForProductsInLocalEvents = selectedClubIdForShoppingS.map { SaveSelectedClubIdForShopping(it) }
    val selectedClubForTrainersInLocalEvents = selectedClubIdForPersonalTrainingS.map { SaveSelectedClubIdForPersonalTrainings(it) }
    return Observable.merge(selectedClubForTrainersInLocalEvents, selectedClubForProductsInLocalEvents)
}

/**
 * A saved id equal to this value is treated the same as no saved id.
 */
private const val INVALID_CLUB_ID = -1L
