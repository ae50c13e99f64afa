/*
 * Builds the account feature's reactive model by wiring app events, the user token, logout and
 * database-change signals into shared state and event streams. User actions such as updating the
 * profile, picking a photo, selecting or discovering a remote account call the injected API
 * functions, and the results drive progress flags, data-repo refetches and app commands. Database
 * changes re-run the injected loaders, so account, remote-account, contract and charge lists
 * follow the stored data, while logout clears the user account and remote accounts. Everything is
 * bundled into AccountsAppModelOutput: the view state, the command stream, a profile-validation
 * trigger, logout and the select-account call results.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.ApiSuccessEmpty
import com.talsatro.perfectgym.appresult.CallFailure
import com.talsatro.perfectgym.appresult.CallSuccess
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.data.AccountAppOutput
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.util.Photo
import com.talsatro.perfectgym.data.RemoteAccountContract
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.UpdateAccountResponse
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.ofLifecycle
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.entitiesendpoint.requests.ApiDiscoverRemoteAccountsParams
import com.talsatro.perfectgym.entitiesendpoint.requests.UpdateAccountParams
import com.talsatro.perfectgym.profile.contracts.contractStatusNames
import com.talsatro.perfectgym.util.LifecycleCallbackType
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.retryWithDelay
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.cast
import io.reactivex.rxkotlin.ofType

import java.io.File

/**
 * Each derived stream is created once here and shared, so all subscribers of the returned output
 * see the same loads and API calls rather than repeating them.
 */
fun accountsAppModel(
    dataRepo: DataRepo,
    eventS: Observable<AppEvent>,
    userTokenS: Observable<Optional<String>>,
    logoutS: Observable<Unit>,
    allCompaniesS: Observable<List<DbCompany>>,
    isUniversalS: Observable<Boolean>,
    apiUpdateAccount: (String, UpdateAccountParams) -> Single<UpdateAccountResponse>,
    apiUpdateAccountPhoto: (String, File) -> Single<UpdateAccountResponse>,
    apiSelectRemoteAccount: (String, Long) -> Single<EmptyResponse>,
    apiDiscoverRemoteAccount: (String, ApiDiscoverRemoteAccountsParams) -> Single<EmptyResponse>,
    dbLoadUserAccount: () -> Maybe<DbAccount>,
    dbLoadRemoteAccountsDetails: () -> Single<List<RemoteAccountDetails>>,
    dbLoadRemoteAccountContracts: (List<String>) -> Single<List<RemoteAccountContract>>,
    dbLoadContractCharges: () -> Single<List<DbContractCharge>>,
    dbChangeS: Observable<Unit>,
    scheduler: Scheduler
): AccountsAppModelOutput {
    // Reloads the stored account on first subscription and on every db change. Only successful
    // loads pass, and failures are dropped here. The stream starts with null, logout forces null,
    // and distinctUntilChanged hides a reload that returns an equal account.
    val userAccountS = loadUserAccount(dbLoadUserAccount, dbChangeS.startWith(Unit))
        .ofType<DbLoadResult.Success<DbAccount>>()
        .map { it.data }
        .startWithNull()
        .mergeWith(logoutS.map<Optional<DbAccount>> { null.optional })
        .distinctUntilChanged()
        .logAny("account.userAccountS", level = LogLevel.DEBUG)
        .shareStatesForever()

    // The same UpdateAccount event drives both the profile-data call and the photo-upload call, so
    // one save can make two requests.
    val updateUserAccountS = eventS.ofType<AppEvent.User.Account.UpdateAccount>()
    val updateUserAccountApiCallS = updateUserAccount(updateUserAccountS, userTokenS, apiUpdateAccount, scheduler).shareEventsForever()
    val updateUserAccountPhotoApiCallS = updateUserAccountPhoto(updateUserAccountS, userTokenS, apiUpdateAccountPhoto, scheduler).shareEventsForever()
    // Turns true on each UpdateAccount and false only on the data call's result. The photo call's
    // result does not reset it, so a save runs true, then false when the data call answers,
    // whatever the photo upload does.
    val updateAccountInProgressS = mergeTrueFalse(updateUserAccountS, updateUserAccountApiCallS)
        .logAny("account.updateAccountInProgressS", level = LogLevel.VERBOSE)
        .shareStatesForever()

    // Re-emits the same status names on each db change, so the contract query below runs again
    // with unchanged arguments.
    val selectedRemoteContractStatusNamesS = dbChangeS
        .startWith(Unit)
        .map { contractStatusNames }
    val selectedRemoteContractsS = selectedRemoteContractStatusNamesS.loadFromDbSingle(dbLoadRemoteAccountContracts).shareStatesForever()
    // Shows an empty list until the first successful load. Load failures are not surfaced here but
    // reach the notification commands through selectedRemoteContractsS.
    val contractsS = selectedRemoteContractsS
        .ofType<DbLoadResult.Success<List<RemoteAccountContract>>>()
        .map { it.data }
        .startWith(emptyList<RemoteAccountContract>())
        .distinctUntilChanged()
        .logAny("account.contractsS", level = LogLevel.DEBUG)
        .shareStatesForever()

    // Holds null until the first ChooseContract and then keeps the last chosen id, even after
    // logout.
    val selectedContractIdS = eventS.ofType<AppEvent.User.Account.Contract.ChooseContract>()
        .map { it.id }
        .startWithNull()
        .logAny("account.selectedContractIdS", level = LogLevel.VERBOSE)
        .shareStatesForever()

    // Destroying the profile-edit screen emits null, which clears the picked photo held by
    // pickedPhotoS.
    val pickedPhotoClear = eventS.ofLifecycle(Screen.PROFILE_EDIT, LifecycleCallbackType.DESTROY)
        .map<Optional<Photo>> { null.optional }
        .shareEventsForever()
    // Only photos that carry a file become state. It starts at null and is set back to null when
    // the profile-edit screen is destroyed.
    val pickedPhotoS = eventS.ofType<AppEvent.System.PhotoPicked>()
        .map(AppEvent.System.PhotoPicked::photo)
        .filter { photo -> photo.file != null }
        .startWithNull()
        .mergeWith(pickedPhotoClear)
        .logAny("account.pickedPhotoS", level = LogLevel.VERBOSE)
        .shareStatesForever()

    // A picked photo without a file is reported like a picking error
    val photoPickingErrorS = Observable.merge(
        eventS.ofType<AppEvent.System.PhotoPicked>()
            .filter { it.photo.file == null }
            .map { AppEvent.System.PhotoPickingError() },
        eventS.ofType<AppEvent.System.PhotoPickingError>()
    )

    // Keeps the raw load results, failures included, because both the remote-accounts state and
    // the failure notifications read from it.
    val allRemoteAccountsDetailsFromDbS = dbChangeS
        .startWith(Unit)
        .loadFromDbSingle { dbLoadRemoteAccountsDetails() }
        .shareEventsForever()

    // Loads once on subscription and again on every db change, showing an empty list until the
    // first load.
    val contractChargesS = dbChangeS
        .startWith(Unit)
        .loadFromDbSingle { dbLoadContractCharges() }
        .shareEventsForever()
        .ofType<DbLoadResult.Success<List<DbContractCharge>>>()
        .map { it.data }
        .startWith(emptyList<DbContractCharge>())
        .shareStatesForever()

    // Empty until the first successful load and emptied again on logout. Failed loads leave the
    // last list in place.
    val remoteAccountsDetailsS = allRemoteAccountsDetailsFromDbS
        .ofType<DbLoadResult.Success<List<RemoteAccountDetails>>>()
        .map { it.data }
        .startWith(emptyList<RemoteAccountDetails>())
        .mergeWith(logoutS.map { emptyList<RemoteAccountDetails>() })
        .logAny("account.remoteAccountsS", level = LogLevel.DEBUG)
        .shareStatesForever()

    // Keeps only accounts whose company is known and visible. combineLatest emits nothing until
    // all three sources have emitted once.
    val activeRemoteAccountsDetailsS = Observables
        .combineLatest(
            remoteAccountsDetailsS, allCompaniesS, isUniversalS
        ) { remoteAccounts, companies, isUniversal ->
            remoteAccounts.filterActive(companies, isUniversal)
        }
        .shareStatesForever()

    val selectRemoteAccountRequestS = eventS.ofType<AppEvent.User.Account.SelectRemoteAccount>()
    // Connected once the in-progress flag has taken the request, so the flag's true comes before
    // the call's result (an account already selected succeeds at once, on the scheduler).
    val selectRemoteAccountApiCallS = selectRemoteAccount(selectRemoteAccountRequestS, userTokenS, remoteAccountsDetailsS, apiSelectRemoteAccount, scheduler).publish()
    // Turns true on each request and false on any result, success or failure, including the
    // immediate success for an already selected account.
    val selectRemoteAccountInProgressS = mergeTrueFalse(selectRemoteAccountRequestS, selectRemoteAccountApiCallS)
        .logAny("account.selectRemoteAccountInProgressS", level = LogLevel.VERBOSE)
        .shareStatesForever()
    // Results are not replayed, so the command stream and the output's last stream only see
    // results emitted after the caller subscribes to them.
    selectRemoteAccountApiCallS.connect()

    // Pairs each list with the previous one and emits only when the selected id differs. For
    // example, selected id 5 followed by selected id 7 emits, as does a logout that clears a
    // selection. The priming empty lists give pairs with no selection on either side, and these
    // are filtered out.
    val selectedRemoteAccountChangedS = remoteAccountsDetailsS
        .startWith(emptyList<RemoteAccountDetails>())
        .pairLastItems()
        .map { (old, new) ->
            old.find { it.isSelected } to new.find { it.isSelected }
        }
        .filter { (old, new) -> old?.id != new?.id }
        .map { Unit }
        .logAny("account.selectedRemoteAccountChangedS", level = LogLevel.VERBOSE)
        .shareEventsForever()

    // Fires when a non-empty selection differs from the previous non-empty one. Whole values are
    // compared, not just ids, and clearing the selection fires nothing.
    val selectedRemoteAccountIdChanged = remoteAccountsDetailsS
        .selectedAccount()
        .filterNotNull()
        .distinctUntilChanged()
        .map { Unit }
        .shareEventsForever()

    // Derived from the active accounts only, so a selected account whose company is hidden or
    // unknown yields an empty id.
    val selectedRemoteAccountIdS = activeRemoteAccountsDetailsS
        .selectedAccount()
        .map { it.value?.id.optional }
        .shareStatesForever()

    // Re-fetches contracts for the selected account each time selectedRemoteAccountIdChanged
    // fires. Its results feed dataChangedS and afterDbChangeS.
    val selectedRemoteContractsChangedS = dataRepo
        .fetchRemoteAccountContracts(
            userTokenS,
            selectedRemoteAccountIdS,
            selectedRemoteAccountIdChanged
        ).streamS

    // Shared because three consumers read it: the email state, the API call and the in-progress
    // flag.
    val discoverRemoteAccountRequestS = eventS
        .ofType<AppEvent.User.Account.DiscoverRemoteAccount>()
        .shareEventsForever()

    // Keeps the most recently requested email as state.
    val discoverRemoteAccountEmailS = discoverRemoteAccountRequestS
        .map { it.email }
        .shareStatesForever()

    // A discovery success also triggers a remote-accounts refetch through
    // refreshRemoteAccountsAfterDbChangeS.
    val discoverRemoteAccountApiCallS = discoverRemoteAccount(discoverRemoteAccountRequestS, userTokenS, apiDiscoverRemoteAccount).shareEventsForever()
    // Turns false on any discovery result, success or failure.
    val discoverRemoteAccountInProgressS = mergeTrueFalse(discoverRemoteAccountRequestS, discoverRemoteAccountApiCallS)
        .logAny("account.discoverRemoteAccountInProgressS", level = LogLevel.VERBOSE)
        .shareStatesForever()

    // Keeps only refresh requests aimed at account settings.
    val accountsRefreshS = eventS.ofType<AppEvent.User.Refresh<*>>()
        .filter { it.type is DataType.AccountSettings }
        .cast<AppEvent.User.Refresh<*>>()
        .shareEventsForever()

    // Settings are refetched after every update result, success or failure, for both the data call
    // and the photo call, and after a user refresh.
    val refreshSettingsAfterDbChange =
        Observable.merge(updateUserAccountApiCallS, updateUserAccountPhotoApiCallS, accountsRefreshS)
            .map { Unit }

    val accountsSettingsS = dataRepo
        .fetchAccountSettings(
            userTokenS,
            refreshSettingsAfterDbChange
        ).streamS

    // Remote accounts are refetched on a user refresh of that type or after a successful
    // discovery, but not after a failed one.
    val refreshRemoteAccountsAfterDbChangeS = Observable.merge(
        eventS.ofType<AppEvent.User.Refresh<*>>()
            .filter { it.type is DataType.RemoteAccounts }
            .cast<AppEvent.User.Refresh<*>>(),
        discoverRemoteAccountApiCallS.ofType<ApiResult.Success<EmptyResponse>>()
    )
        .map { Unit }
        .shareEventsForever()

    // Reads the latest selected remote account id alongside each trigger.
    val remoteAccountsChangedS = dataRepo
        .fetchRemoteAccounts(
            userTokenS,
            selectedRemoteAccountIdS,
            refreshRemoteAccountsAfterDbChangeS
        ).streamS

    // True while either refetch runs. Each trigger sets its side to true and any emission of its
    // fetch stream sets it back to false. For example, a refresh event gives (true, false), so
    // true; the accounts result then gives (false, false), so false.
    val dataChangedS: Observable<Boolean> = Observables
        .combineLatest(
            mergeTrueFalse(refreshRemoteAccountsAfterDbChangeS, remoteAccountsChangedS),
            mergeTrueFalse(selectedRemoteAccountIdChanged, selectedRemoteContractsChangedS)
        ) { isRefreshingAccounts, isRefreshingContracts -> isRefreshingAccounts || isRefreshingContracts }

    // Fires after any of the three fetches succeeds; failures do not fire it.
    val afterDbChangeS = Observable.merge(
        accountsSettingsS.ofType(CallSuccess::class.java),
        remoteAccountsChangedS.ofType(CallSuccess::class.java),
        selectedRemoteContractsChangedS.ofType(CallSuccess::class.java)
    )
        .map { Unit }
        .shareEventsForever()

    // The arguments are positional, so their order must match AccountAppOutput and
    // AccountsAppModelOutput. Only photo-upload failures are merged into the update result, so a
    // save with a photo navigates back once, on the data call's success. Profile validation runs
    // on request and on each new non-null token.
    return AccountsAppModelOutput(
        AccountAppOutput(
            userAccountS,
            activeRemoteAccountsDetailsS,
            activeRemoteAccountsDetailsS.selectedAccount(),
            remoteAccountsDetailsS,
            updateAccountInProgressS,
            selectRemoteAccountInProgressS,
            contractsS,
            selectedContractIdS,
            pickedPhotoS,
            dataChangedS,
            discoverRemoteAccountInProgressS,
            discoverRemoteAccountApiCallS,
            discoverRemoteAccountEmailS,
            selectedRemoteAccountChangedS,
            contractChargesS,
            afterDbChangeS
        ),
        composeAccountsAppCommands(
            eventS = eventS,
            updateUserAccountResultS = updateUserAccountApiCallS.mergeWith(updateUserAccountPhotoApiCallS.filter { it is ApiResult.Failure<*> }),
            selectRemoteAccountFailureS = selectRemoteAccountApiCallS.ofType<ApiResult.Failure<EmptyResponse>>(),
            loadRemoteAccountsFailureS = allRemoteAccountsDetailsFromDbS.ofType<DbLoadResult.Failure<List<RemoteAccountDetails>>>(),
            loadRemoteAccountContractsFailureS = selectedRemoteContractsS.ofType<DbLoadResult.Failure<List<List<RemoteAccountDetails>>>>(),
            photoPickingErrorS = photoPickingErrorS
        ),
        Observable.mergeArray(
            eventS.ofType<AppEvent.User.Account.ValidateUserProfile>().map { Unit },
            userTokenS.filterNotNull().distinctUntilChanged().map { Unit }
        ),
        logoutS,
        selectRemoteAccountApiCallS.map { Unit }
    )
}

/**
 * Maps user and system events to navigation or browser commands, and turns failures from the
 * update, select and load streams into notification commands.
 */
fun composeAccountsAppCommands(
    eventS: Observable<AppEvent>,
    updateUserAccountResultS: Observable<ApiResult<Long>>,
    selectRemoteAccountFailureS: Observable<ApiResult.Failure<EmptyResponse>>,
    loadRemoteAccountsFailureS: Observable<DbLoadResult.Failure<List<RemoteAccountDetails>>>,
    loadRemoteAccountContractsFailureS: Observable<DbLoadResult.Failure<List<List<RemoteAccountDetails>>>>,
    photoPickingErrorS: Observable<AppEvent.System.PhotoPickingError>
): Observable<AppCommand> {

    // The three browser events are each mapped by their own function and then wrapped by
    // OpenBrowserFunction. Update successes navigate back, while update failures share the
    // notification path with the select and load failures.
    return Observable.mergeArray<AppCommand>(
        eventS.ofType<AppEvent.User.PickPhoto>().map(PickPhotoFunction),
        eventS.ofType<AppEvent.User.Account.Contract.ChooseContract>().map(ContractDetailsNavigateFunction),
        Observable.merge(
            eventS.ofType<AppEvent.User.ShowTerms>().map(OpenBrowserTermsFunction),
            eventS.ofType<AppEvent.User.ReportProblem>().map(OpenBrowserReportProblemFunction),
            eventS.ofType<AppEvent.User.Account.CheckWhyNoMembershipFound>().map(OpenBrowserMembershipFaqFunction)
        )
            .map(OpenBrowserFunction),
        eventS.ofType<AppEvent.System.OpenEmailClient>().map(OpenEmailClientFunction),
        updateUserAccountResultS.ofType(CallSuccess::class.java).map(NavigateBackAfterUpdateFunction),
        Observable.merge(
            Observable.mergeArray(
                updateUserAccountResultS.ofType(CallFailure::class.java),
                selectRemoteAccountFailureS,
                loadRemoteAccountsFailureS,
                loadRemoteAccountContractsFailureS
            ).mapToNotifyAppCommandS(),
            photoPickingErrorS.map(NotifyPhotoPickingErrorFunction)
        )
    )
}

/**
 * switchMapMaybe drops a pending load when a newer trigger arrives; an empty result emits nothing,
 * and an error becomes a Failure while later triggers still load.
 */
fun loadUserAccount(dbLoadUserAccount: () -> Maybe<DbAccount>, triggerS: Observable<Unit>): Observable<DbLoadResult<DbAccount>> =
    triggerS.switchMapMaybe {
        // The explicit type on map lets onErrorReturn produce a Failure of the same result type.
        dbLoadUserAccount()
            .map<DbLoadResult<DbAccount>> { DbLoadResult.Success(it) }
            .onErrorReturn { DbLoadResult.Failure(it) }
    }

/**
 * Each save is paired with the latest token, so saves made before the token stream's first
 * emission are dropped. switchMapSingle abandons a running call when a newer save arrives. Without
 * a token, the failure is delivered on the scheduler rather than inside the triggering event.
 */
fun updateUserAccount(
    saveUserAccountS: Observable<AppEvent.User.Account.UpdateAccount>,
    tokenS: Observable<Optional<String>>,
    apiUpdateAccount: (String, UpdateAccountParams) -> Single<UpdateAccountResponse>,
    scheduler: Scheduler
): Observable<ApiResult<Long>> =
    saveUserAccountS
        .withLatestFrom(tokenS) { saveUserAccountCommand, (token) -> saveUserAccountCommand to token }
        .switchMapSingle { (saveUserAccountCommand, token) ->
            if (token == null) Single.just<ApiResult<Long>>(ApiResult.Failure(DI.translate(R.string.android_error_not_logged))).observeOn(scheduler)
            else apiUpdateAccount(token, saveUserAccountCommand.params)
                .map<ApiResult<Long>> { ApiResult.Success(it.accountId) }
                .onErrorReturn { ApiResult.Failure(it) }
        }

/**
 * Runs only for saves that carry a photo file and otherwise follows updateUserAccount: it uses the
 * latest token, keeps only the newest call and sends the no-token failure on the scheduler.
 */
fun updateUserAccountPhoto(
    saveUserAccountS: Observable<AppEvent.User.Account.UpdateAccount>,
    tokenS: Observable<Optional<String>>,
    apiUpdateAccountPhoto: (String, File) -> Single<UpdateAccountResponse>,
    scheduler: Scheduler
): Observable<ApiResult<Long>> =
    saveUserAccountS
        .map { it.photoFile.optional }
        .filterNotNull()
        .withLatestFrom(tokenS) { photoFile, (token) -> photoFile to token }
        .switchMapSingle { (photoFile, token) ->
            if (token == null) Single.just<ApiResult<Long>>(ApiResult.Failure(DI.translate(R.string.android_error_not_logged))).observeOn(scheduler)
            else apiUpdateAccountPhoto(token, photoFile)
                .map<ApiResult<Long>> { ApiResult.Success(it.accountId) }
                .onErrorReturn { ApiResult.Failure(it) }
        }

/**
 * Requests are paired with the latest token and account list, and flatMap lets several requests
 * run at once. All results, including the immediate ones, are delivered on the scheduler.
 */
fun selectRemoteAccount(
    selectRemoteAccountRequestS: Observable<AppEvent.User.Account.SelectRemoteAccount>,
    userTokenS: Observable<Optional<String>>,
    remoteAccountsS: Observable<List<RemoteAccountDetails>>,
    apiSelectRemoteAccount: (String, Long) -> Single<EmptyResponse>,
    scheduler: Scheduler
): Observable<ApiResult<EmptyResponse>> {
    return selectRemoteAccountRequestS
        .logAny("test1")
        .withLatestFrom(userTokenS, remoteAccountsS) { request, (token), accounts -> Triple(token, accounts, request.id) }
        .logAny("test2")
        .flatMap { (token, accounts, id) ->
            when {
                // Selecting the account that is already selected succeeds without any API call.
                // For example, with id 3 selected, a request for id 3 returns success at once.
                // With nothing selected, find gives null, which never equals an id.
                accounts.find { it.isSelected }?.id == id -> Observable.just<ApiResult<EmptyResponse>>(ApiSuccessEmpty)
                // The selection check comes before the token check, so an already selected account
                // succeeds even without a token.
                token == null -> Observable.just<ApiResult<EmptyResponse>>(ApiResult.Failure(notLoggedIn))
                else -> Observable.just(token to id)
                    .retryWithDelay(apiSelectRemoteAccount, scheduler)
            }
        }
        .observeOn(scheduler)
        .logAny("test3")
}

/**
 * Works like selectRemoteAccount but with no already-selected shortcut and no scheduler hop, so a
 * no-token failure is emitted synchronously inside the request.
 */
fun discoverRemoteAccount(
    discoverRemoteAccountRequestS: Observable<AppEvent.User.Account.DiscoverRemoteAccount>,
    userTokenS: Observable<Optional<String>>,
    apiDiscoverRemoteAccount: (String, ApiDiscoverRemoteAccountsParams) -> Single<EmptyResponse>
): Observable<ApiResult<EmptyResponse>> {
    return discoverRemoteAccountRequestS
        .withLatestFrom(userTokenS) { accountDetails, (token) -> accountDetails to token }
        .flatMap { (accountDetails, token) ->
            when {
                token == null -> Observable.just<ApiResult<EmptyResponse>>(ApiResult.Failure(notLoggedIn))
                else -> Observable.just(token to ApiDiscoverRemoteAccountsParams(accountDetails.email, accountDetails.companyId))
                    .retryWithDelay(apiDiscoverRemoteAccount)
            }
        }
}

// Emits true after toTrue fires and false after toFalse fires, starting with false
private fun <T1, T2> mergeTrueFalse(toTrue: Observable<T1>, toFalse: Observable<T2>) =
    Observable.merge(
        toTrue.map { true },
        toFalse.map { false }
    )
        .startWith(false)
        .distinctUntilChanged()

// Pairs each emitted list with the one emitted before it
private fun <T> Observable<List<T>>.pairLastItems(): Observable<Pair<List<T>, List<T>>> =
    scan(emptyList<T>() to emptyList<T>()) { acc, t -> acc.second to t }

/**
 * One exception instance, created on first use, is shared by every not-logged-in failure from the
 * select and discover calls.
 */
private val notLoggedIn by lazy { IllegalStateException(DI.translate(R.string.android_error_not_logged)) }

/**
 * Keeps an account only when a company with the same id exists and is visible. Accounts whose
 * company is missing from the list are dropped. Each account scans the company list.
 */
private fun List<RemoteAccountDetails>.filterActive(
    companies: List<DbCompany>,
    isUniversal: Boolean
): List<RemoteAccountDetails> {
    return filter {
        companies.find { company ->
            company.id == it.companyId
        }?.isVisible(isUniversal) == true
    }
}

/**
 * A company must be active. In universal mode it must also be visible there; for example, active
 * with isVisibleInUniversal false is hidden when isUniversal is true and shown when it is false.
 */
private fun DbCompany.isVisible(isUniversal: Boolean) = isActive && (!isUniversal || isVisibleInUniversal)
