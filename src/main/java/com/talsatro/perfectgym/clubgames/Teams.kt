package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.data.CompetitionParticipant

/**
 * Id of the app's own team competition. It is not a server id (those are above zero), so joining
 * it opens the team picker instead of the join screen.
 */
const val TEAM_COMPETITION_ID = -1L

/**
 * The fixed teams of the team competition; a team's name is its first name (an empty last name, since
 * Person.name joins both).
 */
val TEAMS: List<CompetitionParticipant> = listOf("Red", "Blue", "Green", "Yellow").mapIndexed { index, name ->
    CompetitionParticipant(id = index + 1L, position = index + 1, firstName = name, lastName = "", photoUrl = null, activityValue = 0)
}
