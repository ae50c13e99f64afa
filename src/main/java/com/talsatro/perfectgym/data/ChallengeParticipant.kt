/*
 * Holds one challenge participant's ranking and progress; name, photo and completion values may
 * each be null.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

data class ChallengeParticipant(
    override val id: Long,
    val position: Int,
    override val firstName: String?,
    override val lastName: String?,
    val photoUrl: String?,
    val completedInDays: Int?,
    val completionPercentage: Int?
) : WithStableId, Person
