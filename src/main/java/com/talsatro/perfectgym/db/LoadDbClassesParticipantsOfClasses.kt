/*
 * Loads the participants of the single class identified by classesId through the participants DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.db.dao.DbClassesParticipantsDao

import io.reactivex.Maybe

/**
 * Each invoke reuses the classesId captured here.
 */
internal class LoadDbClassesParticipantsOfClasses(private val classesId: Long) : (DbClassesParticipantsDao) -> Maybe<List<DbClassesParticipant>> {
    override fun invoke(dao: DbClassesParticipantsDao): Maybe<List<DbClassesParticipant>> = dao.load(classesId)
}
