/*
 * Stateless function object returning the Maybe from the activity-configuration DAO's
 * loadMaxTimestamp directly, with no mapping or scheduling added.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbActivityConfigurationDao
import io.reactivex.Maybe

internal object LoadDbActivitiesConfigurationsMaxTimestampFunction : (DbActivityConfigurationDao) -> Maybe<Long> {

    override fun invoke(dao: DbActivityConfigurationDao) =
        dao.loadMaxTimestamp()
}
