/*
 * Implements PerfectGymApi on top of Retrofit, OkHttp and Moshi, turning each interface call into
 * an RxJava Single. Every request passes through an interceptor that adds JSON, User-Agent,
 * language and extra headers, then the performance interceptor and an HTTP logger. Calls run
 * synchronously on a dedicated, unbounded thread pool, while subscription starts on a second pool.
 * Responses arrive as ApiEnvelope objects. mapCallResult, mapCallCompletable and mapCallResultList
 * first turn transport and HTTP failures into error envelopes and then open them, so callers get
 * either the data or a PGApiException carrying the first error's code. List reads also turn a
 * "NoAccount" error into an empty list, and many member-scoped reads return an empty list at once
 * when remoteId is null.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.config.Config
import com.talsatro.perfectgym.config.applicationType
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
import com.talsatro.perfectgym.entitiesendpoint.requests.ClientApplicationInfo
import com.talsatro.perfectgym.entitiesendpoint.requests.ClubFavouriteParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ConnectOAuth1ServiceParams
import com.talsatro.perfectgym.entitiesendpoint.requests.ConnectOAuth2ServiceParams
import com.talsatro.perfectgym.entitiesendpoint.requests.DeleteTimelineElementParams
import com.talsatro.perfectgym.entitiesendpoint.requests.DisconnectServiceParams
import com.talsatro.perfectgym.entitiesendpoint.requests.DiscountedProductPriceParams
import com.talsatro.perfectgym.entitiesendpoint.requests.DismissRatingParams
import com.talsatro.perfectgym.entitiesendpoint.requests.EndGoalParam
import com.talsatro.perfectgym.entitiesendpoint.requests.FirebaseDeviceRegistrationParams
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
import com.talsatro.perfectgym.entitiesendpoint.utils.code
import com.talsatro.perfectgym.util.FirebasePerformanceInterceptor
import com.talsatro.perfectgym.util.InstantJsonAdapter
import com.talsatro.perfectgym.util.LocaleDateJsonAdapter
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.log
import com.talsatro.perfectgym.util.logOnSubscribe
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

internal class RetrofitPerfectGymApi(
    val url: String,
    private val userAgentHeader: String,
    private val preferredLanguage: String = "en",
    private val additionalHeaders: Map<String, String> = emptyMap(),
    private val loggingLevel: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.NONE,
    performanceLogger: FirebasePerformanceInterceptor
) : PerfectGymApi {
    /**
     * Uses the constructor's level, so with the default NONE requests pass through unlogged;
     * because it is added last, what it logs already includes the headers added by
     * headersInterceptor.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply { setLevel(loggingLevel) }
    /**
     * Application interceptor that runs first on every call: it copies the outgoing request,
     * appends the four fixed headers and then each additionalHeaders entry, and forwards the copy
     * down the chain.
     */
    private val headersInterceptor = Interceptor {
        // addHeader appends rather than replaces, so a header the request already carries keeps
        // its value and gains another one.
        val requestBuilder = it.request().newBuilder()
            .addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/json")
            .addHeader("User-Agent", userAgentHeader)
            .addHeader("Accept-Language", preferredLanguage)
        // Extra headers are appended after the standard ones; a map key equal to "Accept",
        // "Content-Type", "User-Agent" or "Accept-Language" adds a second value instead of
        // overriding the first.
        additionalHeaders.forEach {
            requestBuilder.addHeader(it.key, it.value)
        }
        // proceed hands the rebuilt request to the next interceptor, performanceLogger, and
        // returns whatever response comes back unchanged.
        it.proceed(requestBuilder.build())
    }

    /**
     * Keeps up to 64 idle connections and evicts each after 60 seconds unused, so bursts of
     * parallel calls to the API host can reuse open sockets.
     */
    private val pool = ConnectionPool(64, 60L, TimeUnit.SECONDS)
    /**
     * Raises OkHttp's limits on concurrently running asynchronous calls to 64 in total and 64 per
     * host.
     */
    private val dispatcher = Dispatcher().apply {
        // With a single base URL nearly all traffic goes to one host, so the per-host limit
        // matches the total one.
        maxRequests = 64
        maxRequestsPerHost = 64
    }

    /**
     * Connect, read and write timeouts are all 60 seconds. Interceptors run in the order added:
     * headers, then performance, then logging, so the later two see the headers already in place.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(60L, TimeUnit.SECONDS)
        .readTimeout(60L, TimeUnit.SECONDS)
        .writeTimeout(60L, TimeUnit.SECONDS)
        .connectionPool(pool)
        .addInterceptor(headersInterceptor)
        .addInterceptor(performanceLogger)
        .addInterceptor(loggingInterceptor)
        .dispatcher(dispatcher).build()

    /**
     * Registers adapters for Instant and local-date fields used by the data classes.
     * EmptyResponse gets its own adapter; KotlinJsonAdapterFactory, last, reads every other Kotlin class.
     */
    private val moshi = Moshi.Builder()
        .add(InstantJsonAdapter)
        .add(LocaleDateJsonAdapter)
        .add(EmptyResponseJsonAdapter)
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Pool that runs the HTTP calls: 64 core threads that do not time out, no upper bound, and a
     * SynchronousQueue that holds no tasks. Each call goes to an idle thread or, when all are
     * busy, to a new thread, and threads above 64 end after 60 idle seconds. For example, 100
     * simultaneous calls run on 100 threads instead of waiting in a queue.
     */
    private val retrofitExecutor = ThreadPoolExecutor(64, Int.MAX_VALUE, 60L, TimeUnit.SECONDS,
        SynchronousQueue<Runnable>()
    )

    /**
     * Wraps the call pool as an RxJava scheduler for the call adapter below.
     */
    private val retrofitScheduler = Schedulers.from(retrofitExecutor)

    /**
     * The call adapter is created with retrofitScheduler, so each returned Single or Completable
     * executes its call synchronously and subscribes on that scheduler by default. That
     * subscribeOn sits closest to the request, so it decides where the HTTP call runs even though
     * every public method later adds subscribeOn(scheduler).
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(url)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(retrofitScheduler))
        .build()

    /**
     * Retrofit builds a dynamic proxy for Service; the annotations of each method are parsed on
     * its first use, so a malformed declaration fails at that call rather than here.
     */
    private val service = retrofit.create(Service::class.java)

    // Results are mapped on a separate pool, apart from the one running the network calls.
    private val executor: Executor = ThreadPoolExecutor(32, 64, 15L, TimeUnit.SECONDS,
        LinkedBlockingDeque<Runnable>()
    )

    /**
     * Scheduler over the mapping executor, which has 32 core threads and an unbounded
     * LinkedBlockingDeque; an unbounded queue means the pool never grows past 32 threads, the
     * maximum of 64 is never reached, and extra work waits in the queue.
     */
    private val scheduler = Schedulers.from(executor)

    /**
     * Builds the client info from the Config it is given, lowercasing the application type with
     * Locale.US so the result does not depend on the device locale: "INFO" becomes "info" even
     * under a Turkish locale, where default lowercasing would give a dotless ı.
     */
    private fun getAppInfo(config: Config) =
        ClientApplicationInfo(config.applicationType.toLowerCase(Locale.US), config.whiteLabelId)

    /**
     * Pattern shared by most reads: invoking the Service method builds the request, logApiCall
     * wraps it, mapCallResultList opens the envelope with an identity mapper, and subscribeOn
     * moves subscription onto scheduler. The request is only sent once the Single is subscribed. A
     * "NoAccount" API error yields an empty list; any other failure arrives as PGApiException.
     */
    override fun getAccounts(token: String, timestamp: Long): Single<List<DbAccount>> = mapCallResultList(service.getAccounts(token.auth, timestamp).logApiCall("getAccounts", token, timestamp), { it }).subscribeOn(scheduler)
    /**
     * Same list path as getAccounts, with token and timestamp also handed to logApiCall.
     */
    override fun getAccountNotificationsSettings(
        token: String,
        timestamp: Long
    ): Single<List<DbAccountNotificationsSettings>> =
        mapCallResultList(
            service.getAccountNotificationsSettings(token.auth, timestamp).logApiCall(
                "getAccountNotificationsSettings",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Unlike the timestamped reads, only the token is sent; a "NoAccount" error still yields an
     * empty list.
     */
    override fun getAccountPrivacySettings(token: String): Single<List<AccountPrivacySettings>> =
        mapCallResultList(
            service.getAccountPrivacySettings(token.auth).logApiCall("getAccountPrivacySettings", token),
            { it }
        ).subscribeOn(scheduler)

    /**
     * Completable-backed: no success body is read, the caller receives a new EmptyResponse, and no
     * "NoAccount" fallback applies. The address is wrapped in AddAdditionalEmailParams and also
     * passed to logApiCall.
     */
    override fun addNewEmail(token: String, email: String): Single<EmptyResponse> =
        mapCallCompletable(service.addNewEmail(token.auth, AddAdditionalEmailParams(email)).logApiCall("addNewEmail", token, email), { EmptyResponse() })
            .subscribeOn(scheduler)

    /**
     * Sends a ResendEmailConfirmationLinkParams built without arguments; completion maps to a new
     * EmptyResponse and any failure becomes PGApiException.
     */
    override fun resendEmailConfirmationLink(token: String): Single<EmptyResponse> =
        mapCallCompletable(
            service.resendEmailConfirmationLink(token.auth, ResendEmailConfirmationLinkParams()).logApiCall(
                "resendEmailConfirmationLink",
                token
            ), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * The remote account id travels inside SelectMembershipContextParams; the caller learns only
     * success or failure.
     */
    override fun selectRemoteAccount(token: String, remoteAccountId: Long): Single<EmptyResponse> =
        mapCallCompletable(
            service.selectRemoteAccount(token.auth, SelectMembershipContextParams(remoteAccountId)).logApiCall(
                "selectRemoteAccount",
                token,
                remoteAccountId
            ), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Returns the envelope's UpdateAccountResponse as is; a success envelope whose data is null
     * fails with PGApiException code "EmptyData".
     */
    override fun updateAccount(
        token: String,
        updateAccountParams: UpdateAccountParams
    ): Single<UpdateAccountResponse> =
        mapCallResult(
            service.updateAccount(token.auth, updateAccountParams).logApiCall(
                "updateAccount",
                token,
                updateAccountParams
            ), { it }
        ).subscribeOn(scheduler)

    /**
     * Logged under "updateAccountNotificationSettings", which differs from this method's name;
     * completion maps to a new EmptyResponse.
     */
    override fun updateAccountNotificationsSettings(
        token: String,
        accountNotificationsSettings: UpdateAccountNotificationsSettingsParams
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.updateAccountNotificationsSettings(token.auth, accountNotificationsSettings)
                .logApiCall("updateAccountNotificationSettings", token, accountNotificationsSettings),
            { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Uploads the photo as a multipart form field named "content", using the file's own name as
     * the filename.
     */
    override fun updateAccountPhoto(token: String, photoFile: File): Single<UpdateAccountResponse> {
        // The media type is image/jpeg whatever the file holds; the body reads the file only when
        // the request is written, so the file must still exist when the Single is subscribed.
        val requestBody = RequestBody.create("image/jpeg".toMediaTypeOrNull(), photoFile)
        val imagePart = MultipartBody.Part.createFormData("content", photoFile.name, requestBody)
        // Unlike the other calls, the response is an UpdateAccountResponse from the envelope, and
        // the File object itself is passed to logApiCall with the token.
        return mapCallResult(service.updateAccountPhoto(token.auth, imagePart).logApiCall("updateAccountPhoto", token, photoFile), { it }).subscribeOn(scheduler)
    }

    /**
     * The whole AccountPrivacySettings object is sent and logged; success yields a new
     * EmptyResponse.
     */
    override fun updateAccountPrivacySettings(
        token: String,
        accountPrivacySettings: AccountPrivacySettings
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.updateAccountPrivacySettings(token.auth, accountPrivacySettings)
                .logApiCall("updateAccountPrivacySettings", token, accountPrivacySettings),
            { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Requests a QR code for one club; the response is returned unchanged, and null data fails
     * with code "EmptyData".
     */
    override fun generateQrCode(token: String, clubId: Long): Single<GenerateQrCodeResponse> =
        mapCallResult(
            service.generateQrCode(token.auth, clubId).logApiCall(
                "generateQrCode",
                token,
                clubId
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Calls Service.refreshUserData and logs under "sendRefreshUserData"; success yields a new
     * EmptyResponse.
     */
    override fun sendRefreshUserData(token: String): Single<EmptyResponse> =
        mapCallCompletable(
            service.refreshUserData(token.auth).logApiCall(
                "sendRefreshUserData",
                token
            ), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Calls Service.startApplication and logs under "startApplication", not under this method's
     * name.
     */
    override fun sendNewUserStarted(token: String): Single<EmptyResponse> =
        mapCallCompletable(
            service.startApplication(token.auth).logApiCall("startApplication", token),
            { EmptyResponse() }
        )
            .subscribeOn(scheduler)


    /**
     * Only the email is passed to logApiCall.
     */
    override fun loginWithEmail(email: String, password: String): Single<AuthorizeResponse> =
        mapCallResult(service.login(LogInWithEmailParams(email, password, getAppInfo(DI.config))).logApiCall("login", email), { it }).subscribeOn(scheduler)

    /**
     * Uses the same Service.login as email login, but with AuthorizeWithFacebookParams. DI.config
     * is read at call time, and the Facebook token is logApiCall's only extra argument.
     */
    override fun loginWithFacebook(facebookToken: String): Single<AuthorizeResponse> =
        mapCallResult(
            service.login(
                AuthorizeWithFacebookParams(
                    facebookToken,
                    getAppInfo(DI.config)
                )
            ).logApiCall("login", facebookToken), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Builds the client info twice from DI.config and sends its type and white-label id, each
     * replaced by an empty string when null. Only the label "online join" is logged, and the
     * returned String is the envelope's data.
     */
    override fun onlineJoin(): Single<String> = mapCallResult(service.onlineJoin(getAppInfo(DI.config).type.orEmpty(), getAppInfo(DI.config).whiteLabelId.orEmpty()).logApiCall("online join"), { it })
        .subscribeOn(scheduler)

    /**
     * SignUpWithEmailParams takes email, password and client info before the first and last names;
     * the password is left out of the logApiCall arguments.
     */
    override fun register(
        firstName: String,
        lastName: String,
        email: String,
        password: String
    ): Single<AuthorizeResponse> =
        mapCallResult(
            service.register(
                SignUpWithEmailParams(
                    email,
                    password,
                    getAppInfo(DI.config),
                    firstName,
                    lastName
                )
            ).logApiCall(
                "register",
                firstName,
                lastName,
                email
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Sends the email with the current client info and returns the Action held in the envelope's
     * data; logged under "verify email".
     */
    override fun verifyEmail(email: String): Single<VerifyEmailGoApiResult.Action> =
        mapCallResult(
            service.verifyEmail(
                VerifyEmailParams(
                    email,
                    getAppInfo(DI.config)
                )
            ).logApiCall("verify email", email), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Makes no request: it emits an empty list at once and passes a fixed message with the prefix
     * "challenges" to logOnSubscribe. token and timestamp are unused, and without subscribeOn the
     * list is emitted on the subscribing thread.
     */
    override fun getChallenges(
        token: String,
        timestamp: Long
    ): Single<List<DbChallenge>> =
        Single.just(emptyList<DbChallenge>())
            .logOnSubscribe("Disabled in release 1.0", prefix = "challenges")

    /**
     * Same request-free empty result as getChallenges, under the prefix "challenges attendances".
     */
    override fun getChallengesAttendances(
        token: String,
        timestamp: Long
    ): Single<List<DbChallengeAttendance>> =
        Single.just(emptyList<DbChallengeAttendance>())
            .logOnSubscribe("Disabled in release 1.0", prefix = "challenges attendances")

    /**
     * Same request-free empty result, under the prefix "challenges joins".
     */
    override fun getChallengesJoins(token: String, timestamp: Long): Single<List<DbChallengeJoin>> =
        Single.just(emptyList<DbChallengeJoin>()).logOnSubscribe("Disabled in release 1.0", prefix = "challenges joins")

    /**
     * Same request-free empty result, under the prefix "challenges participants".
     */
    override fun getChallengesParticipants(
        token: String,
        timestamp: Long
    ): Single<List<DbChallengeParticipant>> =
        Single.just(emptyList<DbChallengeParticipant>())
            .logOnSubscribe("Disabled in release 1.0", prefix = "challenges participants")

    /**
     * Same request-free empty result, under the prefix "challenges progresses".
     */
    override fun getChallengesProgresses(
        token: String,
        timestamp: Long
    ): Single<List<DbChallengeProgress>> =
        Single.just(emptyList<DbChallengeProgress>())
            .logOnSubscribe("Disabled in release 1.0", prefix = "challenges progresses")

    /**
     * Same request-free empty result, under the prefix "challenges tracking services".
     */
    override fun getChallengesTrackingServices(
        token: String,
        timestamp: Long
    ): Single<List<DbChallengeTrackingService>> =
        Single.just(emptyList<DbChallengeTrackingService>())
            .logOnSubscribe("Disabled in release 1.0", prefix = "challenges tracking services")

    /**
     * Unlike the challenge reads above, this does call the server, with the join id wrapped in
     * ApiDropChallengeParams; success yields a new EmptyResponse.
     */
    override fun dropChallenge(token: String, challengeJoinId: Long): Single<EmptyResponse> =
        mapCallCompletable(service.dropChallenge(token.auth, ApiDropChallengeParams(challengeJoinId)).logApiCall("dropChallenge", token, challengeJoinId), { EmptyResponse() })
            .subscribeOn(scheduler)

    /**
     * trackingServiceId may be null and is passed through unchanged, both in
     * ApiJoinChallengeParams and to logApiCall.
     */
    override fun joinChallenge(
        token: String,
        challengeId: Long,
        trackingServiceId: Long?
    ): Single<JoinChallengeResponse> =
        mapCallResult(
            service.joinChallenge(
                token.auth,
                ApiJoinChallengeParams(challengeId, trackingServiceId)
            ).logApiCall("joinChallenge", token, challengeId, trackingServiceId),
            { it }
        ).subscribeOn(scheduler)

    /**
     * Standard timestamped list read; a "NoAccount" error yields an empty list.
     */
    override fun getCompanies(token: String, timestamp: Long): Single<List<DbCompany>> =
        mapCallResultList(
            service.getCompanies(token.auth, timestamp).logApiCall(
                "getCompanies",
                token,
                timestamp
            ), { it }
        ).subscribeOn(scheduler)

    /**
     * Makes no request: it emits an empty list and passes a fixed message with the prefix
     * "competitions" to logOnSubscribe; token and timestamp are unused.
     */
    override fun getCompetitions(
        token: String,
        timestamp: Long
    ): Single<List<DbCompetition>> =
        Single.just(emptyList<DbCompetition>())
            .logOnSubscribe("Disabled in release 1.0", prefix = "competitions")

    /**
     * Same request-free empty result, under the prefix "competitions attendances".
     */
    override fun getCompetitionsAttendances(
        token: String,
        timestamp: Long
    ): Single<List<DbCompetitionAttendance>> =
        Single.just(emptyList<DbCompetitionAttendance>()).logOnSubscribe("Disabled in release 1.0", prefix = "competitions attendances")

    /**
     * Same request-free empty result, under the prefix "competitions joins".
     */
    override fun getCompetitionsJoins(
        token: String,
        timestamp: Long
    ): Single<List<DbCompetitionJoin>> =
        Single.just(emptyList<DbCompetitionJoin>()).logOnSubscribe("Disabled in release 1.0", prefix = "competitions joins")

    /**
     * Same request-free empty result, under the prefix "competitions participants".
     */
    override fun getCompetitionsParticipants(
        token: String,
        timestamp: Long
    ): Single<List<DbCompetitionParticipant>> =
        Single.just(emptyList<DbCompetitionParticipant>()).logOnSubscribe("Disabled in release 1.0", prefix = "competitions participants")

    /**
     * Same request-free empty result, under the prefix "competitions progresses".
     */
    override fun getCompetitionsProgresses(
        token: String,
        timestamp: Long
    ): Single<List<DbCompetitionProgress>> =
        Single.just(emptyList<DbCompetitionProgress>()).logOnSubscribe("Disabled in release 1.0", prefix = "competitions progresses")

    /**
     * Same request-free empty result, under the prefix "competitions tracking services".
     */
    override fun getCompetitionsTrackingServices(
        token: String,
        timestamp: Long
    ): Single<List<DbCompetitionTrackingService>> =
        Single.just(emptyList<DbCompetitionTrackingService>()).logOnSubscribe("Disabled in release 1.0", prefix = "competitions tracking services")

    /**
     * Calls the server like joinChallenge; a null trackingServiceId is sent and logged as null.
     */
    override fun joinCompetition(
        token: String,
        competitionId: Long,
        trackingServiceId: Long?
    ): Single<JoinCompetitionResponse> =
        mapCallResult(
            service.joinCompetition(
                token.auth,
                ApiJoinCompetitionParams(competitionId, trackingServiceId)
            ).logApiCall("joinCompetition", token, competitionId, trackingServiceId),
            { it }
        ).subscribeOn(scheduler)

    /**
     * Calls Service.leaveCompetition with ApiDropCompetitionParams holding the join id, not the
     * competition id; success yields a new EmptyResponse.
     */
    override fun leaveCompetition(
        token: String,
        competitionJoinId: Long
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.leaveCompetition(
                token.auth,
                ApiDropCompetitionParams(competitionJoinId)
            ).logApiCall("leaveCompetition", token, competitionJoinId), { EmptyResponse() }
        ).subscribeOn(scheduler)

    /**
     * The caller builds the params, which are sent and logged unchanged; the link in the
     * envelope's data is returned.
     */
    override fun generateCreateContractLink(
        token: String,
        params: GenerateCreateContractLinkParams
    ): Single<CreateContractLink> =
        mapCallResult(
            service.generateCreateContractLink(token.auth, params)
                .logApiCall("generateCreateContractLink", token, params),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * Wraps the contract id and callback URL in GenerateContractFreezeLinkParams; both are also
     * passed to logApiCall.
     */
    override fun generateContractFreezeLink(
        token: String,
        contractId: Long,
        callbackUrl: String
    ):
            Single<ContractFreezeLink> =
        mapCallResult(
            service.generateContractFreezeLink(
                token.auth,
                GenerateContractFreezeLinkParams(contractId, callbackUrl)
            ).logApiCall("generateContractFreezeLink", token, contractId, callbackUrl),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * remoteId only decides whether to call. Null returns an empty list at once, with no request
     * and no logApiCall, and subscribeOn binds only to the else branch. A non-null remoteId is not
     * sent; the request carries only the token and timestamp.
     */
    override fun getContractCharges(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbContractCharge>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getContractCharges(token.auth, timestamp).logApiCall(
                "getContractCharges",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate as getContractCharges; the id itself is not part of the request.
     */
    override fun getRemoteAccountContracts(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbRemoteAccountContract>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getRemoteAccountContracts(token.auth, timestamp).logApiCall(
                "getRemoteAccountContracts",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Not gated on remoteId; calls Service.getRemotePaymentPlans and logs under that name.
     */
    override fun getPaymentPlans(
        token: String,
        timestamp: Long
    ): Single<List<DbPaymentPlan>> =
        mapCallResultList(
            service.getRemotePaymentPlans(token.auth, timestamp)
                .logApiCall("getRemotePaymentPlans", token, timestamp), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Completable-backed; the class type id goes in ClassesTypeFavouriteParams, the same params
     * type removeClassesTypeFromFavourites sends.
     */
    override fun addClassesTypeToFavourites(
        token: String,
        classesTypeId: Long
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.addClassesTypeToFavourites(token.auth, ClassesTypeFavouriteParams(classesTypeId))
                .logApiCall("addClassesTypeToFavourites", token, classesTypeId), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Books by class id and returns the BookClassesResponse from the envelope; null data fails
     * with "EmptyData".
     */
    override fun bookClasses(
        token: String,
        classesId: Long
    ): Single<BookClassesResponse> =
        mapCallResult(
            service.bookClasses(
                token.auth,
                BookClassParams(classesId)
            ).logApiCall("bookClasses", token, classesId), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Calls Service.unbookClasses through mapCallResult rather than mapCallCompletable, so the
     * server must return an envelope with non-null data; one with null data and no errors fails
     * with PGApiException code "EmptyData".
     */
    override fun cancelClassBooking(
        token: String,
        classesBookingId: Long
    ): Single<EmptyResponse> =
        mapCallResult(
            service.unbookClasses(
                token.auth,
                CancelBookingParams(classesBookingId)
            ).logApiCall("cancelClassBooking", token, classesBookingId),
            { it }
        ).subscribeOn(scheduler)

    /**
     * Same remoteId gate as the other member reads; logged under "getBookings".
     */
    override fun getClassesBookings(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbClassBooking>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getClassesBookings(token.auth, timestamp).logApiCall(
                "getBookings",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Scoped by companyId, which is sent with the token and timestamp; all three are logged.
     */
    override fun getClasses(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbClasses>> =
        mapCallResultList(
            service.getClasses(token.auth, companyId, timestamp).logApiCall(
                "getClasses",
                token,
                companyId,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate; only the token and timestamp are sent.
     */
    override fun getClassesRatings(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbClassesRating>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getClassesRatings(token.auth, timestamp).logApiCall(
                "getClassesRatings",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Sends companyId and timestamp but logs only the token and companyId.
     */
    override fun getClassesTypes(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbClassesType>> =
        mapCallResultList(
            service.getClassesTypes(
                token.auth,
                companyId,
                timestamp
            ).logApiCall("getClassesTypes", token, companyId), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Not gated; the timestamp is sent but only the token is logged.
     */
    override fun getClassesTypesRatingSummaries(
        token: String,
        timestamp: Long
    ): Single<List<DbClassesTypesRatingSummary>> =
        mapCallResultList(
            service.getClassesTypesRatingSummaries(token.auth, timestamp).logApiCall(
                "getClassesTypesRatingSummaries",
                token
            ), { it }
        ).subscribeOn(scheduler)


    /**
     * Timestamp is sent, only the token is logged; a "NoAccount" error yields an empty list.
     */
    override fun getClassesTypeTags(
        token: String,
        timestamp: Long
    ): Single<List<DbClassesTypeTag>> =
        mapCallResultList(
            service.getClassesTypeTags(token.auth, timestamp)
                .logApiCall("getClassesTypeTags", token), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate; a null remoteId yields an empty list without a request.
     */
    override fun getClassesVisits(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbClassesVisit>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getClassesVisits(token.auth, timestamp).logApiCall(
                "getClassesVisits",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * The class id goes into DismissRatingParams; completion yields a new EmptyResponse.
     */
    override fun dismissClassRating(token: String, classesId: Long): Single<EmptyResponse> =
        mapCallCompletable(
            service.dismissClassRating(token.auth, DismissRatingParams(classesId))
                .logApiCall("dismissClassRating", token, classesId), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Goes through mapCallResult, so an envelope with null data fails with code "EmptyData"
     * instead of completing as the Completable-backed calls do.
     */
    override fun rateClass(
        token: String,
        rateClassParams: RateClassParams
    ): Single<EmptyResponse> =
        mapCallResult(
            service.rateClass(token.auth, rateClassParams).logApiCall(
                "rateClass",
                token,
                rateClassParams
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate; the favourites are fetched by token and timestamp only.
     */
    override fun getFavouriteClassesTypes(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbFavouriteClassType>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getFavouriteClassesTypes(token.auth, timestamp).logApiCall(
                "getFavouriteClassesTypes",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Completable-backed removal using the same ClassesTypeFavouriteParams as the add call.
     */
    override fun removeClassesTypeFromFavourites(
        token: String,
        classesTypeId: Long
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.removeClassesTypeFromFavourites(token.auth, ClassesTypeFavouriteParams(classesTypeId))
                .logApiCall("removeClassesTypeFromFavourites", token, classesTypeId), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Timestamp is sent, only the token is logged.
     */
    override fun getClassesTags(
        token: String,
        timestamp: Long
    ): Single<List<DbClassesTag>> =
        mapCallResultList(
            service.getClassesTags(token.auth, timestamp)
                .logApiCall("getClassesTags", token), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate; remoteId is neither sent nor logged.
     */
    override fun getClassesParticipants(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbClassesParticipant>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getClassesParticipants(token.auth, timestamp).logApiCall(
                "getClassesParticipants",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Completable-backed; the club id goes in ClubFavouriteParams, shared with
     * removeClubFromFavourites.
     */
    override fun addClubToFavourites(
        token: String,
        clubId: Long
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.addClubToFavourites(token.auth, ClubFavouriteParams(clubId))
                .logApiCall("addClubToFavourites", token, clubId), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Standard timestamped list read, not gated on remoteId.
     */
    override fun getClubs(token: String, timestamp: Long): Single<List<DbClub>> =
        mapCallResultList(
            service.getClubs(token.auth, timestamp).logApiCall(
                "getClubs",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Logged under "getClubLimits" with token, companyId and timestamp.
     */
    override fun getClubsLimits(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbClubLimit>> =
        mapCallResultList(
            service.getClubsLimits(token.auth, companyId, timestamp).logApiCall(
                "getClubLimits",
                token, companyId, timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Sends companyId and timestamp; logs only the token and companyId.
     */
    override fun getContacts(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbContact>> =
        mapCallResultList(
            service.getContacts(token.auth, companyId, timestamp)
                .logApiCall("getContacts", token, companyId), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same company-scoped read as getContacts, logging token and companyId.
     */
    override fun getEquipment(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbEquipment>> =
        mapCallResultList(
            service.getEquipment(token.auth, companyId, timestamp)
                .logApiCall("getEquipment", token, companyId), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate; null yields an empty list without a request.
     */
    override fun getFavouriteClubs(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbFavouriteClub>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getFavouriteClubs(token.auth, timestamp).logApiCall(
                "getFavouriteClubs",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Company-scoped read; token, companyId and timestamp are all logged.
     */
    override fun getOpeningHours(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbOpeningHours>> =
        mapCallResultList(
            service.getOpeningHours(token.auth, companyId, timestamp).logApiCall(
                "getOpeningHours",
                token, companyId, timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same shape as getOpeningHours, with all three arguments logged.
     */
    override fun getOpeningHoursExceptions(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbOpeningHoursExceptions>> =
        mapCallResultList(
            service.getOpeningHoursExceptions(token.auth, companyId, timestamp).logApiCall(
                "getOpeningHoursExceptions",
                token, companyId, timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Company-scoped read; the timestamp is sent but not logged.
     */
    override fun getClubsPhotos(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbClubPhoto>> =
        mapCallResultList(
            service.getClubsPhotos(token.auth, companyId, timestamp)
                .logApiCall("getClubsPhotos", token, companyId), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Completable-backed removal with the same ClubFavouriteParams as the add call.
     */
    override fun removeClubFromFavourites(
        token: String,
        clubId: Long
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.removeClubFromFavourites(token.auth, ClubFavouriteParams(clubId))
                .logApiCall("removeClubFromFavourites", token, clubId), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Company-scoped read; logs token and companyId only.
     */
    override fun getUrls(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbUrl>> =
        mapCallResultList(
            service.getUrls(token.auth, companyId, timestamp)
                .logApiCall("getUrls", token, companyId), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Token-only request mapped like the other lists, so a "NoAccount" error gives an empty count
     * list.
     */
    override fun getWhoIsInClubCount(token: String): Single<List<PeopleInClubCount>> =
        mapCallResultList(
            service.getWhoIsInCount(token.auth)
                .logApiCall("getWhoIsInClubCount", token), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Gated on remoteId like the others; here remoteId is also passed to logApiCall, though it is
     * still not sent in the request.
     */
    override fun getFeatureSettings(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbFeatureSetting>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getFeatureSettings(token.auth, timestamp)
                .logApiCall(
                    "getFeatureSettings",
                    token,
                    remoteId,
                    timestamp
                ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Params are sent and logged unchanged; the booking link from the envelope is returned.
     */
    override fun generateFacilityBookingLink(
        token: String,
        params: GenerateFacilityBookingLinkParams
    ): Single<FacilityBookingLink> =
        mapCallResult(
            service.generateFacilityBookingLink(token.auth, params)
                .logApiCall("generateFacilityBookingLink", token, params),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * Only the label "generateFamilyBookingLink" is passed to logApiCall; the token and params are
     * not.
     */
    override fun generateFamilyBookingLink(
        token: String,
        params: GenerateFamilyBookingLinkParams
    ): Single<FamilyBookingLink> =
        mapCallResult(
            service.generateFamilyBookingLink(token.auth, params)
                .logApiCall("generateFamilyBookingLink"),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * The class id is wrapped in GenerateStreamingLinkParams; null data fails with "EmptyData".
     */
    override fun generateStreamingLink(token: String, classId: Long): Single<StreamingLink> =
        mapCallResult(
            service.generateStreamingLink(token.auth, GenerateStreamingLinkParams(classId))
                .logApiCall("generateStreamingLink", token, classId),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * Sends the caller's CreateGoalParam as is and returns the CreateGoalResponse from the
     * envelope.
     */
    override fun createGoal(
        token: String,
        createGoalParam: CreateGoalParam
    ): Single<CreateGoalResponse> =
        mapCallResult(
            service.createGoal(token.auth, createGoalParam)
                .logApiCall("createGoal", token, createGoalParam), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Wraps the goal id in EndGoalParam; the EndGoalResponse is returned as is.
     */
    override fun endGoal(token: String, goalId: Long): Single<EndGoalResponse> =
        mapCallResult(
            service.endGoal(token.auth, EndGoalParam(goalId))
                .logApiCall("endGoal", token, goalId), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Standard timestamped list read, not gated on remoteId.
     */
    override fun getGoals(token: String, timestamp: Long): Single<List<DbGoal>> =
        mapCallResultList(
            service.getGoals(token.auth, timestamp).logApiCall(
                "getGoals",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same shape as getGoals; token and timestamp are logged.
     */
    override fun getGoalsProgresses(
        token: String,
        timestamp: Long
    ): Single<List<DbGoalProgress>> =
        mapCallResultList(
            service.getGoalsProgresses(token.auth, timestamp).logApiCall(
                "getGoalsProgresses",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Completable-backed; the trainer id goes in TrainerFavouriteParams, shared with
     * removeTrainerFromFavourites.
     */
    override fun addTrainerToFavourites(
        token: String,
        trainerId: Long
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.addTrainerToFavourites(token.auth, TrainerFavouriteParams(trainerId))
                .logApiCall("addTrainerToFavourites", token, trainerId), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate; a null remoteId yields an empty list and no request.
     */
    override fun getFavouriteTrainers(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbFavouriteTrainer>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getFavouriteTrainers(token.auth, timestamp).logApiCall(
                "getFavouriteTrainers",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Company-scoped read; logs token and companyId, not the timestamp.
     */
    override fun getTrainers(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbTrainer>> =
        mapCallResultList(
            service.getTrainers(token.auth, companyId, timestamp)
                .logApiCall("getTrainers", token, companyId), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same shape as getTrainers.
     */
    override fun getTrainersClubs(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbTrainerClub>> =
        mapCallResultList(
            service.getTrainersClubs(token.auth, companyId, timestamp)
                .logApiCall("getTrainersClubs", token, companyId), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Calls Service.getInstructorsSkills and logs under that name with all three arguments.
     */
    override fun getTrainersSkills(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbTrainerSkill>> =
        mapCallResultList(
            service.getInstructorsSkills(token.auth, companyId, timestamp).logApiCall(
                "getInstructorsSkills",
                token, companyId, timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Completable-backed removal using the same TrainerFavouriteParams as the add call.
     */
    override fun removeTrainerFromFavourites(
        token: String,
        trainerId: Long
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.removeTrainerFromFavourites(
                token.auth,
                TrainerFavouriteParams(trainerId)
            ).logApiCall("removeTrainerFromFavourites", token, trainerId),
            { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Needs no token; the request holds the email and the current client info, and only the email
     * is logged.
     */
    override fun resetPassword(email: String): Single<EmptyResponse> =
        mapCallCompletable(
            service.resetPassword(RequestPasswordResetLinkParams(email, getAppInfo(DI.config)))
                .logApiCall("resetPassword", email), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Params are sent and logged unchanged; the response from the envelope is returned.
     */
    override fun generatePaymentLink(
        token: String,
        params: GeneratePaymentLinkParams
    ): Single<GeneratePaymentLinkResponse> =
        mapCallResult(
            service.generatePaymentLink(token.auth, params)
                .logApiCall("generatePaymentLink", token, params),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * paymentId is a String passed as its own Service argument next to the token.
     */
    override fun getPaymentStatus(token: String, paymentId: String): Single<PaymentStatus> =
        mapCallResult(
            service.getPaymentStatus(token.auth, paymentId)
                .logApiCall("getPaymentStatus", token, paymentId), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Token-only request with no timestamp; a "NoAccount" error yields an empty list.
     */
    override fun getPerfectScores(token: String): Single<List<DbPerfectScore>> =
        mapCallResultList(
            service.getPerfectScores(token.auth).logApiCall("getPerfectScores", token),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate; the timestamp is sent but only the token is logged.
     */
    override fun getPerfectScoreLevels(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbPerfectScoreLevel>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getPerfectScoreLevels(token.auth, timestamp)
                .logApiCall("getPerfectScoreLevels", token), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Params are sent and logged unchanged; null data fails with "EmptyData".
     */
    override fun bookPersonalTraining(
        token: String,
        params: BookPersonalTrainingParams
    ): Single<BookPersonalTrainingResponse> =
        mapCallResult(
            service.bookPersonalTraining(token.auth, params)
                .logApiCall("bookPersonalTraining", token, params),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * Logged under "cancelPersonalTrainingBooking"; the response object comes from the envelope's
     * data.
     */
    override fun cancelPersonalTraining(
        token: String,
        params: CancelPersonalTrainingParams
    ): Single<CancelPersonalTrainingResponse> =
        mapCallResult(
            service.cancelPersonalTraining(token.auth, params)
                .logApiCall("cancelPersonalTrainingBooking", token, params),
            { it }
        ).subscribeOn(scheduler)

    /**
     * Calls Service.generatePersonalTrainingsLink with the caller's params.
     */
    override fun generatePersonalTrainingLink(
        token: String,
        params: GeneratePersonalTrainingLinkParams
    ): Single<PersonalTrainingLink> =
        mapCallResult(
            service.generatePersonalTrainingsLink(token.auth, params)
                .logApiCall("generatePersonalTrainingLink", token, params),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * The fourth Service argument is passed as null; instructorId and clubId are sent and logged.
     */
    override fun getAllPersonalTrainings(
        token: String,
        instructorId: Long,
        clubId: Long
    ): Single<List<PersonalTraining>> = mapCallResultList(
        service.getPersonalTrainings(token.auth, instructorId, clubId, null)
            .logApiCall("getAllPersonalTrainings", token, instructorId, clubId),
        { it }
    )
        .subscribeOn(scheduler)

    /**
     * Same remoteId gate; only the token and timestamp are sent.
     */
    override fun getPersonalTrainingBookings(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbPersonalTrainingBooking>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getPersonalTrainingBookings(token.auth, timestamp)
                .logApiCall(
                "getPersonalTrainingBookings",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Company-scoped read with token, companyId and timestamp all logged.
     */
    override fun getPersonalTrainingTypes(
        token: String,
        companyId: Long,
        timestamp: Long
    ): Single<List<DbPersonalTrainingType>> =
        mapCallResultList(
            service.getPersonalTrainingTypes(
                token.auth,
                companyId,
                timestamp
            ).logApiCall("getPersonalTrainingTypes", token, companyId, timestamp),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * Logged under "accountProducts"; not gated on remoteId.
     */
    override fun getAccountProducts(
        token: String,
        timestamp: Long
    ): Single<List<DbAccountProduct>> =
        mapCallResultList(
            service.getAccountProducts(
                token.auth,
                timestamp
            ).logApiCall("accountProducts", token, timestamp),
            { it }
        ).subscribeOn(scheduler)

    /**
     * productsIds and clubId are taken out of params and sent as separate Service arguments; the
     * params object itself is neither sent nor logged.
     */
    override fun getDiscountedProductPrice(
        token: String,
        params: DiscountedProductPriceParams
    ): Single<List<DiscountedProductPrice>> =
        mapCallResultList(
            service.getDiscountedProductPrices(token.auth, params.productsIds, params.clubId).logApiCall(
                "getDiscountedProductPrice",
                token,
                params.productsIds,
                params.clubId
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate; here remoteId is logged but still not sent.
     */
    override fun getProducts(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbProduct>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getProducts(
                token.auth,
                timestamp
            ).logApiCall("getProducts", token, remoteId, timestamp),
            { it }
        ).subscribeOn(scheduler)

    /**
     * Logged under "getProductCategories" with remoteId, which is not sent.
     */
    override fun getProductsCategories(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbProductCategory>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getProductsCategories(
                token.auth,
                timestamp
            ).logApiCall("getProductCategories", token, remoteId, timestamp),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate and logging as getProducts.
     */
    override fun getProductsClubs(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbProductClub>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getProductsClubs(
                token.auth,
                timestamp
            ).logApiCall("getProductsClubs", token, remoteId, timestamp),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate; only the token and timestamp are logged.
     */
    override fun getProductProductCategories(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbProductProductCategory>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getProductProductCategories(
                token.auth,
                timestamp
            ).logApiCall("getProductProductCategories", token, timestamp),
            { it }
        )
            .subscribeOn(scheduler)


    /**
     * Only the label "getPushNotificationsHistory" reaches logApiCall; token and timestamp are
     * still sent.
     */
    override fun getPushNotifications(
        token: String,
        timestamp: Long
    ): Single<List<DbPushNotification>> =
        mapCallResultList(
            service.getPushNotifications(token.auth, timestamp)
                .logApiCall("getPushNotificationsHistory"), { it }
        )
            .subscribeOn(scheduler)

    /**
     * The device type string "AndroidFcm" is set here and in updateDeviceRegistrationForFirebase;
     * both the user token and the device token are logged.
     */
    override fun registerDeviceForFirebase(
        userToken: String,
        deviceToken: String
    ): Single<RegisterDeviceResponse> =
        mapCallResult(
            service.registerDevice(userToken.auth, RegisterDeviceParams(deviceToken, "AndroidFcm"))
                .logApiCall("registerDeviceForFirebase", userToken, deviceToken), { it }
        )
        .subscribeOn(scheduler)

    /**
     * objectId is widened from Int to Long for the params, with null staying null, so 7 becomes
     * 7L; objectType and objectId are not logged.
     */
    override fun sendTestPush(
            userToken: String,
            recipientId: Long,
            title: String,
            content: String,
            objectType: String?,
            objectId: Int?
        ): Single<EmptyResponse> =
        mapCallCompletable(
            service.sendTestPush(
                userToken.auth,
                SendTestPushParams(recipientId, title, content, objectType, objectId?.toLong())
            ).logApiCall("sendTestPush", userToken, recipientId, title, content),
            { EmptyResponse() }
        ).subscribeOn(scheduler)

    /**
     * Rebuilds the caller's params as UpdateDeviceRegistrationParams, with "AndroidFcm" between
     * the device token and the registration id; the original params object is what gets logged.
     */
    override fun updateDeviceRegistrationForFirebase(
        userToken: String,
        params: FirebaseDeviceRegistrationParams
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.updateDeviceRegistration(
                userToken.auth,
                UpdateDeviceRegistrationParams(params.deviceToken, "AndroidFcm", params.registrationId)
            ).logApiCall("updateDeviceRegistrationForFirebase", userToken, params),
            { EmptyResponse() }
        ).subscribeOn(scheduler)

    /**
     * The registration id alone goes in UnregisterDeviceParams; success yields a new
     * EmptyResponse.
     */
    override fun unregisterDeviceForFirebase(
            userToken: String,
            registrationId: String
        ): Single<EmptyResponse> =
        mapCallCompletable(
            service.unregisterDevice(
                userToken.auth,
                UnregisterDeviceParams(registrationId)
            ).logApiCall("unregisterDeviceForFirebase", userToken, registrationId), { EmptyResponse() }
        ).subscribeOn(scheduler)

    /**
     * Token-only call returning the GenerateReferralResponse from the envelope.
     */
    override fun generateReferral(token: String): Single<GenerateReferralResponse> =
        mapCallResult(
            service.generateReferral(token.auth).logApiCall("generateReferral", token), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate; null yields an empty list and no request.
     */
    override fun getReferrals(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbReferral>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getReferrals(token.auth, timestamp).logApiCall(
                "getReferrals",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate as getReferrals.
     */
    override fun getReferralsPrizes(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbReferralsPrize>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getReferralsPrizes(token.auth, timestamp).logApiCall(
                "getReferralsPrizes",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same remoteId gate as getReferrals.
     */
    override fun getReferralsRules(
        token: String,
        remoteId: Long?,
        timestamp: Long
    ): Single<List<DbReferralsRule>> =
        if (remoteId == null) Single.just(emptyList())
        else mapCallResultList(
            service.getReferralsRules(token.auth, timestamp).logApiCall(
                "getReferralsRules",
                token,
                timestamp
            ), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Completable-backed; the caller's params are sent and logged unchanged.
     */
    override fun discoverRemoteAccount(
        token: String,
        params: ApiDiscoverRemoteAccountsParams
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.discoverRemoteAccount(
                token.auth,
                params
            ).logApiCall("discoverRemoteAccount", token, params), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Not gated on remoteId; a "NoAccount" error yields an empty list.
     */
    override fun getRemoteAccounts(
        token: String,
        timestamp: Long
    ): Single<List<DbRemoteAccount>> =
        mapCallResultList(
            service.getRemoteAccounts(token.auth, timestamp)
                .logApiCall("getRemoteAccounts", token, timestamp), { it }
        )
            .subscribeOn(scheduler)

    /**
     * The activity id is wrapped in DeleteTimelineElementParams; success yields a new
     * EmptyResponse.
     */
    override fun deleteTimelineActivity(token: String, activityId: Long): Single<EmptyResponse> =
        mapCallCompletable(
            service.deleteTimelineActivity(
                token.auth,
                DeleteTimelineElementParams(activityId)
            ).logApiCall("deleteTimelineActivity", token, activityId), { EmptyResponse() }
        )
            .subscribeOn(scheduler)

    /**
     * Standard timestamped list read.
     */
    override fun getTimelineActivities(
        token: String,
        timestamp: Long
    ): Single<List<DbTimelineActivity>> =
        mapCallResultList(
            service.getTimelineActivities(
                token.auth,
                timestamp
            ).logApiCall("getTimelineActivities", token, timestamp), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Same shape as getTimelineActivities.
     */
    override fun getTimelineActivitiesStats(
        token: String,
        timestamp: Long
    ): Single<List<DbTimelineActivityStat>> =
        mapCallResultList(
            service.getTimelineActivitiesStats(
                token.auth,
                timestamp
            ).logApiCall("getTimelineActivitiesStats", token, timestamp), { it }
        )
            .subscribeOn(scheduler)

    /**
     * All three OAuth 1 values are sent in ConnectOAuth1ServiceParams and are also passed to
     * logApiCall.
     */
    override fun connectOAuth1Service(
        token: String,
        trackingServiceId: Long,
        requestToken: String,
        verifier: String
    ): Single<ConnectIntegrationResponse> =
        mapCallResult(
            service.connectOAuth1Service(
                token.auth,
                ConnectOAuth1ServiceParams(trackingServiceId, requestToken, verifier)
            ).logApiCall("connectOAuth1Service", token, trackingServiceId, requestToken, verifier),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * The tracking service id and authorization code are sent in ConnectOAuth2ServiceParams and
     * also passed to logApiCall.
     */
    override fun connectOAuth2Service(
        token: String,
        trackingServiceId: Long,
        authCode: String
    ): Single<ConnectIntegrationResponse> =
        mapCallResult(
            service.connectOAuth2Service(
                token.auth,
                ConnectOAuth2ServiceParams(trackingServiceId, authCode)
            ).logApiCall("connectOAuth2Service", token, trackingServiceId, authCode),
            { it }
        )
            .subscribeOn(scheduler)

    /**
     * The connection id, not the tracking service id, goes in DisconnectServiceParams.
     */
    override fun disconnectTrackingService(
        token: String,
        trackingServiceConnectionId: Long
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.disconnectTrackingService(
                token.auth,
                DisconnectServiceParams(trackingServiceConnectionId)
            ).logApiCall("disconnectTrackingService", token, trackingServiceConnectionId),
            { EmptyResponse() }
        ).subscribeOn(scheduler)

    /**
     * Standard timestamped list read.
     */
    override fun getActivitiesConfigurations(
        token: String,
        timestamp: Long
    ): Single<List<DbActivityConfiguration>> =
        mapCallResultList(
            service.getActivitiesConfigurations(
                token.auth,
                timestamp
            ).logApiCall("getActivitiesConfigurations", token, timestamp),
            { it }
        ).subscribeOn(scheduler)

    /**
     * trackingServiceId is a direct Service argument rather than part of a params object; the
     * RequestTokenResponse is returned as is.
     */
    override fun getRequestTokenForOAuth1Service(
        token: String,
        trackingServiceId: Long
    ): Single<RequestTokenResponse> =
        mapCallResult(
            service.getRequestToken(
                token.auth,
                trackingServiceId
            ).logApiCall("getRequestTokenForOAuth1Service", token, trackingServiceId),
            { it }
        ).subscribeOn(scheduler)

    /**
     * Timestamp is sent, only the token is logged.
     */
    override fun getTrackingServices(
        token: String,
        timestamp: Long
    ): Single<List<DbTrackingService>> =
        mapCallResultList(
            service.getTrackingServices(
                token.auth,
                timestamp
            ).logApiCall("getTrackingServices", token), { it }
        )
            .subscribeOn(scheduler)

    /**
     * Standard timestamped list read; token and timestamp are logged.
     */
    override fun getTrackingServicesActivities(
        token: String,
        timestamp: Long
    ): Single<List<DbTrackingServiceActivity>> =
        mapCallResultList(
            service.getTrackingServicesActivities(
                token.auth,
                timestamp
            ).logApiCall("getTrackingServicesActivities", token, timestamp),
            { it }
        ).subscribeOn(scheduler)

    /**
     * Same shape as getTrackingServicesActivities.
     */
    override fun getTrackingServicesConnections(
        token: String,
        timestamp: Long
    ): Single<List<DbTrackingServiceConnection>> =
        mapCallResultList(
            service.getTrackingServicesConnections(
                token.auth,
                timestamp
            ).logApiCall("getTrackingServicesConnections", token, timestamp),
            { it }
        ).subscribeOn(scheduler)

    /**
     * The activity id and the on/off flag go into ServiceActivityConfigurationParam and into the
     * log.
     */
    override fun updateActivityConfiguration(
        token: String,
        trackingServiceActivityId: Long,
        isTurnedOn: Boolean
    ): Single<EmptyResponse> =
        mapCallCompletable(
            service.updateActivityConfiguration(
                token.auth,
                ServiceActivityConfigurationParam(trackingServiceActivityId, isTurnedOn)
            ).logApiCall("updateActivityConfiguration", token, trackingServiceActivityId, isTurnedOn),
            { EmptyResponse() }
        ).subscribeOn(scheduler)

    /**
     * Unwraps an envelope for every helper below: it either returns the data or throws
     * PGApiException, which is what every public call ends with on failure.
     */
    private fun <T> open(envelope: ApiEnvelope<out T>): T {
        // A null errors field skips this block; an empty list logs nothing and throws nothing, so
        // control falls through to the data check.
        envelope.errors?.also {
            // Each error is logged at ERROR level with the tag "api error" before anything is
            // thrown.
            it.forEach { log(it, LogLevel.ERROR, "api error") }
            // Only the first error becomes the exception: with errors [A, B], both are logged and
            // the exception carries A's code, message and cause.
            it.firstOrNull()?.let { apiError ->
                throw PGApiException(apiError.code, apiError.message, apiError.cause)
            }
        }
        // "EmptyData" is passed positionally, so it becomes the exception's code, not its message,
        // and callers match it through code.
        return envelope.data ?: throw PGApiException("EmptyData")
    }

    /**
     * Lets Completable endpoints share mapCallResult: completion becomes an envelope holding Unit
     * and no errors, which open accepts, and the mapper's value is emitted; every caller in this
     * class passes a lambda that returns a new EmptyResponse. A Completable failure still reaches
     * onErrorReturn and becomes PGApiException.
     */
    private fun <R> mapCallCompletable(
        completable: Completable,
        mapper: () -> R
    ): Single<R> = completable
        .toSingleDefault(ApiEnvelope(Unit, null))
        .let { mapCallResult(it) { mapper() } }

    /**
     * Maps each element after open, then applies the NoAccount fallback. Example: the server
     * answers with an API error whose code is "NoAccount"; open throws PGApiException with that
     * code, and onNoAccountReturnEmptyList replaces it with an empty list, so the caller sees
     * success.
     */
    private fun <T, R> mapCallResultList(
        source: Single<ApiEnvelope<List<T>>>,
        mapper: (T) -> R
    ): Single<List<R>> = mapCallResult(source) { list -> list.map(mapper) }
        .onNoAccountReturnEmptyList()

    /**
     * Core pipeline: any upstream failure is first turned into an envelope with errors, then open
     * returns the data or throws. onErrorReturn must stay before map; placed after it, it would
     * also catch open's own PGApiException. Exceptions thrown by the mapper propagate unchanged.
     */
    private fun <T, R> mapCallResult(
        source: Single<ApiEnvelope<T>>,
        mapper: (T) -> R
    ): Single<R> = source
        .onErrorReturn { it.toEnvelopeWithError<T>() }
        .map { mapper(open(it)) }

    /**
     * Classifies failures. UnknownHostException is tested first because it is itself an
     * IOException; in the other order an offline device would be reported as "IOException". Other
     * IOExceptions carry the code extension's value, and any other throwable, such as a
     * RuntimeException from body conversion, becomes "Server error".
     */
    private fun <T> Throwable.toEnvelopeWithError() = ApiEnvelope<T>(
        errors = when (this) {
            is UnknownHostException -> listOf(ApiError("No network connection", cause = this))
            is IOException -> listOf(ApiError("IOException", code.toString(), cause = this))
            is HttpException -> parseApiErrors()
            else -> listOf(ApiError("Server error", cause = this))
        }
    )

    /**
     * HTTP 429 is reported straight from the status code, without reading the body, as an
     * "HttpException" error whose code is "429". Every other status tries to parse the error body
     * as the API's error list and falls back to "Server error" when there is no body. Each error
     * keeps the HttpException as its cause, so the status (401, 499) stays visible to callers.
     */
    private fun HttpException.parseApiErrors(): List<ApiError> {
        return when (code()) {
            429 -> listOf(ApiError("HttpException", code().toString(), cause = this))
            else -> getErrorBody()?.parseApiErrors()?.map { it.copy(cause = this) } ?: listOf(ApiError("Server error", cause = this))
        }
    }

    /**
     * Yields null for any throwable that is not an HttpException, or when there is no response or
     * no error body.
     */
    private fun Throwable.getErrorBody(): String? = (this as? HttpException)
        ?.let {
            // string() consumes the error body, so it can be read only once per response.
            it.response()?.errorBody()?.string()
        }

    /**
     * Parses an error body with the shared Moshi instance into ApiErrors, then returns its errors.
     */
    private fun String.parseApiErrors(): List<ApiError> {
        // An exception thrown while parsing, a JSON null, or a null errors field all fall back to
        // a single error. For example, an HTML error page fails to parse and yields one error
        // whose message is the whole page text and whose code is "IncorrectErrorBody".
        return try {
            moshi.adapter(ApiErrors::class.java).fromJson(this)?.errors
        } catch (exception: Exception) {
            null
        } ?: listOf(ApiError(message = this, code = "IncorrectErrorBody"))
    }

    /**
     * Turns only a PGApiException with code "NoAccount" into an empty list; every other error,
     * including other PGApiException codes, is re-emitted unchanged.
     */
    private fun <T> Single<List<T>>.onNoAccountReturnEmptyList(): Single<List<T>> =
        this.onErrorResumeNext {
            if (it is PGApiException && it.code == "NoAccount") Single.just(emptyList<T>())
            else Single.error<List<T>>(it)
        }

    /**
     * Thrown by open for API, network and HTTP failures and for missing data. code holds the API
     * error code, "EmptyData" or a status such as "429". As a data class, two instances are equal
     * when code, message and cause match.
     */
    data class PGApiException(
        val code: String?,
        override val message: String? = null,
        override val cause: Throwable? = null
    ) : RuntimeException(message, cause)
}
