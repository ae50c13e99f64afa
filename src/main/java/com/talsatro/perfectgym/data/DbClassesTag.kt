/*
 * Defines the Room row for a class tag in table classes_tag, plus a shared ALL_TAG constant.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "classes_tag")
data class DbClassesTag(@PrimaryKey override val id: Long,
                        val timestamp: Long,
                        val name: String,
                        val type: String?,
                        val photoUrl: String?,
                        val isDeleted: Boolean
) : WithStableId {

    companion object {
        private const val ALL = "All"
        /**
         * Built in code rather than read from the table, with -1 as id and timestamp and "All" as
         * both name and type.
         */
        val ALL_TAG = DbClassesTag(-1L, -1L, ALL, ALL, null, false)
    }
}
