/*
 * Singleton function that forwards to DbCompetitionParticipantDao.loadMaxTimestamp, passing no
 * argument and returning the DAO's Maybe<Long> directly.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbCompetitionParticipantDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompetitionsParticipantsMaxTimestampLambda : (DbCompetitionParticipantDao) -> Maybe<Long> {
    override fun invoke(dao: DbCompetitionParticipantDao) = dao.loadMaxTimestamp()
}
