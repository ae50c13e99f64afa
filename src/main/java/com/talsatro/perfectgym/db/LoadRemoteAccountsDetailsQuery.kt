/*
 * Function object that, given the remote account DAO, returns its loadAllDetails result as a Maybe
 * list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.db.dao.DbRemoteAccountDao
import io.reactivex.Maybe

internal object LoadRemoteAccountsDetailsQuery : (DbRemoteAccountDao) -> Maybe<List<RemoteAccountDetails>> by { it.loadAllDetails() }
