/*
 * Takes one notification id and forwards it to markNotificationAsRead, returning the resulting
 * Completable directly.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class MarkNotificationAsRead(private val db: PerfectGymDb) : (Long) -> Completable {

    override fun invoke(notificationId: Long): Completable = db.markNotificationAsRead(notificationId)
}
