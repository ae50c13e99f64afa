/*
 * Builds the reactive model of the notifications history screen. It turns stored push
 * notifications, the clock, the unread count and a busy flag into a stream of screen States. It
 * also maps the screen's user Events to app-level AppEvents. The wrapper pulls these inputs from
 * AppModelOutput, while the Impl takes them as separate Observables.
 */
package com.talsatro.perfectgym.home.notifications

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.data.NotificationItem
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toNotificationItem
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import org.threeten.bp.Instant

/**
 * This passes the once-a-minute time stream, so items are rebuilt on each clock tick as well as
 * when the list changes.
 */
fun notificationsHistoryModel(appModelOutput: AppModelOutput, eventS: Observable<Notifications.Event>) = notificationsHistoryModelImpl(
    eventS,
    appModelOutput.currentTimeOneMinuteS,
    appModelOutput.notifications.notificationsS,
    appModelOutput.notifications.newNotificationsS,
    appModelOutput.notifications.isBusyS
)

fun notificationsHistoryModelImpl(
    eventS: Observable<Notifications.Event>,
    currentTimeS: Observable<Instant>,
    notificationsS: Observable<List<DbPushNotification>>,
    newNotificationsS: Observable<Int>,
    isBusyS: Observable<Boolean>
): Pair<Observable<Notifications.State>, Observable<AppEvent>> {

    // combineLatest emits nothing until both the list and the clock have emitted once. Each
    // notification is then converted using the latest Instant.
    val notificationItemsS = Observable.combineLatest(
        notificationsS,
        currentTimeS,
        BiFunction<List<DbPushNotification>, Instant, List<NotificationItem>> { notifications, time -> notifications.map { it.toNotificationItem(time) } }
    ).shareStatesForever()

    // An unread count of 3 shows the button, while 0 or a negative count hides it.
    val showMarkAsReadButtonS = newNotificationsS
        .map { it > 0 }
        .shareStatesForever()

    // No State is produced until all three inputs have emitted at least once.
    val stateS = Observable.combineLatest(
        notificationItemsS,
        isBusyS,
        showMarkAsReadButtonS,
        Function3<List<NotificationItem>, Boolean, Boolean, Notifications.State> { notifications, isBusy, showMarkAsReadButton -> Notifications.State(notifications, isBusy, showMarkAsReadButton) }
    ).shareStatesForever()

    val refreshS = eventS.ofType(Notifications.Event.Refresh::class.java)
        .map { AppEvent.User.Refresh(DataType.Notifications) }

    val chooseDetailsS = eventS.ofType(Notifications.Event.ChooseNotification::class.java)
        .map { AppEvent.User.Notifications.ChooseNotificationDetails(it.id) }

    val markAllAsReadS = eventS.ofType(Notifications.Event.MarkAllAsRead::class.java)
        .map { AppEvent.User.Notifications.MarkAllNotificationsAsRead }

    // Each screen Event becomes exactly one AppEvent. cast widens the merged subtypes to AppEvent
    // for the returned Pair.
    val eventsS = Observable.merge(
        refreshS,
        chooseDetailsS,
        markAllAsReadS
    ).cast(AppEvent::class.java)

    return stateS to eventsS
}
