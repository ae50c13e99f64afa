package com.talsatro.perfectgym.entitiesendpoint.responses

/** An activity tracking service the member can connect (such as a fitness tracker). */
data class TrackingServiceGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val type: String,
    val description: String,
    val connectionDetails: TrackingServiceConnectionDetailsGoApiDto?,
    val color: String,
    val iconUrl: String,
    val logoUrl: String
)

/** How the app authorises a tracking service. */
data class TrackingServiceConnectionDetailsGoApiDto(
    val authMethod: String,
    val authUrl: String,
    val redirectUrl: String
)

/** The member's connection to a tracking service. */
data class TrackingServiceConnectionGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val trackingServiceId: Long,
    val isConnected: Boolean
)

/** A kind of activity a tracking service can import. */
data class TrackingServiceActivityGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val activityType: String,
    val trackingServiceId: Long
)

/** Whether an activity of a tracking service is imported. */
data class TrackingServiceActivityConfigurationGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val trackingServiceActivityId: Long,
    val isTurnedOn: Boolean
)

/** An activity on the member's timeline. */
data class TimelineElementGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val activityType: String,
    val trackingServiceId: Long,
    val startDate: String
)

/** One measured value of a timeline activity. */
data class TimelineElementDetailGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val timelineElementId: Long,
    val type: String,
    val value: String,
    val valueType: String
)

/** A member's goal; status, period and types are the API's names. */
data class GoalGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val name: String,
    val status: String,
    val targetActivityGoal: String,
    val goalTimePeriod: String,
    val activityType: String,
    val targetValue: Int,
    val startDate: String,
    val endDate: String?,
    val trackingServiceId: Long?
)

/** The progress of a goal in one of its periods. */
data class GoalProgressGoApiDto(
    val id: Long,
    val timestamp: Long,
    val isDeleted: Boolean,
    val goalId: Long,
    val iteration: Long,
    val activityValue: Int
)

/** The id of a new goal. */
data class CreateGoalGoApiResult(val goalId: Long)

/** The id of an ended goal. */
data class EndGoalGoApiResult(val goalId: Long)

/** Whether connecting a tracking service succeeded. */
data class ConnectTrackingServiceGoApiResult(val isSuccess: Boolean)

/** The OAuth 1 request token for connecting a tracking service. */
data class GetRequestTokenGoApiResult(val requestToken: String?)
