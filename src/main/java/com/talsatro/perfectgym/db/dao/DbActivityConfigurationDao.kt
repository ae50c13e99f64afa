/*
 * Stores per-activity switch settings and reads them per tracking service. Each configuration is
 * joined with its tracking_service_activity row, which supplies the activity type and the service
 * id.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.ActivityConfiguration
import com.talsatro.perfectgym.data.DbActivityConfiguration
import io.reactivex.Maybe

/**
 * Room access to the tracked activities' settings (table activity_configuration).
 */
@Dao
interface DbActivityConfigurationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbActivityConfiguration>)

    @Query("SELECT * FROM activity_configuration WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbActivityConfiguration>>

    @Query("SELECT MAX(timestamp) FROM activity_configuration")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Rows are skipped when either side is soft-deleted, or when the configuration points at no
     * activity row. The activity type comes from the activity row, not from the configuration.
     */
    @Query("SELECT ac.id, tsa.activityType AS type, ac.isTurnedOn, tsa.trackingServiceId " +
        "FROM activity_configuration ac JOIN tracking_service_activity tsa ON tsa.id = ac.trackingServiceActivityId " +
        "WHERE tsa.trackingServiceId = :trackingServiceId AND ac.isDeleted = 0 AND tsa.isDeleted = 0")
    fun loadActivitiesConfigurations(trackingServiceId: Long): Maybe<List<ActivityConfiguration>>

    @Query("DELETE FROM activity_configuration")
    fun clear()
}
