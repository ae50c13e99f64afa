/*
 * Stateless function object that calls loadAll on the activity-configuration DAO and hands back
 * its Maybe list unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbActivityConfiguration
import com.talsatro.perfectgym.db.dao.DbActivityConfigurationDao
import io.reactivex.Maybe

internal object LoadDbActivitiesConfigurationsFunction : (DbActivityConfigurationDao) -> Maybe<List<DbActivityConfiguration>> {

    override fun invoke(dao: DbActivityConfigurationDao) =
        dao.loadAll()
}
