/*
 * Loads the class tags of one club by passing the clubId fixed at construction to the tag DAO's
 * load.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.db.dao.DbClassesTagDao

import io.reactivex.Maybe

internal class LoadDbClassesTagsInClub(private val clubId: Long) : (DbClassesTagDao) -> Maybe<List<DbClassesTag>> {
    override fun invoke(dao: DbClassesTagDao): Maybe<List<DbClassesTag>> {
        return dao.load(clubId)
    }
}
