/*
 * Turns the database's clearUserData call into a no-argument function yielding its Completable.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class ClearUserData(private val db: PerfectGymDb) : () -> Completable {

    override fun invoke(): Completable = db.clearUserData()
}
