/*
 * Keeps tracking services and builds, from one shared query, the service list with the user's
 * connection state, optionally narrowed to the services a challenge or competition accepts. The
 * narrowed queries append an AND clause to TRACKING_SERVICES, so that text must keep ending inside
 * its WHERE clause.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbTrackingService
import com.talsatro.perfectgym.data.TrackingService
import io.reactivex.Maybe

// Each tracking service with the user's connection to it, if any.
private const val TRACKING_SERVICES = "SELECT s.id, s.type, s.description, s.authMethod, s.authUrl, s.redirectUrl, " +
    "s.color, s.iconUrl, s.logoUrl, COALESCE(c.isConnected, 0) AS isConnected, COALESCE(c.id, 0) AS connectionId " +
    "FROM tracking_service s LEFT JOIN tracking_service_connection c ON c.trackingServiceId = s.id AND c.isDeleted = 0 " +
    "WHERE s.isDeleted = 0"

/**
 * Room access to the activity tracking services (Strava, Garmin...) (table tracking_service).
 */
@Dao
interface DbTrackingServiceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbTrackingService>)

    @Query("SELECT * FROM tracking_service WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbTrackingService>>

    @Query("SELECT MAX(timestamp) FROM tracking_service")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * The connection filter sits in the ON clause, so a service without a live connection still
     * appears with isConnected and connectionId 0; a service with two live connections appears
     * twice.
     */
    @Query(TRACKING_SERVICES)
    fun loadTrackingServices(): Maybe<List<TrackingService>>

    /**
     * Example: challenge 7 linked by live rows to services 1 and 3 returns only those two
     * services.
     */
    @Query("$TRACKING_SERVICES AND s.id IN (SELECT trackingServiceId FROM challenge_tracking_service " +
        "WHERE challengeId = :challengeId AND isDeleted = 0)")
    fun loadChallengeTrackingServices(challengeId: Long): Maybe<List<TrackingService>>

    @Query("$TRACKING_SERVICES AND s.id IN (SELECT trackingServiceId FROM competition_tracking_service " +
        "WHERE competitionId = :competitionId AND isDeleted = 0)")
    fun loadCompetitionTrackingServices(competitionId: Long): Maybe<List<TrackingService>>

    @Query("DELETE FROM tracking_service WHERE isDeleted = 1")
    fun clearDeleted()
}
