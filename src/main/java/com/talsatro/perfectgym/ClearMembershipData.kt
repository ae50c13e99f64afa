/*
 * Forwards to clearMembershipData; invoke's return type is inferred from that call, so the call
 * must keep returning a Completable for the override to compile.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class ClearMembershipData(private val db: PerfectGymDb) : () -> Completable {

    override fun invoke() = db.clearMembershipData()

}
