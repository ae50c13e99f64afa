/*
 * Function object that, given a DbClassesTypeTagDao, returns that DAO's Maybe of tags for the
 * clubId fixed when it was constructed.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesTypeTag
import com.talsatro.perfectgym.db.dao.DbClassesTypeTagDao
import io.reactivex.Maybe

internal class RoomPerfectGymDbLoadDbClassesTypesTagsInClubLambda(private val clubId: Long) : (DbClassesTypeTagDao) -> Maybe<List<DbClassesTypeTag>> {
    override fun invoke(dao: DbClassesTypeTagDao) = dao.load(clubId)
}
