/*
 * Stores challenge participant rows and lists them per challenge. DbChallengeDao also reads them
 * to find the user's own leaderboard position, matched through the account table.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.ChallengeParticipant
import com.talsatro.perfectgym.data.DbChallengeParticipant
import io.reactivex.Maybe

/**
 * Room access to the challenges' participants (table challenge_participant).
 */
@Dao
interface DbChallengeParticipantDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbChallengeParticipant>)

    @Query("SELECT * FROM challenge_participant WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbChallengeParticipant>>

    @Query("SELECT MAX(timestamp) FROM challenge_participant")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Results are ordered by position ascending, so the leader comes first. Only non-deleted rows
     * of the given challenge are returned. The selected columns are mapped onto
     * ChallengeParticipant by name, so any rename must keep them in step.
     */
    @Query("SELECT id, position, firstName, lastName, photoUrl, completedInDays, completionPercentage " +
        "FROM challenge_participant WHERE challengeId = :challengeId AND isDeleted = 0 ORDER BY position")
    fun loadChallengeParticipants(challengeId: Long): Maybe<List<ChallengeParticipant>>

    @Query("DELETE FROM challenge_participant")
    fun clear()
}
