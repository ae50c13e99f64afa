package com.talsatro.perfectgym.data

/**
 * What a logged-in user gets whether or not they have a membership: clubs, companies, their remote
 * accounts, goals, activities and tracking services, one list per table.
 */
data class NoMembershipData(
    val activitiesConfigurations: List<DbActivityConfiguration>,
    val challengesTrackingServices: List<DbChallengeTrackingService>,
    val classesTags: List<DbClassesTag>,
    val classesTypesRatingSummaries: List<DbClassesTypesRatingSummary>,
    val classesTypesTags: List<DbClassesTypeTag>,
    val clubs: List<DbClub>,
    val companies: List<DbCompany>,
    val goals: List<DbGoal>,
    val goalsProgresses: List<DbGoalProgress>,
    val remoteAccounts: List<DbRemoteAccount>,
    val timelineActivities: List<DbTimelineActivity>,
    val timelineActivitiesStats: List<DbTimelineActivityStat>,
    val trackingServices: List<DbTrackingService>,
    val trackingServicesActivities: List<DbTrackingServiceActivity>,
    val trackingServicesConnections: List<DbTrackingServiceConnection>
)
