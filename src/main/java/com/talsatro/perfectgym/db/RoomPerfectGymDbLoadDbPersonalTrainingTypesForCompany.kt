/*
 * Per-company loader: the company id is fixed when the instance is built, so another company needs
 * a new instance; invoke forwards the id to the DAO's load.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbPersonalTrainingType
import com.talsatro.perfectgym.db.dao.DbPersonalTrainingTypeDao

import io.reactivex.Maybe

internal class RoomPerfectGymDbLoadDbPersonalTrainingTypesForCompany(private val companyId: Long) : (DbPersonalTrainingTypeDao) -> Maybe<List<DbPersonalTrainingType>> {
    override fun invoke(dao: DbPersonalTrainingTypeDao): Maybe<List<DbPersonalTrainingType>> = dao.load(companyId)
}
