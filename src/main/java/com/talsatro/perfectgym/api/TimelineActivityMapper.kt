/*
 * Turns one timeline element DTO into a DbTimelineActivity through its asTimelineActivity
 * conversion, exposed as a function value.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbTimelineActivity
import com.talsatro.perfectgym.entitiesendpoint.responses.TimelineElementGoApiDto

internal object TimelineActivityMapper : (TimelineElementGoApiDto) -> DbTimelineActivity {

    override fun invoke(dto: TimelineElementGoApiDto): DbTimelineActivity = dto.asTimelineActivity()
}
