/*
 * Declares the reactive contract of the app's local database and builds bulk writes and timestamp
 * reads on top of it. The bulk savers pass each list of a downloaded bundle (membership,
 * non-membership, company or all data) to its per-table save method and merge the resulting
 * Completables into one. The timestamp readers zip the per-table maximum-timestamp queries into a
 * Timestamps or CompanyTimestamps object. That path is positional: the index of each source in the
 * zip list is the index read by toTimestamps or toCompanyTimestamps, so the list order, the
 * required size and the constructor order have to change together. Every no-argument
 * ...MaxTimestamp method is one of the sources of loadTimestamps, and every one taking a companyId
 * is one of the sources of loadCompanyTimestamps.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.ActiveChallenge
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.data.AvailableProduct
import com.talsatro.perfectgym.data.BoughtProduct
import com.talsatro.perfectgym.data.ChallengeDetails
import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.CompanyData
import com.talsatro.perfectgym.data.CompanyTimestamps
import com.talsatro.perfectgym.data.CompetitionDetails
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
import com.talsatro.perfectgym.data.DbClassReminder
import com.talsatro.perfectgym.data.DbClassReminderDialogSettings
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
import com.talsatro.perfectgym.data.DbFavouritesSettings
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbGoal
import com.talsatro.perfectgym.data.DbGoalProgress
import com.talsatro.perfectgym.data.DbOpeningHours
import com.talsatro.perfectgym.data.DbOpeningHoursExceptions
import com.talsatro.perfectgym.data.DbPaymentPlan
import com.talsatro.perfectgym.data.DbPendingOrder
import com.talsatro.perfectgym.data.DbPerfectScore
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.data.DbPerfectScoreSettings
import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import com.talsatro.perfectgym.data.DbPersonalTrainingType
import com.talsatro.perfectgym.data.DbProduct
import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.data.DbProductClub
import com.talsatro.perfectgym.data.DbProductProductCategory
import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.data.DbRateAppDialogSettings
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
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.MembershipData
import com.talsatro.perfectgym.data.NoMembershipData
import com.talsatro.perfectgym.data.PastChallenge
import com.talsatro.perfectgym.data.PendingOrder
import com.talsatro.perfectgym.data.ReferralsDetails
import com.talsatro.perfectgym.data.RemoteAccountContract
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.TimelineActivityWithStats
import com.talsatro.perfectgym.data.Timestamps
import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import org.threeten.bp.Instant

/**
 * The app's local store: every table the app keeps, read as Single/Maybe and written as Completable.
 * Max timestamps are 0 for an empty table; lists leave out the rows marked deleted.
 */
interface PerfectGymDb {
    fun clearAllDeletedData(): Completable
    fun clearDbPendingOrders(): Completable
    fun clearMembershipData(): Completable
    /**
     * The caller supplies the instant that outdated is measured against, so the same call can
     * remove different rows depending on the time passed in.
     */
    fun clearOutdatedEntities(currentTime: Instant): Completable
    fun clearUserData(): Completable
    /**
     * This is a plain call, not a deferred Rx source, so whatever it does starts as soon as it is
     * invoked rather than on subscription like every other member.
     */
    fun close()
    /**
     * Takes the whole reminder object rather than an id; saveDbClassReminder writes the same type
     * one object at a time, and loadDbClassReminders reads them back as a list.
     */
    fun deleteDbClassReminder(reminder: DbClassReminder): Completable
    /**
     * Removes one pending order chosen by its payment id string, while clearDbPendingOrders
     * removes them all and saveDbPendingOrders writes a list.
     */
    fun deletePendingOrder(paymentId: String): Completable
    /**
     * The instant passed in is what active is judged against here, and likewise available and past
     * in loadAvailableDbChallenges and loadPastDbChallenges, so the caller controls where the
     * split falls.
     */
    fun loadActiveDbChallenges(currentTime: Instant): Single<List<ActiveChallenge>>
    fun loadActiveDbCompetitions(currentTime: Instant): Single<List<DbCompetition>>
    fun loadAvailableDbChallenges(currentTime: Instant): Single<List<AvailableChallenge>>
    /**
     * A Single has no empty outcome, so a classes id with nothing to return can only end in an
     * error here, unlike the Maybe from loadClubDetails.
     */
    fun loadClassDetails(classesId: Long): Single<FullClassesDetails>
    fun loadClassesDetails(filter: ClassesFilter): Single<List<ClassesDetails>>
    /**
     * Maybe lets the call complete without a value instead of failing; from and the nullable to
     * are handed to the implementation, which decides what a null to means.
     */
    fun loadClubDetails(clubId: Long, from: Instant, to: Instant?): Maybe<ClubDetails>
    /**
     * Each no-argument ...MaxTimestamp method is zipped by loadTimestamps at a fixed index, so its
     * position there, not its name, decides which Timestamps field receives its value.
     */
    fun loadDbAccountNotificationsSettingsMaxTimestamp(): Single<Long>
    fun loadDbAccountProductsMaxTimestamp(): Single<Long>
    fun loadDbAccountsMaxTimestamp(): Single<Long>
    fun loadDbAccounts(): Single<List<DbAccount>>
    fun loadDbActivitiesConfigurations(): Single<List<DbActivityConfiguration>>
    fun loadDbActivitiesConfigurationsMaxTimestamp(): Single<Long>
    fun loadDbChallenges(): Single<List<DbChallenge>>
    fun loadDbChallengesAttendances(): Single<List<DbChallengeAttendance>>
    fun loadDbChallengesAttendancesMaxTimestamp(): Single<Long>
    fun loadDbChallengesJoins(): Single<List<DbChallengeJoin>>
    fun loadDbChallengesJoinsMaxTimestamp(): Single<Long>
    fun loadDbChallengesMaxTimestamp(): Single<Long>
    fun loadDbChallengesParticipants(): Single<List<DbChallengeParticipant>>
    fun loadDbChallengesParticipantsMaxTimestamp(): Single<Long>
    fun loadDbChallengesProgresses(): Single<List<DbChallengeProgress>>
    fun loadDbChallengesProgressesMaxTimestamp(): Single<Long>
    fun loadDbChallengesTrackingServices(): Single<List<DbChallengeTrackingService>>
    fun loadDbChallengesTrackingServicesMaxTimestamp(): Single<Long>
    fun loadDbClassBookings(): Single<List<DbClassBooking>>
    fun loadDbClassBookingsMaxTimestamp(): Single<Long>
    fun loadDbClassReminders(): Single<List<DbClassReminder>>
    /**
     * Classes are only loaded per company; no loader reads every company's classes at once.
     */
    fun loadDbClassesForCompany(companyId: Long): Single<List<DbClasses>>
    /**
     * Company-scoped: this method and each other ...MaxTimestamp method taking a companyId are the
     * thirteen sources of loadCompanyTimestamps, so classes never contribute to the global
     * Timestamps.
     */
    fun loadDbClassesMaxTimestamp(companyId: Long): Single<Long>
    fun loadDbClassesParticipants(): Single<List<DbClassesParticipant>>
    fun loadDbClassesParticipantsMaxTimestamp(): Single<Long>
    /**
     * Narrows the participants to one classes id, where loadDbClassesParticipants returns all of
     * them.
     */
    fun loadDbClassesParticipantsOfClasses(classesId: Long): Single<List<DbClassesParticipant>>
    fun loadDbClassesRatingMaxTimestamp(): Single<Long>
    fun loadDbClassesRatings(): Single<List<DbClassesRating>>
    fun loadDbClassesTagMaxTimestamp(): Single<Long>
    fun loadDbClassesTags(): Single<List<DbClassesTag>>
    fun loadDbClassesTypeTagMaxTimestamp(): Single<Long>
    fun loadDbClassesTypes(): Single<List<DbClassesType>>
    /**
     * Like classes, classes types have only a company-scoped maximum timestamp, which lands in
     * CompanyTimestamps through loadCompanyTimestamps.
     */
    fun loadDbClassesTypesMaxTimestamp(companyId: Long): Single<Long>
    fun loadDbClassesTypesRatingSummaries(): Single<List<DbClassesTypesRatingSummary>>
    fun loadDbClassesTypesRatingSummariesMaxTimestamp(): Single<Long>
    fun loadDbClassesTypesTags(): Single<List<DbClassesTypeTag>>
    fun loadDbClassesVisitsMaxTimestamp(): Single<Long>
    /**
     * A Single of one club: an id with no row can only surface as an error, because a Single
     * cannot complete empty.
     */
    fun loadDbClub(id: Long): Single<DbClub>
    fun loadDbClubLimits(): Single<List<DbClubLimit>>
    fun loadDbClubLimitsMaxTimestamp(companyId: Long): Single<Long>
    fun loadDbClubs(): Single<List<DbClub>>
    fun loadDbClubsMaxTimestamp(): Single<Long>
    fun loadDbClubsPhotos(): Single<List<DbClubPhoto>>
    fun loadDbClubsPhotosMaxTimestamp(companyId: Long): Single<Long>
    fun loadDbCompanies(): Single<List<DbCompany>>
    fun loadDbCompaniesMaxTimestamp(): Single<Long>
    fun loadDbCompetitions(): Single<List<DbCompetition>>
    fun loadDbCompetitionsAttendances(): Single<List<DbCompetitionAttendance>>
    fun loadDbCompetitionsAttendancesMaxTimestamp(): Single<Long>
    fun loadDbCompetitionsJoins(): Single<List<DbCompetitionJoin>>
    fun loadDbCompetitionsJoinsMaxTimestamp(): Single<Long>
    fun loadDbCompetitionsMaxTimestamp(): Single<Long>
    fun loadDbCompetitionsParticipants(): Single<List<DbCompetitionParticipant>>
    fun loadDbCompetitionsParticipantsMaxTimestamp(): Single<Long>
    fun loadDbCompetitionsProgresses(): Single<List<DbCompetitionProgress>>
    fun loadDbCompetitionsProgressesMaxTimestamp(): Single<Long>
    fun loadDbCompetitionsTrackingServices(): Single<List<DbCompetitionTrackingService>>
    fun loadDbCompetitionsTrackingServicesMaxTimestamp(): Single<Long>
    fun loadDbContacts(): Single<List<DbContact>>
    fun loadDbContactsMaxTimestamp(companyId: Long): Single<Long>
    fun loadDbContractCharges(): Single<List<DbContractCharge>>
    fun loadDbContractChargesMaxTimestamp(): Single<Long>
    fun loadDbEquipment(): Single<List<DbEquipment>>
    fun loadDbEquipmentMaxTimestamp(companyId: Long): Single<Long>
    fun loadDbFavouriteClasses(): Single<List<DbFavouriteClassType>>
    fun loadDbFavouriteClassesMaxTimestamp(): Single<Long>
    fun loadDbFavouriteClubs(): Single<List<DbFavouriteClub>>
    fun loadDbFavouriteClubsMaxTimestamp(): Single<Long>
    fun loadDbFavouriteTrainers(): Single<List<DbFavouriteTrainer>>
    fun loadDbFavouriteTrainersMaxTimestamp(): Single<Long>
    /**
     * One settings object rather than a list, written back with saveDbFavouritesSettings; the same
     * single-object shape holds for the perfect score, class reminder and rate app dialog
     * settings.
     */
    fun loadDbFavouritesSettings(): Single<DbFavouritesSettings>
    fun loadDbFeatureSettings(): Single<List<DbFeatureSetting>>
    fun loadDbFeatureSettingsMaxTimestamp(): Single<Long>
    fun loadDbGoals(): Single<List<DbGoal>>
    fun loadDbGoalsMaxTimestamp(): Single<Long>
    fun loadDbGoalsProgresses(): Single<List<DbGoalProgress>>
    fun loadDbGoalsProgressesMaxTimestamp(): Single<Long>
    fun loadDbOpeningHours(): Single<List<DbOpeningHours>>
    fun loadDbOpeningHoursExceptions(): Single<List<DbOpeningHoursExceptions>>
    fun loadDbOpeningHoursExceptionsMaxTimestamp(companyId: Long): Single<Long>
    fun loadDbOpeningHoursMaxTimestamp(companyId: Long): Single<Long>
    fun loadDbPaymentPlans(): Single<List<DbPaymentPlan>>
    /**
     * Covers the rows written by saveDbRemotePaymentPlans and read by loadDbPaymentPlans.
     */
    fun loadDbPaymentPlansMaxTimestamp(): Single<Long>
    /**
     * Perfect score levels have a maximum timestamp in loadTimestamps, but perfect scores
     * themselves have no ...MaxTimestamp method, so they never feed Timestamps.
     */
    fun loadDbPerfectScoreLevelsMaxTimestamp(): Single<Long>
    fun loadDbPerfectScoreSettings(): Single<DbPerfectScoreSettings>
    fun loadDbPersonalTrainingBookings(): Single<List<DbPersonalTrainingBooking>>
    fun loadDbPersonalTrainingBookingsMaxTimestamp(): Single<Long>
    fun loadDbPersonalTrainingTypes(): Single<List<DbPersonalTrainingType>>
    /**
     * Company-filtered variant of loadDbPersonalTrainingTypes; the product categories, trainers
     * and trainer skills loaders below follow the same pairing of an all-rows read and a
     * per-company read.
     */
    fun loadDbPersonalTrainingTypesForCompany(companyId: Long): Single<List<DbPersonalTrainingType>>
    fun loadDbPersonalTrainingTypesMaxTimestamp(companyId: Long): Single<Long>
    fun loadDbProductProductCategories(): Single<List<DbProductProductCategory>>
    fun loadDbProductProductCategoriesMaxTimestamp(): Single<Long>
    fun loadDbProducts(): Single<List<DbProduct>>
    fun loadDbProductsCategories(): Single<List<DbProductCategory>>
    fun loadDbProductsCategoriesForCompany(companyId: Long): Single<List<DbProductCategory>>
    fun loadDbProductsCategoriesMaxTimestamp(): Single<Long>
    fun loadDbProductsClubs(): Single<List<DbProductClub>>
    fun loadDbProductsClubsMaxTimestamp(): Single<Long>
    fun loadDbProductsMaxTimestamp(): Single<Long>
    fun loadDbPushNotifications(): Single<List<DbPushNotification>>
    fun loadDbPushNotificationsMaxTimestamp(): Single<Long>
    fun loadDbReferrals(): Single<List<DbReferral>>
    fun loadDbReferralsMaxTimestamp(): Single<Long>
    fun loadDbReferralsPrizes(): Single<List<DbReferralsPrize>>
    fun loadDbReferralsPrizesMaxTimestamp(): Single<Long>
    fun loadDbReferralsRules(): Single<List<DbReferralsRule>>
    fun loadDbReferralsRulesMaxTimestamp(): Single<Long>
    fun loadDbRemoteAccountContracts(): Single<List<DbRemoteAccountContract>>
    fun loadDbRemoteAccountContractsMaxTimestamp(): Single<Long>
    fun loadDbRemoteAccounts(): Single<List<DbRemoteAccount>>
    fun loadDbRemoteAccountsMaxTimestamp(): Single<Long>
    fun loadDbTimelineActivities(): Single<List<DbTimelineActivity>>
    fun loadDbTimelineActivitiesMaxTimestamp(): Single<Long>
    fun loadDbTimelineActivitiesStats(): Single<List<DbTimelineActivityStat>>
    fun loadDbTimelineActivitiesStatsMaxTimestamp(): Single<Long>
    fun loadDbTrackingServices(): Single<List<DbTrackingService>>
    fun loadDbTrackingServicesActivities(): Single<List<DbTrackingServiceActivity>>
    fun loadDbTrackingServicesActivitiesMaxTimestamp(): Single<Long>
    fun loadDbTrackingServicesConnections(): Single<List<DbTrackingServiceConnection>>
    fun loadDbTrackingServicesConnectionsMaxTimestamp(): Single<Long>
    fun loadDbTrackingServicesMaxTimestamp(): Single<Long>
    /**
     * Lookup by id returning a Single, so a missing trainer can only end in an error.
     */
    fun loadDbTrainerById(id: Long): Single<DbTrainer>
    fun loadDbTrainers(): Single<List<DbTrainer>>
    fun loadDbTrainersClubs(): Single<List<DbTrainerClub>>
    fun loadDbTrainersClubsMaxTimestamp(companyId: Long): Single<Long>
    /**
     * Filters trainers by club id, where loadDbTrainersInCompany filters them by company id.
     */
    fun loadDbTrainersInClub(clubId: Long): Single<List<DbTrainer>>
    fun loadDbTrainersInCompany(companyId: Long): Single<List<DbTrainer>>
    fun loadDbTrainersMaxTimestamp(companyId: Long): Single<Long>
    fun loadDbTrainersSkills(): Single<List<DbTrainerSkill>>
    fun loadDbTrainersSkillsInCompany(companyId: Long): Single<List<DbTrainerSkill>>
    fun loadDbTrainersSkillsMaxTimestamp(companyId: Long): Single<Long>
    fun loadDbUrls(): Single<List<DbUrl>>
    fun loadDbUrlsMaxTimestamp(companyId: Long): Single<Long>
    fun loadPastDbChallenges(currentTime: Instant): Single<List<PastChallenge>>
    /**
     * Maybe for the one tracking service asked for by id, so an unknown id may complete empty,
     * while the plural version returns a possibly empty list.
     */
    fun loadTrackingServiceWithConfigurations(trackingServiceId: Long): Maybe<TrackingServiceWithConfigurations>
    fun loadTrackingServicesWithConfigurations(): Single<List<TrackingServiceWithConfigurations>>
    fun loadUnratedClassesVisits(): Single<List<DbClassesVisit>>
    /**
     * The caller supplies the instant upcoming is judged against; companyId is nullable, and the
     * implementation decides what a null company means.
     */
    fun loadUpcomingClassesDetails(currentTime: Instant, companyId: Long?): Single<List<FullClassesDetails>>
    fun markAllNotificationsAsRead(): Completable
    /**
     * Marks one notification by id, while markAllNotificationsAsRead marks every one; both return
     * Completable and emit nothing.
     */
    fun markNotificationAsRead(id: Long): Completable
    fun saveDbAccountNotificationsSettings(list: List<DbAccountNotificationsSettings>): Completable
    fun saveDbAccountProducts(list: List<DbAccountProduct>): Completable
    fun saveDbAccounts(list: List<DbAccount>): Completable
    fun saveDbActivitiesConfigurations(list: List<DbActivityConfiguration>): Completable
    fun saveDbChallenges(list: List<DbChallenge>): Completable
    fun saveDbChallengesAttendances(list: List<DbChallengeAttendance>): Completable
    fun saveDbChallengesJoins(list: List<DbChallengeJoin>): Completable
    fun saveDbChallengesParticipants(list: List<DbChallengeParticipant>): Completable
    fun saveDbChallengesProgresses(list: List<DbChallengeProgress>): Completable
    fun saveDbChallengesTrackingServices(list: List<DbChallengeTrackingService>): Completable
    fun saveDbClassBookings(list: List<DbClassBooking>): Completable
    /**
     * Writes one reminder at a time, unlike the list-based savers around it.
     */
    fun saveDbClassReminder(reminder: DbClassReminder): Completable
    fun saveDbClassReminderSettings(settings: DbClassReminderDialogSettings): Completable
    fun saveDbClasses(list: List<DbClasses>): Completable
    fun saveDbClassesParticipants(list: List<DbClassesParticipant>): Completable
    fun saveDbClassesRatings(list: List<DbClassesRating>): Completable
    fun saveDbClassesTags(list: List<DbClassesTag>): Completable
    fun saveDbClassesTypes(list: List<DbClassesType>): Completable
    fun saveDbClassesTypesRatingSummaries(list: List<DbClassesTypesRatingSummary>): Completable
    fun saveDbClassesTypesTags(list: List<DbClassesTypeTag>): Completable
    fun saveDbClassesVisits(list: List<DbClassesVisit>): Completable
    fun saveDbClubs(list: List<DbClub>): Completable
    fun saveDbClubsLimits(list: List<DbClubLimit>): Completable
    fun saveDbClubsPhotos(list: List<DbClubPhoto>): Completable
    fun saveDbCompanies(list: List<DbCompany>): Completable
    fun saveDbCompetitions(list: List<DbCompetition>): Completable
    fun saveDbCompetitionsAttendances(list: List<DbCompetitionAttendance>): Completable
    fun saveDbCompetitionsJoins(list: List<DbCompetitionJoin>): Completable
    fun saveDbCompetitionsParticipants(list: List<DbCompetitionParticipant>): Completable
    fun saveDbCompetitionsProgresses(list: List<DbCompetitionProgress>): Completable
    fun saveDbCompetitionsTrackingServices(list: List<DbCompetitionTrackingService>): Completable
    fun saveDbContacts(list: List<DbContact>): Completable
    fun saveDbContractCharges(list: List<DbContractCharge>): Completable
    fun saveDbEquipment(list: List<DbEquipment>): Completable
    fun saveDbFavouriteClasses(list: List<DbFavouriteClassType>): Completable
    fun saveDbFavouriteClubs(list: List<DbFavouriteClub>): Completable
    fun saveDbFavouriteTrainers(list: List<DbFavouriteTrainer>): Completable
    fun saveDbFavouritesSettings(settings: DbFavouritesSettings): Completable
    fun saveDbFeatureSettings(list: List<DbFeatureSetting>): Completable
    fun saveDbGoals(list: List<DbGoal>): Completable
    fun saveDbGoalsProgresses(list: List<DbGoalProgress>): Completable
    fun saveDbOpeningHours(list: List<DbOpeningHours>): Completable
    fun saveDbOpeningHoursExceptions(list: List<DbOpeningHoursExceptions>): Completable
    /**
     * None of the bulk savers below write pending orders, so this call is the only path for them
     * in this file.
     */
    fun saveDbPendingOrders(list: List<DbPendingOrder>): Completable
    fun saveDbPerfectScoreLevels(list: List<DbPerfectScoreLevel>): Completable
    fun saveDbPerfectScoreSettings(settings: DbPerfectScoreSettings): Completable
    /**
     * saveMembershipData and saveAll write perfect scores through here.
     */
    fun saveDbPerfectScores(list: List<DbPerfectScore>): Completable
    fun saveDbPersonalTrainingBookings(list: List<DbPersonalTrainingBooking>): Completable
    fun saveDbPersonalTrainingTypes(list: List<DbPersonalTrainingType>): Completable
    fun saveDbProductProductCategories(list: List<DbProductProductCategory>): Completable
    fun saveDbProducts(list: List<DbProduct>): Completable
    fun saveDbProductsCategories(list: List<DbProductCategory>): Completable
    fun saveDbProductsClubs(list: List<DbProductClub>): Completable
    fun saveDbPushNotifications(list: List<DbPushNotification>): Completable
    fun saveDbReferrals(list: List<DbReferral>): Completable
    fun saveDbReferralsPrizes(list: List<DbReferralsPrize>): Completable
    fun saveDbReferralsRules(list: List<DbReferralsRule>): Completable
    fun saveDbRemoteAccountContracts(list: List<DbRemoteAccountContract>): Completable
    fun saveDbRemoteAccounts(list: List<DbRemoteAccount>): Completable
    /**
     * Writes the payment plan rows read by loadDbPaymentPlans; saveMembershipData and saveAll
     * route data.paymentPlans here.
     */
    fun saveDbRemotePaymentPlans(list: List<DbPaymentPlan>): Completable
    fun saveDbTimelineActivities(list: List<DbTimelineActivity>): Completable
    fun saveDbTimelineActivitiesStats(list: List<DbTimelineActivityStat>): Completable
    fun saveDbTrackingServices(list: List<DbTrackingService>): Completable
    fun saveDbTrackingServicesActivities(list: List<DbTrackingServiceActivity>): Completable
    fun saveDbTrackingServicesConnections(list: List<DbTrackingServiceConnection>): Completable
    fun saveDbTrainers(list: List<DbTrainer>): Completable
    fun saveDbTrainersClubs(list: List<DbTrainerClub>): Completable
    fun saveDbTrainersSkills(list: List<DbTrainerSkill>): Completable
    fun saveDbUrls(list: List<DbUrl>): Completable
    fun saveRateAppDialogSettings(settings: DbRateAppDialogSettings): Completable

    // The read models of the app model's features (appModel's db* inputs).
    fun loadActivities(activityTypes: List<String>): Single<List<TimelineActivityWithStats>>
    /**
     * Maybe for a single activity, so an unknown id may complete without a value rather than fail.
     */
    fun loadActivityDetails(activityId: Long): Maybe<TimelineActivityWithStats>
    /**
     * Which bought products are returned depends on the instant the caller passes in.
     */
    fun loadBoughtProducts(currentTime: Instant): Single<List<BoughtProduct>>
    /**
     * A Single for one challenge, combined with the caller's instant; with nothing to return it
     * can only end in an error.
     */
    fun loadChallengeDetails(challengeId: Long, currentTime: Instant): Single<ChallengeDetails>
    fun loadDbAccountNotificationsSettings(): Single<List<DbAccountNotificationsSettings>>
    /**
     * Scoped to one club id, unlike loadDbProducts, which takes no filter.
     */
    fun loadDbAvailableProducts(clubId: Long): Single<List<AvailableProduct>>
    fun loadDbClassReminderSettings(): Single<DbClassReminderDialogSettings>
    fun loadDbPendingOrders(): Single<List<DbPendingOrder>>
    fun loadDbPerfectScoreLevels(): Single<List<DbPerfectScoreLevel>>
    fun loadDbPerfectScores(): Single<List<DbPerfectScore>>
    /**
     * Single lookup by id, so a missing notification can only surface as an error.
     */
    fun loadDbPushNotification(id: Long): Single<DbPushNotification>
    /**
     * Maybe, so the absence of a user account completes empty instead of failing, unlike
     * loadDbAccounts, which returns a list.
     */
    fun loadDbUserAccount(): Maybe<DbAccount>
    fun loadGoal(): Maybe<GoalWithProgresses>
    /**
     * A Single, so when no competition qualifies for the given instant the result is an error
     * rather than an empty completion.
     */
    fun loadNewestCompetitionDetails(currentTime: Instant): Single<CompetitionDetails>
    fun loadPendingOrders(): Single<List<PendingOrder>>
    fun loadRateAppDialogSettings(): Single<DbRateAppDialogSettings>
    fun loadReferralsDetails(): Single<ReferralsDetails>
    /**
     * Filters contracts by the list of status strings the caller passes; the meaning of each
     * status string is left to the implementation.
     */
    fun loadRemoteAccountContracts(statuses: List<String>): Single<List<RemoteAccountContract>>
    fun loadRemoteAccountsDetails(): Single<List<RemoteAccountDetails>>
    fun loadTrackingServices(): Single<List<TrackingService>>
    /**
     * A narrower read than loadDbClubs; which clubs count as visible is left to the
     * implementation.
     */
    fun loadVisibleDbClubs(): Single<List<DbClub>>
}

/**
 * Writes the user's membership bundle: account products, challenges, competitions, bookings,
 * ratings, visits, favourites, products, referrals, payment plans, perfect scores and related
 * tables. Each list of data goes to the save method of its table, so adding a field to
 * MembershipData has no effect until a matching save call is added to this merge.
 */
fun PerfectGymDb.saveMembershipData(data: MembershipData): Completable {
    // mergeArray subscribes to every save at once and keeps no order among them; the result
    // completes only after all of them complete, and the first error ends it and disposes the
    // rest. This function does no rollback, so saves that finished before an error stay written.
    return Completable.mergeArray(
            saveDbAccountProducts(data.accountProducts),
            saveDbChallenges(data.challenges),
            saveDbChallengesAttendances(data.challengesAttendances),
            saveDbChallengesJoins(data.challengesJoins),
            saveDbChallengesParticipants(data.challengesParticipants),
            saveDbChallengesProgresses(data.challengesProgresses),
            saveDbChallengesTrackingServices(data.challengesTracingServices),
            saveDbClassBookings(data.classBookings),
            saveDbClassesParticipants(data.classesParticipants),
            saveDbClassesRatings(data.classesRatings),
            saveDbClassesVisits(data.classesVisits),
            saveDbCompetitions(data.competitions),
            saveDbCompetitionsAttendances(data.competitionsAttendances),
            saveDbCompetitionsJoins(data.competitionsJoins),
            saveDbCompetitionsParticipants(data.competitionsParticipants),
            saveDbCompetitionsProgresses(data.competitionsProgresses),
            saveDbCompetitionsTrackingServices(data.competitionsTrackingServices),
            saveDbContractCharges(data.contractCharges),
            saveDbFavouriteClasses(data.favouriteClasses),
            saveDbFavouriteClubs(data.favouriteClubs),
            saveDbFavouriteTrainers(data.favouriteTrainers),
            saveDbFeatureSettings(data.featureSettings),
            saveDbRemotePaymentPlans(data.paymentPlans),
            saveDbPerfectScores(data.perfectScores),
            saveDbPerfectScoreLevels(data.perfectScoreLevels),
            saveDbPersonalTrainingBookings(data.personalTrainingBookings),
            saveDbProducts(data.products),
            saveDbProductsClubs(data.productsClubs),
            saveDbProductsCategories(data.productCategories),
            saveDbProductProductCategories(data.productProductCategories),
            saveDbPushNotifications(data.pushNotifications),
            saveDbReferrals(data.referrals),
            saveDbReferralsPrizes(data.referralsPrizes),
            saveDbReferralsRules(data.referralsRules),
            saveDbRemoteAccountContracts(data.remoteAccountContracts)
    )
}

/**
 * Writes the data that does not depend on a membership: companies, clubs, goals, timeline
 * activities, tracking services and class tag and rating summary tables. The challenge tracking
 * services table is also written by saveMembershipData, from that bundle's own list.
 */
fun PerfectGymDb.saveNoMembershipData(data: NoMembershipData): Completable {
    // The same all-at-once merge as saveMembershipData, with the same first-error outcome and the
    // same lack of rollback.
    return Completable.mergeArray(
            saveDbActivitiesConfigurations(data.activitiesConfigurations),
            saveDbChallengesTrackingServices(data.challengesTrackingServices),
            saveDbClassesTags(data.classesTags),
            saveDbClassesTypesRatingSummaries(data.classesTypesRatingSummaries),
            saveDbClassesTypesTags(data.classesTypesTags),
            saveDbClubs(data.clubs),
            saveDbCompanies(data.companies),
            saveDbGoals(data.goals),
            saveDbGoalsProgresses(data.goalsProgresses),
            saveDbRemoteAccounts(data.remoteAccounts),
            saveDbTimelineActivities(data.timelineActivities),
            saveDbTimelineActivitiesStats(data.timelineActivitiesStats),
            saveDbTrackingServices(data.trackingServices),
            saveDbTrackingServicesActivities(data.trackingServicesActivities),
            saveDbTrackingServicesConnections(data.trackingServicesConnections)
    )
}

/**
 * Writes one company's bundle. Its thirteen tables are the same thirteen whose maximum timestamps
 * loadCompanyTimestamps reads, so a table added here usually needs a source there as well.
 */
fun PerfectGymDb.saveCompanyData(data: CompanyData): Completable {
    // Merged concurrently like the other bulk savers; the Completable finishes only after all
    // thirteen writes finish.
    return Completable.mergeArray(
            saveDbClasses(data.classes),
            saveDbClassesTypes(data.classesTypes),
            saveDbClubsLimits(data.clubLimits),
            saveDbClubsPhotos(data.clubsPhotos),
            saveDbContacts(data.contacts),
            saveDbEquipment(data.equipment),
            saveDbOpeningHours(data.openingHours),
            saveDbOpeningHoursExceptions(data.openingHoursExceptions),
            saveDbPersonalTrainingTypes(data.personalTrainingTypes),
            saveDbTrainers(data.trainers),
            saveDbTrainersClubs(data.trainersClubs),
            saveDbTrainersSkills(data.trainersSkills),
            saveDbUrls(data.urls)
    )
}

/**
 * Writes a whole AllData bundle in one merge, including accounts and account notification
 * settings, which none of the other three bulk savers write. Some field names differ from the save
 * methods they feed: data.notifications goes to push notifications, and data.contracts to remote
 * account contracts.
 */
fun PerfectGymDb.saveAll(data: AllData): Completable {
    // Every save here starts when the merge is subscribed and none waits for another, so write
    // order across tables is not guaranteed; the first failing save fails the whole call.
    return Completable.mergeArray(
        saveDbAccounts(data.accounts),
        saveDbAccountNotificationsSettings(data.accountNotificationsSettings),
        saveDbAccountProducts(data.accountProducts),
        saveDbActivitiesConfigurations(data.activitiesConfigurations),
        saveDbClassBookings(data.classBookings),
        saveDbChallenges(data.challenges),
        saveDbChallengesAttendances(data.challengesAttendances),
        saveDbChallengesJoins(data.challengesJoins),
        saveDbChallengesTrackingServices(data.challengesTrackingServices),
        saveDbChallengesParticipants(data.challengesParticipants),
        saveDbChallengesProgresses(data.challengesProgresses),
        saveDbChallengesTrackingServices(data.challengesTrackingServices),
        saveDbClubs(data.clubs),
        saveDbClubsLimits(data.clubLimits),
        saveDbClubsPhotos(data.clubsPhotos),
        saveDbCompetitions(data.competitions),
        saveDbCompetitionsAttendances(data.competitionsAttendances),
        saveDbCompetitionsJoins(data.competitionsJoins),
        saveDbCompetitionsParticipants(data.competitionsParticipants),
        saveDbCompetitionsProgresses(data.competitionsProgresses),
        saveDbCompetitionsTrackingServices(data.competitionsTrackingServices),
        saveDbContacts(data.contacts),
        saveDbEquipment(data.equipment),
        saveDbFavouriteClasses(data.favouriteClasses),
        saveDbFavouriteClubs(data.favouriteClubs),
        saveDbFavouriteTrainers(data.favouriteTrainers),
        saveDbFeatureSettings(data.featureSettings),
        saveDbGoals(data.goals),
        saveDbGoalsProgresses(data.goalsProgresses),
        saveDbClasses(data.classes),
        saveDbClassesParticipants(data.classesParticipants),
        saveDbClassesRatings(data.classesRatings),
        saveDbClassesTags(data.classesTags),
        saveDbClassesTypes(data.classesTypes),
        saveDbClassesTypesRatingSummaries(data.classesTypesRatingSummaries),
        saveDbClassesTypesTags(data.classesTypesTags),
        saveDbClassesVisits(data.classesVisits),
        saveDbCompanies(data.companies),
        saveDbContractCharges(data.contractCharges),
        saveDbOpeningHours(data.openingHours),
        saveDbOpeningHoursExceptions(data.openingHoursExceptions),
        saveDbPerfectScores(data.perfectScores),
        saveDbPerfectScoreLevels(data.perfectScoreLevels),
        saveDbPersonalTrainingBookings(data.personalTrainingBookings),
        saveDbPushNotifications(data.notifications),
        saveDbProducts(data.products),
        saveDbProductsClubs(data.productsClubs),
        saveDbProductsCategories(data.productsCategories),
        saveDbProductProductCategories(data.productProductCategories),
        saveDbReferrals(data.referrals),
        saveDbReferralsPrizes(data.referralsPrizes),
        saveDbReferralsRules(data.referralsRules),
        saveDbRemoteAccounts(data.remoteAccounts),
        saveDbRemoteAccountContracts(data.contracts),
        saveDbRemotePaymentPlans(data.paymentPlans),
        saveDbTimelineActivities(data.timelineActivities),
        saveDbTimelineActivitiesStats(data.timelineActivitiesStats),
        saveDbTrainers(data.trainers),
        saveDbTrainersClubs(data.trainersClubs),
        saveDbTrainersSkills(data.trainersSkills),
        saveDbTrackingServices(data.trackingServices),
        saveDbTrackingServicesActivities(data.trackingServicesActivities),
        saveDbTrackingServicesConnections(data.trackingServicesConnections),
        saveDbUrls(data.urls)
    )
}

/**
 * Reads the maximum timestamp of fifty tables and packs them into one Timestamps. Single.zip
 * subscribes to every query and calls the zipper only after all of them have emitted, so one
 * failing query fails the whole result. Each query's place in the list is the index toTimestamps
 * reads, which makes the list order part of the contract.
 */
fun PerfectGymDb.loadTimestamps(): Single<Timestamps> {
    // Single.zip over an Iterable gives the zipper an untyped array, so each element is turned
    // back into a Long through its string form; a stored 42L becomes "42" and then 42L again.
    return Single.zip(listOf(
            loadDbAccountsMaxTimestamp(),
            loadDbAccountNotificationsSettingsMaxTimestamp(),
            loadDbAccountProductsMaxTimestamp(),
            loadDbActivitiesConfigurationsMaxTimestamp(),
            loadDbClassBookingsMaxTimestamp(),
            loadDbChallengesMaxTimestamp(),
            loadDbChallengesAttendancesMaxTimestamp(),
            loadDbChallengesJoinsMaxTimestamp(),
            loadDbChallengesParticipantsMaxTimestamp(),
            loadDbChallengesProgressesMaxTimestamp(),
            loadDbChallengesTrackingServicesMaxTimestamp(),
            loadDbClassesParticipantsMaxTimestamp(),
            loadDbClassesRatingMaxTimestamp(),
            loadDbClassesTagMaxTimestamp(),
            loadDbClassesTypeTagMaxTimestamp(),
            loadDbClassesTypesRatingSummariesMaxTimestamp(),
            loadDbClassesVisitsMaxTimestamp(),
            loadDbClubsMaxTimestamp(),
            loadDbCompaniesMaxTimestamp(),
            loadDbCompetitionsMaxTimestamp(),
            loadDbCompetitionsAttendancesMaxTimestamp(),
            loadDbCompetitionsJoinsMaxTimestamp(),
            loadDbCompetitionsParticipantsMaxTimestamp(),
            loadDbCompetitionsProgressesMaxTimestamp(),
            loadDbCompetitionsTrackingServicesMaxTimestamp(),
            loadDbContractChargesMaxTimestamp(),
            loadDbFavouriteClassesMaxTimestamp(),
            loadDbFavouriteClubsMaxTimestamp(),
            loadDbFavouriteTrainersMaxTimestamp(),
            loadDbFeatureSettingsMaxTimestamp(),
            loadDbGoalsMaxTimestamp(),
            loadDbGoalsProgressesMaxTimestamp(),
            loadDbPushNotificationsMaxTimestamp(),
            loadDbPerfectScoreLevelsMaxTimestamp(),
            loadDbPersonalTrainingBookingsMaxTimestamp(),
            loadDbProductsMaxTimestamp(),
            loadDbProductsClubsMaxTimestamp(),
            loadDbProductsCategoriesMaxTimestamp(),
            loadDbProductProductCategoriesMaxTimestamp(),
            loadDbReferralsMaxTimestamp(),
            loadDbReferralsPrizesMaxTimestamp(),
            loadDbReferralsRulesMaxTimestamp(),
            loadDbRemoteAccountsMaxTimestamp(),
            loadDbRemoteAccountContractsMaxTimestamp(),
            loadDbPaymentPlansMaxTimestamp(),
            loadDbTimelineActivitiesMaxTimestamp(),
            loadDbTimelineActivitiesStatsMaxTimestamp(),
            loadDbTrackingServicesMaxTimestamp(),
            loadDbTrackingServicesActivitiesMaxTimestamp(),
            loadDbTrackingServicesConnectionsMaxTimestamp()
    )) { it.map { it.toString().toLong() }.toTimestamps() }
}

/**
 * Maps a list of exactly fifty values to Timestamps by position: element k becomes constructor
 * argument k + 1. Through loadTimestamps, this[0] is the accounts timestamp, this[4] the class
 * bookings one and this[49] the tracking services connections one.
 */
fun List<Long>.toTimestamps(): Timestamps {
    // A list of any other size throws IllegalArgumentException; for example, 49 elements give the
    // message "timestamps list must have 50 elements and has 49". Thrown inside loadTimestamps'
    // zipper, that exception becomes the Single's error.
    require(size == 50) {
        "timestamps list must have 50 elements and has $size"
    }
    // The arguments are positional and all of them are Long values, so type checks cannot catch
    // two swapped parameters of the same type; this order, the source order in loadTimestamps and
    // the Timestamps constructor must stay aligned.
    return Timestamps(
        this[0],
        this[1],
        this[2],
        this[3],
        this[4],
        this[5],
        this[6],
        this[7],
        this[8],
        this[9],
        this[10],
        this[11],
        this[12],
        this[13],
        this[14],
        this[15],
        this[16],
        this[17],
        this[18],
        this[19],
        this[20],
        this[21],
        this[22],
        this[23],
        this[24],
        this[25],
        this[26],
        this[27],
        this[28],
        this[29],
        this[30],
        this[31],
        this[32],
        this[33],
        this[34],
        this[35],
        this[36],
        this[37],
        this[38],
        this[39],
        this[40],
        this[41],
        this[42],
        this[43],
        this[44],
        this[45],
        this[46],
        this[47],
        this[48],
        this[49]
    )
}

/**
 * Zips the thirteen company-scoped maximum-timestamp queries for one company into
 * CompanyTimestamps. Every query receives the same companyId, and the result waits for all
 * thirteen, failing if any one fails.
 */
fun PerfectGymDb.loadCompanyTimestamps(companyId: Long): Single<CompanyTimestamps> {
    // Index 2 here is club photos and index 3 club limits; toCompanyTimestamps reads those two
    // crosswise.
    return Single.zip(listOf(
            loadDbClassesMaxTimestamp(companyId),
            loadDbClassesTypesMaxTimestamp(companyId),
            loadDbClubsPhotosMaxTimestamp(companyId),
            loadDbClubLimitsMaxTimestamp(companyId),
            loadDbContactsMaxTimestamp(companyId),
            loadDbEquipmentMaxTimestamp(companyId),
            loadDbOpeningHoursMaxTimestamp(companyId),
            loadDbOpeningHoursExceptionsMaxTimestamp(companyId),
            loadDbPersonalTrainingTypesMaxTimestamp(companyId),
            loadDbTrainersMaxTimestamp(companyId),
            loadDbTrainersClubsMaxTimestamp(companyId),
            loadDbTrainersSkillsMaxTimestamp(companyId),
            loadDbUrlsMaxTimestamp(companyId)
    )) { list -> list.map { it.toString().toLong() }.toCompanyTimestamps() }
}

/**
 * Maps exactly thirteen values to CompanyTimestamps by position, passing every element straight
 * through except elements 2 and 3, which are crossed.
 */
fun List<Long>.toCompanyTimestamps(): CompanyTimestamps {
    // Any other size throws IllegalArgumentException; unlike toTimestamps, the message does not
    // include the actual size, so a 12-element list reports only the expected count.
    require(size == 13) { "timestamps list must have 13 elements" }
    // The third argument takes this[3] and the fourth takes this[2]. Through loadCompanyTimestamps
    // this sends club limits to the third parameter and club photos to the fourth, which is the
    // order saveCompanyData writes them in. Reordering the source list requires keeping this
    // crossing consistent.
    return CompanyTimestamps(
            this[0],
            this[1],
            this[3],
            this[2],
            this[4],
            this[5],
            this[6],
            this[7],
            this[8],
            this[9],
            this[10],
            this[11],
            this[12]
    )
}
