package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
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
 * The old* parameters carry values kept from an earlier run and may each be null when nothing was
 * stored. delayAfter defaults to 100 and, like scheduler and clock, is only forwarded to appModel.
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
     * A BehaviorRelay replays the latest state to each new subscriber, so a screen that attaches
     * late still gets the current state at once.
     */
    override val states: Relay<Any> = BehaviorRelay.create()
    /**
     * A PublishRelay keeps no history; an event reaches only the subscribers present when it is
     * put.
     */
    override val events: Relay<AppEvent> = PublishRelay.create()

    override val output: AppModelOutput

    init {
        output = appModel(
                events, dataRepo,
                db::loadDbUserAccount, db::saveUserAccount, db::loadOnlineDbUserAccount, db::saveOnlineUserAccount,
                db::loadMemberDetails, db::saveMemberDetails, db::loadUserGroups, db::saveUserGroups,
                db::loadDbClubs, db::loadActiveDbChallenges, db::loadDbChallenges, db::saveChallenges,
                db::loadDbPGNewsDrafts, db::loadDbPGNewsDraft, db::saveClubs, db::savePGNewsDraftToDb,
                db::loadDbClubOpeningByClubId, db::saveClubOpenings, db::getClubIdShownOnProfile,
                db::loadLocalCheckInClubId, db::reportCurrentClubVisit, db::deleteFilterDate,
                db::saveEvent, db::loadDbEvents, db::markEventsAsFavourite, db::loadDbFollowedEvents,
                db::deleteEventsNotMarkedAsFavourite, db::loadEvent, db::updateEvent, db::markEventsAsNotFavourite,
                db::loadFavoriteDbEvents, db::saveClubShownOnProfile,
                db::deleteAllClubOpenings, db::fillActivityType, db::fillStudio, db::clearAllActivityTypes,
                db::clearAllStudios, db::loadDbSkiPassOptions, db::saveSkiPassOption, db::saveSkiPass,
                db::loadActivePasses, db::deleteNotMarkedAsFavouriteSkiPassOptions, db::loadDbCarnetOptions,
                db::saveCarnetOption, db::saveCarnet, db::loadActiveCarnets, db::deleteNotMarkedAsFavouriteCarnetOptions,
                db::deleteAllVirtualClassOptions, db::saveVirtualClassOptions, db::loadVirtualClassOptions,
                db::loadActiveVirtualClasses, db::deleteNotMarkedAsFavouriteVirtualClassOptions, db::saveContracts,
                db::fillClubMeetingPoint, db::markAllContractsSeen, db::getFamilyContractsCount, db::saveQuestionnaireList,
                db::loadSelectedQuestionnaire, db::saveQuestionnaireResponse,
                db::saveCoaches, db::deleteAllCoaches, db::getOtherUserIds, db::getIfNotificationsChanged,
                db::markAllNotificationsRead, db::getUnreadNotificationsCount,
                api::getPerfectGymToken, api::getPerfectGymUser, api::getUserAccount, api::getOnlineClubs,
                api::getExtendedClubsInfo, api::getClubOpenings, api::getNews, api::getNewsById,
                api::followNews, api::unfollowNews, api::getSchedule, api::getPrivateEvents,
                api::joinPrivateGroupEvent, api::cancelPrivateGroupEvent,
                api::getContracts, api::getMemberships, api::getOrders, api::getMainProductsListForClubs,
                api::getSkiPassOptions, api::getSkiPass, api::getCarnetOptions, api::getCarnet,
                api::getCarnetVisitsInfo, api::getVirtualClassPassOptions, api::getVirtualClassPasses,
                api::getVirtualClassEntries, api::getClassSpots, api::joinVirtualClass, api::getMemberClassSpots,
                api::cancelVirtualClass, api::getVirtualClassCategories,
                api::getPayWallStatus, api::getUserPendingFees, api::resetPassword,
                getFBToken, api::discoverRemoteAccount, api::generatePaymentLink, api::getPaymentStatus,
                api::generateStreamingLink, api::generateFacilityBookingLink, api::generateContractFreezeLink,
                api::addClubToFavourites, api::saveCredentialsForBiometrics,
                api::enableDisableBiometrics, api::getLegalDocuments, api::setGdprAccepted, api::getAccountNotifications,
                api::markAllAccountNotificationsRead, api::markAccountNotificationSeen, api::checkSkiPassOptions,
                api::checkImei, qrCodeUtils::generateQrCode,
                clock, oldToken, oldRegistrationId, oldSelectedClubsFilter, oldSelectedClubsIds,
                oldSelectedClubIdForProducts, oldSelectedClubIdForTrainers, oldSelectedActivityTypes, oldUnits,
                scheduler, delayAfter)
                .also { model -> model.commandS.subscribeForever(execute) }
        // Any failure whose type is UNAUTHORIZED is fed back into this model's own event stream as
        // a logout, so an expired or rejected token always ends the session without the UI having
        // to handle it.
        output.failureS
                .filter { it.type == UNAUTHORIZED }
                .map { AppEvent.User.Auth.Logout }
                .subscribeForever(events)
        // This is posted last, after the output and the logout wiring are subscribed, so the work
        // it triggers and any UNAUTHORIZED failure it causes are observed. Because events is a
        // PublishRelay, anything put before those subscriptions existed would be dropped.
        events.put(AppEvent.System.LoadOnlineJoinUrl)
    }

    /**
     * Closing only closes the database; the forever subscriptions made in init are not disposed
     * here.
     */
    override fun close() = db.close()
}
