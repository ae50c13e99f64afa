/*
 * Converts a personal-training instructor skill DTO into a DbTrainerSkill through the DTO's
 * asPtTrainerSkill conversion, wrapped as a stateless function object.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.entitiesendpoint.responses.PersonalTrainingInstructorSkillGoApiDto

internal object TrainerSkillMapper : (PersonalTrainingInstructorSkillGoApiDto) -> DbTrainerSkill {

    override fun invoke(dto: PersonalTrainingInstructorSkillGoApiDto): DbTrainerSkill = dto.asPtTrainerSkill()
}
