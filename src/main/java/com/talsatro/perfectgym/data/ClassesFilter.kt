/*
 * Describes a query over classes: a time window plus optional tag, club and class id constraints.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.EPOCH
import com.talsatro.perfectgym.util.YEAR_3000
import org.threeten.bp.Instant

data class ClassesFilter(
        val from: Instant = EPOCH,
        val to: Instant = YEAR_3000,
        val tag: DbClassesTag? = null,
        val selectedClubsIds: List<Long>? = null,
        val classesIds: List<Long>? = null
)
