/*
 * Builds the app's reactive model by giving appModel one shared events relay, database loaders and
 * writers, API calls and saved settings, then wires its outputs back into the app. Commands the
 * model emits go to the supplied execute callback. Unauthorized failures become a logout event fed
 * back into the same events relay, which forms a loop. Construction ends by emitting one startup
 * event, and close shuts the database.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.isUserUnauthorized
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.ClubsFilterType
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.db.PerfectGymDb
import com.talsatro.perfectgym.util.QrCodeUtils
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.Clock

/**
 * Each dependency goes to appModel as a function reference rather than as the db or api object, so
 * appModel sees only the operations listed in init. The nullable old parameters are forwarded
 * unchanged. scheduler, delayAfter and clock default to the computation scheduler, 100 and the
 * system clock in the default zone, and callers can pass other values.
 */
class PGAppModelImpl(
        private val db: PerfectGymDb,
        api: PerfectGymApi,
        dataRepo: DataRepo,
        qrCodeUtils: QrCodeUtils,
        execute: (AppCommand) -> Unit,
        getFBToken: () -> Maybe<String>,
        oldToken: String?,
        oldRegistrationId: String?,
        oldSelectedClubsFilter: ClubsFilterType?,
        oldSelectedClubsIds: List<Long>?,
        oldSelectedClubIdForProducts: Long?,
        oldSelectedClubIdForTrainers: Long?,
        oldSelectedActivityTypes: List<String>?,
        oldUnits: Units?,
        scheduler: Scheduler = Schedulers.computation(),
        delayAfter: Long = 100,
        clock: Clock = Clock.systemDefaultZone()
): PGAppModel {

    /**
     * A BehaviorRelay keeps the most recent value and replays it to each new subscriber, so a late
     * observer still receives the current state.
     */
    override val states: Relay<Any> = BehaviorRelay.create()
    /**
     * This is the single input channel handed to appModel, and the logout raised in init goes
     * through it as well. A PublishRelay keeps no history, so a value put before an observer
     * subscribes never reaches that observer.
     */
    override val events: Relay<AppEvent> = PublishRelay.create()

    /**
     * Assigned exactly once in init, because it is built from constructor parameters that are not
     * stored as properties.
     */
    override val output: AppModelOutput

    init {
        // The arguments are positional and must follow appModel's parameter order; swapping two
        // references with the same function type would still compile but route calls to the wrong
        // operation. The also block subscribes execute to commandS before output is assigned, so
        // commands are handled from the moment the model exists.
        output = appModel(
                events, dataRepo,
                db::loadDbUserAccount, db::loadDbFeatureSettings, db::loadRemoteAccountsDetails, db::loadRemoteAccountContracts,
                db::loadDbClubs, db::loadDbClub, db::loadVisibleDbClubs, db::loadTrackingServices, db::loadClubDetails,
                db::loadActiveDbChallenges, db::loadAvailableDbChallenges, db::loadPastDbChallenges, db::loadActiveDbCompetitions,
                db::loadClassesDetails, db::loadClassDetails, db::loadUpcomingClassesDetails, db::loadDbClassesParticipantsOfClasses,
                db::loadTrackingServiceWithConfigurations, db::loadTrackingServicesWithConfigurations,
                db::loadActivities, db::loadActivityDetails, db::loadChallengeDetails, db::loadNewestCompetitionDetails,
                db::loadGoal, db::loadReferralsDetails, db::loadDbAvailableProducts, db::loadBoughtProducts,
                db::loadDbCompanies, db::loadUnratedClassesVisits, db::loadDbContractCharges, db::loadPendingOrders,
                db::loadDbPendingOrders, db::loadDbAccountNotificationsSettings, db::loadDbClassBookings,
                db::loadDbClassReminderSettings, db::loadDbPushNotifications, db::loadDbPushNotification,
                db::loadRateAppDialogSettings, db::loadDbPerfectScores, db::loadDbPerfectScoreLevels,
                db::loadDbFavouriteClubs, db::loadDbFavouriteTrainers, db::loadDbFavouritesSettings, db::loadDbTrainerById,
                db::loadDbTrainersInClub, db::loadDbTrainersSkillsInCompany, db::loadDbFavouriteClasses,
                db::loadDbPerfectScoreSettings, db::loadDbPersonalTrainingTypesForCompany, db::loadDbProductsCategoriesForCompany,
                db::clearUserData, db::clearMembershipData, db::clearAllDeletedData, db::clearOutdatedEntities,
                db::clearDbPendingOrders, db::deletePendingOrder, db::saveDbPendingOrders, db::saveDbClassReminderSettings,
                db::saveRateAppDialogSettings, db::saveDbFavouritesSettings, db::saveDbPerfectScoreSettings,
                db::markNotificationAsRead, db::markAllNotificationsAsRead, db::loadDbPersonalTrainingBookings,
                db::loadDbTrainersInCompany,
                api::sendNewUserStarted, api::sendRefreshUserData, api::updateAccountNotificationsSettings,
                api::getAccountPrivacySettings, api::updateAccountPrivacySettings, api::updateAccount,
                api::selectRemoteAccount, api::updateAccountPhoto, api::registerDeviceForFirebase,
                api::updateDeviceRegistrationForFirebase, api::unregisterDeviceForFirebase, api::resetPassword,
                api::resendEmailConfirmationLink, api::register, api::loginWithEmail, api::loginWithFacebook,
                api::onlineJoin, api::verifyEmail, api::joinChallenge, api::dropChallenge, api::joinCompetition,
                api::leaveCompetition, api::deleteTimelineActivity, api::getRequestTokenForOAuth1Service,
                api::connectOAuth1Service, api::connectOAuth2Service, api::disconnectTrackingService,
                api::updateActivityConfiguration, api::createGoal, api::endGoal, api::generateQrCode,
                api::generateReferral, api::rateClass, api::dismissClassRating,
                getFBToken, api::discoverRemoteAccount, api::generatePaymentLink, api::getPaymentStatus,
                api::generateStreamingLink, api::generateFacilityBookingLink, api::generateContractFreezeLink,
                api::addClubToFavourites, api::removeClubFromFavourites, api::addTrainerToFavourites,
                api::removeTrainerFromFavourites, api::addClassesTypeToFavourites, api::removeClassesTypeFromFavourites,
                api::generateFamilyBookingLink, api::generateCreateContractLink, api::getDiscountedProductPrice,
                api::getAllPersonalTrainings, qrCodeUtils::generateEmergencyQrCode,
                clock, oldToken, oldRegistrationId, oldSelectedClubsFilter, oldSelectedClubsIds,
                oldSelectedClubIdForProducts, oldSelectedClubIdForTrainers, oldSelectedActivityTypes, oldUnits,
                scheduler, delayAfter)
                .also { model -> model.commandS.subscribeForever(execute) }
        // A failure for which isUserUnauthorized is true becomes AppEvent.User.Auth.Logout in
        // events, and the model then handles it like any other event; all other failures are
        // dropped by this filter.
        output.failureS
                .filter { it.isUserUnauthorized() }
                .map { AppEvent.User.Auth.Logout }
                .subscribeForever(events)
        // This is put last, after the command and failure subscriptions are in place, because the
        // PublishRelay delivers a value only to observers already subscribed at that moment.
        events.put(AppEvent.System.LoadOnlineJoinUrl)
    }

    /**
     * Closing the model closes only the database passed to the constructor; the subscriptions made
     * in init are not disposed here.
     */
    override fun close() = db.close()
}
