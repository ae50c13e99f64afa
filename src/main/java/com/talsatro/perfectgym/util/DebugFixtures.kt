/*
 * Holds fixed values for the debug menu: empty lists, details objects with every list empty, one
 * goal, one referrals rule and a location. All are top-level values built once, on first use of
 * this file. The exception is fakeRandomLocation, whose getter draws from the shared Random on
 * each read. It gives a latitude from -90 up to 90 and a longitude from -180 up to 180; for
 * example, draws of 0.5 and 0.25 give (0.0, -90.0).
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.data.ActiveChallenge
import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.data.ChallengeDetails
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.data.DbGoalActivityType
import com.talsatro.perfectgym.data.DbReferralsRule
import com.talsatro.perfectgym.data.DbTargetActivityGoal
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.Goal
import com.talsatro.perfectgym.data.GoalPeriod
import com.talsatro.perfectgym.data.GoalStatus
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.PastChallenge
import com.talsatro.perfectgym.data.ReferralsDetails
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.TimelineActivityWithStats
import java.util.Random

// Fixed data that the debug menu's SHOW_FAKE_* actions show in place of the real data
// (util/DebugOptions.kt). The lists are empty: showing them clears the screen's list.

val random = Random()

val fakeClubs = emptyList<DbClub>()
val fakeClasses = emptyList<FullClassesDetails>()
val fakeUpcomingClasses = emptyList<FullClassesDetails>()
val fakeClassesParticipants = emptyList<DbClassesParticipant>()
val fakeActivities = emptyList<TimelineActivityWithStats>()
val fakeActiveChallenges = emptyList<ActiveChallenge>()
val fakeAvailableChallenges = emptyList<AvailableChallenge>()
val fakePastChallenges = emptyList<PastChallenge>()
val fakeCompetitions = emptyList<DbCompetition>()
val fakeRemoteAccounts = emptyList<RemoteAccountDetails>()

/**
 * Both nullable slots are null, the single flag is false, and all eight lists are empty.
 */
val fakeClubDetails = ClubDetails(null, false, emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), null)
/**
 * An Optional holding null plus two empty lists; the competition details below have the same
 * shape.
 */
val fakeActiveChallengeDetails = ChallengeDetails(Optional(null), emptyList(), emptyList())
val fakeCompetitionDetails = CompetitionDetails(Optional(null), emptyList(), emptyList())
/**
 * This is the very same instance, so both names show identical details.
 */
val fakeCompetitionDetails2 = fakeCompetitionDetails

/**
 * One active weekly running distance goal with no progress entries. Its value of 5000 would show
 * as 5.0 km under formatDistance with metric units.
 */
val fakeGoalWithProgresses = GoalWithProgresses(
    Goal(1, "Fake goal", GoalStatus.Active, DbTargetActivityGoal.Distance, GoalPeriod.Weekly, DbGoalActivityType.Running, 5000, "2020-03-02T00:00:00Z", null, null, "PerfectGym"),
    emptyList()
)

/**
 * Two empty lists and a single rule.
 */
val fakeReferralsDetails = ReferralsDetails(emptyList(), emptyList(), DbReferralsRule(1, 0, false, "Fake rule", "Invite a friend to get a prize."))

const val fakeTrackingServiceIconUrl = "https://www.gymvendor.example/images/tracking-service.png"

/**
 * A new random point on each read.
 */
val fakeRandomLocation: Location
    get() = Location(random.nextDouble() * 180 - 90, random.nextDouble() * 360 - 180)
