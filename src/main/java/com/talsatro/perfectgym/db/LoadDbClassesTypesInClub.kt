/*
 * Loads the class types of one club, handing the clubId stored at construction to the type DAO's
 * load on each call.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesType
import com.talsatro.perfectgym.db.dao.DbClassesTypeDao

import io.reactivex.Maybe

internal class LoadDbClassesTypesInClub(private val clubId: Long) : (DbClassesTypeDao) -> Maybe<List<DbClassesType>> {
    override fun invoke(dao: DbClassesTypeDao): Maybe<List<DbClassesType>> {
        return dao.load(clubId)
    }
}
