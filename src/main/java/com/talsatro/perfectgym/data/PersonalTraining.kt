/*
 * Identifies a personal training by club, trainer, type, start date string and duration in
 * minutes.
 */
package com.talsatro.perfectgym.data

data class PersonalTraining(
    val clubId: Long,
    val trainerId: Long,
    val personalTrainingTypeId: Long,
    val startDate: String,
    val durationInMinutes: Int
)
