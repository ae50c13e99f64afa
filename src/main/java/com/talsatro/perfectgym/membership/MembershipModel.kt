/*
 * Turns the membership screen's user events and the app's auth, account, company and busy streams
 * into a stream of screen states and a stream of app events. membershipModel only picks the needed
 * streams out of AppModelOutput and hands them to membershipModelImpl, which builds both outputs.
 * Remote accounts are narrowed to those whose company is visible and become the screen's items,
 * which feed both the state and the "start now" selection. Each state joins the latest email,
 * account, accounts, items and busy flag, and getStage picks the stage from email confirmation and
 * item count.
 */
package com.talsatro.perfectgym.membership

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.account.isUserAGuest
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.util.BACK
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

/**
 * Passes the auth, account, company and busy streams from the app output in the parameter order
 * membershipModelImpl expects, and returns its state and event pair unchanged.
 */
fun membershipModel(
    appModelOutput: AppModelOutput,
    eventS: Observable<Membership.Event>
) = membershipModelImpl(
    appModelOutput.auth.providedEmailS,
    appModelOutput.auth.providedPasswordS,
    appModelOutput.account.userAccountS,
    appModelOutput.account.allRemoteAccountsS,
    appModelOutput.companies.visibleCompaniesS,
    appModelOutput.isBusyS,
    appModelOutput.auth.authInProgressS,
    eventS
)

/**
 * Returns the screen state stream first and the app event stream second.
 */
fun membershipModelImpl(
    providedEmailS: Observable<String>,
    providedPasswordS: Observable<Optional<String>>,
    userAccountS: Observable<Optional<DbAccount>>,
    remoteAccountsS: Observable<List<RemoteAccountDetails>>,
    visibleCompaniesS: Observable<List<DbCompany>>,
    isBusyS: Observable<Boolean>,
    authInProgressS: Observable<Boolean>,
    eventS: Observable<Membership.Event>
): Pair<Observable<Membership.State>, Observable<AppEvent>> {

    // A hash set gives constant-time membership checks in the filter below.
    val visibleCompaniesIdsS: Observable<HashSet<Long>> = visibleCompaniesS.map { it.map { it.id }.toHashSet() }

    // Emits only once both remote accounts and visible companies have emitted, then on each change
    // of either. An account whose companyId is not among the visible ids is dropped; for example,
    // accounts for companies 1 and 2 with only company 1 visible give one item.
    val itemsS: Observable<List<Membership.Item>> = Observables.combineLatest(remoteAccountsS, visibleCompaniesIdsS) { remoteAccounts, ids ->
        remoteAccounts.filter { ids.contains(it.companyId) }
    }.map { it.map { Membership.Item(it.id, it.companyName, it.companyPhotoUrl) } }

    // "Start now" picks the first available membership
    val selectItemS: Observable<AppEvent> = eventS.ofType(Membership.Event.SelectMembership::class.java).map { it.id }
        .mergeWith(
            eventS.ofType(Membership.Event.StartNow::class.java).mapToLatestFrom(itemsS)
                .map { it.firstOrNull()?.id.optional }.filterNotNull()
        )
        .map { AppEvent.User.Account.SelectRemoteAccount(it) }

    val discoverEventS: Observable<AppEvent> = eventS.ofType(Membership.Event.DiscoverAsAGuest::class.java).map { AppEvent.User.ChooseScreen(Screen.MAP, false, true) }

    val refreshEventS: Observable<AppEvent> = eventS.ofType(Membership.Event.Refresh::class.java)
        .flatMap {
            // Each Refresh yields two events, remote accounts first and account settings second,
            // so one pull reloads both.
            Observable.just(
                AppEvent.User.Refresh(DataType.RemoteAccounts),
                AppEvent.User.Refresh(DataType.AccountSettings)
            )
        }

    val findMembershipEventS =
        eventS.ofType(Membership.Event.FindMembership::class.java).map { AppEvent.User.ChooseScreen(Screen.FIND_MEMBERSHIP_COMPANIES) }

    val checkWhyNotFoundS: Observable<AppEvent> =
        eventS.ofType(Membership.Event.CheckWhyNotFound::class.java).map { AppEvent.User.Account.CheckWhyNoMembershipFound }

    val backEventS = eventS.ofType(Membership.Event.Back::class.java).map { AppEvent.User.ChooseScreen(BACK) }

    // Logs in again with the latest provided email and password; a missing password is sent as an
    // empty string.
    val refreshWLEventS: Observable<AppEvent> =
        eventS.ofType(Membership.Event.RefreshWL::class.java).mapToLatestFrom(
            Observables.combineLatest(providedEmailS, providedPasswordS)
        ).map { AppEvent.User.Auth.Login(it.first, it.second.value ?: "") }

    // Registers again with the same latest email and password, leaving the first two Register
    // arguments empty.
    val resendConfirmationLinkWLEventS: Observable<AppEvent> =
        eventS.ofType(Membership.Event.ResendActivationLinkWL::class.java).mapToLatestFrom(
            Observables.combineLatest(providedEmailS, providedPasswordS)
        ).map { AppEvent.User.Auth.Register("", "", it.first, it.second.value ?: "") }

    val openEmailAppEventS =
        eventS.ofType(Membership.Event.OpenEmailApp::class.java).map { AppEvent.System.OpenEmailClient }

    val resendActivationLinkEventS =
        eventS.ofType(Membership.Event.ResendActivationLink::class.java).map { AppEvent.User.Auth.ResendConfirmationLink }

    // Merges all ten event streams; events keep their order within each stream and interleave
    // across streams by arrival.
    val appEventS: Observable<AppEvent> =
        Observable.mergeArray(
            selectItemS,
            discoverEventS,
            refreshEventS,
            findMembershipEventS,
            backEventS,
            refreshWLEventS,
            resendConfirmationLinkWLEventS,
            openEmailAppEventS,
            resendActivationLinkEventS,
            checkWhyNotFoundS
        )

    // Starting with an empty email lets the state emit before any email is provided, since
    // combineLatest waits for every source.
    val enteredEmailS = providedEmailS.startWith("")
    val userAccountWithStartingValueS = userAccountS.startWith(listOf<Optional<DbAccount>>())
    // With a merge, whichever flag arrived last wins: isBusy true followed by authInProgress false
    // yields false.
    val busyS = isBusyS.mergeWith(authInProgressS)

    // No state is emitted until every source has emitted, including remoteAccountsS and the items
    // derived from visible companies. The Optional account is destructured to a possibly null
    // DbAccount.
    val stateS = Observable.combineLatest(
        enteredEmailS,
        userAccountWithStartingValueS,
        remoteAccountsS,
        itemsS,
        busyS
    ) { providedEmail, (userAccount), remoteAccounts, items, isBusy ->

        val isWLUser: Boolean = isUserAGuest(userAccount, remoteAccounts)
        val stage: Membership.Stage? = getStage(userAccount, items)
        Membership.State(
            isUserAGuest = isWLUser,
            stage = stage,
            items = items,
            isInProgress = isBusy,
            providedEmail = providedEmail
        )
    }

    // Only the state stream is logged, at verbose level; the event stream is returned as built.
    return Pair(stateS.logAny("model.membershipStateS", level = LogLevel.VERBOSE), appEventS)
}

/**
 * A missing or unconfirmed account gives EMAIL_NOT_CONFIRMED whatever the items; a confirmed
 * account is staged by item count.
 */
private fun getStage(
    userAccount: DbAccount?,
    items: List<Membership.Item>
): Membership.Stage? =
    if (userAccount?.isEmailConfirmed == true) {
        when {
            items.isEmpty() -> Membership.Stage.NO_MEMBERSHIP_FOUND
            items.size == 1 -> Membership.Stage.ONE_MEMBERSHIP_FOUND
            // A list size is never negative, so the else branch below is never reached and a
            // confirmed account always gets a non-null stage.
            items.size > 1 -> Membership.Stage.MANY_MEMBERSHIPS_FOUND
            else -> null
        }
    } else {
        Membership.Stage.EMAIL_NOT_CONFIRMED
    }
