/*
 * Wraps gym class details as an Item keyed by id and dated from those details.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.ClassesDetails
import org.threeten.bp.LocalDate

internal data class ClassesItem(
    override val id: Long,
    val details: ClassesDetails
) : Item() {
    /**
     * Read once at construction, not recomputed on each access.
     */
    override val date: LocalDate = details.date
}
