/*
 * Stores synced competitions and builds the views the app shows of them. loadActiveCompetitions
 * lists the competitions still running. loadCompetition joins one competition, through
 * COMPETITION_TABLES, with the user's latest join, progress, participant count and leaderboard
 * position. Both queries take the current time as a parameter and compare dates through julianday,
 * so a competition ends at the same moment in both.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.Competition
import com.talsatro.perfectgym.data.DbCompetition
import io.reactivex.Maybe
import org.threeten.bp.Instant

// The user's latest join that is neither canceled nor deleted, the user's progress and the participant count.
private const val COMPETITION_TABLES = "FROM competition c " +
    "LEFT JOIN competition_join j ON j.id = (SELECT id FROM competition_join WHERE competitionId = c.id " +
    "AND isDeleted = 0 AND isCanceled = 0 ORDER BY timestamp DESC LIMIT 1) " +
    "LEFT JOIN competition_progress p ON p.competitionId = c.id AND p.isDeleted = 0 " +
    "LEFT JOIN competition_attendance a ON a.competitionId = c.id AND a.isDeleted = 0 "

/**
 * Room access to the club competitions (table competition).
 */
@Dao
interface DbCompetitionDao {
    /**
     * A competition whose id is already stored is replaced by the incoming row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbCompetition>)

    @Query("SELECT * FROM competition WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbCompetition>>

    /**
     * Counts soft-deleted competitions too. The result is NULL on an empty table.
     */
    @Query("SELECT MAX(timestamp) FROM competition")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Competitions not ended at currentTime, the earliest starting first.
     */
    @Query("SELECT * FROM competition WHERE isDeleted = 0 AND julianday(endDate) > julianday(:currentTime) " +
        "ORDER BY julianday(startDate)")
    /**
     * The bound is strict: a competition whose endDate equals currentTime is left out, which
     * matches loadCompetition calling it Ended. A NULL or unparseable endDate makes julianday
     * NULL, so that row is left out as well.
     */
    fun loadActiveCompetitions(currentTime: Instant): Maybe<List<DbCompetition>>

    /**
     * One competition with the user's standing; type is "Ended" once its end has passed, else "Active"
     * when joined and "Available" when not.
     */
    @Query("SELECT c.id, c.name, c.description, c.prizes, c.prizePoints, c.regulations, c.startDate, c.endDate, " +
        "c.signUpDueDate, c.targetActivityType, p.activityValue, (SELECT position FROM competition_participant " +
        "WHERE competitionId = c.id AND isDeleted = 0 AND accountId IN (SELECT id FROM account WHERE isDeleted = 0) " +
        "LIMIT 1) AS leaderboardPosition, a.participantsCount, j.id AS competitionJoinId, " +
        "CASE WHEN julianday(c.endDate) <= julianday(:currentTime) THEN 'Ended' WHEN j.id IS NOT NULL THEN 'Active' " +
        "ELSE 'Available' END AS type $COMPETITION_TABLES WHERE c.id = :competitionId AND c.isDeleted = 0")
    /**
     * The join row comes from a subquery in the ON clause: the newest row by timestamp for this
     * competition that is neither canceled nor deleted. With none, j.id is NULL and type falls to
     * Available. Ended is tested first. A joined competition ending an hour after currentTime
     * gives Active, while one already ended gives Ended, joined or not. leaderboardPosition is the
     * first participant row whose accountId belongs to a non-deleted account, or NULL. A
     * soft-deleted or missing competitionId yields nothing.
     */
    fun loadCompetition(competitionId: Long, currentTime: Instant): Maybe<Competition>

    /**
     * Removes every competition. The join, progress, participant and attendance tables each have
     * their own clear.
     */
    @Query("DELETE FROM competition")
    fun clear()
}
