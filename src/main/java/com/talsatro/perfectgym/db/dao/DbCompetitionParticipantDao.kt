/*
 * Stores competition leaderboards and reads one competition's standings in rank order.
 * loadCompetition in DbCompetitionDao also looks up the user's own position here, matching
 * accountId against the account table.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.CompetitionParticipant
import com.talsatro.perfectgym.data.DbCompetitionParticipant
import io.reactivex.Maybe

/**
 * Room access to the competitions' participants (table competition_participant).
 */
@Dao
interface DbCompetitionParticipantDao {
    /**
     * A participant already stored under the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbCompetitionParticipant>)

    @Query("SELECT * FROM competition_participant WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbCompetitionParticipant>>

    /**
     * Counts soft-deleted participants too. The result is NULL on an empty table.
     */
    @Query("SELECT MAX(timestamp) FROM competition_participant")
    fun loadMaxTimestamp(): Maybe<Long>

    @Query("SELECT id, position, firstName, lastName, photoUrl, activityValue FROM competition_participant " +
        "WHERE competitionId = :competitionId AND isDeleted = 0 ORDER BY position")
    /**
     * Only the listed columns are selected and mapped onto CompetitionParticipant. Rows come in
     * ascending position, so rank 1 is first.
     */
    fun loadCompetitionParticipants(competitionId: Long): Maybe<List<CompetitionParticipant>>

    @Query("DELETE FROM competition_participant")
    fun clear()
}
