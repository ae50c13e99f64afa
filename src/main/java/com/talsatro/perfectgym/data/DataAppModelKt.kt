/*
 * Wires the data layer as one reactive graph. Inputs are the user token, the selected remote
 * account and club, refresh requests and clear requests; from them it builds triggers for the
 * repository's login, no-membership, company, membership, classes and dashboard fetches, and it
 * runs database cleanup after some of those fetches. The fetches run as a chain: a successful
 * login fetch triggers the no-membership fetch, and that success drives account selection, which
 * triggers the company and membership fetches. The results are combined into four outputs: a
 * loading flag, all fetch results, a database-change tick and app commands built from failures.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.account.selectedAccount
import com.talsatro.perfectgym.appresult.CallSuccess
import com.talsatro.perfectgym.appresult.DbDeleteResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.ofType
import java.util.concurrent.TimeUnit
import org.threeten.bp.Instant

/**
 * Every stream is built once inside the with block, whose receiver is the token stream with
 * repeated equal tokens removed. That stream is passed to each repository fetch.
 */
fun dataAppModel(
        dataRepo: DataRepo,
        refreshDataRequestS: Observable<DataType>,
        clearUserDataRequestS: Observable<Unit>,
        clearMembershipDataRequestS: Observable<Unit>,
        userTokenS: Observable<Optional<String>>,
        dbClearUserData: () -> Completable,
        dbClearMembershipData: () -> Completable,
        dbClearDeletedData: () -> Completable,
        dbClearOutdatedClasses: (Instant) -> Completable,
        remoteAccountsS: Observable<List<RemoteAccountDetails>>,
        currentTimeS: Observable<Instant>,
        selectedClubS: Observable<Optional<ClubDetails>>,
        changeFavouriteClassesS: Observable<Unit>,
        companiesForSelectedClubsS: Observable<List<Long>>,
        scheduler: Scheduler
): DataAppModelOutput = with(
        /* userToken distinct state stream */ userTokenS
                .distinctUntilChanged()
                .shareStatesForever()
) {
    // The with receiver gets a name here so it can be passed alongside the other state streams.
    val userTokenStateS = this

    // switchMapSingle drops a clear that is still running when a new request arrives. Each clear
    // that completes emits one Unit, which counts as a database change.
    val afterClearUserDataS = clearUserDataRequestS
            .switchMapSingle { dbClearUserData().toSingleDefault(Unit) }
            .logAny("data.afterClearUserDataS", level = LogLevel.VERBOSE)
            .shareEventsForever()

    // Besides counting as a database change, each completed membership clear is merged with the
    // All refreshes to retrigger the login fetch.
    val afterClearMembershipDataS = clearMembershipDataRequestS
            .switchMapSingle { dbClearMembershipData().toSingleDefault(Unit) }
            .logAny("data.afterClearMembershipDataS", level = LogLevel.VERBOSE)
            .shareEventsForever()

    // Only DataType.All requests pass here, and they feed the login fetch. Classes and Dashboard
    // requests are picked out separately for their own fetches.
    val refreshAllS = refreshDataRequestS
            .ofType(DataType.All::class.java)
            .shareEventsForever()

    /* remote account id distinct state stream */
    val remoteAccountIdStateS = remoteAccountsS
            .selectedAccount()
            .map { it.value?.id.optional }
            .distinctUntilChanged()
            .shareStatesForever()

    /* AllData: login with accountId stream */
    val loginDataBlocking = dataRepo.fetchLoginData(
            userTokenStateS,
            remoteAccountIdStateS,
            Observable
                    .merge(afterClearMembershipDataS, refreshAllS)
                    .map {}
                    .shareEventsForever()
    )

    // Login results feed three places: successes trigger the no-membership fetch, all results go
    // to the refresh output, and failures become app commands.
    val loginDataStreamS = loginDataBlocking
            .streamS
            .logAny("data.loginDataBlockingStreamS", level = LogLevel.VERBOSE)
            .shareEventsForever()

    // Each login CallSuccess becomes a Unit trigger, so no-membership data is fetched only after a
    // login succeeds.
    val loginSuccessTriggerS = loginDataStreamS
            .ofType(CallSuccess::class.java)
            .map {}
            .shareEventsForever()

    /* NoMembershipData stream */
    val noMembershipDataBlocking = dataRepo.fetchNoMembershipData(
            userTokenStateS,
            loginSuccessTriggerS
    )

    // Only these successes drive account selection, the dashboard trigger and the no-account
    // refresh output below.
    val noMembershipSuccessS = noMembershipDataBlocking
            .streamS
            .ofType<FetchDataResult.Success<NoMembershipData>>()
            .shareEventsForever()

    /* select/change/remove remote account stream */
    val (hasRemoteAccountSelectedS, selectedRemoteAccountIdS, remoteAccountSelectionChangeS) = selectedRemoteAccountAppModel(
            noMembershipSuccessS,
            remoteAccountsS
    )

    /* club selected companyId state stream */
    val clubCompanyIdStateS = selectedClubS
            .map { it.value?.club?.companyId.optional }
            .shareStatesForever()

    /* merged selected companyId distinct state stream */
    val selectedCompanyIdStateS = Observable
            .merge(
                    /* remote account selected companyId state stream */ selectedRemoteAccountIdS,
                    clubCompanyIdStateS
            )
            .distinctUntilChanged()
            .shareStatesForever()

    /* AppModel company data stream */
    val companyDataBlocking = dataRepo.fetchCompanyData(
            userTokenStateS,
            selectedCompanyIdStateS,
            remoteAccountIdStateS,
            Observable
                    .merge(remoteAccountSelectionChangeS, selectedCompanyIdStateS)
                    .map {}
                    .shareEventsForever()
    )

    /* AppModel membership data stream */
    // Each trigger waits for the selected account to be active: the no-membership data that
    // triggers it stores the account's company, which the active accounts read back after it, and
    // without the account the fetch's account calls answer empty without asking the server.
    val membershipDataBlocking = dataRepo.fetchMembershipData(
            userTokenStateS,
            selectedRemoteAccountIdS,
            remoteAccountIdStateS,
            remoteAccountSelectionChangeS
                    .switchMap { remoteAccountIdStateS.filterNotNull().take(1).map {} }
                    .shareEventsForever()
    )

    // Every membership result, success or failure, starts a clear of deleted data below.
    val membershipDataStateS = membershipDataBlocking
            .streamS
            .shareStatesForever()

    // flatMapSingle lets clears overlap instead of cancelling one another. onErrorReturn turns a
    // failed clear into a DbDeleteResult.Failure, which goes on to the app commands instead of
    // ending the stream.
    val afterClearDeletedDataS = membershipDataStateS
            .flatMapSingle {
                // toSingleDefault maps a completed clear to DbDeleteResult.Success.
                dbClearDeletedData()
                        .toSingleDefault<DbDeleteResult>(DbDeleteResult.Success)
                        .onErrorReturn(DbDeleteResult::Failure)
            }
            .logAny("data.clearDeletedDataS")
            .shareEventsForever()

    // This inverted flag is what filterByOther uses to decide which no-membership successes pass.
    val noRemoteAccountSelectedS = hasRemoteAccountSelectedS
            .map { !it }

    // Successes that pass here are merged into the refresh results alongside the full
    // no-membership stream, so one success can reach that output twice.
    val noMembershipDataRefreshSuccessS = noMembershipSuccessS
            .filterByOther(noRemoteAccountSelectedS)
            .logAny("data.noMembershipDataRefreshSuccessS", level = LogLevel.VERBOSE)
            .shareEventsForever()

    /* AppModel classes data stream */
    val companyIdsStateS = Observable
            .merge(
                    /* selectedRemoteAccount companyId stream */ selectedRemoteAccountIdS
                    .filterNotNull()
                    .map { listOf(it) },
                    companiesForSelectedClubsS
            )
            .distinctUntilChanged()
            .filter { it.isNotEmpty() }
            .shareStatesForever()

    // Company ids come from either the selected account, as a one-item list, or from the selected
    // clubs. Repeats and empty lists are dropped. The fetch reruns on Classes refresh requests and
    // on favourite changes.
    val classesDataBlocking = dataRepo.fetchClasses(
            userTokenStateS,
            companyIdsStateS,
            remoteAccountIdStateS,
            Observable
                    .merge(refreshDataRequestS.ofType(DataType.Classes::class.java), changeFavouriteClassesS)
                    .map {}
                    .shareEventsForever()
    )

    // After each successful classes fetch, the latest time from currentTimeS is passed to
    // dbClearOutdatedClasses. As with deleted data, a failed clear becomes a Failure result.
    val afterClearOutdatedClassesS = classesDataBlocking
            .streamS
            .ofType(FetchDataResult.Success::class.java)
            .pairWithLatestFrom(currentTimeS)
            .flatMapSingle { (_, currentTime) ->
                dbClearOutdatedClasses(currentTime)
                        .toSingleDefault<DbDeleteResult>(DbDeleteResult.Success)
                        .onErrorReturn(DbDeleteResult::Failure)
            }
            .logAny("data.clearOutdatedClassesS")
            .shareEventsForever()

    /* AppModel dashboard data stream */
    val dashboardDataBlocking = dataRepo.fetchDashboardData(
            userTokenStateS,
            selectedRemoteAccountIdS,
            remoteAccountIdStateS,
            Observable
                    .mergeArray(
                            refreshDataRequestS.ofType(DataType.Dashboard::class.java),
                            noMembershipSuccessS,
                            selectedRemoteAccountIdS,
                            remoteAccountIdStateS
                    )
                    .map {}
                    .delay(100, TimeUnit.MILLISECONDS, scheduler)
                    .shareEventsForever()
    )

    // Any of four sources can trigger the dashboard fetch above. Each trigger is delayed 100 ms on
    // the passed scheduler, and the delay does not merge bursts, so four close emissions still
    // give four triggers.
    val dashboardSuccessS = dashboardDataBlocking
            .streamS
            .ofType(CallSuccess::class.java)

    /* refresh in progress distinct state stream */
    val refreshInProgressStateS = loginDataBlocking.isLoadingS
            .startWith(false)
            .distinctUntilChanged()
            .logAny("data.refreshInProgressS", level = LogLevel.VERBOSE)
            .shareStatesForever()

    // This filters the unlogged fetch stream, while loginSuccessTriggerS filters the logged one.
    // Both carry the same successes.
    val loginSuccessS = loginDataBlocking
            .streamS
            .ofType(CallSuccess::class.java)

    // Company successes are used only as database-change ticks.
    val companyDataSuccessS = companyDataBlocking
            .streamS
            .ofType(CallSuccess::class.java)

    // Membership successes are read from the shared state stream, the same one that feeds the
    // deleted-data clear.
    val membershipSuccessS = membershipDataStateS
            .ofType(CallSuccess::class.java)

    // startWith gives subscribers one tick at once, and after that there is one tick per success
    // or clear from the eight sources. For example, one login success followed by one dashboard
    // success gives three ticks in all.
    val afterDbChangesS = Observable
            .mergeArray(
                    loginSuccessS, companyDataSuccessS, noMembershipSuccessS, membershipSuccessS,
                    afterClearUserDataS, afterClearMembershipDataS, classesDataBlocking.streamS.ofType(FetchDataResult.Success::class.java), dashboardSuccessS
            )
            .map {}
            .startWith(Unit)
            .logAny("data.afterDbChangesS", level = LogLevel.VERBOSE)
            .shareStatesForever()

    // The raw streams of all six fetches are merged here, together with the filtered no-membership
    // successes.
    val allDataBlocking = Observable.mergeArray<FetchDataResult<out Any>>(
            classesDataBlocking.streamS,
            companyDataBlocking.streamS,
            dashboardDataBlocking.streamS,
            loginDataStreamS,
            membershipDataBlocking.streamS,
            noMembershipDataBlocking.streamS,
            noMembershipDataRefreshSuccessS
    )
            .shareEventsForever()

    // Only failures from five sources become app commands: the two database cleanups and the
    // login, no-membership and membership fetches. Company, classes and dashboard failures reach
    // only the refresh output.
    val appCommandStateS = Observable.mergeArray(
            afterClearDeletedDataS.ofType(Failure::class.java),
            afterClearOutdatedClassesS.ofType(Failure::class.java),
            loginDataStreamS.ofType(Failure::class.java),
            noMembershipDataBlocking.streamS.ofType(Failure::class.java),
            membershipDataBlocking.streamS.ofType(Failure::class.java)
    )
            .mapToNotifyAppCommandS()
            .cast(AppCommand::class.java)

    // The loading flag reflects the login fetch alone. It starts as false, and repeated equal
    // values are removed.
    DataAppModelOutput(
            DataAppOutput(
                    loginInProgressS = refreshInProgressStateS,
                    refreshDataResultS = allDataBlocking,
                    dbChangesS = afterDbChangesS
            ),
            appCommandStateS
    )

}
