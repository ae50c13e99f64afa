/*
 * Turns the confirm-email screen's user events and the app's account and company streams into a
 * screen state stream and an app event stream. The public entry point reads its inputs from
 * AppModelOutput and hands them to the Impl function, which takes plain observables. Each user
 * event maps to one or more app events. Account lists are matched against the selected company to
 * request account selection. The state pairs a busy flag, taken from three in-progress streams,
 * with the email the user provided.
 */
package com.talsatro.perfectgym.membership.find.confirm

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.System
import com.talsatro.perfectgym.data.AppEvent.User
import com.talsatro.perfectgym.data.AppEvent.User.Account.DiscoverRemoteAccount
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmail.Event
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmail.Event.Continue
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmail.Event.OpenEmailApp
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmail.Event.Refresh
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmail.Event.ResendActivationLink
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmail.Event.Skip
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmail.State
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import io.reactivex.rxkotlin.withLatestFrom

import kotlin.Pair

fun findMembershipConfirmEmailModel(
    appModelOutput: AppModelOutput,
    eventS: Observable<Event>
) = findMembershipConfirmEmailModelImpl(
    findMembershipProvidedEmailS = appModelOutput.account.findMembershipProvidedEmailS,
    remoteAccountsS = appModelOutput.account.activeRemoteAccountsS,
    selectedCompanyS = appModelOutput.companies.selectedCompanyS,
    discoverRemoteAccountInProgressS = appModelOutput.account.discoverRemoteAccountInProgressS,
    refreshRemoteAccountsInProgressS = appModelOutput.account.refreshRemoteAccountsInProgressS,
    selectRemoteAccountInProgressS = appModelOutput.account.selectRemoteAccountInProgressS,
    eventS = eventS
)

fun findMembershipConfirmEmailModelImpl(
    findMembershipProvidedEmailS: Observable<String>,
    remoteAccountsS: Observable<List<RemoteAccountDetails>>,
    selectedCompanyS: Observable<DbCompany>,
    discoverRemoteAccountInProgressS: Observable<Boolean>,
    refreshRemoteAccountsInProgressS: Observable<Boolean>,
    selectRemoteAccountInProgressS: Observable<Boolean>,
    eventS: Observable<Event>
): Pair<Observable<State>, Observable<AppEvent>> {

    // Shared because the state stream below subscribes to it and replays the latest email.
    val sharedFindMembershipProvidedEmailS = findMembershipProvidedEmailS.shareStatesForever()

    // distinctUntilChanged stops repeated emissions of the same company id from re-running the
    // account match below.
    val selectedCompanyIdS = selectedCompanyS
        .map { it.id }
        .distinctUntilChanged()
        .shareStatesForever()

    // withLatestFrom emits only when a new email arrives after some company id exists. A company
    // change alone produces no new pair.
    val findMembershipProvidedEmailToCompanyIdS = findMembershipProvidedEmailS
        .withLatestFrom(selectedCompanyIdS)
        .shareStatesForever()

    // Takes the latest email and company pair. A resend tap is dropped if that pair has not been
    // produced yet.
    val resendActivationLink = eventS.ofType<ResendActivationLink>()
        .mapToLatestFrom(findMembershipProvidedEmailToCompanyIdS)
        .map { (email, companyId) ->
            DiscoverRemoteAccount(email, companyId!!)
        }

    val skipFindingMembership = eventS.ofType<Skip>()
        .map { User.ChooseScreen(Screen.MAP, false, true) }

    val openEmailApp = eventS.ofType<OpenEmailApp>()
        .map { System.OpenEmailClient }

    // The cast lets Refresh merge with Continue. A Continue tap therefore emits a remote-accounts
    // refresh here and also a HOME navigation below.
    val refresh = eventS.ofType<Refresh>().cast(Event::class.java)
        .mergeWith(eventS.ofType<Continue>())
        .map { User.Refresh(DataType.RemoteAccounts) }
        .shareEventsForever()

    val finishFindMembership = eventS.ofType<Continue>()
        .map { User.ChooseScreen(Screen.HOME, false, true) }
        .shareEventsForever()

    // Selects the first remote account that belongs to the selected company
    val selectRemoteAccountRequest = Observables
        .combineLatest(remoteAccountsS.distinctUntilChanged(), selectedCompanyIdS) { accounts, companyId ->
            accounts.filter { companyId != null && it.companyId == companyId }
        }
        .filter { it.isNotEmpty() }
        .map { it.first() }
        .map { User.Account.SelectRemoteAccount(it.id) }
        .shareEventsForever()

    // Events interleave in the order their sources fire, not in argument order. The account
    // selection fires again whenever the accounts list or the company id changes to a non-empty
    // match. For example, accounts with company ids 3 and 5 and a selected company of 5 yield
    // SelectRemoteAccount for the second account.
    val event = Observable.mergeArray(
        skipFindingMembership,
        finishFindMembership,
        openEmailApp,
        refresh,
        resendActivationLink,
        selectRemoteAccountRequest
    )

    // The flag is the latest value from whichever progress stream emitted last. For example,
    // discover true followed by refresh false gives false. startWith(false) lets the state appear
    // before any progress stream emits.
    val isBusy = Observable.merge(
        discoverRemoteAccountInProgressS,
        refreshRemoteAccountsInProgressS,
        selectRemoteAccountInProgressS
    ).startWith(false)

    // No state is emitted until an email has arrived.
    val state = Observables.combineLatest(isBusy, sharedFindMembershipProvidedEmailS) { isBusy, email ->
        State(isBusy, email)
    }

    // The first element is the state stream and the second is the event stream.
    return state to event
}
