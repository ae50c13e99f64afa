/*
 * Carries one participant's position, names, optional photo URL and activity value; id and names
 * fulfil WithStableId and Person.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.WithStableId

data class CompetitionParticipant(
	override val id: Long,
	val position: Int,
	override val firstName: String?,
	override val lastName: String?,
	val photoUrl: String?,
	val activityValue: Int
) : WithStableId,
	Person
