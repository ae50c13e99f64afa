/*
 * Stateless singleton query that asks the notifications-settings DAO for its maximum timestamp,
 * returned as a Maybe of Long.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbAccountNotificationsSettingsDao
import io.reactivex.Maybe

object LoadDbAccountNotificationsSettingsMaxTimestampQuery : (DbAccountNotificationsSettingsDao) -> Maybe<Long> {
    override fun invoke(dao: DbAccountNotificationsSettingsDao): Maybe<Long> {
        return dao.loadMaxTimestamp()
    }
}
