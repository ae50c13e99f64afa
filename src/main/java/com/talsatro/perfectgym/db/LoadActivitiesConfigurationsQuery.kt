/*
 * Function object that, given a DbActivityConfigurationDao, returns as a Maybe the activity
 * configurations for the tracking service id it was built with.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.ActivityConfiguration
import com.talsatro.perfectgym.db.dao.DbActivityConfigurationDao
import io.reactivex.Maybe

class LoadActivitiesConfigurationsQuery(private val trackingServiceId: Long) : (DbActivityConfigurationDao) -> Maybe<List<ActivityConfiguration>> {
    override fun invoke(dao: DbActivityConfigurationDao): Maybe<List<ActivityConfiguration>> {
        return dao.loadActivitiesConfigurations(trackingServiceId)
    }
}
