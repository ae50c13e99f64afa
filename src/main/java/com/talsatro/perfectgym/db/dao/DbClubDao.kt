/*
 * Stores synced clubs and serves them to lists, to the map and to single-club lookups. Every read
 * except load(id) hides soft-deleted rows.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbClub
import io.reactivex.Maybe

/**
 * Room access to the clubs (table club).
 */
@Dao
interface DbClubDao {
    /**
     * A club whose id is already stored is replaced whole by the new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbClub>)

    @Query("SELECT * FROM club WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbClub>>

    @Query("SELECT MAX(timestamp) FROM club")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * Returns a subset of loadAll: hidden clubs stay in the full list but are left off the map.
     */
    @Query("SELECT * FROM club WHERE isDeleted = 0 AND isHidden = 0")
    fun loadOnMap(): Maybe<List<DbClub>>

    /**
     * There is no isDeleted filter, so a soft-deleted club is still found. An id with no row
     * yields no club.
     */
    @Query("SELECT * FROM club WHERE id = :id")
    fun load(id: Long): Maybe<DbClub>
}
