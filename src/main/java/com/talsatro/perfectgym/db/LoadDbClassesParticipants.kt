/*
 * Exposes loading of all class participant rows as a function over the participants DAO, returning
 * its Maybe list unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.db.dao.DbClassesParticipantsDao

import io.reactivex.Maybe

internal object LoadDbClassesParticipants : (DbClassesParticipantsDao) -> Maybe<List<DbClassesParticipant>> {
    override fun invoke(dao: DbClassesParticipantsDao): Maybe<List<DbClassesParticipant>> = dao.loadAll()
}
