/*
 * Room row linking a tag id to a classes type id within a company, keyed by its own id rather than
 * by that pair.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "classes_type_tag")
data class DbClassesTypeTag(
    @PrimaryKey override val id: Long,
    val timestamp: Long,
    val companyId: Long,
    val tagId: Long,
    val classesTypeId: Long,
    val isDeleted: Boolean
) : WithStableId
