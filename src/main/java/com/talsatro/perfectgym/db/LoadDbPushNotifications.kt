/*
 * Stateless singleton usable as a function from DbPushNotificationDao to Maybe; invoking it just
 * returns the DAO's loadAll result.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.db.dao.DbPushNotificationDao
import io.reactivex.Maybe

internal object LoadDbPushNotifications : Function1<DbPushNotificationDao, Maybe<List<DbPushNotification>>> {
    override fun invoke(dao: DbPushNotificationDao): Maybe<List<DbPushNotification>> = dao.loadAll()
}
