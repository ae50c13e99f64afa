/*
 * Holds a stable id plus a class's photo URL, name, unparsed start date string and club name.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

data class ClassesRating(
        override val id: Long,
        val photoUrl: String,
        val name: String,
        val startDate: String,
        val clubName: String
) : WithStableId
