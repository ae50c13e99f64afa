/*
 * Exposes markAllNotificationsAsRead as a no-argument function returning the database's
 * Completable.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class MarkAllNotificationsAsRead(private val db: PerfectGymDb) : () -> Completable {

    override fun invoke(): Completable = db.markAllNotificationsAsRead()
}
