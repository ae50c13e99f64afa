/*
 * Declares every backend call the app makes as a Single of an app-level type, with the ApiEnvelope
 * already taken off, since the matching Service calls return Single<ApiEnvelope<...>> or
 * Completable. Calls made after login take the token first; loginWithEmail, loginWithFacebook,
 * register, verifyEmail, resetPassword and onlineJoin take none, as their Service endpoints send
 * no Authorization header. Where Service answers with a Completable, this interface still returns
 * Single<EmptyResponse>, so every action reaches callers as a Single. Many methods take plain ids
 * where Service takes a params object, so the request body has to be built from them.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.AuthorizeResponse
import com.talsatro.perfectgym.data.BookClassesResponse
import com.talsatro.perfectgym.data.BookPersonalTrainingResponse
import com.talsatro.perfectgym.data.CancelPersonalTrainingResponse
import com.talsatro.perfectgym.data.ConnectIntegrationResponse
import com.talsatro.perfectgym.data.ContractFreezeLink
import com.talsatro.perfectgym.data.CreateContractLink
import com.talsatro.perfectgym.data.CreateGoalParam
import com.talsatro.perfectgym.data.CreateGoalResponse
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.data.DbAccountProduct
import com.talsatro.perfectgym.data.DbActivityConfiguration
import com.talsatro.perfectgym.data.DbChallenge
import com.talsatro.perfectgym.data.DbChallengeAttendance
import com.talsatro.perfectgym.data.DbChallengeJoin
import com.talsatro.perfectgym.data.DbChallengeParticipant
import com.talsatro.perfectgym.data.DbChallengeProgress
import com.talsatro.perfectgym.data.DbChallengeTrackingService
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesRating
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.DbClassesType
import com.talsatro.perfectgym.data.DbClassesTypeTag
import com.talsatro.perfectgym.data.DbClassesTypesRatingSummary
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbClubLimit
import com.talsatro.perfectgym.data.DbClubPhoto
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.data.DbCompetitionAttendance
import com.talsatro.perfectgym.data.DbCompetitionJoin
import com.talsatro.perfectgym.data.DbCompetitionParticipant
import com.talsatro.perfectgym.data.DbCompetitionProgress
import com.talsatro.perfectgym.data.DbCompetitionTrackingService
import com.talsatro.perfectgym.data.DbContact
import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.data.DbEquipment
import com.talsatro.perfectgym.data.DbFavouriteClassType
import com.talsatro.perfectgym.data.DbFavouriteClub
import com.talsatro.perfectgym.data.DbFavouriteTrainer
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbGoal
import com.talsatro.perfectgym.data.DbGoalProgress
import com.talsatro.perfectgym.data.DbOpeningHours
import com.talsatro.perfectgym.data.DbOpeningHoursExceptions
import com.talsatro.perfectgym.data.DbPaymentPlan
import com.talsatro.perfectgym.data.DbPerfectScore
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import com.talsatro.perfectgym.data.DbPersonalTrainingType
import com.talsatro.perfectgym.data.DbProduct
import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.data.DbProductClub
import com.talsatro.perfectgym.data.DbProductProductCategory
import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.data.DbReferral
import com.talsatro.perfectgym.data.DbReferralsPrize
import com.talsatro.perfectgym.data.DbReferralsRule
import com.talsatro.perfectgym.data.DbRemoteAccount
import com.talsatro.perfectgym.data.DbRemoteAccountContract
import com.talsatro.perfectgym.data.DbTimelineActivity
import com.talsatro.perfectgym.data.DbTimelineActivityStat
import com.talsatro.perfectgym.data.DbTrackingService
import com.talsatro.perfectgym.data.DbTrackingServiceActivity
import com.talsatro.perfectgym.data.DbTrackingServiceConnection
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DbTrainerClub
import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.data.DbUrl
import com.talsatro.perfectgym.data.DiscountedProductPrice
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.EndGoalResponse
import com.talsatro.perfectgym.data.FacilityBookingLink
import com.talsatro.perfectgym.data.FamilyBookingLink
import com.talsatro.perfectgym.data.GeneratePaymentLinkResponse
import com.talsatro.perfectgym.data.GenerateQrCodeResponse
import com.talsatro.perfectgym.data.GenerateReferralResponse
import com.talsatro.perfectgym.data.JoinChallengeResponse
import com.talsatro.perfectgym.data.JoinCompetitionResponse
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.PeopleInClubCount
import com.talsatro.perfectgym.data.PersonalTraining
import com.talsatro.perfectgym.data.PersonalTrainingLink
import com.talsatro.perfectgym.data.RegisterDeviceResponse
import com.talsatro.perfectgym.data.RequestTokenResponse
import com.talsatro.perfectgym.data.StreamingLink
import com.talsatro.perfectgym.data.UpdateAccountResponse
import com.talsatro.perfectgym.entitiesendpoint.requests.ApiDiscoverRemoteAccountsParams
import com.talsatro.perfectgym.entitiesendpoint.requests.BookPersonalTrainingParams
import com.talsatro.perfectgym.entitiesendpoint.requests.CancelPersonalTrainingParams
import com.talsatro.perfectgym.entitiesendpoint.requests.DiscountedProductPriceParams
import com.talsatro.perfectgym.entitiesendpoint.requests.FirebaseDeviceRegistrationParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateCreateContractLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateFacilityBookingLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateFamilyBookingLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GeneratePaymentLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GeneratePersonalTrainingLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.RateClassParams
import com.talsatro.perfectgym.entitiesendpoint.requests.UpdateAccountNotificationsSettingsParams
import com.talsatro.perfectgym.entitiesendpoint.requests.UpdateAccountParams
import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult

import io.reactivex.Single

import java.io.File

/**
 * The app's backend: every call returns a Single that fails with the implementation's exception
 * (RetrofitPerfectGymApi.PGApiException). List getters take the last sync timestamp; those taking a
 * nullable remoteId give an empty list without a membership.
 */
interface PerfectGymApi {
    /**
     * Account-wide sync getter: token and timestamp only, with no remoteId or companyId.
     */
    fun getAccounts(token: String, timestamp: Long): Single<List<DbAccount>>
    fun getAccountNotificationsSettings(token: String, timestamp: Long): Single<List<DbAccountNotificationsSettings>>
    /**
     * Has no timestamp, like Service's AccountPrivacySettings endpoint, so there is no sync point
     * to pass.
     */
    fun getAccountPrivacySettings(token: String): Single<List<AccountPrivacySettings>>
    /**
     * Service's Account/AddEmail is a Completable taking AddAdditionalEmailParams, so the email
     * has to be wrapped in that body and the EmptyResponse carries nothing read from the answer.
     */
    fun addNewEmail(token: String, email: String): Single<EmptyResponse>
    /**
     * Needs only the token, yet the matching Service call still posts a
     * ResendEmailConfirmationLinkParams body.
     */
    fun resendEmailConfirmationLink(token: String): Single<EmptyResponse>
    /**
     * Service's RemoteAccounts/Select takes a SelectMembershipContextParams body, so
     * remoteAccountId has to be wrapped in one.
     */
    fun selectRemoteAccount(token: String, remoteAccountId: Long): Single<EmptyResponse>
    /**
     * The UpdateAccountResponse is the envelope data of Service's Account/Update;
     * updateAccountPhoto answers with the same type.
     */
    fun updateAccount(token: String, updateAccountParams: UpdateAccountParams): Single<UpdateAccountResponse>
    fun updateAccountNotificationsSettings(token: String, accountNotificationsSettings: UpdateAccountNotificationsSettingsParams): Single<EmptyResponse>
    /**
     * Service's Account/UpdatePhoto is multipart and takes a MultipartBody.Part, so photoFile has
     * to become a part before the call.
     */
    fun updateAccountPhoto(token: String, photoFile: File): Single<UpdateAccountResponse>
    /**
     * Takes one AccountPrivacySettings, the type getAccountPrivacySettings lists, and Service
     * posts that same type as the JSON body.
     */
    fun updateAccountPrivacySettings(token: String, accountPrivacySettings: AccountPrivacySettings): Single<EmptyResponse>
    /**
     * Service sends clubId as a query value of a POST, not inside a body.
     */
    fun generateQrCode(token: String, clubId: Long): Single<GenerateQrCodeResponse>
    /**
     * Matches Service's Account/RefreshUserData, a token-only POST with no body.
     */
    fun sendRefreshUserData(token: String): Single<EmptyResponse>
    fun sendNewUserStarted(token: String): Single<EmptyResponse>
    /**
     * Takes no token; Service's email login posts a LogInWithEmailParams body.
     */
    fun loginWithEmail(email: String, password: String): Single<AuthorizeResponse>
    /**
     * Takes no app token; Service's login overload with AuthorizeWithFacebookParams carries
     * facebookToken.
     */
    fun loginWithFacebook(facebookToken: String): Single<AuthorizeResponse>
    /**
     * Takes no arguments, yet Service's OnlineJoin needs applicationType and whiteLabelId query
     * values, so they have to be supplied by the implementation; the result is the envelope's
     * String data.
     */
    fun onlineJoin(): Single<String>
    /**
     * Creates an account without a token; Service posts a SignUpWithEmailParams body to
     * Authorize/SignUp.
     */
    fun register(firstName: String, lastName: String, email: String, password: String): Single<AuthorizeResponse>
    /**
     * Resolves to a VerifyEmailGoApiResult.Action, the envelope data of Authorize/VerifyEmail,
     * rather than a yes or no.
     */
    fun verifyEmail(email: String): Single<VerifyEmailGoApiResult.Action>
    /**
     * None of the challenge getters takes a remoteId, so the interface doc's empty-list rule for a
     * missing membership does not apply to them.
     */
    fun getChallenges(token: String, timestamp: Long): Single<List<DbChallenge>>
    fun getChallengesAttendances(token: String, timestamp: Long): Single<List<DbChallengeAttendance>>
    fun getChallengesJoins(token: String, timestamp: Long): Single<List<DbChallengeJoin>>
    fun getChallengesParticipants(token: String, timestamp: Long): Single<List<DbChallengeParticipant>>
    fun getChallengesProgresses(token: String, timestamp: Long): Single<List<DbChallengeProgress>>
    fun getChallengesTrackingServices(token: String, timestamp: Long): Single<List<DbChallengeTrackingService>>
    /**
     * Takes the id of the member's join, such as the challengeJoinId that ApiJoinChallengeResponse
     * carries, not the challenge's own id.
     */
    fun dropChallenge(token: String, challengeJoinId: Long): Single<EmptyResponse>
    /**
     * trackingServiceId is nullable; ApiChallengeTrackingService pairs a challengeId with the
     * trackingServiceIds that count for it.
     */
    fun joinChallenge(token: String, challengeId: Long, trackingServiceId: Long?): Single<JoinChallengeResponse>
    fun getCompanies(token: String, timestamp: Long): Single<List<DbCompany>>
    /**
     * Competition getters mirror the challenge ones: token and timestamp, no remoteId.
     */
    fun getCompetitions(token: String, timestamp: Long): Single<List<DbCompetition>>
    fun getCompetitionsAttendances(token: String, timestamp: Long): Single<List<DbCompetitionAttendance>>
    fun getCompetitionsJoins(token: String, timestamp: Long): Single<List<DbCompetitionJoin>>
    fun getCompetitionsParticipants(token: String, timestamp: Long): Single<List<DbCompetitionParticipant>>
    fun getCompetitionsProgresses(token: String, timestamp: Long): Single<List<DbCompetitionProgress>>
    fun getCompetitionsTrackingServices(token: String, timestamp: Long): Single<List<DbCompetitionTrackingService>>
    /**
     * Same shape as joinChallenge; ApiJoinCompetitionResponse carries the competitionJoinId that
     * leaveCompetition takes.
     */
    fun joinCompetition(token: String, competitionId: Long, trackingServiceId: Long?): Single<JoinCompetitionResponse>
    /**
     * Takes the join's id, not competitionId; Service's Competitions/Leave posts it in
     * ApiDropCompetitionParams and needs only a 2xx answer.
     */
    fun leaveCompetition(token: String, competitionJoinId: Long): Single<EmptyResponse>
    /**
     * params is the very type Service posts to Contracts/CreateLink, so it can go through as the
     * body.
     */
    fun generateCreateContractLink(token: String, params: GenerateCreateContractLinkParams): Single<CreateContractLink>
    /**
     * contractId and callbackUrl have to be packed into a GenerateContractFreezeLinkParams body
     * for Service's Contracts/FreezeLink.
     */
    fun generateContractFreezeLink(token: String, contractId: Long, callbackUrl: String): Single<ContractFreezeLink>
    /**
     * remoteId is nullable, yet Service's ContractCharges call takes only auth and timestamp, so
     * remoteId has no request parameter to travel in; the same holds for every getter here that
     * takes remoteId.
     */
    fun getContractCharges(token: String, remoteId: Long?, timestamp: Long): Single<List<DbContractCharge>>
    fun getRemoteAccountContracts(token: String, remoteId: Long?, timestamp: Long): Single<List<DbRemoteAccountContract>>
    /**
     * Maps to Service's getRemotePaymentPlans on PaymentPlans; takes no remoteId, unlike contracts
     * and charges.
     */
    fun getPaymentPlans(token: String, timestamp: Long): Single<List<DbPaymentPlan>>
    fun addClassesTypeToFavourites(token: String, classesTypeId: Long): Single<EmptyResponse>
    /**
     * Takes the class id, while cancelClassBooking takes the booking's id; Service wraps classesId
     * in BookClassParams.
     */
    fun bookClasses(token: String, classesId: Long): Single<BookClassesResponse>
    /**
     * Service's Classes/CancelBooking answers with ApiEnvelope<EmptyResponse> rather than a
     * Completable, so an answer whose data is null fails as EmptyResponseJsonAdapter describes.
     */
    fun cancelClassBooking(token: String, classesBookingId: Long): Single<EmptyResponse>
    fun getClassesBookings(token: String, remoteId: Long?, timestamp: Long): Single<List<DbClassBooking>>
    /**
     * Per-company getter: Service sends companyId as a query value next to timestamp, as it does
     * for every getter here that takes companyId.
     */
    fun getClasses(token: String, companyId: Long, timestamp: Long): Single<List<DbClasses>>
    fun getClassesRatings(token: String, remoteId: Long?, timestamp: Long): Single<List<DbClassesRating>>
    fun getClassesTypes(token: String, companyId: Long, timestamp: Long): Single<List<DbClassesType>>
    fun getClassesTypesRatingSummaries(token: String, timestamp: Long): Single<List<DbClassesTypesRatingSummary>>
    fun getClassesTypeTags(token: String, timestamp: Long): Single<List<DbClassesTypeTag>>
    fun getClassesVisits(token: String, remoteId: Long?, timestamp: Long): Single<List<DbClassesVisit>>
    /**
     * Service wraps classesId in DismissRatingParams and needs only a 2xx answer.
     */
    fun dismissClassRating(token: String, classesId: Long): Single<EmptyResponse>
    /**
     * params goes through unchanged, but unlike dismissClassRating the Service call answers with
     * an envelope of EmptyResponse, so a response without data fails.
     */
    fun rateClass(token: String, rateClassParams: RateClassParams): Single<EmptyResponse>
    fun getFavouriteClassesTypes(token: String, remoteId: Long?, timestamp: Long): Single<List<DbFavouriteClassType>>
    /**
     * Mirror of addClassesTypeToFavourites: both post a ClassesTypeFavouriteParams body and read
     * no data.
     */
    fun removeClassesTypeFromFavourites(token: String, classesTypeId: Long): Single<EmptyResponse>
    fun getClassesTags(token: String, timestamp: Long): Single<List<DbClassesTag>>
    fun getClassesParticipants(token: String, remoteId: Long?, timestamp: Long): Single<List<DbClassesParticipant>>
    /**
     * Adding and removing club favourites both post a ClubFavouriteParams body.
     */
    fun addClubToFavourites(token: String, clubId: Long): Single<EmptyResponse>
    fun getClubs(token: String, timestamp: Long): Single<List<DbClub>>
    fun getClubsLimits(token: String, companyId: Long, timestamp: Long): Single<List<DbClubLimit>>
    fun getContacts(token: String, companyId: Long, timestamp: Long): Single<List<DbContact>>
    fun getEquipment(token: String, companyId: Long, timestamp: Long): Single<List<DbEquipment>>
    fun getFavouriteClubs(token: String, remoteId: Long?, timestamp: Long): Single<List<DbFavouriteClub>>
    fun getOpeningHours(token: String, companyId: Long, timestamp: Long): Single<List<DbOpeningHours>>
    fun getOpeningHoursExceptions(token: String, companyId: Long, timestamp: Long): Single<List<DbOpeningHoursExceptions>>
    fun getClubsPhotos(token: String, companyId: Long, timestamp: Long): Single<List<DbClubPhoto>>
    fun removeClubFromFavourites(token: String, clubId: Long): Single<EmptyResponse>
    fun getUrls(token: String, companyId: Long, timestamp: Long): Single<List<DbUrl>>
    /**
     * No timestamp: Service's Clubs/WhoIsInCount takes neither timestamp nor companyId.
     */
    fun getWhoIsInClubCount(token: String): Single<List<PeopleInClubCount>>
    /**
     * Service's FeatureSettings call takes only timestamp, so remoteId has no parameter there.
     */
    fun getFeatureSettings(token: String, remoteId: Long?, timestamp: Long): Single<List<DbFeatureSetting>>
    /**
     * Facility and family booking links both pass their params object through as Service's body
     * unchanged.
     */
    fun generateFacilityBookingLink(token: String, params: GenerateFacilityBookingLinkParams): Single<FacilityBookingLink>
    fun generateFamilyBookingLink(token: String, params: GenerateFamilyBookingLinkParams): Single<FamilyBookingLink>
    /**
     * classId has to be wrapped in GenerateStreamingLinkParams for Service's
     * Classes/StreamingLink.
     */
    fun generateStreamingLink(token: String, classId: Long): Single<StreamingLink>
    /**
     * CreateGoalParam is posted as is, while endGoal's goalId has to be wrapped in EndGoalParam.
     */
    fun createGoal(token: String, createGoalParam: CreateGoalParam): Single<CreateGoalResponse>
    fun endGoal(token: String, goalId: Long): Single<EndGoalResponse>
    fun getGoals(token: String, timestamp: Long): Single<List<DbGoal>>
    fun getGoalsProgresses(token: String, timestamp: Long): Single<List<DbGoalProgress>>
    /**
     * Trainer favourites add and remove both post a TrainerFavouriteParams body.
     */
    fun addTrainerToFavourites(token: String, trainerId: Long): Single<EmptyResponse>
    fun getFavouriteTrainers(token: String, remoteId: Long?, timestamp: Long): Single<List<DbFavouriteTrainer>>
    fun getTrainers(token: String, companyId: Long, timestamp: Long): Single<List<DbTrainer>>
    fun getTrainersClubs(token: String, companyId: Long, timestamp: Long): Single<List<DbTrainerClub>>
    /**
     * Maps to Service's getInstructorsSkills on the TrainerSkills endpoint.
     */
    fun getTrainersSkills(token: String, companyId: Long, timestamp: Long): Single<List<DbTrainerSkill>>
    fun removeTrainerFromFavourites(token: String, trainerId: Long): Single<EmptyResponse>
    /**
     * Works without a token; Service's Authorize/ResetPassword is a Completable taking
     * RequestPasswordResetLinkParams.
     */
    fun resetPassword(email: String): Single<EmptyResponse>
    fun generatePaymentLink(token: String, params: GeneratePaymentLinkParams): Single<GeneratePaymentLinkResponse>
    /**
     * paymentId is a String, unlike the Long ids elsewhere, and Service sends it as the paymentId
     * query of Payments/Status.
     */
    fun getPaymentStatus(token: String, paymentId: String): Single<PaymentStatus>
    /**
     * No timestamp or remoteId, while getPerfectScoreLevels below is a sync getter with both.
     */
    fun getPerfectScores(token: String): Single<List<DbPerfectScore>>
    fun getPerfectScoreLevels(token: String, remoteId: Long?, timestamp: Long): Single<List<DbPerfectScoreLevel>>
    fun bookPersonalTraining(token: String, params: BookPersonalTrainingParams): Single<BookPersonalTrainingResponse>
    /**
     * Takes a params object, unlike cancelClassBooking's plain id, and answers with its own
     * CancelPersonalTrainingResponse.
     */
    fun cancelPersonalTraining(token: String, params: CancelPersonalTrainingParams): Single<CancelPersonalTrainingResponse>
    fun generatePersonalTrainingLink(token: String, params: GeneratePersonalTrainingLinkParams): Single<PersonalTrainingLink>
    /**
     * Maps to Service's PersonalTrainings, which also takes a nullable date query that this method
     * has no argument for.
     */
    fun getAllPersonalTrainings(token: String, instructorId: Long, clubId: Long): Single<List<PersonalTraining>>
    fun getPersonalTrainingBookings(token: String, remoteId: Long?, timestamp: Long): Single<List<DbPersonalTrainingBooking>>
    fun getPersonalTrainingTypes(token: String, companyId: Long, timestamp: Long): Single<List<DbPersonalTrainingType>>
    fun getAccountProducts(token: String, timestamp: Long): Single<List<DbAccountProduct>>
    /**
     * Service's Products/DiscountedPrices takes a list of product ids and a clubId as separate
     * query values, so params has to be split into them rather than sent as a body.
     */
    fun getDiscountedProductPrice(token: String, params: DiscountedProductPriceParams): Single<List<DiscountedProductPrice>>
    /**
     * The four product getters take remoteId, but their Service calls take only timestamp.
     */
    fun getProducts(token: String, remoteId: Long?, timestamp: Long): Single<List<DbProduct>>
    fun getProductsCategories(token: String, remoteId: Long?, timestamp: Long): Single<List<DbProductCategory>>
    fun getProductsClubs(token: String, remoteId: Long?, timestamp: Long): Single<List<DbProductClub>>
    fun getProductProductCategories(token: String, remoteId: Long?, timestamp: Long): Single<List<DbProductProductCategory>>
    fun getPushNotifications(token: String, timestamp: Long): Single<List<DbPushNotification>>
    /**
     * deviceToken has to be wrapped in RegisterDeviceParams; this is the only device call whose
     * Service answer carries data.
     */
    fun registerDeviceForFirebase(userToken: String, deviceToken: String): Single<RegisterDeviceResponse>
    /**
     * objectType and objectId are nullable; with recipientId, title and content they have to form
     * a SendTestPushParams body for PushNotifications/SendTest.
     */
    fun sendTestPush(userToken: String, recipientId: Long, title: String, content: String, objectType: String?, objectId: Int?): Single<EmptyResponse>
    /**
     * Takes FirebaseDeviceRegistrationParams, while Service's Devices/Update takes
     * UpdateDeviceRegistrationParams, so one has to be converted into the other.
     */
    fun updateDeviceRegistrationForFirebase(userToken: String, params: FirebaseDeviceRegistrationParams): Single<EmptyResponse>
    /**
     * registrationId has to be wrapped in UnregisterDeviceParams for Service's Devices/Unregister.
     */
    fun unregisterDeviceForFirebase(userToken: String, registrationId: String): Single<EmptyResponse>
    /**
     * A token-only POST to Referrals/Generate, answering with GenerateReferralResponse.
     */
    fun generateReferral(token: String): Single<GenerateReferralResponse>
    fun getReferrals(token: String, remoteId: Long?, timestamp: Long): Single<List<DbReferral>>
    fun getReferralsPrizes(token: String, remoteId: Long?, timestamp: Long): Single<List<DbReferralsPrize>>
    fun getReferralsRules(token: String, remoteId: Long?, timestamp: Long): Single<List<DbReferralsRule>>
    /**
     * params is the very type Service posts to RemoteAccounts/Discover, a Completable.
     */
    fun discoverRemoteAccount(token: String, params: ApiDiscoverRemoteAccountsParams): Single<EmptyResponse>
    /**
     * Takes no remoteId, unlike the referral getters just above.
     */
    fun getRemoteAccounts(token: String, timestamp: Long): Single<List<DbRemoteAccount>>
    /**
     * activityId has to be wrapped in DeleteTimelineElementParams for TimelineActivities/Delete.
     */
    fun deleteTimelineActivity(token: String, activityId: Long): Single<EmptyResponse>
    fun getTimelineActivities(token: String, timestamp: Long): Single<List<DbTimelineActivity>>
    fun getTimelineActivitiesStats(token: String, timestamp: Long): Single<List<DbTimelineActivityStat>>
    /**
     * Second step of an OAuth 1.0a connection: requestToken comes from
     * getRequestTokenForOAuth1Service for the same trackingServiceId, and verifier is what the
     * provider hands back once the user authorizes.
     */
    fun connectOAuth1Service(token: String, trackingServiceId: Long, requestToken: String, verifier: String): Single<ConnectIntegrationResponse>
    /**
     * OAuth 2 counterpart: authCode is the authorization code, wrapped with trackingServiceId in
     * ConnectOAuth2ServiceParams.
     */
    fun connectOAuth2Service(token: String, trackingServiceId: Long, authCode: String): Single<ConnectIntegrationResponse>
    /**
     * Takes a connection's id, not the trackingServiceId used when connecting.
     */
    fun disconnectTrackingService(token: String, trackingServiceConnectionId: Long): Single<EmptyResponse>
    fun getActivitiesConfigurations(token: String, timestamp: Long): Single<List<DbActivityConfiguration>>
    /**
     * First step of an OAuth 1 connection; Service sends trackingServiceId as a query value of a
     * GET.
     */
    fun getRequestTokenForOAuth1Service(token: String, trackingServiceId: Long): Single<RequestTokenResponse>
    fun getTrackingServices(token: String, timestamp: Long): Single<List<DbTrackingService>>
    fun getTrackingServicesActivities(token: String, timestamp: Long): Single<List<DbTrackingServiceActivity>>
    fun getTrackingServicesConnections(token: String, timestamp: Long): Single<List<DbTrackingServiceConnection>>
    /**
     * trackingServiceActivityId and isTurnedOn have to go into a ServiceActivityConfigurationParam
     * body; Service needs only a 2xx answer.
     */
    fun updateActivityConfiguration(token: String, trackingServiceActivityId: Long, isTurnedOn: Boolean): Single<EmptyResponse>
}
