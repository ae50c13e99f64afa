/*
 * Keeps links between trainers and clubs; DbTrainerDao.loadByClub reads the live ones to find a
 * club's trainers.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbTrainerClub
import io.reactivex.Maybe

/**
 * Room access to the clubs each trainer works in (table trainer_club).
 */
@Dao
interface DbTrainerClubDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbTrainerClub>)

    @Query("SELECT * FROM trainer_club WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbTrainerClub>>

    /**
     * Only this method works per company: it takes the maximum over that company's rows, deleted
     * ones included, and completes empty when the company has none.
     */
    @Query("SELECT MAX(timestamp) FROM trainer_club WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>

    @Query("SELECT * FROM trainer_club WHERE clubId = :clubId AND isDeleted = 0")
    fun load(clubId: Long): Maybe<List<DbTrainerClub>>

    @Query("DELETE FROM trainer_club WHERE isDeleted = 1")
    fun clearDeleted()
}
