/*
 * Stateless singleton query that returns the list emitted by the DAO's load call with no
 * arguments, and every caller shares this one instance.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.db.dao.DbAccountNotificationsSettingsDao
import io.reactivex.Maybe

object LoadDbAccountNotificationsSettingsQuery : (DbAccountNotificationsSettingsDao) -> Maybe<List<DbAccountNotificationsSettings>> {
    override fun invoke(dao: DbAccountNotificationsSettingsDao): Maybe<List<DbAccountNotificationsSettings>> {
        return dao.load()
    }
}
