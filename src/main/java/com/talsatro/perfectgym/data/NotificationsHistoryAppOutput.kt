/*
 * Groups five RxJava Observable streams for notification history into one value that a consumer
 * subscribes to.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class NotificationsHistoryAppOutput(
        val notificationsS: Observable<List<DbPushNotification>>,
        val selectedNotificationS: Observable<DbPushNotification>,
        val dbChangeS: Observable<Unit>,
        val isBusyS: Observable<Boolean>,
        val newNotificationsS: Observable<Int>
)
