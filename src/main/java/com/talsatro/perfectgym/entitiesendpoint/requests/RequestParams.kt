package com.talsatro.perfectgym.entitiesendpoint.requests

/** Which app asks: "universal" or "whitelabel", and the white-label id when there is one. */
data class ClientApplicationInfo(val type: String, val whiteLabelId: String?)

/** Body of an email and password log-in. */
data class LogInWithEmailParams(val email: String, val password: String, val clientApplicationInfo: ClientApplicationInfo)

/** Body of a log-in with a Facebook access token. */
data class AuthorizeWithFacebookParams(val facebookToken: String, val clientApplicationInfo: ClientApplicationInfo)

/** Body of a sign-up with email and password. */
data class SignUpWithEmailParams(
    val email: String,
    val password: String,
    val clientApplicationInfo: ClientApplicationInfo,
    val firstName: String,
    val lastName: String
)

/** Body asking what the app should do next for this email (log in, sign up, ...). */
data class VerifyEmailParams(val email: String, val clientApplicationInfo: ClientApplicationInfo)

/** Body asking for a password reset link to be mailed. */
data class RequestPasswordResetLinkParams(val email: String, val clientApplicationInfo: ClientApplicationInfo)

/** Body asking for the email confirmation link to be sent again; it carries nothing. */
class ResendEmailConfirmationLinkParams

/** Body adding a further email address to the account. */
data class AddAdditionalEmailParams(val email: String)

/** Body of a profile update; null fields are cleared. */
data class UpdateAccountParams(
    val firstName: String,
    val lastName: String,
    val phoneNumber: String,
    val birthdate: String?,
    val gender: String?,
    val nickName: String?,
    val instagramSite: String?
)

/** Body of the notification switches update. */
data class UpdateAccountNotificationsSettingsParams(
    val isBookingsNotificationsActive: Boolean,
    val isClassReminderActive: Boolean,
    val isClubGamesAndGoalsNotificationsActive: Boolean,
    val isClubNotificationsActive: Boolean,
    val isDealsAndOffersNotificationsActive: Boolean,
    val isEmailNotificationsActive: Boolean,
    val isPushNotificationsChannelActive: Boolean,
    val isSmsNotificationsActive: Boolean,
    val minutesBeforeClassReminderConfiguration: Int
)

/** Body choosing which membership (remote account) the app works with. */
data class SelectMembershipContextParams(val remoteAccountId: Long)

/** Body asking the server to look for a membership with this email at a company. */
data class ApiDiscoverRemoteAccountsParams(val email: String, val companyId: Long)

/** Body of a class booking. */
data class BookClassParams(val classId: Long)

/** Body cancelling a class booking. */
data class CancelBookingParams(val classBookingId: Long)

/** Body of a class rating. */
data class RateClassParams(val classId: Long, val rating: Int)

/** Body dismissing the rating prompt of a class. */
data class DismissRatingParams(val classId: Long)

/** Body adding or removing a favourite class type. */
data class ClassesTypeFavouriteParams(val classTypeId: Long)

/** Body adding or removing a favourite club. */
data class ClubFavouriteParams(val clubId: Long)

/** Body adding or removing a favourite trainer. */
data class TrainerFavouriteParams(val instructorId: Long)

/** Body asking for the streaming link of a class. */
data class GenerateStreamingLinkParams(val classId: Long)

/** Body asking for the facility booking page; callbackUrl is where it sends the user back. */
data class GenerateFacilityBookingLinkParams(val callbackUrl: String)

/** Body asking for the family booking page; callbackUrl is where it sends the user back. */
data class GenerateFamilyBookingLinkParams(val callbackUrl: String)

/** Body asking for the page that sells a contract; callbackUrl is where it sends the user back. */
data class GenerateCreateContractLinkParams(val callbackUrl: String)

/** Body asking for the page that freezes a contract. */
data class GenerateContractFreezeLinkParams(val contractId: Long, val callbackUrl: String)

/**
 * Body asking for a payment page at a club, for products (each product id to its quantity) or for
 * contract charges; callbackUrl is where the page sends the user back.
 */
open class GeneratePaymentLinkParams(
    val clubId: Long,
    val callbackUrl: String,
    val products: Map<String, Int>? = null,
    open val contractChargesIds: List<Long>? = null
)

/** A payment page for the given contract charges. */
class GenerateContractPaymentLinkParams(clubId: Long, callbackUrl: String, override val contractChargesIds: List<Long>) :
    GeneratePaymentLinkParams(clubId, callbackUrl, contractChargesIds = contractChargesIds)

/** A product purchase as the products screen asks for it, before it becomes GeneratePaymentLinkParams. */
data class GenerateProductsPaymentLinkParams(val clubId: Long, val callbackUrl: String, val products: Map<String, Int>)

/** Query values asking for the discounted prices of products at a club. */
data class DiscountedProductPriceParams(val productsIds: List<Long>, val clubId: Long)

/** Body booking a personal training slot. */
data class BookPersonalTrainingParams(
    val clubId: Long,
    val instructorId: Long,
    val personalTrainingTypeId: Long,
    val startDate: String
)

/** Body cancelling a personal training booking. */
data class CancelPersonalTrainingParams(val personalTrainingBookingId: Long)

/** Body asking for the personal training purchase page; callbackUrl is where it sends the user back. */
data class GeneratePersonalTrainingLinkParams(val callbackUrl: String)

/** Body joining a challenge, with the tracking service that counts for it. */
data class ApiJoinChallengeParams(val challengeId: Long, val trackingServiceId: Long?)

/** Body leaving a joined challenge. */
data class ApiDropChallengeParams(val challengeJoinId: Long)

/** Body joining a competition, with the tracking service that counts for it. */
data class ApiJoinCompetitionParams(val competitionId: Long, val trackingServiceId: Long?)

/** Body leaving a joined competition. */
data class ApiDropCompetitionParams(val competitionJoinId: Long)

/** Body ending a goal. */
data class EndGoalParam(val goalId: Long)

/** Body deleting an activity from the timeline. */
data class DeleteTimelineElementParams(val timelineElementId: Long)

/** Body connecting an OAuth 1 tracking service with its request token and verifier. */
data class ConnectOAuth1ServiceParams(val trackingServiceId: Long, val requestToken: String, val verifier: String)

/** Body connecting an OAuth 2 tracking service with its authorisation code. */
data class ConnectOAuth2ServiceParams(val trackingServiceId: Long, val authCode: String)

/** Body disconnecting a tracking service. */
data class DisconnectServiceParams(val trackingServiceConnectionId: Long)

/** Body turning the import of one tracking service activity on or off. */
data class ServiceActivityConfigurationParam(val trackingServiceActivityId: Long, val isTurnedOn: Boolean)

/** Body registering this device's push token; platform is e.g. "AndroidFcm". */
data class RegisterDeviceParams(val deviceToken: String, val platform: String)

/** A new push token for an existing device registration, as the app hands it over. */
data class FirebaseDeviceRegistrationParams(val deviceToken: String, val registrationId: String)

/** Body updating the push token of a device registration. */
data class UpdateDeviceRegistrationParams(val deviceToken: String, val platform: String, val registrationId: String)

/** Body removing a device registration. */
data class UnregisterDeviceParams(val registrationId: String)

/** Body of a test push sent to another account (debug tool). */
data class SendTestPushParams(
    val recipientId: Long,
    val title: String,
    val content: String,
    val objectType: String?,
    val objectId: Long?
)
