/*
 * Builds the details of the app's own team competition in two phases through one private builder.
 * Before a team is joined, the type is Upcoming with no value or position; once a team is joined,
 * the type is Active with both.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.Competition
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.data.DbTargetActivityGoal
import com.talsatro.perfectgym.util.optional

/**
 * The app's own team competition before a team is joined: open for sign-up, with the fixed TEAMS
 * as its leaderboard.
 */
internal fun teamCompetitionDetails(): CompetitionDetails = teamCompetitionDetails("Upcoming", null, null)

/**
 * The team competition once a team is joined, with that team's activity value and position.
 */
internal fun teamCompetitionDetailsActive(activityValue: Int, position: Int): CompetitionDetails =
        teamCompetitionDetails("Active", activityValue, position)

/**
 * Everything but the type, value and position is fixed: TEAM_COMPETITION_ID, empty prizes and
 * regulations, no prize points, a steps goal, no tracking services, and TEAMS as participants and
 * count. The name is translated on each call.
 */
private fun teamCompetitionDetails(type: String, activityValue: Int?, position: Int?) = CompetitionDetails(
        competition = Competition(
                id = TEAM_COMPETITION_ID,
                name = DI.translate(R.string.android_club_games_team_competitions),
                description = null,
                prizes = "",
                prizePoints = 0,
                regulations = "",
                startDate = "2020-01-01T00:00:00Z",
                endDate = "2099-12-31T23:59:59Z",
                signUpDueDate = "2099-12-31T23:59:59Z",
                targetActivityType = DbTargetActivityGoal.Steps.name,
                activityValue = activityValue,
                leaderboardPosition = position,
                participantsCount = TEAMS.size,
                competitionJoinId = null,
                type = type
        ).optional,
        trackingServices = emptyList(),
        participants = TEAMS
)
