/*
 * Converts a timeline element detail DTO into a DbTimelineActivityStat through
 * asTimelineActivityStat; the object itself holds no state.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbTimelineActivityStat
import com.talsatro.perfectgym.entitiesendpoint.responses.TimelineElementDetailGoApiDto

internal object TimelineActivityStatMapper : (TimelineElementDetailGoApiDto) -> DbTimelineActivityStat {

    override fun invoke(dto: TimelineElementDetailGoApiDto): DbTimelineActivityStat = dto.asTimelineActivityStat()
}
