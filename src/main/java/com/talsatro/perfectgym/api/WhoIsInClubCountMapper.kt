/*
 * Converts the club who-is-in count DTO into a PeopleInClubCount through asWhoIsInClubCount, as a
 * reusable stateless function object.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.PeopleInClubCount
import com.talsatro.perfectgym.entitiesendpoint.responses.ClubWhoIsInCountGoApiDto

internal object WhoIsInClubCountMapper : (ClubWhoIsInCountGoApiDto) -> PeopleInClubCount {

    override fun invoke(dto: ClubWhoIsInCountGoApiDto): PeopleInClubCount = dto.asWhoIsInClubCount()
}
