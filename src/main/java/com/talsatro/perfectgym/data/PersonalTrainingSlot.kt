/*
 * Describes one personal training slot at a club with a trainer, keeping its start as a string and
 * converting it to LocalDateTime on each read.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.toLocalDateTime
import org.threeten.bp.LocalDateTime

data class PersonalTrainingSlot(
        val name: String,
        override val startDateTime: String,
        val durationInMinutes: Int,
        val clubId: Long,
        val clubName: String,
        val personalTrainingTypeId: Long,
        val productId: Long,
        val trainerId: Long,
        val trainerName: String,
        val trainerPhoto: String?
) : WithStartDateTime, WithLocalStartEndDateTime {
    override fun getStartDateTime(): LocalDateTime = startDateTime.toLocalDateTime()

    /**
     * Recomputed on every read; a 10:00 start with 45 minutes gives 10:45.
     */
    override val endDateTime: LocalDateTime
        get() = startDateTime.toLocalDateTime().plusMinutes(durationInMinutes.toLong())
}
