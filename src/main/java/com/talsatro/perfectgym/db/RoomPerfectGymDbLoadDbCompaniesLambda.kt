/*
 * Singleton function that returns the Maybe list from loadAll on the DbCompanyDao passed to
 * invoke, keeping no fields.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.db.dao.DbCompanyDao
import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbCompaniesLambda : (DbCompanyDao) -> Maybe<List<DbCompany>> {
    override fun invoke(dao: DbCompanyDao) = dao.loadAll()
}
