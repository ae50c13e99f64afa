/*
 * Room entity for the url table: one row holds a url string with its mediaType and its club and
 * company ids, keyed by id.
 */
package com.talsatro.perfectgym.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsatro.perfectgym.util.WithStableId

@Entity(tableName = "url")
data class DbUrl(
    @PrimaryKey override val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val clubId: Long,
    val companyId: Long,
    val mediaType: String,
    val url: String
) : WithStableId
