/*
 * Takes a company id and returns the trainer skills that loadDbTrainersSkillsInCompany yields,
 * passing the Single through untouched.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbTrainersSkillsInCompany(private val db: PerfectGymDb) : (Long) -> Single<List<DbTrainerSkill>> {

    override fun invoke(companyId: Long): Single<List<DbTrainerSkill>> = db.loadDbTrainersSkillsInCompany(companyId)
}
