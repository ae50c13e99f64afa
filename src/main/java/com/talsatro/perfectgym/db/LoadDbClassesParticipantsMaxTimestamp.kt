/*
 * Exposes the participants DAO's unfiltered maximum-timestamp query as a stateless function over
 * that DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbClassesParticipantsDao

import io.reactivex.Maybe

internal object LoadDbClassesParticipantsMaxTimestamp : (DbClassesParticipantsDao) -> Maybe<Long> {
    override fun invoke(dao: DbClassesParticipantsDao): Maybe<Long> = dao.loadMaxTimestamp()
}
