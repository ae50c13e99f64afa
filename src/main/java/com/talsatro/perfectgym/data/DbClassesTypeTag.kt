package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

/**
 * Links one tag to one class type via tagId and classesTypeId.
 */
data class DbClassesTypeTag(
    override val id: Long,
    val timestamp: Long,
    val companyId: Long,
    val tagId: Long,
    val classesTypeId: Long,
    val isDeleted: Boolean
) : WithStableId
