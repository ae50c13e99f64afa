package com.talsatro.perfectgym.db

import io.reactivex.functions.Action

// Runs the block on the given target within a single database transaction.
internal class RoomPerfectGymDbCompletable1(private val database: RoomPerfectGymDb, val thisCompletable: Any, val block: Any.() -> Unit) : Action {
    /**
     * Room commits only if the block returns normally; a thrown exception rolls back and fails the
     * Action.
     */
    override fun run() = database.db.runInTransaction(RoomPerfectGymDbCompletable1Runnable(this))
}
