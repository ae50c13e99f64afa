/*
 * Takes a company id and returns the personal training types that
 * loadDbPersonalTrainingTypesForCompany yields, with no filtering or mapping.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbPersonalTrainingType
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbPersonalTrainingTypesForCompany(private val db: PerfectGymDb) : (Long) -> Single<List<DbPersonalTrainingType>> {

    override fun invoke(companyId: Long): Single<List<DbPersonalTrainingType>> = db.loadDbPersonalTrainingTypesForCompany(companyId)
}
