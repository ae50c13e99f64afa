/*
 * Stores the push notifications the user received. It tracks which were read and can purge
 * soft-deleted ones.
 */
package com.talsatro.perfectgym.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsatro.perfectgym.data.DbPushNotification
import io.reactivex.Maybe

/**
 * Room access to the push notifications the user received (table push_notification).
 */
@Dao
interface DbPushNotificationDao {
    /**
     * A notification already stored under the same primary key is replaced, and with it any local
     * isRead flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<DbPushNotification>)

    @Query("SELECT * FROM push_notification WHERE isDeleted = 0")
    fun loadAll(): Maybe<List<DbPushNotification>>

    /**
     * Includes soft-deleted rows until clearDeleted removes them. After that, the maximum covers
     * only what remains.
     */
    @Query("SELECT MAX(timestamp) FROM push_notification")
    fun loadMaxTimestamp(): Maybe<Long>

    /**
     * An id with no row changes nothing.
     */
    @Query("UPDATE push_notification SET isRead = 1 WHERE id = :id")
    fun markAsRead(id: Long)

    /**
     * Marks soft-deleted notifications too, since there is no WHERE clause.
     */
    @Query("UPDATE push_notification SET isRead = 1")
    fun markAllAsRead()

    /**
     * Physically removes the notifications already hidden from loadAll.
     */
    @Query("DELETE FROM push_notification WHERE isDeleted = 1")
    fun clearDeleted()

    /**
     * Removes every notification.
     */
    @Query("DELETE FROM push_notification")
    fun clear()
}
