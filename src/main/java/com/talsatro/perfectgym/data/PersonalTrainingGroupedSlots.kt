/*
 * Describes personal training slots at one club, with minimum and maximum durations kept as
 * strings.
 */
package com.talsatro.perfectgym.data

data class PersonalTrainingGroupedSlots(
    override val startDateTime: String,
    val minDuration: String,
    val maxDuration: String,
    val clubName: String,
    val clubId: Long
) : WithStartDateTime
