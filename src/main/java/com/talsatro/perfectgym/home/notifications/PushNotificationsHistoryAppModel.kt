/*
 * Turns app events into the notification history streams. A refresh or a push triggers
 * dataRepo.fetchPushNotifications, and the stored list is read again at start and on every
 * dbChange. A chosen notification is both loaded on its own and marked as read. dbChangeS reports
 * successful fetches and mark-as-read saves, while the list reload listens only to the dbChange
 * argument. Failures of the fetch, both loads and the saves all end up as notify commands.
 */
package com.talsatro.perfectgym.home.notifications

import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.DbSaveResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.data.NotificationsHistoryAppOutput
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterRefresh
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType

/**
 * The push notification history of the active company: fetched from the server on a Notifications
 * refresh and on each push, read from the database after every change, and marked as read when
 * one is opened or when the user marks all of them.
 */
fun pushNotificationsHistoryAppModel(
        dataRepo: DataRepo,
        eventS: Observable<AppEvent>,
        authTokenS: Observable<Optional<String>>,
        userActiveCompanyId: Observable<Optional<Long>>,
        selectedRemoteAccountS: Observable<Optional<RemoteAccountDetails>>,
        dbLoadNotifications: () -> Single<List<DbPushNotification>>,
        dbLoadNotification: (Long) -> Single<DbPushNotification>,
        dbMarkNotificationAsRead: (Long) -> Completable,
        dbMarkAllNotificationsAsRead: () -> Completable,
        dbChange: Observable<Unit>
): NotificationsHistoryAppModelOutput {

    // A push may carry a new notification, so the history is fetched again after each one.
    val fetchTriggerS = Observable.merge(
            eventS.filterRefresh<DataType.Notifications>(),
            eventS.ofType<AppEvent.System.FirebasePush>()
    )
            .map { }
            .shareEventsForever()

    // Only the remote id of the selected account goes to the fetch; with no account selected it is
    // an empty Optional.
    val selectedRemoteAccountIdS = selectedRemoteAccountS
            .map { it.value?.remoteId.optional }
            .shareStatesForever()

    // The fetch output carries both the result stream and the loading flag that becomes isBusyS.
    val fetchNotificationsOutput = dataRepo.fetchPushNotifications(authTokenS, userActiveCompanyId, selectedRemoteAccountIdS, fetchTriggerS)

    val fetchNotificationsResultS = fetchNotificationsOutput.streamS

    // startWith(Unit) loads the list once on subscription, before any change arrives; each later
    // change runs dbLoadNotifications again.
    val loadNotificationsResultS = loadFromDbSingle(dbChange.startWith(Unit)) { dbLoadNotifications() }
            .shareStatesForever()

    // Failed loads are dropped, so the last successful list stays. The empty start lets the screen
    // and the unread count show something before the first load finishes.
    val notificationsS = loadNotificationsResultS
            .ofType<DbLoadResult.Success<List<DbPushNotification>>>()
            .map { it.data }
            .startWith(emptyList<DbPushNotification>())
            .distinctUntilChanged()
            .shareStatesForever()

    // Unread count: 5 notifications with 2 read gives 3. distinctUntilChanged keeps a reload with
    // the same count silent.
    val newNotificationsS = notificationsS
            .map { notifications -> notifications.count { !it.isRead } }
            .distinctUntilChanged()
            .shareStatesForever()

    // One shared stream, because each chosen id feeds both the single load and the mark-as-read
    // save.
    val chosenNotificationIdS = eventS
            .ofType<AppEvent.User.Notifications.ChooseNotificationDetails>()
            .map { it.id }
            .shareEventsForever()

    // Each chosen id is read through dbLoadNotification. A failing read yields a Failure result
    // that becomes a command rather than clearing the selection.
    val loadSelectedNotificationResultS = loadFromDbSingle(chosenNotificationIdS, dbLoadNotification)
            .shareEventsForever()

    // Only successful reads update the selection, so a failure leaves the previously shown
    // notification in place.
    val selectedNotificationS = loadSelectedNotificationResultS
            .ofType<DbLoadResult.Success<DbPushNotification>>()
            .map { it.data }
            .shareStatesForever()

    // Opening a notification marks it as read.
    val markAsReadResultS = Observable.merge(
            chosenNotificationIdS.map { dbMarkNotificationAsRead(it) },
            eventS.ofType<AppEvent.User.Notifications.MarkAllNotificationsAsRead>().map { dbMarkAllNotificationsAsRead() }
    )
            .flatMapSingle { markAsRead ->
                markAsRead
                        .toSingleDefault<DbSaveResult>(DbSaveResult.Success)
                        .onErrorReturn { DbSaveResult.Failure(it) }
            }
            .shareEventsForever()

    // A successful fetch has written the notifications to the database, so it counts as a change
    // too.
    val dbChangeS = Observable.merge(
            fetchNotificationsResultS.ofType<FetchDataResult.Success<*>>(),
            markAsReadResultS.ofType<DbSaveResult.Success>()
    )
            .map { }
            .shareEventsForever()

    // mergeArray types all four failure kinds as Failure, so one mapper turns each into a notify
    // command; the cast widens the result to AppCommand.
    val appCommandS: Observable<AppCommand> = Observable.mergeArray<Failure>(
            fetchNotificationsResultS.ofType<FetchDataResult.Failure<*>>(),
            loadNotificationsResultS.ofType<DbLoadResult.Failure<*>>(),
            loadSelectedNotificationResultS.ofType<DbLoadResult.Failure<*>>(),
            markAsReadResultS.ofType<DbSaveResult.Failure>()
    )
            .mapToNotifyAppCommandS()
            .cast(AppCommand::class.java)

    // Returns the screen output and the command stream side by side, with the loading flag taken
    // straight from the fetch.
    return NotificationsHistoryAppModelOutput(
            NotificationsHistoryAppOutput(
                    notificationsS = notificationsS,
                    selectedNotificationS = selectedNotificationS,
                    dbChangeS = dbChangeS,
                    isBusyS = fetchNotificationsOutput.isLoadingS,
                    newNotificationsS = newNotificationsS
            ),
            appCommandS
    )
}
