/*
 * Converts an instructor club DTO into a DbTrainerClub by handing the work to the DTO's
 * asTrainerClub conversion.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbTrainerClub
import com.talsatro.perfectgym.entitiesendpoint.responses.InstructorClubGoApiDto

internal object TrainerClubMapper : (InstructorClubGoApiDto) -> DbTrainerClub {

    override fun invoke(dto: InstructorClubGoApiDto): DbTrainerClub = dto.asTrainerClub()
}
