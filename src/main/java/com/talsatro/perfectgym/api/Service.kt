/*
 * Declares the HTTP endpoints that Retrofit turns into calls: each method's annotation gives the
 * verb and a path, and its parameters become the Authorization header, query values, a JSON body
 * or a multipart part. Paths have no leading slash, so Retrofit resolves them under the base URL's
 * own path; a leading "/" would replace that path. Each auth string is sent verbatim as the
 * header, so the caller builds the bearer form. Single<ApiEnvelope<T>> calls emit the whole
 * envelope, leaving unwrapping and its errors to callers, and fail on a non-2xx answer, whose body
 * has the ApiErrors shape.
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
import com.talsatro.perfectgym.entitiesendpoint.requests.AddAdditionalEmailParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ApiDiscoverRemoteAccountsParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ApiDropChallengeParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ApiDropCompetitionParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ApiJoinChallengeParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ApiJoinCompetitionParams
import com.talsatro.perfectgym.entitiesendpoint.requests.AuthorizeWithFacebookParams
import com.talsatro.perfectgym.entitiesendpoint.requests.BookClassParams
import com.talsatro.perfectgym.entitiesendpoint.requests.BookPersonalTrainingParams
import com.talsatro.perfectgym.entitiesendpoint.requests.CancelBookingParams
import com.talsatro.perfectgym.entitiesendpoint.requests.CancelPersonalTrainingParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ClassesTypeFavouriteParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ClubFavouriteParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ConnectOAuth1ServiceParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ConnectOAuth2ServiceParams
import com.talsatro.perfectgym.entitiesendpoint.requests.DeleteTimelineElementParams
import com.talsatro.perfectgym.entitiesendpoint.requests.DisconnectServiceParams
import com.talsatro.perfectgym.entitiesendpoint.requests.DismissRatingParams
import com.talsatro.perfectgym.entitiesendpoint.requests.EndGoalParam
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateContractFreezeLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateCreateContractLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateFacilityBookingLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateFamilyBookingLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GeneratePaymentLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GeneratePersonalTrainingLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateStreamingLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.LogInWithEmailParams
import com.talsatro.perfectgym.entitiesendpoint.requests.RateClassParams
import com.talsatro.perfectgym.entitiesendpoint.requests.RegisterDeviceParams
import com.talsatro.perfectgym.entitiesendpoint.requests.RequestPasswordResetLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ResendEmailConfirmationLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.SelectMembershipContextParams
import com.talsatro.perfectgym.entitiesendpoint.requests.SendTestPushParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ServiceActivityConfigurationParam
import com.talsatro.perfectgym.entitiesendpoint.requests.SignUpWithEmailParams
import com.talsatro.perfectgym.entitiesendpoint.requests.TrainerFavouriteParams
import com.talsatro.perfectgym.entitiesendpoint.requests.UnregisterDeviceParams
import com.talsatro.perfectgym.entitiesendpoint.requests.UpdateAccountNotificationsSettingsParams
import com.talsatro.perfectgym.entitiesendpoint.requests.UpdateAccountParams
import com.talsatro.perfectgym.entitiesendpoint.requests.UpdateDeviceRegistrationParams
import com.talsatro.perfectgym.entitiesendpoint.requests.VerifyEmailParams
import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The Go API as Retrofit calls it: paths are relative to the base URL (".../v1/"); auth is
 * "bearer <token>". Data comes wrapped in an ApiEnvelope; a Completable call needs only a 2xx
 * answer. The README's "API endpoints" table lists the same calls.
 */
internal interface Service {

    // Account
    @GET("Accounts")
    fun getAccounts(@Header("Authorization") auth: String, @Query("timestamp") timestamp: Long): Single<ApiEnvelope<List<DbAccount>>>
    /**
     * Sync getter: timestamp becomes a query value, so timestamp 1500 gives
     * AccountNotificationsSettings?timestamp=1500.
     */
    @GET("AccountNotificationsSettings")
    fun getAccountNotificationsSettings(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbAccountNotificationsSettings>>>
    /**
     * Only the Authorization header; no query values.
     */
    @GET("AccountPrivacySettings")
    fun getAccountPrivacySettings(@Header("Authorization") auth: String): Single<ApiEnvelope<List<AccountPrivacySettings>>>
    /**
     * As a Completable, any body the server sends back is discarded unread.
     */
    @POST("Account/AddEmail")
    fun addNewEmail(@Header("Authorization") auth: String, @Body params: AddAdditionalEmailParams): Completable
    /**
     * Posts ResendEmailConfirmationLinkParams, although PerfectGymApi's version takes only a
     * token.
     */
    @POST("Account/ResendEmailConfirmationLink")
    fun resendEmailConfirmationLink(@Header("Authorization") auth: String, @Body params: ResendEmailConfirmationLinkParams): Completable
    /**
     * Answers with UpdateAccountResponse in an envelope, the same type as UpdatePhoto.
     */
    @POST("Account/Update")
    fun updateAccount(@Header("Authorization") auth: String, @Body params: UpdateAccountParams): Single<ApiEnvelope<UpdateAccountResponse>>
    @Multipart
    @POST("Account/UpdatePhoto")
    fun updateAccountPhoto(
        @Header("Authorization") auth: String, @Part photo: MultipartBody.Part
    ): Single<ApiEnvelope<UpdateAccountResponse>>
    @POST("AccountNotificationsSettings/Update")
    fun updateAccountNotificationsSettings(
        @Header("Authorization") auth: String, @Body params: UpdateAccountNotificationsSettingsParams
    ): Completable
    /**
     * The body is the AccountPrivacySettings type the GET above lists, so a read setting can be
     * posted back after edits.
     */
    @POST("AccountPrivacySettings/Update")
    fun updateAccountPrivacySettings(@Header("Authorization") auth: String, @Body params: AccountPrivacySettings): Completable
    @POST("Account/RefreshUserData")
    fun refreshUserData(@Header("Authorization") auth: String): Completable
    /**
     * Same bodyless POST shape as RefreshUserData.
     */
    @POST("Account/StartApplication")
    fun startApplication(@Header("Authorization") auth: String): Completable

    // Auth
    @POST("Authorize/Email")
    fun login(@Body params: LogInWithEmailParams): Single<ApiEnvelope<AuthorizeResponse>>
    /**
     * Overloads login: Kotlin picks this one for AuthorizeWithFacebookParams and the one above for
     * LogInWithEmailParams; neither sends an Authorization header.
     */
    @POST("Authorize/Facebook")
    fun login(@Body params: AuthorizeWithFacebookParams): Single<ApiEnvelope<AuthorizeResponse>>
    /**
     * No Authorization header, like the other Authorize calls.
     */
    @POST("Authorize/SignUp")
    fun register(@Body params: SignUpWithEmailParams): Single<ApiEnvelope<AuthorizeResponse>>
    /**
     * The envelope data is the nested VerifyEmailGoApiResult.Action type.
     */
    @POST("Authorize/VerifyEmail")
    fun verifyEmail(@Body params: VerifyEmailParams): Single<ApiEnvelope<VerifyEmailGoApiResult.Action>>
    /**
     * A Completable with no Authorization header.
     */
    @POST("Authorize/ResetPassword")
    fun resetPassword(@Body params: RequestPasswordResetLinkParams): Completable
    /**
     * The only call outside Authorize without an Authorization header; both query values are
     * required Strings and the data is a single String.
     */
    @GET("OnlineJoin")
    fun onlineJoin(
        @Query("applicationType") applicationType: String, @Query("whiteLabelId") whiteLabelId: String
    ): Single<ApiEnvelope<String>>

    // Memberships
    @GET("Companies")
    fun getCompanies(@Header("Authorization") auth: String, @Query("timestamp") timestamp: Long): Single<ApiEnvelope<List<DbCompany>>>
    /**
     * Remote accounts are read by timestamp only.
     */
    @GET("RemoteAccounts")
    fun getRemoteAccounts(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbRemoteAccount>>>
    /**
     * Completable; the selection travels in a SelectMembershipContextParams body.
     */
    @POST("RemoteAccounts/Select")
    fun selectRemoteAccount(@Header("Authorization") auth: String, @Body params: SelectMembershipContextParams): Completable
    /**
     * Completable; ApiDiscoverRemoteAccountsParams is posted as the body.
     */
    @POST("RemoteAccounts/Discover")
    fun discoverRemoteAccount(@Header("Authorization") auth: String, @Body params: ApiDiscoverRemoteAccountsParams): Completable
    /**
     * Takes no remoteId, although PerfectGymApi.getFeatureSettings has one.
     */
    @GET("FeatureSettings")
    fun getFeatureSettings(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbFeatureSetting>>>

    // Check-in
    @POST("CheckIn/QrCode")
    fun generateQrCode(@Header("Authorization") auth: String, @Query("clubId") clubId: Long): Single<ApiEnvelope<GenerateQrCodeResponse>>

    // Clubs
    @GET("Clubs")
    fun getClubs(@Header("Authorization") auth: String, @Query("timestamp") timestamp: Long): Single<ApiEnvelope<List<DbClub>>>
    /**
     * Per-company getter: query values follow parameter order, so companyId 4 and timestamp 1500
     * give ClubLimits?companyId=4&timestamp=1500.
     */
    @GET("ClubLimits")
    fun getClubsLimits(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbClubLimit>>>
    /**
     * Same per-company query shape as ClubLimits, as are the club calls down to ClubUrls.
     */
    @GET("ClubContacts")
    fun getContacts(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbContact>>>
    @GET("ClubEquipment")
    fun getEquipment(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbEquipment>>>
    @GET("ClubOpeningHours")
    fun getOpeningHours(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbOpeningHours>>>
    @GET("ClubOpeningHoursExceptions")
    fun getOpeningHoursExceptions(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbOpeningHoursExceptions>>>
    @GET("ClubPhotos")
    fun getClubsPhotos(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbClubPhoto>>>
    @GET("ClubUrls")
    fun getUrls(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbUrl>>>
    /**
     * Takes neither timestamp nor companyId.
     */
    @GET("Clubs/WhoIsInCount")
    fun getWhoIsInCount(@Header("Authorization") auth: String): Single<ApiEnvelope<List<PeopleInClubCount>>>
    /**
     * Account-level list: timestamp only, no companyId.
     */
    @GET("FavouriteClubs")
    fun getFavouriteClubs(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbFavouriteClub>>>
    /**
     * Add and Remove share ClubFavouriteParams and are Completables.
     */
    @POST("FavouriteClubs/Add")
    fun addClubToFavourites(@Header("Authorization") auth: String, @Body params: ClubFavouriteParams): Completable
    @POST("FavouriteClubs/Remove")
    fun removeClubFromFavourites(@Header("Authorization") auth: String, @Body params: ClubFavouriteParams): Completable

    // Classes
    @GET("Classes")
    fun getClasses(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbClasses>>>
    /**
     * Per company, like Classes.
     */
    @GET("ClassTypes")
    fun getClassesTypes(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbClassesType>>>
    /**
     * Takes no companyId, unlike ClassTypes.
     */
    @GET("ClassTypeRatingSummaries")
    fun getClassesTypesRatingSummaries(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbClassesTypesRatingSummary>>>
    @GET("ClassTypeTags")
    fun getClassesTypeTags(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbClassesTypeTag>>>
    /**
     * Tags takes timestamp only.
     */
    @GET("Tags")
    fun getClassesTags(@Header("Authorization") auth: String, @Query("timestamp") timestamp: Long): Single<ApiEnvelope<List<DbClassesTag>>>
    /**
     * ClassBookings, ClassParticipants, ClassVisits, ClassRatings and FavouriteClassTypes take
     * timestamp only, with no companyId.
     */
    @GET("ClassBookings")
    fun getClassesBookings(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbClassBooking>>>
    @GET("ClassParticipants")
    fun getClassesParticipants(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbClassesParticipant>>>
    @GET("ClassVisits")
    fun getClassesVisits(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbClassesVisit>>>
    @GET("ClassRatings")
    fun getClassesRatings(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbClassesRating>>>
    @GET("FavouriteClassTypes")
    fun getFavouriteClassesTypes(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbFavouriteClassType>>>
    /**
     * Answers with BookClassesResponse in an envelope; cancelling goes through CancelBooking with
     * CancelBookingParams.
     */
    @POST("Classes/Book")
    fun bookClasses(@Header("Authorization") auth: String, @Body params: BookClassParams): Single<ApiEnvelope<BookClassesResponse>>
    /**
     * Not a Completable: the envelope is parsed, and with EmptyResponseJsonAdapter a null data
     * stays null.
     */
    @POST("Classes/CancelBooking")
    fun unbookClasses(@Header("Authorization") auth: String, @Body params: CancelBookingParams): Single<ApiEnvelope<EmptyResponse>>
    /**
     * Also an envelope of EmptyResponse, unlike Dismiss below, which is a Completable.
     */
    @POST("ClassRatings/Rate")
    fun rateClass(@Header("Authorization") auth: String, @Body params: RateClassParams): Single<ApiEnvelope<EmptyResponse>>
    /**
     * Completable; DismissRatingParams is the body.
     */
    @POST("ClassRatings/Dismiss")
    fun dismissClassRating(@Header("Authorization") auth: String, @Body params: DismissRatingParams): Completable
    /**
     * Add and Remove share ClassesTypeFavouriteParams and are Completables.
     */
    @POST("FavouriteClassTypes/Add")
    fun addClassesTypeToFavourites(@Header("Authorization") auth: String, @Body params: ClassesTypeFavouriteParams): Completable
    @POST("FavouriteClassTypes/Remove")
    fun removeClassesTypeFromFavourites(@Header("Authorization") auth: String, @Body params: ClassesTypeFavouriteParams): Completable
    /**
     * A POST with GenerateStreamingLinkParams answering with StreamingLink data.
     */
    @POST("Classes/StreamingLink")
    fun generateStreamingLink(
        @Header("Authorization") auth: String, @Body params: GenerateStreamingLinkParams
    ): Single<ApiEnvelope<StreamingLink>>
    /**
     * The link-generating POSTs each post a params body and answer with their link type in an
     * envelope.
     */
    @POST("FacilityBooking/Link")
    fun generateFacilityBookingLink(
        @Header("Authorization") auth: String, @Body params: GenerateFacilityBookingLinkParams
    ): Single<ApiEnvelope<FacilityBookingLink>>
    @POST("FamilyBooking/Link")
    fun generateFamilyBookingLink(
        @Header("Authorization") auth: String, @Body params: GenerateFamilyBookingLinkParams
    ): Single<ApiEnvelope<FamilyBookingLink>>

    // Trainers and personal trainings
    @GET("Trainers")
    fun getTrainers(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbTrainer>>>
    /**
     * Per company, like Trainers.
     */
    @GET("TrainerClubs")
    fun getTrainersClubs(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbTrainerClub>>>
    /**
     * Named getInstructorsSkills, while its path is TrainerSkills.
     */
    @GET("TrainerSkills")
    fun getInstructorsSkills(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbTrainerSkill>>>
    /**
     * Account-level list: timestamp only.
     */
    @GET("FavouriteTrainers")
    fun getFavouriteTrainers(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbFavouriteTrainer>>>
    /**
     * Add and Remove share TrainerFavouriteParams and are Completables.
     */
    @POST("FavouriteTrainers/Add")
    fun addTrainerToFavourites(@Header("Authorization") auth: String, @Body params: TrainerFavouriteParams): Completable
    @POST("FavouriteTrainers/Remove")
    fun removeTrainerFromFavourites(@Header("Authorization") auth: String, @Body params: TrainerFavouriteParams): Completable
    /**
     * Per company, like Trainers.
     */
    @GET("PersonalTrainingTypes")
    fun getPersonalTrainingTypes(
        @Header("Authorization") auth: String, @Query("companyId") companyId: Long, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbPersonalTrainingType>>>
    /**
     * Timestamp only, no companyId.
     */
    @GET("PersonalTrainingBookings")
    fun getPersonalTrainingBookings(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbPersonalTrainingBooking>>>
    /**
     * date is nullable and Retrofit leaves a null query out, so instructorId 5, clubId 2 and no
     * date give PersonalTrainings?instructorId=5&clubId=2.
     */
    @GET("PersonalTrainings")
    fun getPersonalTrainings(
        @Header("Authorization") auth: String, @Query("instructorId") instructorId: Long, @Query("clubId") clubId: Long, @Query("date") date: String?
    ): Single<ApiEnvelope<List<PersonalTraining>>>
    /**
     * Book and Cancel each answer with their own response type in an envelope.
     */
    @POST("PersonalTrainings/Book")
    fun bookPersonalTraining(
        @Header("Authorization") auth: String, @Body params: BookPersonalTrainingParams
    ): Single<ApiEnvelope<BookPersonalTrainingResponse>>
    @POST("PersonalTrainings/Cancel")
    fun cancelPersonalTraining(
        @Header("Authorization") auth: String, @Body params: CancelPersonalTrainingParams
    ): Single<ApiEnvelope<CancelPersonalTrainingResponse>>
    /**
     * Answers with PersonalTrainingLink in an envelope.
     */
    @POST("PersonalTrainings/Link")
    fun generatePersonalTrainingsLink(
        @Header("Authorization") auth: String, @Body params: GeneratePersonalTrainingLinkParams
    ): Single<ApiEnvelope<PersonalTrainingLink>>

    // Products, payments and contracts
    @GET("Products")
    fun getProducts(@Header("Authorization") auth: String, @Query("timestamp") timestamp: Long): Single<ApiEnvelope<List<DbProduct>>>
    /**
     * The product getters here take timestamp only, with no companyId.
     */
    @GET("ProductCategories")
    fun getProductsCategories(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbProductCategory>>>
    @GET("ProductProductCategories")
    fun getProductProductCategories(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbProductProductCategory>>>
    @GET("ProductClubs")
    fun getProductsClubs(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbProductClub>>>
    /**
     * Timestamp only, like the product getters.
     */
    @GET("AccountProducts")
    fun getAccountProducts(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbAccountProduct>>>
    @GET("Products/DiscountedPrices")
    fun getDiscountedProductPrices(
        @Header("Authorization") auth: String, @Query("productId") productsIds: List<Long>, @Query("clubId") clubId: Long
    ): Single<ApiEnvelope<List<DiscountedProductPrice>>>
    /**
     * Answers with GeneratePaymentLinkResponse in an envelope.
     */
    @POST("Payments/Link")
    fun generatePaymentLink(
        @Header("Authorization") auth: String, @Body params: GeneratePaymentLinkParams
    ): Single<ApiEnvelope<GeneratePaymentLinkResponse>>
    /**
     * paymentId is a String query value, which Retrofit URL-encodes.
     */
    @GET("Payments/Status")
    fun getPaymentStatus(@Header("Authorization") auth: String, @Query("paymentId") paymentId: String): Single<ApiEnvelope<PaymentStatus>>
    /**
     * Contracts, ContractCharges and PaymentPlans take timestamp only.
     */
    @GET("Contracts")
    fun getRemoteAccountContracts(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbRemoteAccountContract>>>
    @GET("ContractCharges")
    fun getContractCharges(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbContractCharge>>>
    @GET("PaymentPlans")
    fun getRemotePaymentPlans(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbPaymentPlan>>>
    /**
     * Both contract link calls post a params body and answer with their link type in an envelope.
     */
    @POST("Contracts/CreateLink")
    fun generateCreateContractLink(
        @Header("Authorization") auth: String, @Body params: GenerateCreateContractLinkParams
    ): Single<ApiEnvelope<CreateContractLink>>
    @POST("Contracts/FreezeLink")
    fun generateContractFreezeLink(
        @Header("Authorization") auth: String, @Body params: GenerateContractFreezeLinkParams
    ): Single<ApiEnvelope<ContractFreezeLink>>

    // Club games
    @POST("Challenges/Join")
    fun joinChallenge(
        @Header("Authorization") auth: String, @Body params: ApiJoinChallengeParams
    ): Single<ApiEnvelope<JoinChallengeResponse>>
    /**
     * Drop is a Completable, while Join above answers with JoinChallengeResponse in an envelope.
     */
    @POST("Challenges/Drop")
    fun dropChallenge(@Header("Authorization") auth: String, @Body params: ApiDropChallengeParams): Completable
    /**
     * Answers with JoinCompetitionResponse in an envelope.
     */
    @POST("Competitions/Join")
    fun joinCompetition(
        @Header("Authorization") auth: String, @Body params: ApiJoinCompetitionParams
    ): Single<ApiEnvelope<JoinCompetitionResponse>>
    /**
     * Completable, like Challenges/Drop.
     */
    @POST("Competitions/Leave")
    fun leaveCompetition(@Header("Authorization") auth: String, @Body params: ApiDropCompetitionParams): Completable

    // Perfect Score, goals and referrals
    @GET("PerfectScores")
    fun getPerfectScores(@Header("Authorization") auth: String): Single<ApiEnvelope<List<DbPerfectScore>>>
    /**
     * Timestamp only, while PerfectScores above takes no query at all.
     */
    @GET("PerfectScoreLevels")
    fun getPerfectScoreLevels(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbPerfectScoreLevel>>>
    /**
     * Goals and GoalProgresses take timestamp only.
     */
    @GET("Goals")
    fun getGoals(@Header("Authorization") auth: String, @Query("timestamp") timestamp: Long): Single<ApiEnvelope<List<DbGoal>>>
    @GET("GoalProgresses")
    fun getGoalsProgresses(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbGoalProgress>>>
    /**
     * Create and End both answer with their own response type in an envelope.
     */
    @POST("Goals/Create")
    fun createGoal(@Header("Authorization") auth: String, @Body params: CreateGoalParam): Single<ApiEnvelope<CreateGoalResponse>>
    @POST("Goals/End")
    fun endGoal(@Header("Authorization") auth: String, @Body params: EndGoalParam): Single<ApiEnvelope<EndGoalResponse>>
    /**
     * Referrals, ReferralPrizes and ReferralRules take timestamp only.
     */
    @GET("Referrals")
    fun getReferrals(@Header("Authorization") auth: String, @Query("timestamp") timestamp: Long): Single<ApiEnvelope<List<DbReferral>>>
    @GET("ReferralPrizes")
    fun getReferralsPrizes(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbReferralsPrize>>>
    @GET("ReferralRules")
    fun getReferralsRules(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbReferralsRule>>>
    /**
     * Bodyless POST like RefreshUserData, but answering with envelope data.
     */
    @POST("Referrals/Generate")
    fun generateReferral(@Header("Authorization") auth: String): Single<ApiEnvelope<GenerateReferralResponse>>

    // Activities and integrations
    @GET("TimelineActivities")
    fun getTimelineActivities(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbTimelineActivity>>>
    /**
     * Timestamp only, like TimelineActivities.
     */
    @GET("TimelineActivityStats")
    fun getTimelineActivitiesStats(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbTimelineActivityStat>>>
    /**
     * Completable; DeleteTimelineElementParams is the body.
     */
    @POST("TimelineActivities/Delete")
    fun deleteTimelineActivity(@Header("Authorization") auth: String, @Body params: DeleteTimelineElementParams): Completable
    /**
     * TrackingServices, TrackingServiceActivities, TrackingServiceConnections and
     * ActivityConfigurations take timestamp only.
     */
    @GET("TrackingServices")
    fun getTrackingServices(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbTrackingService>>>
    @GET("TrackingServiceActivities")
    fun getTrackingServicesActivities(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbTrackingServiceActivity>>>
    @GET("TrackingServiceConnections")
    fun getTrackingServicesConnections(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbTrackingServiceConnection>>>
    @GET("ActivityConfigurations")
    fun getActivitiesConfigurations(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbActivityConfiguration>>>
    /**
     * Completable; ServiceActivityConfigurationParam is the body.
     */
    @POST("ActivityConfigurations/Update")
    fun updateActivityConfiguration(@Header("Authorization") auth: String, @Body params: ServiceActivityConfigurationParam): Completable
    /**
     * A GET with trackingServiceId in the query, answering with RequestTokenResponse in an
     * envelope.
     */
    @GET("TrackingServices/RequestToken")
    fun getRequestToken(
        @Header("Authorization") auth: String, @Query("trackingServiceId") trackingServiceId: Long
    ): Single<ApiEnvelope<RequestTokenResponse>>
    /**
     * ConnectOAuth1 and ConnectOAuth2 both answer with ConnectIntegrationResponse in an envelope.
     */
    @POST("TrackingServices/ConnectOAuth1")
    fun connectOAuth1Service(
        @Header("Authorization") auth: String, @Body params: ConnectOAuth1ServiceParams
    ): Single<ApiEnvelope<ConnectIntegrationResponse>>
    @POST("TrackingServices/ConnectOAuth2")
    fun connectOAuth2Service(
        @Header("Authorization") auth: String, @Body params: ConnectOAuth2ServiceParams
    ): Single<ApiEnvelope<ConnectIntegrationResponse>>
    /**
     * Completable; DisconnectServiceParams is the body.
     */
    @POST("TrackingServices/Disconnect")
    fun disconnectTrackingService(@Header("Authorization") auth: String, @Body params: DisconnectServiceParams): Completable

    // Push notifications and devices
    @GET("PushNotifications")
    fun getPushNotifications(
        @Header("Authorization") auth: String, @Query("timestamp") timestamp: Long
    ): Single<ApiEnvelope<List<DbPushNotification>>>
    /**
     * The only device call answering with envelope data; Update and Unregister are Completables.
     */
    @POST("Devices/Register")
    fun registerDevice(
        @Header("Authorization") auth: String, @Body params: RegisterDeviceParams
    ): Single<ApiEnvelope<RegisterDeviceResponse>>
    /**
     * Completable; UpdateDeviceRegistrationParams is the body.
     */
    @POST("Devices/Update")
    fun updateDeviceRegistration(@Header("Authorization") auth: String, @Body params: UpdateDeviceRegistrationParams): Completable
    /**
     * Completable; UnregisterDeviceParams is the body.
     */
    @POST("Devices/Unregister")
    fun unregisterDevice(@Header("Authorization") auth: String, @Body params: UnregisterDeviceParams): Completable
    /**
     * Completable; SendTestPushParams is the body.
     */
    @POST("PushNotifications/SendTest")
    fun sendTestPush(@Header("Authorization") auth: String, @Body params: SendTestPushParams): Completable
}
