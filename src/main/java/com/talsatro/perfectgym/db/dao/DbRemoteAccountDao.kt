/*
 * Keeps memberships with soft deletion and also reads them joined to their company for display;
 * loadAll and loadAllDetails skip deleted memberships, while loadMaxTimestamp counts all rows.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbRemoteAccount
import com.talsatro.perfectgym.data.RemoteAccountDetails
import io.reactivex.Maybe

/**
 * Room access to the user's memberships (accounts in the companies) (table remote_account).
 */
@Dao
interface DbRemoteAccountDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbRemoteAccount>)

    @Query("SELECT * FROM remote_account WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbRemoteAccount>>

    @Query("SELECT MAX(timestamp) FROM remote_account")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * The memberships with their company's name, photo and number of clubs.
     */
    @Query("SELECT ra.id, ra.companyId, ra.homeClubId, ra.isSelected, COALESCE(co.name, '') AS companyName, " +
        "co.photoUrl AS companyPhotoUrl, (SELECT COUNT(*) FROM club WHERE companyId = ra.companyId AND isDeleted = 0) " +
        "AS companyClubs, ra.remoteId FROM remote_account ra LEFT JOIN company co ON co.id = ra.companyId " +
        "WHERE ra.isDeleted = 0")
    /**
     * The LEFT JOIN keeps a membership whose company row is absent, with companyName falling back
     * to an empty string and companyPhotoUrl null; companyClubs counts only that company's clubs
     * not flagged deleted, so a company with no live clubs gives 0.
     */
    fun loadAllDetails(): Maybe<List<RemoteAccountDetails>>

    @Query("DELETE FROM remote_account WHERE isDeleted = 1")
    fun clearDeleted()

    @Query("DELETE FROM remote_account")
    fun clear()
}
