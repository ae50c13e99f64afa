/*
 * Builds the Completable that saves remote accounts: the database's completable helper runs an
 * insert action against the remote account DAO, and the result is traced before passing through
 * wrapConstraintError.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbRemoteAccount
import com.talsatro.perfectgym.util.trace
import io.reactivex.Completable

internal class RoomPerfectGymDbSaveDbRemoteAccounts(private val db: RoomPerfectGymDb,
                                                    val remoteAccounts: List<DbRemoteAccount>) : (List<DbRemoteAccount>) -> Completable {

    /**
     * The inserted rows come from this object's remoteAccounts, which the insert action reads
     * through its parent reference; the list argument goes only to wrapConstraintError, with the
     * operation name.
     */
    override fun invoke(list: List<DbRemoteAccount>): Completable = db.completable(
                    db.db.remoteAccountDao(),
                    RoomPerfectGymDbSaveDbRemoteAccountsInsert(parent = this)
            )
            .trace("PerfectGymDb", "saveDbRemoteAccounts")
            .wrapConstraintError("saveDbRemoteAccounts", list)
}
