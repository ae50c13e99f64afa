/*
 * Maps an instructor DTO to a DbTrainer by leaving all of the work to its asTrainer conversion.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.entitiesendpoint.responses.InstructorGoApiDto

internal object TrainerMapper : (InstructorGoApiDto) -> DbTrainer {

    override fun invoke(dto: InstructorGoApiDto): DbTrainer = dto.asTrainer()
}
