package com.talsatro.perfectgym.db

// Applies the action's block to its target; executed inside the database transaction.
internal class RoomPerfectGymDbCompletable1Runnable(private val action: RoomPerfectGymDbCompletable1) : Runnable {
    /**
     * Exceptions from the block propagate through runInTransaction, so the transaction is not
     * committed.
     */
    override fun run() = action.block.invoke(action.thisCompletable)
}
