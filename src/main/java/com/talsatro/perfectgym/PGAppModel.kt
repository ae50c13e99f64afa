/*
 * Builds the app's whole reactive model from one stream of AppEvent values, database loaders, API
 * calls, a Clock and restored settings. Events flow into per-feature models, and their command
 * streams merge into one commandS while their state streams are returned in an AppModelOutput.
 * Shared clock streams and several relays link the models. Each relay is created before the models
 * and fed afterwards, so a model can consume a stream that a model built later produces. Three
 * helpers at the end send the new-user and refresh-user API calls and derive the company ids of
 * the selected clubs.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.account.accountsAppModel
import com.talsatro.perfectgym.account.mapToSelectedCompanyId
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.appresult.toApiEmptyFailure
import com.talsatro.perfectgym.apptype.appTypeAppModel
import com.talsatro.perfectgym.auth.authAppModel
import com.talsatro.perfectgym.available.companyAvailableAppModel
import com.talsatro.perfectgym.checkin.checkInAppModel
import com.talsatro.perfectgym.classes.classesAppModel
import com.talsatro.perfectgym.classes.favouriteClassesAppModel
import com.talsatro.perfectgym.classes.filter.favouritesSettingsAppModel
import com.talsatro.perfectgym.classes.rating.rateAppAppModel
import com.talsatro.perfectgym.clubgames.clubGamesAppModel
import com.talsatro.perfectgym.clubs.chooseClubAppModel
import com.talsatro.perfectgym.clubs.clubsAppModel
import com.talsatro.perfectgym.clubs.composeSelectedClubIdListS
import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.data.ActiveChallenge
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.composeAppCommandS
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.ofLifecycle
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.AuthorizeResponse
import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.data.AvailableProduct
import com.talsatro.perfectgym.data.BoughtProduct
import com.talsatro.perfectgym.data.ChallengeDetails
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.ClubsFilterType
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.data.ConnectIntegrationResponse
import com.talsatro.perfectgym.data.ContractFreezeLink
import com.talsatro.perfectgym.data.CreateContractLink
import com.talsatro.perfectgym.data.CreateGoalParam
import com.talsatro.perfectgym.data.CreateGoalResponse
import com.talsatro.perfectgym.data.dataAppModel
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.data.DbFavouriteClassType
import com.talsatro.perfectgym.data.DbFavouriteClub
import com.talsatro.perfectgym.data.DbFavouriteTrainer
import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbPendingOrder
import com.talsatro.perfectgym.data.DbPerfectScore
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.data.DbPerfectScoreSettings
import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import com.talsatro.perfectgym.data.DbPersonalTrainingType
import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.data.DbRateAppDialogSettings
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.data.DiscountedProductPrice
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.EndGoalResponse
import com.talsatro.perfectgym.data.FacilityBookingLink
import com.talsatro.perfectgym.data.FamilyBookingLink
import com.talsatro.perfectgym.data.fetchClassesParticipantsAppModel
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.GeneratePaymentLinkResponse
import com.talsatro.perfectgym.data.GenerateQrCodeResponse
import com.talsatro.perfectgym.data.GenerateReferralResponse
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.JoinChallengeResponse
import com.talsatro.perfectgym.data.JoinCompetitionResponse
import com.talsatro.perfectgym.data.PastChallenge
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.PendingOrder
import com.talsatro.perfectgym.data.PersonalTraining
import com.talsatro.perfectgym.data.ReferralsDetails
import com.talsatro.perfectgym.data.RegisterDeviceResponse
import com.talsatro.perfectgym.data.RemoteAccountContract
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.RequestTokenResponse
import com.talsatro.perfectgym.data.Share
import com.talsatro.perfectgym.data.ShowNotification
import com.talsatro.perfectgym.data.StreamingLink
import com.talsatro.perfectgym.data.TimelineActivityWithStats
import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.data.UpdateAccountResponse
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.deviceregistration.deviceRegistrationAppModel
import com.talsatro.perfectgym.entitiesendpoint.requests.ApiDiscoverRemoteAccountsParams
import com.talsatro.perfectgym.entitiesendpoint.requests.DiscountedProductPriceParams
import com.talsatro.perfectgym.entitiesendpoint.requests.FirebaseDeviceRegistrationParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateCreateContractLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateFacilityBookingLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateFamilyBookingLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GeneratePaymentLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.RateClassParams
import com.talsatro.perfectgym.entitiesendpoint.requests.UpdateAccountNotificationsSettingsParams
import com.talsatro.perfectgym.entitiesendpoint.requests.UpdateAccountParams
import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult
import com.talsatro.perfectgym.home.appmodels.facilityBookingAppModel
import com.talsatro.perfectgym.home.appmodels.familyBookingAppModel
import com.talsatro.perfectgym.home.appmodels.homeClubAppModel
import com.talsatro.perfectgym.home.notifications.pushNotificationsHistoryAppModel
import com.talsatro.perfectgym.membership.find.companiesAppModel
import com.talsatro.perfectgym.navigation.navigationAppModel
import com.talsatro.perfectgym.onlinejoin.onlineJoinAppModel
import com.talsatro.perfectgym.profile.activities.activitiesAppModel
import com.talsatro.perfectgym.profile.contracts.buyContractAppModel
import com.talsatro.perfectgym.profile.contracts.details.contractFreezeAppModel
import com.talsatro.perfectgym.profile.contracts.details.contractPaymentsAppModel
import com.talsatro.perfectgym.profile.goal.goalAppModel
import com.talsatro.perfectgym.profile.integrations.integrationsAppModel
import com.talsatro.perfectgym.profile.perfectscore.perfectScoreAppModel
import com.talsatro.perfectgym.profile.products.buyProductsAppModel
import com.talsatro.perfectgym.profile.products.discountedPricesAppModel
import com.talsatro.perfectgym.profile.products.productsAppModel
import com.talsatro.perfectgym.profile.referrals.referralsAppModel
import com.talsatro.perfectgym.profile.settings.settingsAppModel
import com.talsatro.perfectgym.profile.settings.reminders.classRemindersAppModel
import com.talsatro.perfectgym.pt.bookedPtAppModel
import com.talsatro.perfectgym.pt.personalTrainingsAppModel
import com.talsatro.perfectgym.trainers.trainersAppModel
import com.talsatro.perfectgym.util.CURRENT_TIME_FAST_INTERVAL
import com.talsatro.perfectgym.util.DebugAction
import com.talsatro.perfectgym.util.toDebugActionS
import com.talsatro.perfectgym.util.toFakeUserLocationS
import com.talsatro.perfectgym.util.LifecycleCallbackType
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.mapWithSingle
import com.talsatro.perfectgym.util.startWithNull
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import org.threeten.bp.Clock
import org.threeten.bp.Instant

/**
 * Every database read and write, and every API call, arrives as a plain function, so the graph
 * never touches storage or the network itself and tests can pass stubs. The old* parameters
 * restore previously chosen values (token, registration id, clubs filter, club ids, activity
 * types, units), and null means nothing was restored. scheduler drives the timers and most feature
 * models, but the data and classes models are given Schedulers.io() instead. delayAfter is passed
 * on unchanged to the navigation model. All wiring happens during this call, and the result is the
 * single AppModelOutput built at the end.
 */
@Suppress("UNUSED_VARIABLE", "LocalVariableName", "FunctionName")
fun appModel(
        eventS: Observable<AppEvent>,
        dataRepo: DataRepo,
        dbLoadUserAccount: () -> Maybe<DbAccount>,
        dbLoadFeatureSettings: () -> Single<List<DbFeatureSetting>>,
        dbLoadRemoteAccountsDetails: () -> Single<List<RemoteAccountDetails>>,
        dbLoadRemoteAccountContracts: (List<String>) -> Single<List<RemoteAccountContract>>,
        dbLoadClubs: () -> Single<List<DbClub>>,
        dbLoadClub: (Long) -> Single<DbClub>,
        dbLoadVisibleClubs: () -> Single<List<DbClub>>,
        dbLoadTrackingServices: () -> Single<List<TrackingService>>,
        dbLoadClubDetails: (Long, Instant, Instant?) -> Maybe<ClubDetails>,
        dbLoadActiveChallenges: (Instant) -> Single<List<ActiveChallenge>>,
        dbLoadAvailableChallenges: (Instant) -> Single<List<AvailableChallenge>>,
        dbLoadPastChallenges: (Instant) -> Single<List<PastChallenge>>,
        dbLoadActiveCompetitions: (Instant) -> Single<List<DbCompetition>>,
        dbLoadClassesDetails: (ClassesFilter) -> Single<List<ClassesDetails>>,
        dbLoadClassDetailsResultS: (Long) -> Single<FullClassesDetails>,
        dbLoadUpcomingClassesDetails: (Instant, Long?) -> Single<List<FullClassesDetails>>,
        dbLoadParticipantsOfClasses: (Long) -> Single<List<DbClassesParticipant>>,
        dbLoadTrackingServiceWithConfigurations: (Long) -> Maybe<TrackingServiceWithConfigurations>,
        dbLoadTrackingServicesWithConfigurations: () -> Single<List<TrackingServiceWithConfigurations>>,
        dbLoadActivities: (List<String>) -> Single<List<TimelineActivityWithStats>>,
        dbLoadActivityDetails: (Long) -> Maybe<TimelineActivityWithStats>,
        dbLoadChallengeDetails: (Long, Instant) -> Single<ChallengeDetails>,
        dbLoadNewestCompetitionDetails: (Instant) -> Single<CompetitionDetails>,
        dbLoadGoal: () -> Maybe<GoalWithProgresses>,
        dbLoadReferralsDetails: () -> Single<ReferralsDetails>,
        dbLoadAvailableProducts: (Long) -> Single<List<AvailableProduct>>,
        dbLoadBoughtProducts: (Instant) -> Single<List<BoughtProduct>>,
        dbLoadCompanies: () -> Single<List<DbCompany>>,
        dbLoadUnratedClasses: () -> Single<List<DbClassesVisit>>,
        dbLoadContractCharges: () -> Single<List<DbContractCharge>>,
        dbLoadPendingOrders: () -> Single<List<PendingOrder>>,
        dbLoadDbPendingOrders: () -> Single<List<DbPendingOrder>>,
        dbLoadAccountNotificationsSettings: () -> Single<List<DbAccountNotificationsSettings>>,
        dbLoadBookings: () -> Single<List<DbClassBooking>>,
        dbLoadClassReminderDialogSettingsS: () -> Single<DbClassReminderDialogSettings>,
        dbLoadNotifications: () -> Single<List<DbPushNotification>>,
        dbLoadNotification: (Long) -> Single<DbPushNotification>,
        dbLoadRateAppDialogSettings: () -> Single<DbRateAppDialogSettings>,
        dbLoadPerfectScores: () -> Single<List<DbPerfectScore>>,
        dbLoadPerfectScoreLevels: () -> Single<List<DbPerfectScoreLevel>>,
        dbLoadFavouriteClubs: () -> Single<List<DbFavouriteClub>>,
        dbLoadFavouriteTrainers: () -> Single<List<DbFavouriteTrainer>>,
        dbLoadFavouriteSettings: () -> Single<DbFavouritesSettings>,
        dbLoadTrainer: (Long) -> Single<DbTrainer>,
        dbLoadTrainersInClub: (Long) -> Single<List<DbTrainer>>,
        dbLoadTrainersSkillsInCompany: (Long) -> Single<List<DbTrainerSkill>>,
        dbLoadFavouriteClasses: () -> Single<List<DbFavouriteClassType>>,
        dbLoadPerfectScoreSettings: () -> Single<DbPerfectScoreSettings>,
        dbLoadPersonalTrainingTypes: (Long) -> Single<List<DbPersonalTrainingType>>,
        dbLoadProductCategories: (Long) -> Single<List<DbProductCategory>>,
        dbClearUserData: () -> Completable,
        dbClearMembershipData: () -> Completable,
        dbClearDeletedData: () -> Completable,
        dbClearOutdatedEntities: (Instant) -> Completable,
        dbClearPendingOrders: () -> Completable,
        dbDeletePendingOrder: (String) -> Completable,
        dbSavePendingOrders: (List<DbPendingOrder>) -> Completable,
        dbSaveClassReminderSettingsS: (DbClassReminderDialogSettings) -> Completable,
        dbSaveRateAppDialogSettings: (DbRateAppDialogSettings) -> Completable,
        dbSaveFavouriteSettings: (DbFavouritesSettings) -> Completable,
        dbSavePerfectScoreSettings: (DbPerfectScoreSettings) -> Completable,
        dbMarkNotificationAsRead: (Long) -> Completable,
        dbMarkAllNotificationsAsRead: () -> Completable,
        dbLoadPersonalTrainingBookings: () -> Single<List<DbPersonalTrainingBooking>>,
        dbLoadTrainersInCompany: (Long) -> Single<List<DbTrainer>>,
        apiSendNewUserStarted: (String) -> Single<EmptyResponse>,
        apiRefreshUserData: (String) -> Single<EmptyResponse>,
        apiUpdateAccountNotificationsSettings: (String, UpdateAccountNotificationsSettingsParams) -> Single<EmptyResponse>,
        apiGetAccountPrivacySettings: (String) -> Single<List<AccountPrivacySettings>>,
        apiUpdateAccountPrivacySettings: (String, AccountPrivacySettings) -> Single<EmptyResponse>,
        apiUpdateAccount: (String, UpdateAccountParams) -> Single<UpdateAccountResponse>,
        apiSelectRemoteAccount: (String, Long) -> Single<EmptyResponse>,
        apiUpdateAccountPhoto: (String, File) -> Single<UpdateAccountResponse>,
        apiRegisterDevice: (String, String) -> Single<RegisterDeviceResponse>,
        apiUpdateDeviceRegistration: (String, FirebaseDeviceRegistrationParams) -> Single<EmptyResponse>,
        apiUnregisterDevice: (String, String) -> Single<EmptyResponse>,
        apiResetPassword: (String) -> Single<EmptyResponse>,
        apiResendEmailConfirmationLink: (String) -> Single<EmptyResponse>,
        apiRegister: (String, String, String, String) -> Single<AuthorizeResponse>,
        apiLogin: (String, String) -> Single<AuthorizeResponse>,
        apiLoginWithFb: (String) -> Single<AuthorizeResponse>,
        apiOnlineJoinUrl: () -> Single<String>,
        apiVerifyEmail: (String) -> Single<VerifyEmailGoApiResult.Action>,
        apiJoinChallenge: (String, Long, Long?) -> Single<JoinChallengeResponse>,
        apiDropChallenge: (String, Long) -> Single<EmptyResponse>,
        apiJoinCompetition: (String, Long, Long?) -> Single<JoinCompetitionResponse>,
        apiLeaveCompetition: (String, Long) -> Single<EmptyResponse>,
        apiDeleteActivity: (String, Long) -> Single<EmptyResponse>,
        apiRequestToken: (String, Long) -> Single<RequestTokenResponse>,
        apiConnectOauth1Integration: (String, Long, String, String) -> Single<ConnectIntegrationResponse>,
        apiConnectOauth2Integration: (String, Long, String) -> Single<ConnectIntegrationResponse>,
        apiDisconnectTrackingService: (String, Long) -> Single<EmptyResponse>,
        apiUpdateActivityConfiguration: (String, Long, Boolean) -> Single<EmptyResponse>,
        apiCreateGoal: (String, CreateGoalParam) -> Single<CreateGoalResponse>,
        apiEndGoal: (String, Long) -> Single<EndGoalResponse>,
        apiGenerateQrCode: (String, Long) -> Single<GenerateQrCodeResponse>,
        apiGenerateReferral: (String) -> Single<GenerateReferralResponse>,
        apiRateClasses: (String, RateClassParams) -> Single<EmptyResponse>,
        apiDismissRating: (String, Long) -> Single<EmptyResponse>,
        apiGetFBToken: () -> Maybe<String>,
        apiDiscoverRemoteAccount: (String, ApiDiscoverRemoteAccountsParams) -> Single<EmptyResponse>,
        apiGeneratePaymentLink: (String, GeneratePaymentLinkParams) -> Single<GeneratePaymentLinkResponse>,
        apiGetPaymentStatus: (String, String) -> Single<PaymentStatus>,
        apiGenerateStreamingLink: (String, Long) -> Single<StreamingLink>,
        apiGenerateFacilityBookingLink: (String, GenerateFacilityBookingLinkParams) -> Single<FacilityBookingLink>,
        apiContractFreezeLink: (String, Long, String) -> Single<ContractFreezeLink>,
        apiAddClubToFavourites: (String, Long) -> Single<EmptyResponse>,
        apiRemoveClubFromFavourites: (String, Long) -> Single<EmptyResponse>,
        apiAddTrainerToFavourites: (String, Long) -> Single<EmptyResponse>,
        apiRemoveTrainerFromFavourites: (String, Long) -> Single<EmptyResponse>,
        apiAddClassTypeToFavourites: (String, Long) -> Single<EmptyResponse>,
        apiRemoveClassTypeFromFavourites: (String, Long) -> Single<EmptyResponse>,
        apiGenerateFamilyBookingLink: (String, GenerateFamilyBookingLinkParams) -> Single<FamilyBookingLink>,
        apiGenerateCreateContractLink: (String, GenerateCreateContractLinkParams) -> Single<CreateContractLink>,
        apiGetDiscountedProductPrice: (String, DiscountedProductPriceParams) -> Single<List<DiscountedProductPrice>>,
        apiGetAllPersonalTrainings: (String, Long, Long) -> Single<List<PersonalTraining>>,
        utilsGenerateEmergencyQrCode: (Long, Instant) -> Single<GenerateQrCodeResponse>,
        clock: Clock,
        //Params
        oldToken: String? = null,
        oldRegistrationId: String? = null,
        //TAB: CLUBS
        oldSelectedClubsFilter: ClubsFilterType? = null,
        oldSelectedClubsIds: List<Long>? = null,
        oldSelectedClubIdForProducts: Long? = null,
        oldSelectedClubIdForTrainers: Long? = null,
        //TAB: PROFILE
        oldSelectedActivityTypes: List<String>? = null,
        oldUnits: Units? = null,
        //OTHERS
        scheduler: Scheduler = Schedulers.computation(),
        delayAfter: Long = 100
): AppModelOutput {

    // keeps the event stream subscribed for the whole app lifetime
    eventS.subscribeForever { }

    // region intervals
    val tickS = Observable.interval(CURRENT_TIME_FAST_INTERVAL, TimeUnit.MILLISECONDS, scheduler)

    // Observable.interval emits its first tick only after one full period, so startWith(0) adds an
    // immediate value and subscribers get the time at once. Each tick is turned into
    // clock.instant(), so the time values come from the injected Clock and not the system clock.
    // The tick index itself is discarded.
    val currentTimeS = tickS
        .startWith(0)
        .map { clock.instant() }

    // Only the check-in model consumes the shared fast clock, for its QR-code handling. Every
    // other time-based model uses one of the slower streams below.
    val sharedCurrentTimeS = currentTimeS.shareStatesForever()

    // Same pattern as the fast clock: an immediate value from startWith(0), then one every minute
    // on the given scheduler, each read from the injected Clock. The only consumer inside this
    // function is the home-club model. It is also exported in the output for the UI.
    val currentTimeOneMinuteS = Observable.interval(1, TimeUnit.MINUTES, scheduler)
            .startWith(0)
            .map { clock.instant() }
            .logAny("currentTimeOneMinutesS")
            .shareStatesForever()

    // Ten-minute clock: an immediate value, then one every ten minutes. It is the most widely used
    // timer here. The games, perfect score, clubs (as currentTimeSlowS), products, buy-products,
    // data, classes and contract-payments models all take it to decide what is current or
    // outdated.
    val currentTimeTenMinutesS = Observable.interval(10, TimeUnit.MINUTES, scheduler)
            .startWith(0)
            .map { clock.instant() }
            .logAny("currentTimeTenMinutesS")
            .shareStatesForever()

    // Fifteen-minute clock. The clubs model receives it mapped to Unit as the trigger for
    // reloading people-in-club counts, so only the tick matters and not the instant. The rate-app
    // model gets the instants themselves.
    val currentTimeFifteenMinutesS = Observable.interval(15, TimeUnit.MINUTES, scheduler)
            .startWith(0)
            .map { clock.instant() }
            .logAny("currentTimeFifteenMinutesS")
            .shareStatesForever()

    // One-day clock, emitting at once and then once per day. Nothing in this function consumes it;
    // it is only exported in AppModelOutput.
    val currentTimeOneDayS = Observable.interval(1, TimeUnit.DAYS, scheduler)
            .startWith(0)
            .map { clock.instant() }
            .logAny("currentTimeFifteenMinutesS")
            .shareStatesForever()
    // endregion

    val dbChangeRelay = PublishRelay.create<Unit>()

    // Debug actions are derived from the same event stream. This stream is reused further down:
    // the DbChange action forces a full data refresh, and the fake-location actions are merged
    // into locationS.
    val debugActionS = eventS.toDebugActionS()

    // A BehaviorRelay keeps the latest classes filter and replays it to any new subscriber. It is
    // read by selectedClubsCompaniesIdsS when the data model is built, but it only gets values
    // once the classes model's currentFilterS is wired into it further down. Until then the
    // derived company ids emit nothing.
    val currentFilterRelay = BehaviorRelay.create<ClassesFilter>()

    // A PublishRelay with no replay. It breaks the cycle between auth and accounts: the auth model
    // needs the user account, but the accounts model that produces it needs the auth token and
    // signal. So auth gets this relay now, and the accounts output is pushed into it afterwards.
    val userAccountRelay = PublishRelay.create<Optional<DbAccount>>()

    // Collects every request to refresh data by type. Sources are user Refresh events, refresh
    // requests from the games model, and DataType.All from pushes, debug DbChange or account
    // changes. The data model consumes it as refreshDataRequestS.
    val dataTypeRelay = PublishRelay.create<DataType>()

    // The empty subscriber keeps the debug-action chain subscribed for the app's lifetime,
    // whatever the later consumers do.
    debugActionS
            .subscribeForever { }

    // Each user Refresh event carries the DataType to reload. Only that type is forwarded to
    // dataTypeRelay, and the event itself is dropped.
    eventS
            .ofType<AppEvent.User.Refresh<*>>()
            .map { it.type }
            .subscribeForever(dataTypeRelay)

    // The current module comes from an explicit choice or from a screen resume, whose screen is
    // mapped to its module. UNKNOWN is ignored on resume, so a screen outside every module does
    // not replace the active module. It starts as UNKNOWN, and repeats are dropped.
    val moduleS = Observable.merge(
                eventS
                        .ofType<AppEvent.User.ChooseModule>()
                        .map { it.module },
                eventS
                        .ofLifecycle(LifecycleCallbackType.RESUME)
                        .map { it.screen.module }
                        .filter { it != Module.UNKNOWN }
        )
            .startWith(Module.UNKNOWN)
            .distinctUntilChanged()
            .logAny("moduleS")
            .shareStatesForever()

    // The app-type output is built first because its isUniversalS stream is consumed by the
    // companies, accounts, perfect score, company-availability and navigation models.
    val appTypeOutput = appTypeAppModel().output

    // region TAB: AUTH
    val (authTokenS, authSignalS, verifyEmailActionS, authAccNotFoundS, authFlagS, authAppOutput, authCommandS) =
            authAppModel(
                    eventS.ofType<AppEvent.User.Auth>(),
                    userAccountRelay,
                    apiResetPassword,
                    apiResendEmailConfirmationLink,
                    apiVerifyEmail,
                    apiRegister,
                    apiLogin,
                    apiLoginWithFb,
                    apiGetFBToken,
                    oldToken
            )
    // endregion

    // region COMMON
    val (companiesAppOutput,
            companiesCommandS) = companiesAppModel(
            eventS.ofType<AppEvent.User.Account.ChooseMembershipCompany>(),
            appTypeOutput.isUniversalS,
            dbChangeRelay,
            dbLoadCompanies
    )
    // endregion

    // region TAB: ACCOUNT
    val (accountsAppOutput,
            accountsCommandS,
            accountChangedS,
            accountLoadedS,
            accountSelectedS) = accountsAppModel(
            dataRepo,
            eventS,
            authTokenS,
            authSignalS,
            companiesAppOutput.allCompaniesS,
            appTypeOutput.isUniversalS,
            apiUpdateAccount = apiUpdateAccount,
            apiUpdateAccountPhoto = apiUpdateAccountPhoto,
            apiSelectRemoteAccount = apiSelectRemoteAccount,
            apiDiscoverRemoteAccount = apiDiscoverRemoteAccount,
            dbLoadUserAccount = dbLoadUserAccount,
            dbLoadRemoteAccountsDetails = dbLoadRemoteAccountsDetails,
            dbLoadRemoteAccountContracts = dbLoadRemoteAccountContracts,
            dbLoadContractCharges = dbLoadContractCharges,
            dbChangeS = dbChangeRelay,
            scheduler = scheduler
    )

    // Closes the loop opened by userAccountRelay: the account stream produced by the accounts
    // model is fed back into the relay the auth model already holds.
    accountsAppOutput.userAccountS.subscribeForever(userAccountRelay)
    // endregion

    // region TAB: PROFILE
    val (settingsAppOutput,
            settingsCommandS) = settingsAppModel(
            dataRepo = dataRepo,
            eventS = eventS,
            userTokenS = authTokenS,
            logoutS = authSignalS,
            apiUpdateAccountNotificationsSettings = apiUpdateAccountNotificationsSettings,
            apiGetAccountPrivacySettings = apiGetAccountPrivacySettings,
            apiUpdateAccountPrivacySettings = apiUpdateAccountPrivacySettings,
            dbLoadFeatureSettings = dbLoadFeatureSettings,
            dbLoadAccountNotificationsSettings = dbLoadAccountNotificationsSettings,
            dbLoadClassRemindersDialogSettings = dbLoadClassReminderDialogSettingsS,
            dbSaveClassReminderSettings = dbSaveClassReminderSettingsS,
            dbChangeS = dbChangeRelay,
            scheduler = scheduler)

    // Reduces the active remote accounts to the selected company id. distinctUntilChanged stops a
    // re-emitted account list with the same company from re-triggering the perfect score, clubs,
    // trainers, products, notifications, classes and booked-PT models. Sharing it means one
    // upstream subscription serves all of them.
    val selectedCompanyIdS = accountsAppOutput.activeRemoteAccountsS
            .mapToSelectedCompanyId()
            .distinctUntilChanged()
            .shareStatesForever()
    // endregion

    // region TAB: GAMES
    val (clubGamesAppOutput, gamesFailureS, gamesRefreshRequestS) = clubGamesAppModel(
            gamesEventS = eventS.ofType<AppEvent.User.Games>(),
            chooseModuleEventS = eventS.ofType<AppEvent.User.ChooseModule>(),
            currentTimeEventS = eventS.toDebugActionS(),
            moduleS = moduleS,
            dbChange = dbChangeRelay,
            currentTimeIn10MinutesS = currentTimeTenMinutesS,
            authTokenS = authTokenS,
            scheduler = scheduler,
            dbLoadActiveChallenges = dbLoadActiveChallenges,
            dbLoadAvailableChallenges = dbLoadAvailableChallenges,
            dbLoadPastChallenges = dbLoadPastChallenges,
            dbLoadActiveCompetitions = dbLoadActiveCompetitions,
            dbLoadChallengeDetails = dbLoadChallengeDetails,
            dbLoadNewestCompetitionDetails = dbLoadNewestCompetitionDetails,
            apiJoinChallenge = apiJoinChallenge,
            apiDropChallenge = apiDropChallenge,
            apiJoinCompetition = apiJoinCompetition,
            apiLeaveCompetition = apiLeaveCompetition)

    // After a join, drop or leave, the games model asks for fresh game data, like a user Refresh.
    gamesRefreshRequestS.subscribeForever(dataTypeRelay)
    // endregion

    // region CORE
    val (deviceRegistrationCommandS) = deviceRegistrationAppModel(
            userTokenS = authTokenS,
            logoutS = authSignalS,
            oldRegistrationId = oldRegistrationId,
            deviceTokenAppEventS = eventS.ofType<AppEvent.System.NewDeviceToken>(),
            apiRegisterDevice = apiRegisterDevice,
            apiUpdateDeviceRegistration = apiUpdateDeviceRegistration,
            apiUnregisterDevice = apiUnregisterDevice
    )

    // endregion

    //region TAB: PROFILE
    val (activitiesAppOutput,
            activitiesCommandS) = activitiesAppModel(
            dataRepo = dataRepo,
            eventS = eventS,
            apiDeleteActivity = apiDeleteActivity,
            dbLoadActivities = dbLoadActivities,
            dbLoadActivityDetails = dbLoadActivityDetails,
            dbChangeS = dbChangeRelay,
            logoutS = authSignalS,
            oldSelectedActivityTypes = oldSelectedActivityTypes,
            userTokenS = authTokenS)

    // The integrations model connects and disconnects tracking services through OAuth 1 and OAuth
    // 2 calls and toggles activity configurations. Its three in-progress streams feed the
    // navigation busy state.
    val (integrationsAppOutput,
            integrationsCommandS) = integrationsAppModel(
            dataRepo = dataRepo,
            eventS = eventS,
            userTokenS = authTokenS,
            dbLoadTrackingServices = dbLoadTrackingServices,
            dbLoadTrackingServiceWithConfigurations = dbLoadTrackingServiceWithConfigurations,
            apiRequestToken = apiRequestToken,
            apiConnectOAuth1Integration = apiConnectOauth1Integration,
            apiConnectOAuth2Integration = apiConnectOauth2Integration,
            apiDisconnectTrackingService = apiDisconnectTrackingService,
            apiUpdateActivityConfiguration = apiUpdateActivityConfiguration,
            dbChangeS = dbChangeRelay,
            scheduler = scheduler)

    // The goal model creates and ends goals through the API. It also loads tracking services with
    // configurations, so a goal can reference connected trackers. goalInProgressS is one of the
    // busy flags given to navigation.
    val (goalAppOutput,
            goalCommandS) = goalAppModel(
            dataRepo = dataRepo,
            eventS = eventS,
            tokenS = authTokenS,
            dbLoadGoal = dbLoadGoal,
            dbLoadTrackingServicesWithConfigurations = dbLoadTrackingServicesWithConfigurations,
            dbChangeS = dbChangeRelay,
            apiCreateGoal = apiCreateGoal,
            apiEndGoal = apiEndGoal,
            scheduler = scheduler)

    // The only consumer of the fast shared clock. leaveQrCodeScreenS fires when the QR-code screen
    // is destroyed and is mapped to Unit, so the model knows when to stop. Besides the API QR
    // code, utilsGenerateEmergencyQrCode builds a code locally from an id and an Instant.
    val (checkInAppOutput,
            checkInCommandS) = checkInAppModel(
            checkInEventS = eventS.ofType<AppEvent.User.CheckIn>(),
            leaveQrCodeScreenS = eventS.ofLifecycle(Screen.CHECK_IN_QR_CODE, LifecycleCallbackType.DESTROY).map { Unit },
            tokenS = authTokenS,
            currentTimeS = sharedCurrentTimeS,
            remoteAccountsS = accountsAppOutput.activeRemoteAccountsS,
            apiGenerateQrCode = apiGenerateQrCode,
            utilsGenerateEmergencyQrCode = utilsGenerateEmergencyQrCode
    )

    // Referral details depend on the selected remote account and reload on database changes.
    // apiGenerateReferral takes only the token.
    val (referralsAppOutput,
            referralsCommandS) = referralsAppModel(
            dataRepo = dataRepo,
            eventS = eventS,
            tokenS = authTokenS,
            selectedRemoteAccountS = accountsAppOutput.selectedRemoteAccountS,
            dbChangeS = dbChangeRelay,
            dbLoadReferralsDetailsS = dbLoadReferralsDetails,
            apiGenerateReferral = apiGenerateReferral,
            scheduler = scheduler)

    // Unlike most models, this one receives only PerfectScore events, narrowed by ofType. It needs
    // the feature settings from the settings model, so it must be built after settingsAppModel.
    val (perfectScoreAppOutput,
            perfectScoreCommandS) = perfectScoreAppModel(
            eventS = eventS.ofType<AppEvent.User.PerfectScore>(),
            selectedCompanyIds = selectedCompanyIdS,
            currentTimeS = currentTimeTenMinutesS,
            dbChangeS = dbChangeRelay,
            tokenS = authTokenS,
            dataRepo = dataRepo,
            isUniversalS = appTypeOutput.isUniversalS,
            featureSettingsS = settingsAppOutput.featureSettingsS,
            selectedRemoteAccountS = accountsAppOutput.selectedRemoteAccountS,
            dbLoadPerfectScores = dbLoadPerfectScores,
            dbLoadPerfectScoreLevels = dbLoadPerfectScoreLevels,
            dbLoadPerfectScoreSettings = dbLoadPerfectScoreSettings,
            dbSavePerfectScoreSettings = dbSavePerfectScoreSettings)

    // endregion

    // region TAB: CLUBS
    val (clubsAppOutput,
            clubsCommandS) = clubsAppModel(
            eventS = eventS.ofType<AppEvent>(),
            dataRepo = dataRepo,
            tokenS = authTokenS,
            selectedCompanyIdS = selectedCompanyIdS,
            selectedRemoteAccountS = accountsAppOutput.selectedRemoteAccountS,
            currentTimeSlowS = currentTimeTenMinutesS,
            peopleInClubsTriggerS = currentTimeFifteenMinutesS.map { Unit },
            featureSettingsS = settingsAppOutput.featureSettingsS,
            logoutS = authSignalS,
            dbChangeS = dbChangeRelay,
            visibleCompaniesS = companiesAppOutput.visibleCompaniesS,
            dbLoadClubs = dbLoadClubs,
            dbLoadVisibleClubs = dbLoadVisibleClubs,
            dbLoadClubDetails = dbLoadClubDetails,
            dbLoadFavouriteClubs = dbLoadFavouriteClubs,
            apiAddClubToFavourites = apiAddClubToFavourites,
            apiRemoveClubFromFavourites = apiRemoveClubFromFavourites,
            oldSelectedClubsFilter = oldSelectedClubsFilter,
            scheduler = scheduler
    )

    // endregion

    // region TAB: CHOOSE CLUB
    val (chooseClubAppOutput,
            chooseClubCommandS) = chooseClubAppModel(
            eventS = eventS,
            remoteAccountsS = accountsAppOutput.activeRemoteAccountsS,
            clubsS = clubsAppOutput.currentFullListS,
            oldSelectedClubIdForProducts = oldSelectedClubIdForProducts,
            oldSelectedClubForTrainers = oldSelectedClubIdForTrainers)
    // endregion

    // region TAB: TRAINERS
    val (trainersAppOutput,
            trainerCommandS) = trainersAppModel(
            dataRepo = dataRepo,
            eventS = eventS.ofType<AppEvent.User>(),
            tokenS = authTokenS,
            dbChangeS = dbChangeRelay,
            selectedCompanyIdS = selectedCompanyIdS,
            selectedClubS = chooseClubAppOutput.selectedClubForPersonalTrainingS,
            remoteAccountsS = accountsAppOutput.selectedRemoteAccountS,
            dbLoadTrainer = dbLoadTrainer,
            dbLoadFavouriteTrainers = dbLoadFavouriteTrainers,
            dbLoadTrainersInClub = dbLoadTrainersInClub,
            dbLoadTrainersInCompany = dbLoadTrainersInCompany,
            dbLoadTrainerSkillsInCompany = dbLoadTrainersSkillsInCompany,
            apiAddTrainerToFavourites = apiAddTrainerToFavourites,
            apiRemoveTrainerFromFavourites = apiRemoveTrainerFromFavourites,
            scheduler = scheduler)
    // endregion

    // region TAB: PRODUCTS
    val (productsAppOutput,
            productCommandS) = productsAppModel(
            dataRepo = dataRepo,
            eventS = eventS,
            tokenS = authTokenS,
            currentTimeS = currentTimeTenMinutesS,
            remoteAccountsS = accountsAppOutput.activeRemoteAccountsS,
            selectedCompanyIdS = selectedCompanyIdS,
            selectedClubS = chooseClubAppOutput.selectedClubForShoppingS,
            dbChangeS = dbChangeRelay,
            dbLoadBoughtProducts = dbLoadBoughtProducts,
            dbLoadAvailableProducts = dbLoadAvailableProducts,
            dbLoadProductCategories = dbLoadProductCategories
    )

    // Handles buying products. It generates payment links, polls payment status and keeps pending
    // orders in the database through the load, save, clear and delete functions. It shares the
    // club selected for shopping with the products and discounted-prices models.
    val (buyProductsAppOutput,
            buyProductsCommandS) = buyProductsAppModel(
            eventS = eventS,
            tokenS = authTokenS,
            currentTimeS = currentTimeTenMinutesS,
            dbChangeS = dbChangeRelay,
            remoteAccountsS = accountsAppOutput.activeRemoteAccountsS,
            selectedClubS = chooseClubAppOutput.selectedClubForShoppingS,
            apiGeneratePaymentLink = apiGeneratePaymentLink,
            apiGetPaymentStatus = apiGetPaymentStatus,
            dbLoadPendingOrders = dbLoadPendingOrders,
            dbLoadDbPendingOrders = dbLoadDbPendingOrders,
            dbSavePendingOrders = dbSavePendingOrders,
            dbClearPendingOrders = dbClearPendingOrders,
            dbDeletePendingOrder = dbDeletePendingOrder
    )

    // Needs productsAppOutput.catalogS, so it has to come after productsAppModel. Discounted
    // prices are fetched per selected shopping club.
    val (discountedPricesAppOutput, discountedPricesCommandS) = discountedPricesAppModel(
            eventS = eventS,
            tokenS = authTokenS,
            selectedClubS = chooseClubAppOutput.selectedClubForShoppingS,
            catalogS = productsAppOutput.catalogS,
            apiGetDiscountedPrice = apiGetDiscountedProductPrice,
            scheduler = scheduler
    )

    // endregion

    // region TAB: NOTIFICATIONS
    val (notificationsAppOutput,
            notificationCommandS) = pushNotificationsHistoryAppModel(
            dataRepo = dataRepo,
            eventS = eventS,
            authTokenS = authTokenS,
            userActiveCompanyId = selectedCompanyIdS,
            selectedRemoteAccountS = accountsAppOutput.selectedRemoteAccountS,
            dbLoadNotifications = dbLoadNotifications,
            dbLoadNotification = dbLoadNotification,
            dbMarkNotificationAsRead = dbMarkNotificationAsRead,
            dbMarkAllNotificationsAsRead = dbMarkAllNotificationsAsRead,
            dbChange = dbChangeRelay
    )

    // A Firebase push turns into an on-screen notification only if its message is present.
    // filterNotNull drops pushes without one, and those pushes may still trigger a data sync
    // through allDataTypeS. The result goes straight into commandS.
    val firebaseNotificationS = eventS.ofType<AppEvent.System.FirebasePush>()
            .map { it.message.optional }
            .filterNotNull()
            .map { ShowNotification.MessageNotification(it) }

    // Sent once per graph, with the first available token; see sendNewUserStarted. Sharing keeps
    // one subscription, so the API call is made once even though failureS also subscribes.
    val newUserStartedS = sendNewUserStarted(authTokenS, apiSendNewUserStarted).shareEventsForever()

    // This model's output is not destructured into output and commands. Only its dbChangeS is
    // used, merged into the shared database-change stream below.
    val fetchClassesParticipantsOutput = fetchClassesParticipantsAppModel(
            dataRepo,
            authTokenS,
            accountsAppOutput.selectedRemoteAccountS,
            eventS)

    // Receives only Classes events. Its refreshClassesS is handed to the data model, so a
    // favourite change can trigger a classes reload, and isBusyS feeds navigation.
    val (favouriteClassesAppOutput,
            favouriteClassesCommandS) = favouriteClassesAppModel(
            eventS = eventS.ofType<AppEvent.User.Classes>(),
            tokenS = authTokenS,
            dbChangeS = dbChangeRelay,
            dbLoadFavouriteClasses = dbLoadFavouriteClasses,
            apiAddClassTypeToFavourites = apiAddClassTypeToFavourites,
            apiRemoveClassTypeFromFavourites = apiRemoveClassTypeFromFavourites

    )

    // The central loader. Refresh requests arrive through dataTypeRelay. User data is cleared on
    // accountLoadedS, and membership data on accountSelectedS. Outdated entities are cleared with
    // dbClearOutdatedEntities using the ten-minute clock. companiesForSelectedClubsS reads
    // currentFilterRelay, which is filled later in this function. The model runs on
    // Schedulers.io(), not the injected scheduler.
    val (dataAppOutput, dataCommandS) = dataAppModel(
            dataRepo = dataRepo,
            refreshDataRequestS = dataTypeRelay,
            clearUserDataRequestS = accountLoadedS,
            clearMembershipDataRequestS = accountSelectedS,
            userTokenS = authTokenS,
            dbClearUserData = dbClearUserData,
            dbClearMembershipData = dbClearMembershipData,
            dbClearDeletedData = dbClearDeletedData,
            dbClearOutdatedClasses = dbClearOutdatedEntities,
            remoteAccountsS = accountsAppOutput.activeRemoteAccountsS,
            currentTimeS = currentTimeTenMinutesS,
            selectedClubS = clubsAppOutput.selectedClubDetailsS,
            changeFavouriteClassesS = favouriteClassesAppOutput.refreshClassesS,
            companiesForSelectedClubsS = selectedClubsCompaniesIdsS(currentFilterRelay, dbLoadClub),
            scheduler = Schedulers.io())

    // Every switch to the PROFILE module becomes a Unit request to refresh user data on the
    // server. Other modules are ignored.
    val sendRefreshUserDataRequestS = eventS.ofType<AppEvent.User.ChooseModule>()
            .filter { it.module == Module.PROFILE }
            .map { }

    // Shared so that failureS and any other subscriber use one API call per request. Only its
    // Failure results are surfaced, through failureS.
    val refreshUserDataResultS = sendRefreshUserData(sendRefreshUserDataRequestS, authTokenS, apiRefreshUserData)
            .shareEventsForever()

    // The selected club ids come from explicit selection events, from choosing one club's details,
    // and from the restored oldSelectedClubsIds. Logout and remote-account selection reset them
    // against the active accounts and the full club list. distinctUntilChanged suppresses
    // identical lists. The classes model uses the list, and composeAppCommandS receives it without
    // its first value.
    val selectedClubIdListS = composeSelectedClubIdListS(
            remoteAccountS = accountsAppOutput.activeRemoteAccountsS,
            selectClubIdListEventS = eventS.ofType<AppEvent.User.SelectClubIdList>(),
            selectedClubIdEventS = eventS.ofType<AppEvent.User.Clubs.ChooseClubDetails>(),
            clubsS = clubsAppOutput.currentFullListS,
            oldSelectedClubsIds = oldSelectedClubsIds,
            logoutEventS = authSignalS,
            selectRemoteAccountEventS = eventS.ofType<AppEvent.User.Account.SelectRemoteAccount>()
    ).distinctUntilChanged()

    // The classes model covers filtering, details, participants, bookings and ratings, and runs on
    // Schedulers.io(). Its currentFilterS is fed back into currentFilterRelay further down, and
    // its bookingsS feeds the class-reminders model.
    val (classesAppOutput,
            classesCommandS) = classesAppModel(
            eventS = eventS,
            dataRepo = dataRepo,
            moduleS = moduleS,
            userTokenS = authTokenS,
            selectedClubsIdsS = selectedClubIdListS,
            currentTimeS = currentTimeTenMinutesS,
            selectedCompanyIdS = selectedCompanyIdS,
            selectedRemoteAccountS = accountsAppOutput.selectedRemoteAccountS,
            dbChangeS = dbChangeRelay,
            dbLoadClassesDetails = dbLoadClassesDetails,
            dbLoadClassDetails = dbLoadClassDetailsResultS,
            dbLoadUpcomingClassesDetails = dbLoadUpcomingClassesDetails,
            dbLoadParticipantsOfClasses = dbLoadParticipantsOfClasses,
            dbLoadUnratedClasses = dbLoadUnratedClasses,
            dbLoadBookings = dbLoadBookings,
            apiRateClasses = apiRateClasses,
            apiDismissClassRating = apiDismissRating,
            apiGenerateStreamingLink = apiGenerateStreamingLink,
            scheduler = Schedulers.io())

    // Contract payments reuse the same payment-link and payment-status API calls as product
    // purchases. They are driven by the contract selected in the accounts model and by its
    // charges.
    val (contractPaymentsAppOutput, contractPaymentsCommandS) = contractPaymentsAppModel(
            eventS = eventS,
            token = authTokenS,
            availableRemoteAccounts = accountsAppOutput.activeRemoteAccountsS,
            selectedContractIdS = accountsAppOutput.selectedContractIdS,
            contractChargesS = accountsAppOutput.contractChargeS,
            currentTimeIn10MinutesS = currentTimeTenMinutesS,
            apiGeneratePaymentLink = apiGeneratePaymentLink,
            apiGetPaymentStatus = apiGetPaymentStatus
    )

    // Fills the BehaviorRelay read earlier by selectedClubsCompaniesIdsS for the data model. It
    // has to run after classesAppModel exists, which is why a relay is used instead of passing the
    // stream directly.
    classesAppOutput.currentFilterS.subscribeForever(currentFilterRelay)

    // endregion

    val onlineJoinAppOutput = onlineJoinAppModel(
            updateEventS = eventS.ofType<AppEvent.System.LoadOnlineJoinUrl>(),
            apiOnlineJoinUrl = apiOnlineJoinUrl
    )

    // Takes all remote accounts, not only the active ones, together with every company. Its
    // isSelectedCompanyActive and isSelectedCompanyVisibleInUniversal streams let navigation react
    // to the selected company's state.
    val (companyAvailableAppOutput, companyAvailableCommandS) = companyAvailableAppModel(
            allCompaniesS = companiesAppOutput.allCompaniesS,
            remoteAccountsS = accountsAppOutput.allRemoteAccountsS,
            isUniversalS = appTypeOutput.isUniversalS,
            dbLoadClubDetails = dbLoadClubDetails
    )

    // Combines the home club's details and the people-in-club counts from the clubs model with the
    // one-minute clock. It has no command stream.
    val homeClubAppOutput = homeClubAppModel(
            clubsAppOutput.homeClubDetailsS,
            clubsAppOutput.peopleInClubsS,
            currentTimeOneMinuteS
    )

    // Reminders are computed from the classes model's bookings and the notification settings. Its
    // failures are merged into failureS.
    val (classRemindersAppOutput, classRemindersCommandS) = classRemindersAppModel(
            classesAppOutput.bookingsS,
            settingsAppOutput.notificationsSettingsS,
            dbLoadClassesDetails,
            dbChangeRelay
    )

    // Generates facility booking links through the API. isBusyS feeds the navigation busy state.
    val (facilityBookingAppOutput, facilityBookingCommandS) = facilityBookingAppModel(
            eventS = eventS,
            tokenS = authTokenS,
            apiGenerateFacilityBookingLink = apiGenerateFacilityBookingLink
    )

    // Same shape as facility booking, for family booking links.
    val (familyBookingAppOutput, familyBookingCommandS) = familyBookingAppModel(
            eventS = eventS,
            tokenS = authTokenS,
            apiGenerateFamilyBookingLink = apiGenerateFamilyBookingLink
    )

    // The rate-app dialog settings are read and saved through the injected database functions,
    // with the fifteen-minute clock as its notion of now.
    val (rateAppAppOutput, rateAppCommandS) = rateAppAppModel(
            eventS = eventS,
            dbChangeS = dbChangeRelay,
            currentTimeS = currentTimeFifteenMinutesS,
            dbLoadRateAppDialogSettings = dbLoadRateAppDialogSettings,
            dbSaveLoadRateAppDialogSettings = dbSaveRateAppDialogSettings
    )

    // Both contract models receive only Account.Contract events. This one builds a freeze link for
    // the contract selected in the accounts model.
    val (contractFreezeAppOutput, contractFreezeCommandS) = contractFreezeAppModel(
            eventS = eventS.ofType<AppEvent.User.Account.Contract>(),
            tokenS = authTokenS,
            contractIdS = accountsAppOutput.selectedContractIdS,
            apiContractFreezeLink = apiContractFreezeLink
    )

    // Builds a link for creating a new contract. Its busy flag goes to navigation.
    val (buyContractAppOutput, buyContractCommandS) = buyContractAppModel(
            eventS = eventS.ofType<AppEvent.User.Account.Contract>(),
            tokenS = authTokenS,
            apiGenerateCreateContractLink = apiGenerateCreateContractLink
    )

    // Favourites settings are stored locally. The model takes dbChangeRelay so it sees database
    // changes, and its own dbChangeS is merged back into that relay.
    val (favouritesSettingsAppOutput, favouritesSettingsCommandS) = favouritesSettingsAppModel(
            eventS = eventS,
            dbChangeRelay = dbChangeRelay,
            dbLoadFavouritesSettings = dbLoadFavouriteSettings,
            dbSaveFavouritesSettings = dbSaveFavouriteSettings
    )

    // Personal training listings use the club selected for personal training, which is also the
    // club the trainers model uses. Its last booking and cancelling results feed bookedPtAppModel,
    // so this model must be built first.
    val (ptAppOutput, ptCommandS) = personalTrainingsAppModel(
            eventS = eventS,
            dataRepo = dataRepo,
            tokenS = authTokenS,
            selectedClubS = chooseClubAppOutput.selectedClubForPersonalTrainingS,
            dbChangeS = dbChangeRelay,
            apiGetPersonalTrainingS = apiGetAllPersonalTrainings,
            dbLoadPersonalTrainingTypes = dbLoadPersonalTrainingTypes,
            dbLoadTrainersForClub = dbLoadTrainersInClub,
            dbLoadAvailableProductsFromClub = dbLoadAvailableProducts,
            scheduler = scheduler
    )

    // The booked-PT model needs the pt model's booking and cancelling results, the trainers in the
    // company from the trainers model, and the full club list from the clubs model. All three must
    // exist before this call.
    val (bookedPtAppOutput, bookedPtCommandS) = bookedPtAppModel(
            eventS = eventS,
            tokenS = authTokenS,
            selectedCompanyIds = selectedCompanyIdS,
            selectedRemoteAccountS = accountsAppOutput.selectedRemoteAccountS,
            clubsS = clubsAppOutput.currentFullListS,
            trainersS = trainersAppOutput.trainersInCompanyS,
            dbChangeS = dbChangeRelay,
            dataRepo = dataRepo,
            dbLoadPersonalTrainingBookings = dbLoadPersonalTrainingBookings,
            ptBookingResultS = ptAppOutput.lastBookingResultS,
            ptCancellingResultS = ptAppOutput.lastCancellingResultS
    )

    // Three unrelated sources each request a refresh of every data type: a Firebase push flagged
    // shouldSyncData, the debug DbChange action, and a change of account. The value each source
    // carries is discarded in favour of DataType.All.
    val allDataTypeS = Observable.mergeArray(
            eventS.ofType<AppEvent.System.FirebasePush>().filter { it.shouldSyncData },
            debugActionS.filter { it == DebugAction.DbChange },
            accountChangedS
    ).map { DataType.All }

    // DataType.All requests join the same relay as per-type Refresh events, so the data model
    // handles both the same way.
    allDataTypeS.subscribeForever(dataTypeRelay)

    // region selectedUnits
    val unitsS = eventS
            .ofType<AppEvent.User.Settings.UpdateUnits>()
            .map { it.units }
            .startWith(oldUnits ?: Units())
            .mergeWith(authSignalS.map { Units() })
            .distinctUntilChanged()
            .logAny("unitsS")
            .shareStatesForever()
    // endregion

    val failureS = Observable.mergeArray(
            newUserStartedS.ofType<Failure>(),
            refreshUserDataResultS.ofType<Failure>(),
            dataAppOutput.refreshDataResultS.ofType<Failure>(),
            gamesFailureS,
            classesAppOutput.failureS,
            activitiesAppOutput.deleteActivityFailureS,
            classRemindersAppOutput.failureS
    )

    // Location updates are enabled only when the Clubs screen resumes, and resuming any other
    // screen does nothing here.
    val enableLocationS = eventS.ofLifecycle(LifecycleCallbackType.RESUME)
            .filter { it.screen == Screen.CLUBS }
            .map { Unit }

    // Any screen's pause disables location, so leaving the Clubs screen turns it off again.
    val disableLocationS = eventS.ofLifecycle(LifecycleCallbackType.PAUSE)
            .map { Unit }

    // Permission changes are forwarded unchanged and become commands through composeAppCommandS.
    val permissionChangeS = eventS.ofType<AppEvent.System.PermissionUpdate>()
            .map { it.change }

    // region shareText
    val shareS = eventS.ofType<AppEvent.User.ShareText>()
            .map { Share(it.text) }
    // endregion

    val isUserAuthorizedS = authTokenS
            .map { it.value != null }

    // An empty list of active remote accounts counts as no account selected. Navigation uses this
    // to choose where the user may go.
    val isRemoteAccountSelectedS = accountsAppOutput.activeRemoteAccountsS
            .map { it.isNotEmpty() }

    // Collects the change signals of the eighteen models that write to the database. Feeding the
    // result into dbChangeRelay tells every model holding the relay that stored data may have
    // changed and should be reloaded.
    val dbChangeS = Observable.mergeArray(
            accountsAppOutput.dbChangeS,
            activitiesAppOutput.dbChangedS,
            bookedPtAppOutput.dbChangeS,
            classesAppOutput.dbChangeS,
            clubsAppOutput.dbChangeS,
            dataAppOutput.dbChangesS,
            favouritesSettingsAppOutput.dbChangeS,
            fetchClassesParticipantsOutput.dbChangeS,
            goalAppOutput.dbChangeS,
            integrationsAppOutput.dbChangeS,
            notificationsAppOutput.dbChangeS,
            buyProductsAppOutput.dbChangeS,
            perfectScoreAppOutput.dbChangeS,
            productsAppOutput.dbChangeS,
            rateAppAppOutput.dbChangeS,
            referralsAppOutput.dbChangeS,
            settingsAppOutput.dbChangeS,
            trainersAppOutput.dbChangeS
    )

    // This subscription is what makes dbChangeRelay emit anything. Without it, models that reload
    // on database changes would see no changes at all.
    dbChangeS.subscribeForever(dbChangeRelay)

    // region navigation

    val (navigateS, navigationBusyS) = navigationAppModel(
            eventS = eventS,
            verifyEmailActionS = verifyEmailActionS.map { ApiResult.Success(it.data.orEmpty()) },
            isUserAuthorizedS = isUserAuthorizedS,
            isRemoteAccountSelectedS = isRemoteAccountSelectedS,
            selectedRemoteAccountChangedS = accountsAppOutput.selectedRemoteAccountChangedS,
            isEmailConfirmedS = authFlagS,
            loginInProgress = dataAppOutput.loginInProgressS,
            authInProgressS = authAppOutput.authInProgressS,
            updateAccountInProgressS = accountsAppOutput.updateAccountInProgressS,
            updateRemoteAccountsInProgress = accountsAppOutput.refreshRemoteAccountsInProgressS,
            selectRemoteAccountInProgressS = accountsAppOutput.selectRemoteAccountInProgressS,
            bookingInProgressS = classesAppOutput.bookingInProgressS,
            joinGameInProgressS = clubGamesAppOutput.joinGameInProgressS,
            dropChallengeInProgressS = clubGamesAppOutput.dropChallengeInProgressS,
            leaveCompetitionInProgressS = clubGamesAppOutput.leaveCompetitionInProgressS,
            deleteActivityInProgressS = activitiesAppOutput.deleteActivityInProgressS,
            connectIntegrationInProgressS = integrationsAppOutput.connectIntegrationInProgressS,
            disconnectIntegrationInProgressS = integrationsAppOutput.disconnectIntegrationInProgressS,
            switchConfigurationInProgressS = integrationsAppOutput.switchConfigurationInProgressS,
            createGoalInProgressS = goalAppOutput.goalInProgressS,
            refreshDataResultS = dataAppOutput.refreshDataResultS,
            logoutS = authSignalS,
            isCompanyActiveS = companyAvailableAppOutput.isSelectedCompanyActive,
            isCompanyVisibleInUniversalS = companyAvailableAppOutput.isSelectedCompanyVisibleInUniversal,
            isUniversalS = appTypeOutput.isUniversalS,
            isFacilityBookingInProgressS = facilityBookingAppOutput.isBusyS,
            isFavouriteClassesInProgress = favouriteClassesAppOutput.isBusyS,
            isFamilyBookingInProgressS = familyBookingAppOutput.isBusyS,
            isBuyContractInProgress = buyContractAppOutput.isBusyS,
            scheduler = scheduler,
            delayAfter = delayAfter)

    // endregion

    val commandS = Observable.mergeArray<AppCommand>(
            accountsCommandS,
            activitiesCommandS,
            authCommandS,
            bookedPtCommandS,
            buyContractCommandS,
            checkInCommandS,
            chooseClubCommandS,
            classesCommandS,
            classRemindersCommandS,
            clubsCommandS,
            companiesCommandS,
            companyAvailableCommandS,
            contractFreezeCommandS,
            contractPaymentsCommandS,
            dataCommandS,
            deviceRegistrationCommandS,
            discountedPricesCommandS,
            favouriteClassesCommandS,
            favouritesSettingsCommandS,
            facilityBookingCommandS,
            familyBookingCommandS,
            firebaseNotificationS,
            goalCommandS,
            integrationsCommandS,
            notificationCommandS,
            buyProductsCommandS,
            ptCommandS,
            perfectScoreCommandS,
            productCommandS,
            rateAppCommandS,
            referralsCommandS,
            settingsCommandS,
            shareS,
            trainerCommandS,
            composeAppCommandS(
                    failureS,
                    selectedClubIdListS.skip(1),
                    unitsS.skip(1),
                    enableLocationS,
                    disableLocationS,
                    permissionChangeS,
                    navigateS,
                    scheduler
            )
    ).logAny("commandS")
            .shareEventsForever()

    // startWithNull makes the first value null, so subscribers know no location has arrived yet.
    // Real location updates and fake locations from debug actions are merged, so both reach the
    // same consumers.
    val locationS = eventS.ofType<AppEvent.System.LocationUpdate>()
            .map { it.location }
            .mergeWith(debugActionS.toFakeUserLocationS())
            .startWithNull()
            .logAny("locationS")
            .shareStatesForever()

    // The network is assumed available until the first status event says otherwise, so consumers
    // never start in an offline state without evidence.
    val isNetworkAvailableS = eventS.ofType<AppEvent.System.NetworkStatusUpdate>()
            .map { it.isAvailable }
            .startWith(true)
            .logAny("isNetworkAvailableS")
            .shareStatesForever()

    // The online-join popup is shown when email verification answers OnlineJoin, or when auth
    // reports that no account was found.
    val onlineJoinPopupS = verifyEmailActionS.map { it.data.orEmpty() }
            .filter(OnlineJoinActionPredicate)
            .map { }
            .mergeWith(authAccNotFoundS)
            .shareEventsForever()

    // The feature outputs are passed positionally, in the order AppModelOutput declares them. The
    // shared streams follow as named arguments. commandS is the merge of every model's command
    // stream plus the commands built by composeAppCommandS. The units and selected-club streams
    // given to composeAppCommandS lack their first value, so only later changes turn into
    // commands. isBusyS is the navigation model's busy stream.
    return AppModelOutput(
            accountsAppOutput,
            activitiesAppOutput,
            authAppOutput,
            appTypeOutput,
            bookedPtAppOutput,
            buyContractAppOutput,
            buyProductsAppOutput,
            checkInAppOutput,
            chooseClubAppOutput,
            classesAppOutput,
            clubGamesAppOutput,
            clubsAppOutput,
            companiesAppOutput,
            companyAvailableAppOutput,
            contractFreezeAppOutput,
            contractPaymentsAppOutput,
            discountedPricesAppOutput,
            favouriteClassesAppOutput,
            favouritesSettingsAppOutput,
            goalAppOutput,
            homeClubAppOutput,
            integrationsAppOutput,
            notificationsAppOutput,
            onlineJoinAppOutput,
            perfectScoreAppOutput,
            ptAppOutput,
            productsAppOutput,
            rateAppAppOutput,
            referralsAppOutput,
            settingsAppOutput,
            trainersAppOutput,
            commandS = commandS,
            currentTimeOneMinuteS = currentTimeOneMinuteS,
            currentTimeTenMinutesS = currentTimeTenMinutesS,
            currentTimeFifteenMinutesS = currentTimeFifteenMinutesS,
            currentTimeOneDayS = currentTimeOneDayS,
            failureS = failureS,
            isBusyS = navigationBusyS,
            isNetworkAvailableS = isNetworkAvailableS,
            locationS = locationS,
            moduleS = moduleS,
            showOnlineJoinPopupS = onlineJoinPopupS,
            unitsS = unitsS)
}

/**
 * filterNotNull waits for the first present token, and take(1) then makes this emit at most one
 * result for the whole graph. Later logins with new tokens do not repeat the call. switchMapSingle
 * wraps the API answer as ApiResult.Success.
 */
fun sendNewUserStarted(
        tokenS: Observable<Optional<String>>,
        apiStartApplication: (token: String) -> Single<EmptyResponse>
): Observable<ApiResult<EmptyResponse>> =
        tokenS
                .filterNotNull()
                .take(1)
                .switchMapSingle { token ->
                    apiStartApplication(token)
                            .map<ApiResult<EmptyResponse>> { ApiResult.Success(it) }
                            .onErrorReturn {
                                // An API error becomes a Failure value through toApiEmptyFailure
                                // rather than an error signal, so failureS can show it without
                                // ending any stream that subscribes to this one.
                                toApiEmptyFailure(it)
                            }
                }

/**
 * Each Unit request is mapped to the token stream's latest value, and filterNotNull drops requests
 * made while logged out, so no call is sent without a token. switchMapSingle discards the result
 * of an older call still in flight when a newer request arrives.
 */
fun sendRefreshUserData(
        refreshRequestS: Observable<Unit>,
        tokenS: Observable<Optional<String>>,
        apiRefreshUserData: (token: String) -> Single<EmptyResponse>
): Observable<ApiResult<EmptyResponse>> =
        refreshRequestS
                .mapToLatestFrom(tokenS)
                .filterNotNull()
                .switchMapSingle { token ->
                    apiRefreshUserData(token)
                            .map<ApiResult<EmptyResponse>> { ApiResult.Success(it) }
                            .onErrorReturn {
                                // Unlike sendNewUserStarted, this passes false as the second
                                // argument to toApiEmptyFailure. The error is turned into a value,
                                // so a failed refresh leaves the request stream alive for the next
                                // PROFILE selection.
                                toApiEmptyFailure(it, false)
                            }
                }

/**
 * Turns the classes filter into the ids of the companies that own its selected clubs. A filter
 * with no selected club ids is dropped by filterNotNull. mapWithSingle loads the clubs with
 * dbClubLoad. distinctUntilChanged suppresses an unchanged club list. The final map removes
 * duplicates, so clubs with company ids 5, 5 and 7 give [5, 7].
 */
fun selectedClubsCompaniesIdsS(
        currentFilterS: Observable<ClassesFilter>,
        dbClubLoad: (Long) -> Single<DbClub>
): Observable<List<Long>> =
        currentFilterS
                .map { it.selectedClubsIds.optional }
                .filterNotNull()
                .mapWithSingle(dbClubLoad)
                .distinctUntilChanged()
                .map { clubs -> clubs.map { it.companyId }.distinct() }
                .shareStatesForever()
