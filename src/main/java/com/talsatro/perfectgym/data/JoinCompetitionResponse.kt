/*
 * Holds the single identifier returned when a competition is joined.
 */
package com.talsatro.perfectgym.data

data class JoinCompetitionResponse(val competitionJoinId: Long)
