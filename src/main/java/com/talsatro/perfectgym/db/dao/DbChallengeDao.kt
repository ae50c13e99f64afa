/*
 * Reads challenges together with the user's join, progress, attendance and leaderboard place, all
 * from shared SQL fragments. Whether a non-deleted join exists decides the listing: joined
 * challenges split into active and past by comparing JOIN_END with currentTime, and unjoined ones
 * are available while sign-up is open. The callers' currentTime is the single cut-off, so the
 * three lists and loadChallenge's type agree for the same instant.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.ActiveChallenge
import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.data.Challenge
import com.talsatro.perfectgym.data.DbChallenge
import com.talsatro.perfectgym.data.PastChallenge
import io.reactivex.Maybe
import org.threeten.bp.Instant

// The user's latest join that is neither canceled nor deleted, the user's progress and the participant count.
private const val CHALLENGE_TABLES = "FROM challenge c " +
    "LEFT JOIN challenge_join j ON j.id = (SELECT id FROM challenge_join WHERE challengeId = c.id " +
    "AND isDeleted = 0 AND isCanceled = 0 ORDER BY timestamp DESC LIMIT 1) " +
    "LEFT JOIN challenge_progress p ON p.challengeId = c.id AND p.isDeleted = 0 " +
    "LEFT JOIN challenge_attendance a ON a.challengeId = c.id AND a.isDeleted = 0 "

// The user's place among the participants: the participant row of the user's account.
private const val LEADERBOARD_POSITION = "(SELECT position FROM challenge_participant WHERE challengeId = c.id " +
    "AND isDeleted = 0 AND accountId IN (SELECT id FROM account WHERE isDeleted = 0) LIMIT 1) AS leaderboardPosition"

// A joined challenge ends with its join (a personal run of durationInDays) or else with the challenge.
private const val JOIN_END = "julianday(COALESCE(j.endDate, c.endDate))"

/**
 * Room access to the club challenges (table challenge).
 */
@Dao
interface DbChallengeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbChallenge>)

    @Query("SELECT * FROM challenge WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbChallenge>>

    /**
     * Includes soft-deleted challenges. It completes empty when the table is empty, because MAX is
     * NULL.
     */
    @Query("SELECT MAX(timestamp) FROM challenge")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Challenges the user joined that have not ended at currentTime, the soonest ending first.
     */
    @Query("SELECT c.id, c.name, COALESCE(j.endDate, c.endDate) AS endDate, p.completionPercentage, " +
        "$LEADERBOARD_POSITION, COALESCE(a.participantsCount, 0) AS participantsCount $CHALLENGE_TABLES" +
        "WHERE c.isDeleted = 0 AND j.id IS NOT NULL AND $JOIN_END > julianday(:currentTime) ORDER BY $JOIN_END")
    /**
     * The returned endDate is the join's end when set, otherwise the challenge's. For example, a
     * join ending on the 10th of a challenge that ends on the 31st is listed, and sorted, as
     * ending on the 10th. With no progress row, completionPercentage is NULL. With no attendance
     * row, participantsCount is 0.
     */
    fun loadActiveChallenges(currentTime: Instant): Maybe<List<ActiveChallenge>>

    /**
     * Challenges not joined whose sign-up is still open at currentTime.
     */
    @Query("SELECT c.id, c.name, c.targetActivityType, c.targetActivityValue, c.durationInDays, c.signUpDueDateUtc, " +
        "c.participantsLimit, COALESCE(a.participantsCount, 0) AS participantsCount $CHALLENGE_TABLES" +
        "WHERE c.isDeleted = 0 AND j.id IS NULL AND julianday(c.signUpDueDateUtc) > julianday(:currentTime) " +
        "ORDER BY julianday(c.signUpDueDateUtc)")
    /**
     * A challenge whose only joins are canceled has j NULL, so it shows here again while sign-up
     * is open. A NULL signUpDueDateUtc makes the comparison NULL, so such a challenge is never
     * listed.
     */
    fun loadAvailableChallenges(currentTime: Instant): Maybe<List<AvailableChallenge>>

    /**
     * Challenges the user joined that have ended by currentTime, the latest ended first.
     */
    @Query("SELECT c.id, c.name, p.completionPercentage, $LEADERBOARD_POSITION $CHALLENGE_TABLES" +
        "WHERE c.isDeleted = 0 AND j.id IS NOT NULL AND $JOIN_END <= julianday(:currentTime) ORDER BY $JOIN_END DESC")
    /**
     * The cut-off is <= here and > in loadActiveChallenges, so a joined challenge ending exactly
     * at currentTime is past, and each joined challenge lands in exactly one of the two lists.
     */
    fun loadPastChallenges(currentTime: Instant): Maybe<List<PastChallenge>>

    /**
     * One challenge with the user's standing; type is "Active" (joined, running), "Available" (open for
     * sign-up) or "Ended".
     */
    @Query("SELECT c.id, c.name, c.description, c.prizes, c.prizePoints, c.regulations, c.startDate, c.endDate, " +
        "c.targetActivityType, c.targetActivityValue, c.targetActivityDailyLimitValue, c.durationInDays, " +
        "p.activityValue, p.completionPercentage, p.completedInDays, $LEADERBOARD_POSITION, a.participantsCount, " +
        "c.participantsLimit, j.id AS challengeJoinId, " +
        "(SELECT iconUrl FROM tracking_service WHERE id = j.trackingServiceId) AS joinedTrackingServiceIconUrl, " +
        "CASE WHEN j.id IS NOT NULL THEN (CASE WHEN $JOIN_END > julianday(:currentTime) THEN 'Active' ELSE 'Ended' END) " +
        "WHEN julianday(c.signUpDueDateUtc) > julianday(:currentTime) THEN 'Available' ELSE 'Ended' END AS type " +
        "$CHALLENGE_TABLES WHERE c.id = :challengeId AND c.isDeleted = 0")
    /**
     * How type is chosen: joined and JOIN_END after currentTime gives Active. Joined and already
     * ended gives Ended. Not joined with a sign-up due date still ahead gives Available. Otherwise
     * it is Ended, which includes a NULL due date. Unlike the list queries, participantsCount is
     * not defaulted, so it is NULL without an attendance row. The icon URL is NULL when not
     * joined. The Maybe is empty for an unknown or soft-deleted id.
     */
    fun loadChallenge(challengeId: Long, currentTime: Instant): Maybe<Challenge>

    /**
     * Only challenge rows are removed. Joins, progress, attendance and participants stay until
     * their own DAOs clear them.
     */
    @Query("DELETE FROM challenge")
    fun clear()
}
