/*
 * Stores synced club photos and returns those not soft-deleted. It also gives the newest stored
 * timestamp for one company.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClubPhoto
import io.reactivex.Maybe

/**
 * Room access to the clubs' photos (table club_photo).
 */
@Dao
interface DbClubPhotoDao {
    /**
     * A photo already stored under the same primary key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClubPhoto>)

    @Query("SELECT * FROM club_photo WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbClubPhoto>>

    /**
     * Counts soft-deleted photos too. The result is NULL when companyId has no photos yet.
     */
    @Query("SELECT MAX(timestamp) FROM club_photo WHERE companyId = :companyId")
    fun loadMaxTimestamp(companyId: Long): Maybe<Long>
}
