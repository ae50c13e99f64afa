/*
 * Singleton function object that passes the push-notification DAO's loadMaxTimestamp result
 * straight through to the caller.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbPushNotificationDao
import io.reactivex.Maybe

internal object LoadDbPushNotificationsMaxTimestamp : Function1<DbPushNotificationDao, Maybe<Long>> {
    override fun invoke(dao: DbPushNotificationDao): Maybe<Long> = dao.loadMaxTimestamp()
}
