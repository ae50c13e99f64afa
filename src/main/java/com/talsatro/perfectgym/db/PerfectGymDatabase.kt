/*
 * Declares the Room database behind the local cache. The entity list fixes the tables, and each
 * abstract accessor hands out a DAO whose implementation Room generates. Seventy entities are
 * listed and seventy accessors declared. Room checks at compile time that every table a DAO query
 * names is in this list, so a new table needs an entity entry here. With the version left at 1,
 * changing any listed entity's columns makes Room refuse to open a database created with the old
 * layout, because its stored schema hash no longer matches. exportSchema = false means no schema
 * JSON is written.
 */
package com.talsatro.perfectgym.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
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
import com.talsatro.perfectgym.db.dao.DbAccountDao
import com.talsatro.perfectgym.db.dao.DbAccountNotificationsSettingsDao
import com.talsatro.perfectgym.db.dao.DbAccountProductDao
import com.talsatro.perfectgym.db.dao.DbActivityConfigurationDao
import com.talsatro.perfectgym.db.dao.DbChallengeAttendanceDao
import com.talsatro.perfectgym.db.dao.DbChallengeDao
import com.talsatro.perfectgym.db.dao.DbChallengeJoinDao
import com.talsatro.perfectgym.db.dao.DbChallengeParticipantDao
import com.talsatro.perfectgym.db.dao.DbChallengeProgressDao
import com.talsatro.perfectgym.db.dao.DbChallengeTrackingServiceDao
import com.talsatro.perfectgym.db.dao.DbClassBookingDao
import com.talsatro.perfectgym.db.dao.DbClassReminderDao
import com.talsatro.perfectgym.db.dao.DbClassReminderSettingsDao
import com.talsatro.perfectgym.db.dao.DbClassesDao
import com.talsatro.perfectgym.db.dao.DbClassesParticipantsDao
import com.talsatro.perfectgym.db.dao.DbClassesRatingDao
import com.talsatro.perfectgym.db.dao.DbClassesTagDao
import com.talsatro.perfectgym.db.dao.DbClassesTypeDao
import com.talsatro.perfectgym.db.dao.DbClassesTypeTagDao
import com.talsatro.perfectgym.db.dao.DbClassesTypesRatingSummaryDao
import com.talsatro.perfectgym.db.dao.DbClassesVisitDao
import com.talsatro.perfectgym.db.dao.DbClubDao
import com.talsatro.perfectgym.db.dao.DbClubLimitDao
import com.talsatro.perfectgym.db.dao.DbClubPhotoDao
import com.talsatro.perfectgym.db.dao.DbCompanyDao
import com.talsatro.perfectgym.db.dao.DbCompetitionAttendanceDao
import com.talsatro.perfectgym.db.dao.DbCompetitionDao
import com.talsatro.perfectgym.db.dao.DbCompetitionJoinDao
import com.talsatro.perfectgym.db.dao.DbCompetitionParticipantDao
import com.talsatro.perfectgym.db.dao.DbCompetitionProgressDao
import com.talsatro.perfectgym.db.dao.DbCompetitionTrackingServiceDao
import com.talsatro.perfectgym.db.dao.DbContactDao
import com.talsatro.perfectgym.db.dao.DbContractChargeDao
import com.talsatro.perfectgym.db.dao.DbEquipmentDao
import com.talsatro.perfectgym.db.dao.DbFavouriteClassesDao
import com.talsatro.perfectgym.db.dao.DbFavouriteClubDao
import com.talsatro.perfectgym.db.dao.DbFavouriteTrainerDao
import com.talsatro.perfectgym.db.dao.DbFavouritesSettingsDao
import com.talsatro.perfectgym.db.dao.DbFeatureSettingsDao
import com.talsatro.perfectgym.db.dao.DbGoalDao
import com.talsatro.perfectgym.db.dao.DbGoalProgressDao
import com.talsatro.perfectgym.db.dao.DbOpeningHoursDao
import com.talsatro.perfectgym.db.dao.DbOpeningHoursExceptionsDao
import com.talsatro.perfectgym.db.dao.DbPaymentPlanDao
import com.talsatro.perfectgym.db.dao.DbPendingOrderDao
import com.talsatro.perfectgym.db.dao.DbPerfectScoreDao
import com.talsatro.perfectgym.db.dao.DbPerfectScoreLevelDao
import com.talsatro.perfectgym.db.dao.DbPerfectScoreSettingsDao
import com.talsatro.perfectgym.db.dao.DbPersonalTrainingBookingDao
import com.talsatro.perfectgym.db.dao.DbPersonalTrainingTypeDao
import com.talsatro.perfectgym.db.dao.DbProductCategoryDao
import com.talsatro.perfectgym.db.dao.DbProductClubDao
import com.talsatro.perfectgym.db.dao.DbProductDao
import com.talsatro.perfectgym.db.dao.DbProductProductCategoryDao
import com.talsatro.perfectgym.db.dao.DbPushNotificationDao
import com.talsatro.perfectgym.db.dao.DbRateAppDialogSettingsDao
import com.talsatro.perfectgym.db.dao.DbReferralDao
import com.talsatro.perfectgym.db.dao.DbReferralsPrizeDao
import com.talsatro.perfectgym.db.dao.DbReferralsRuleDao
import com.talsatro.perfectgym.db.dao.DbRemoteAccountContractDao
import com.talsatro.perfectgym.db.dao.DbRemoteAccountDao
import com.talsatro.perfectgym.db.dao.DbTimelineActivityDao
import com.talsatro.perfectgym.db.dao.DbTimelineActivityStatDao
import com.talsatro.perfectgym.db.dao.DbTrackingServiceActivityDao
import com.talsatro.perfectgym.db.dao.DbTrackingServiceConnectionDao
import com.talsatro.perfectgym.db.dao.DbTrackingServiceDao
import com.talsatro.perfectgym.db.dao.DbTrainerClubDao
import com.talsatro.perfectgym.db.dao.DbTrainerDao
import com.talsatro.perfectgym.db.dao.DbTrainerSkillDao
import com.talsatro.perfectgym.db.dao.DbUrlDao

/**
 * The app's Room database: one table per Db* entity, version 1 (no migrations yet).
 */
@Database(
    entities = [
        DbAccount::class,
        DbAccountNotificationsSettings::class,
        DbAccountProduct::class,
        DbActivityConfiguration::class,
        DbChallenge::class,
        DbChallengeAttendance::class,
        DbChallengeJoin::class,
        DbChallengeParticipant::class,
        DbChallengeProgress::class,
        DbChallengeTrackingService::class,
        DbClassBooking::class,
        DbClassReminder::class,
        DbClassReminderDialogSettings::class,
        DbClasses::class,
        DbClassesParticipant::class,
        DbClassesRating::class,
        DbClassesTag::class,
        DbClassesType::class,
        DbClassesTypeTag::class,
        DbClassesTypesRatingSummary::class,
        DbClassesVisit::class,
        DbClub::class,
        DbClubLimit::class,
        DbClubPhoto::class,
        DbCompany::class,
        DbCompetition::class,
        DbCompetitionAttendance::class,
        DbCompetitionJoin::class,
        DbCompetitionParticipant::class,
        DbCompetitionProgress::class,
        DbCompetitionTrackingService::class,
        DbContact::class,
        DbContractCharge::class,
        DbEquipment::class,
        DbFavouriteClassType::class,
        DbFavouriteClub::class,
        DbFavouriteTrainer::class,
        DbFavouritesSettings::class,
        DbFeatureSetting::class,
        DbGoal::class,
        DbGoalProgress::class,
        DbOpeningHours::class,
        DbOpeningHoursExceptions::class,
        DbPaymentPlan::class,
        DbPendingOrder::class,
        DbPerfectScore::class,
        DbPerfectScoreLevel::class,
        DbPerfectScoreSettings::class,
        DbPersonalTrainingBooking::class,
        DbPersonalTrainingType::class,
        DbProduct::class,
        DbProductCategory::class,
        DbProductClub::class,
        DbProductProductCategory::class,
        DbPushNotification::class,
        DbRateAppDialogSettings::class,
        DbReferral::class,
        DbReferralsPrize::class,
        DbReferralsRule::class,
        DbRemoteAccount::class,
        DbRemoteAccountContract::class,
        DbTimelineActivity::class,
        DbTimelineActivityStat::class,
        DbTrackingService::class,
        DbTrackingServiceActivity::class,
        DbTrackingServiceConnection::class,
        DbTrainer::class,
        DbTrainerClub::class,
        DbTrainerSkill::class,
        DbUrl::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * The converters in RoomConverters apply to every entity and DAO of this database. A field type
 * SQLite cannot store directly therefore works in any table once RoomConverters handles it.
 * Removing a converter makes Room fail to compile each entity that uses that type.
 */
@TypeConverters(RoomConverters::class)
abstract class PerfectGymDatabase : RoomDatabase() {
    // Room's generated subclass builds each DAO on the first call and returns the same instance
    // afterwards, so these accessors can be called repeatedly. DbAccount is the row type that the
    // accounts fetcher saves and reloads through PerfectGymDb.
    abstract fun accountDao(): DbAccountDao
    // DbAccountNotificationsSettings rows are what accountNotificationsSettings saves and reloads.
    // AccountPrivacySettings is not in the entity list, which matches its API-only fetch.
    abstract fun accountNotificationsSettingsDao(): DbAccountNotificationsSettingsDao
    abstract fun accountProductDao(): DbAccountProductDao
    abstract fun activityConfigurationDao(): DbActivityConfigurationDao
    abstract fun challengeAttendanceDao(): DbChallengeAttendanceDao
    abstract fun challengeDao(): DbChallengeDao
    abstract fun challengeJoinDao(): DbChallengeJoinDao
    abstract fun challengeParticipantDao(): DbChallengeParticipantDao
    abstract fun challengeProgressDao(): DbChallengeProgressDao
    abstract fun challengeTrackingServiceDao(): DbChallengeTrackingServiceDao
    // bookClass and unbookClass are given only the API, so a booking or cancellation never writes
    // DbClassBooking rows by itself.
    abstract fun classBookingDao(): DbClassBookingDao
    abstract fun classReminderDao(): DbClassReminderDao
    // No entity in the list is called DbClassReminderSettings, so the table this DAO serves is set
    // by its own query and insert types, not by its name.
    abstract fun classReminderSettingsDao(): DbClassReminderSettingsDao
    abstract fun classesDao(): DbClassesDao
    abstract fun classesParticipantsDao(): DbClassesParticipantsDao
    abstract fun classesRatingDao(): DbClassesRatingDao
    abstract fun classesTagDao(): DbClassesTagDao
    abstract fun classesTypeDao(): DbClassesTypeDao
    abstract fun classesTypeTagDao(): DbClassesTypeTagDao
    abstract fun classesTypesRatingSummaryDao(): DbClassesTypesRatingSummaryDao
    abstract fun classesVisitDao(): DbClassesVisitDao
    // PeopleInClubCount, the result of fetchWhoIsInClub, is not in the entity list, and that fetch
    // gets no database, so club occupancy is never cached.
    abstract fun clubDao(): DbClubDao
    abstract fun clubLimitDao(): DbClubLimitDao
    abstract fun clubPhotoDao(): DbClubPhotoDao
    abstract fun companyDao(): DbCompanyDao
    abstract fun competitionAttendanceDao(): DbCompetitionAttendanceDao
    abstract fun competitionDao(): DbCompetitionDao
    abstract fun competitionJoinDao(): DbCompetitionJoinDao
    abstract fun competitionParticipantDao(): DbCompetitionParticipantDao
    abstract fun competitionProgressDao(): DbCompetitionProgressDao
    abstract fun competitionTrackingServiceDao(): DbCompetitionTrackingServiceDao
    abstract fun contactDao(): DbContactDao
    abstract fun contractChargeDao(): DbContractChargeDao
    abstract fun equipmentDao(): DbEquipmentDao
    // No DbFavouriteClasses entity exists either; as with the reminder settings DAO, its own
    // queries decide which table it reads.
    abstract fun favouriteClassesDao(): DbFavouriteClassesDao
    abstract fun favouriteClubDao(): DbFavouriteClubDao
    abstract fun favouriteTrainerDao(): DbFavouriteTrainerDao
    abstract fun favouritesSettingsDao(): DbFavouritesSettingsDao
    abstract fun featureSettingsDao(): DbFeatureSettingsDao
    // DbGoal rows are what the goals source in fetchGoalsData yields at index 0 of its zip.
    abstract fun goalDao(): DbGoalDao
    // DbGoalProgress rows are the index 1 partner of the goals zip, so a fetch of goals always
    // waits for progresses too.
    abstract fun goalProgressDao(): DbGoalProgressDao
    abstract fun openingHoursDao(): DbOpeningHoursDao
    abstract fun openingHoursExceptionsDao(): DbOpeningHoursExceptionsDao
    abstract fun paymentPlanDao(): DbPaymentPlanDao
    abstract fun pendingOrderDao(): DbPendingOrderDao
    // DbPerfectScore rows come from a fetch that reads no stored max timestamp: the whole set is
    // downloaded, saved and reloaded each time.
    abstract fun perfectScoreDao(): DbPerfectScoreDao
    // DbPerfectScoreLevel rows, unlike perfect scores, go through the timestamped fetch, so only
    // levels newer than the stored maximum are requested.
    abstract fun perfectScoreLevelDao(): DbPerfectScoreLevelDao
    abstract fun perfectScoreSettingsDao(): DbPerfectScoreSettingsDao
    // cancelPersonalTraining, like the booking fetcher, is given only the API, so a cancellation
    // does not remove a DbPersonalTrainingBooking row by itself.
    abstract fun personalTrainingBookingDao(): DbPersonalTrainingBookingDao
    abstract fun personalTrainingTypeDao(): DbPersonalTrainingTypeDao
    abstract fun productCategoryDao(): DbProductCategoryDao
    abstract fun productClubDao(): DbProductClubDao
    abstract fun productDao(): DbProductDao
    abstract fun productProductCategoryDao(): DbProductProductCategoryDao
    abstract fun pushNotificationDao(): DbPushNotificationDao
    abstract fun rateAppDialogSettingsDao(): DbRateAppDialogSettingsDao
    abstract fun referralDao(): DbReferralDao
    abstract fun referralsPrizeDao(): DbReferralsPrizeDao
    abstract fun referralsRuleDao(): DbReferralsRuleDao
    abstract fun remoteAccountContractDao(): DbRemoteAccountContractDao
    abstract fun remoteAccountDao(): DbRemoteAccountDao
    abstract fun timelineActivityDao(): DbTimelineActivityDao
    abstract fun timelineActivityStatDao(): DbTimelineActivityStatDao
    abstract fun trackingServiceActivityDao(): DbTrackingServiceActivityDao
    abstract fun trackingServiceConnectionDao(): DbTrackingServiceConnectionDao
    abstract fun trackingServiceDao(): DbTrackingServiceDao
    abstract fun trainerClubDao(): DbTrainerClubDao
    abstract fun trainerDao(): DbTrainerDao
    abstract fun trainerSkillDao(): DbTrainerSkillDao
    // Any new accessor must likewise be abstract, take no arguments and return a @Dao type; Room
    // rejects other abstract methods on a RoomDatabase at compile time.
    abstract fun urlDao(): DbUrlDao
}
