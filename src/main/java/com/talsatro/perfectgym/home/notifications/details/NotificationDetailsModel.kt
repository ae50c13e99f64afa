/*
 * Builds the details screen's state stream from the selected notification and the current time,
 * and returns no app events.
 */
package com.talsatro.perfectgym.home.notifications.details

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toNotificationItem
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import kotlin.Pair
import org.threeten.bp.Instant

/**
 * Picks the time stream and the selected-notification stream out of the app model output.
 */
fun notificationDetailsModel(appModelOutput: AppModelOutput, eventS: Observable<NotificationDetails.Event>): Pair<Observable<NotificationDetails.State>, Observable<AppEvent>>
        = notificationDetailsModelImpl(eventS, appModelOutput.currentTimeOneMinuteS, appModelOutput.notifications.selectedNotificationS)

fun notificationDetailsModelImpl(eventS: Observable<NotificationDetails.Event>,
                                 currentTimeS: Observable<Instant>,
                                 notificationS: Observable<DbPushNotification>)
        : Pair<Observable<NotificationDetails.State>, Observable<AppEvent>> {

    // combineLatest waits until both streams have emitted. After that, each new notification or
    // time value rebuilds the item through toNotificationItem(now), so fields that depend on the
    // time are recomputed.
    val stateS = Observables.combineLatest(notificationS, currentTimeS) { notification, now -> notification.toNotificationItem(now) }
            .map(NotificationStateMapper)
            .shareStatesForever()


    // eventS is never read, and the returned AppEvent stream never emits or completes.
    return Pair(stateS, Observable.never<AppEvent>())
}
