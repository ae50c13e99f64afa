/*
 * Builds the reactive state behind a settings screen: account notification, privacy, feature and
 * class-reminder-dialog settings, plus the commands raised by loading and saving them.
 * settingsAppModel splits user Settings events into request streams. It hands each stream to a
 * helper that turns network or database calls into ApiResult, DbLoadResult or DbSaveResult values,
 * then derives current values and busy flags from those results. Database-backed streams load once
 * at start and again on every dbChangeS emission, and logoutS resets them to empty or default
 * values. Successful updates yield back navigation and selected failures yield notify commands,
 * returned as commandS next to the SettingsAppOutput.
 */
package com.talsatro.perfectgym.profile.settings

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.ApiSuccessEmpty
import com.talsatro.perfectgym.appresult.CallFailure
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.DbSaveResult
import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.data.SettingsAppOutput
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.entitiesendpoint.requests.UpdateAccountNotificationsSettingsParams
import com.talsatro.perfectgym.util.BACK
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.startWithNull
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType

fun settingsAppModel(
  dataRepo: DataRepo,
  eventS: Observable<AppEvent>,
  userTokenS: Observable<Optional<String>>,
  logoutS: Observable<Unit>,
  apiUpdateAccountNotificationsSettings: (authorization: String, settings: UpdateAccountNotificationsSettingsParams) -> Single<EmptyResponse>,
  apiGetAccountPrivacySettings: (String) -> Single<List<AccountPrivacySettings>>,
  apiUpdateAccountPrivacySettings: (String, AccountPrivacySettings) -> Single<EmptyResponse>,
  dbLoadFeatureSettings: () -> Single<List<DbFeatureSetting>>,
  dbLoadAccountNotificationsSettings: () -> Single<List<DbAccountNotificationsSettings>>,
  dbLoadClassRemindersDialogSettings: () -> Single<DbClassReminderDialogSettings>,
  dbSaveClassReminderSettings: (DbClassReminderDialogSettings) -> Completable,
  dbChangeS: Observable<Unit>,
  scheduler: Scheduler,
): SettingsAppModelOutput {

  // Every request stream below is cut from this one by event subtype, so one Settings event feeds
  // at most the branch matching its type.
  val settingsS = eventS
    .ofType(AppEvent.User.Settings::class.java)

  // startWith(Unit) makes the first load happen on subscription, without waiting for a database
  // change; each later dbChangeS emission reloads the table.
  val dbAccountNotificationsSettingsResultS = loadDbAccountNotificationsSettings(
    dbChangeS.startWith(Unit),
    dbLoadAccountNotificationsSettings,
  ).shareStatesForever()

  // Only the first stored row is used, and an empty table gives an empty optional, the same value
  // a logout pushes, so consumers see "no settings" in both cases.
  val accountNotificationsSettingsS = dbAccountNotificationsSettingsResultS
    .ofType<DbLoadResult.Success<List<DbAccountNotificationsSettings>>>()
    .map { it.data.firstOrNull().optional }
    .mergeWith(logoutS.map { null.optional })
    .shareStatesForever()

  val updateAccountNotificationsSettingsResultS = updateAccountNotificationsSettings(
    settingsS.ofType<AppEvent.User.Settings.UpdateNotifications>(),
    userTokenS,
    apiUpdateAccountNotificationsSettings,
    scheduler,
  ).shareEventsForever()

  // Refetch the account settings after every update attempt
  val accountSettingsS = updateAccountNotificationsSettingsResultS.map { }
  val accountSettingsRefreshOutput = dataRepo.fetchAccountSettings(userTokenS, accountSettingsS)
  val accountSettingsRefreshedS = accountSettingsRefreshOutput.streamS

  // The flag turns true on each request and false on each result. Because the update helper drops
  // a superseded call, two quick requests emit true, true and then a single false.
  val updateAccountNotificationsSettingsInProgressS = Observable
    .merge(
      settingsS.ofType<AppEvent.User.Settings.UpdateNotifications>().map { true },
      updateAccountNotificationsSettingsResultS.map { false },
    )
    .startWith(false)

  // The flag stays true after the update result until the follow-up account-settings fetch stops
  // loading, so the screen shows one continuous busy period; distinctUntilChanged drops repeated
  // equal values.
  val updateAccountNotificationsSettingsInProgressAlsoForFetchS = Observables
    .combineLatest(
      updateAccountNotificationsSettingsInProgressS,
      accountSettingsRefreshOutput.isLoadingS,
    ) { updateInProgress, isLoading -> updateInProgress || isLoading }
    .distinctUntilChanged()
    .shareStatesForever()

  val updatePrivacySettingsRequestS = settingsS.ofType<AppEvent.User.Settings.UpdatePrivacy>()
  val updateAccountPrivacySettingsResultS = updateAccountPrivacySettings(
    updatePrivacySettingsRequestS,
    userTokenS,
    apiUpdateAccountPrivacySettings,
    scheduler,
  ).shareEventsForever()

  // Any update result, success or failure, makes the privacy settings reload.
  val getAccountPrivacySettingsOutput = getAccountPrivacySettings(
    updateAccountPrivacySettingsResultS,
    userTokenS,
    apiGetAccountPrivacySettings,
    scheduler,
  )

  val getAccountPrivacySettingsResultS = getAccountPrivacySettingsOutput
    .accountPrivacySettingsResult
    .shareStatesForever()

  val getAccountPrivacySettingsInProgressS = getAccountPrivacySettingsOutput
    .isBusy
    .startWith(false)

  // Emits null first so the screen has a value before the first load finishes; a later failure
  // leaves the last successful value in place.
  val accountPrivacySettingsS = getAccountPrivacySettingsResultS
    .ofType<ApiResult.Success<AccountPrivacySettings>>()
    .map { it.data }
    .startWithNull()

  // Same true-on-request, false-on-result scheme as the notification flag.
  val updateAccountPrivacySettingsInProgressS = Observable
    .merge(
      updatePrivacySettingsRequestS.map { true },
      updateAccountPrivacySettingsResultS.map { false },
    )
    .startWith(false)

  // Either a privacy fetch or a privacy update keeps the section busy.
  val accountPrivacySettingsInProgressS = Observables
    .combineLatest(
      getAccountPrivacySettingsInProgressS,
      updateAccountPrivacySettingsInProgressS,
    ) { getAccountProgress, updateAccountProgress -> getAccountProgress || updateAccountProgress }
    .distinctUntilChanged()
    .shareStatesForever()

  val dbFeatureSettingsResultS = dbChangeS
    .startWith(Unit)
    .loadFromDbSingle { dbLoadFeatureSettings() }
    .shareEventsForever()

  // Starts with an empty list so consumers get a value before the database answers, and logout
  // clears the list back to empty.
  val featureSettingsS = dbFeatureSettingsResultS
    .ofType<DbLoadResult.Success<List<DbFeatureSetting>>>()
    .map { it.data }
    .startWith(emptyList<DbFeatureSetting>())
    .mergeWith(logoutS.map { emptyList<DbFeatureSetting>() })
    .shareStatesForever()

  val dbClassReminderDialogSettingsS = dbChangeS
    .startWith(Unit)
    .loadFromDbSingle { dbLoadClassRemindersDialogSettings() }
    .shareStatesForever()

  // The dialog setting defaults to DbClassReminderDialogSettings(true) both before the first load
  // and after logout.
  val classReminderDialogSettingsS = dbClassReminderDialogSettingsS
    .ofType<DbLoadResult.Success<DbClassReminderDialogSettings>>()
    .map { it.data }
    .startWith(DbClassReminderDialogSettings(true))
    .mergeWith(logoutS.map { DbClassReminderDialogSettings(true) })
    .shareStatesForever()

  // The event content is ignored: every such event saves DbClassReminderDialogSettings(false).
  val settingsToSaveS = settingsS
    .ofType<AppEvent.User.Settings.UpdateClassReminderDialogSettings>()
    .map { DbClassReminderDialogSettings(false) }

  val classReminderDialogSettingsSavedS = saveClassReminderSettings(settingsToSaveS, dbSaveClassReminderSettings)

  // Emits Unit when the account-settings refresh stream emits or when a class-reminder save
  // succeeds; failed saves do not emit.
  val afterDbChangeS = Observable
    .merge(
      accountSettingsRefreshedS,
      classReminderDialogSettingsSavedS.ofType<DbSaveResult.Success>(),
    )
    .map { }

  val output = SettingsAppOutput(
    notificationsSettingsS = accountNotificationsSettingsS,
    notificationsSettingsInProgressS = updateAccountNotificationsSettingsInProgressAlsoForFetchS,
    privacySettingsS = accountPrivacySettingsS,
    privacySettingsInProgressS = accountPrivacySettingsInProgressS,
    featureSettingsS = featureSettingsS,
    classReminderDialogSettingsS = classReminderDialogSettingsS,
    dbChangeS = afterDbChangeS,
  )

  val getAccountNotificationsSettingsFailureS = dbAccountNotificationsSettingsResultS
    .ofType<ApiResult.Failure<EmptyResponse>>()

  // Only results of type CallFailure from the privacy load reach the notify commands.
  val getAccountPrivacySettingsFailureS = getAccountPrivacySettingsResultS
    .ofType<CallFailure>()

  val dbFeatureSettingsFailureS = dbFeatureSettingsResultS
    .ofType<DbLoadResult.Failure<List<DbFeatureSetting>>>()

  val appCommandS = composeSettingsAppCommands(
    getAccountNotificationsSettingsFailureS = getAccountNotificationsSettingsFailureS,
    updateAccountNotificationsSettingsResultS = updateAccountNotificationsSettingsResultS,
    getAccountPrivacySettingsFailureS = getAccountPrivacySettingsFailureS,
    updateAccountPrivacySettingsResultS = updateAccountPrivacySettingsResultS,
    loadFeatureSettingsFailureS = dbFeatureSettingsFailureS,
  )

  return SettingsAppModelOutput(
    output = output,
    commandS = appCommandS,
  )
}

/**
 * Merges the selected failure streams into notify commands through mapToNotifyAppCommandS and
 * turns each successful notification or privacy update into Navigate(BACK, false). Successful
 * loads produce no command.
 */
private fun composeSettingsAppCommands(
  getAccountNotificationsSettingsFailureS: Observable<ApiResult.Failure<EmptyResponse>>,
  updateAccountNotificationsSettingsResultS: Observable<ApiResult<EmptyResponse>>,
  getAccountPrivacySettingsFailureS: Observable<CallFailure>,
  updateAccountPrivacySettingsResultS: Observable<ApiResult<EmptyResponse>>,
  loadFeatureSettingsFailureS: Observable<DbLoadResult.Failure<List<DbFeatureSetting>>>,
): Observable<AppCommand> {

  val notifyS = Observable.mergeArray(
    getAccountNotificationsSettingsFailureS,
    updateAccountNotificationsSettingsResultS.ofType<ApiResult.Failure<EmptyResponse>>(),
    getAccountPrivacySettingsFailureS,
    updateAccountPrivacySettingsResultS.ofType<ApiResult.Failure<EmptyResponse>>(),
    loadFeatureSettingsFailureS,
  ).mapToNotifyAppCommandS()

  val navigateBackAfterUpdateAccountNotificationsSettingsSuccessS = updateAccountNotificationsSettingsResultS
    .ofType<ApiResult.Success<EmptyResponse>>()
    .map { Navigate(BACK, false) }

  val navigateBackAfterUpdateAccountPrivacySettingsSuccessS = updateAccountPrivacySettingsResultS
    .ofType<ApiResult.Success<EmptyResponse>>()
    .map { Navigate(BACK, false) }

  // Order in mergeArray only fixes subscription order; commands from the three streams interleave
  // as their sources emit.
  return Observable.mergeArray<AppCommand>(
    navigateBackAfterUpdateAccountNotificationsSettingsSuccessS,
    navigateBackAfterUpdateAccountPrivacySettingsSuccessS,
    notifyS,
  )
}

/**
 * Pairs each request with the token via pairWithLatestFrom and calls the API. switchMapSingle
 * discards the result of a call still pending when a new request arrives. Errors become
 * ApiResult.Failure, so the result stream keeps running after a failed call. A missing token gives
 * a failure with the translated not-logged message, emitted on scheduler.
 */
fun updateAccountNotificationsSettings(
  updateAccountNotificationsSettingsRequestS: Observable<AppEvent.User.Settings.UpdateNotifications>,
  userTokenS: Observable<Optional<String>>,
  apiUpdateAccountSettings: (String, UpdateAccountNotificationsSettingsParams) -> Single<EmptyResponse>,
  scheduler: Scheduler,
): Observable<ApiResult<EmptyResponse>> = updateAccountNotificationsSettingsRequestS
  .pairWithLatestFrom(userTokenS)
  .switchMapSingle { (settingsToSave, token) ->
    token.value?.let {
      // The API result is replaced by ApiSuccessEmpty, so any successful response maps to the same
      // value.
      apiUpdateAccountSettings.invoke(it, settingsToSave.settings.toParams())
        .map<ApiResult<EmptyResponse>> { ApiSuccessEmpty }
        .onErrorReturn { ApiResult.Failure(it) }
    } ?: Single.just<ApiResult<EmptyResponse>>(
      ApiResult.Failure(DI.translate(R.string.android_error_not_logged))
    ).observeOn(scheduler)
  }

/**
 * Copies each flag unchanged; a null minutesBeforeClassReminderConfiguration is sent as 0.
 */
fun DbAccountNotificationsSettings.toParams() =
  UpdateAccountNotificationsSettingsParams(
    isBookingsNotificationsActive = isBookingsNotificationsActive,
    isClassReminderActive = isClassReminderActive,
    isClubGamesAndGoalsNotificationsActive = isClubGamesAndGoalsNotificationsActive,
    isClubNotificationsActive = isClubNotificationsActive,
    isDealsAndOffersNotificationsActive = isDealsAndOffersNotificationsActive,
    isEmailNotificationsActive = isEmailNotificationsActive,
    isPushNotificationsChannelActive = isPushNotificationsChannelActive,
    isSmsNotificationsActive = isSmsNotificationsActive,
    minutesBeforeClassReminderConfiguration = minutesBeforeClassReminderConfiguration ?: 0,
  )

/**
 * Returns the privacy load results together with a busy relay. combineLatest reloads whenever the
 * token changes or an update result arrives, and startWith(ApiSuccessEmpty) lets the first load
 * start as soon as tokenS emits. The result stream is not shared here; settingsAppModel shares it.
 */
fun getAccountPrivacySettings(
  updateAccountPrivacySettingsResultS: Observable<ApiResult<EmptyResponse>>,
  tokenS: Observable<Optional<String>>,
  apiGetAccountPrivacySettings: (String) -> Single<List<AccountPrivacySettings>>,
  scheduler: Scheduler,
): AccountPrivacySettingsOutput {
  // BehaviorRelay holds the latest flag, so a subscriber gets the current busy state at once,
  // starting at false.
  val isBusyS = BehaviorRelay.createDefault(false)
  // Reload whenever the token changes or an update result arrives
  val result = Observables
    .combineLatest(
      tokenS,
      updateAccountPrivacySettingsResultS.startWith(ApiSuccessEmpty),
    )
    .switchMapSingle { (token, _) ->
      token.value?.let {
        // Set when the switchMap lambda builds the call, before the request runs.
        isBusyS.accept(true)
        apiGetAccountPrivacySettings.invoke(it)
          .map<ApiResult<AccountPrivacySettings>> {
            isBusyS.accept(false)
            // The response is a list and only its first entry is used. An empty list makes first()
            // throw inside map, which onErrorReturn below turns into a Failure.
            ApiResult.Success(it.first())
          }
          .onErrorReturn {
            isBusyS.accept(false)
            ApiResult.Failure(it)
          }
      } ?: run {
        // With no token no request is made, so the busy flag is cleared right away and a
        // not-logged failure is emitted on scheduler.
        val message = DI.translate(R.string.android_error_not_logged)
        isBusyS.accept(false)
        Single.just<ApiResult<AccountPrivacySettings>>(ApiResult.Failure(message)).observeOn(scheduler)
      }
    }
  return AccountPrivacySettingsOutput(
    accountPrivacySettingsResult = result,
    isBusy = isBusyS,
  )
}

/**
 * Works like updateAccountNotificationsSettings, except the AccountPrivacySettings from the event
 * is sent as is, with no conversion to params.
 */
fun updateAccountPrivacySettings(
  updateAccountPrivacySettingsRequestS: Observable<AppEvent.User.Settings.UpdatePrivacy>,
  userTokenS: Observable<Optional<String>>,
  apiUpdateAccountPrivacySettings: (String, AccountPrivacySettings) -> Single<EmptyResponse>,
  scheduler: Scheduler,
): Observable<ApiResult<EmptyResponse>> = updateAccountPrivacySettingsRequestS
  .pairWithLatestFrom(userTokenS)
  .switchMapSingle { (settingsToSave, token) ->
    token.value?.let {
      apiUpdateAccountPrivacySettings.invoke(it, settingsToSave.settings)
        .map<ApiResult<EmptyResponse>> { ApiSuccessEmpty }
        .onErrorReturn { ApiResult.Failure(it) }
    } ?: Single.just<ApiResult<EmptyResponse>>(
      ApiResult.Failure(DI.translate(R.string.android_error_not_logged))
    ).observeOn(scheduler)
  }

/**
 * Each trigger starts a fresh load, and switchMapSingle drops the result of a load still running.
 * Errors become DbLoadResult.Failure, so one failed read does not end later reloads.
 */
fun loadDbAccountNotificationsSettings(
  triggerS: Observable<Unit>,
  dbLoadAccountNotificationsSettings: () -> Single<List<DbAccountNotificationsSettings>>,
): Observable<DbLoadResult<List<DbAccountNotificationsSettings>>> = triggerS
  .switchMapSingle {
    dbLoadAccountNotificationsSettings()
      .map<DbLoadResult<List<DbAccountNotificationsSettings>>> { DbLoadResult.Success(it) }
      .onErrorReturn { DbLoadResult.Failure(it) }
  }

/**
 * Turns each Completable save into DbSaveResult.Success on completion or Failure on error, keeping
 * the stream alive; a newer save drops the result of a pending one.
 */
fun saveClassReminderSettings(
  settingsS: Observable<DbClassReminderDialogSettings>,
  dbSaveClassReminderSettings: (DbClassReminderDialogSettings) -> Completable,
): Observable<DbSaveResult> = settingsS
  .switchMapSingle { settings ->
    dbSaveClassReminderSettings(settings)
      .toSingle<DbSaveResult> { DbSaveResult.Success }
      .onErrorReturn { DbSaveResult.Failure(it) }
  }
