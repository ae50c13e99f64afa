/*
 * Exposes the contact DAO's loadAll as a singleton function value, passable wherever a
 * (DbContactDao) -> Maybe is expected.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbContact
import com.talsatro.perfectgym.db.dao.DbContactDao
import io.reactivex.Maybe

object LoadDbContacts : (DbContactDao) -> Maybe<List<DbContact>> {
    override operator fun invoke(dao: DbContactDao): Maybe<List<DbContact>> = dao.loadAll()
}
