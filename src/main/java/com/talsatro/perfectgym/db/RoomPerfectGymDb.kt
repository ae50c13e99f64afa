/*
 * Implements PerfectGymDb on a Room PerfectGymDatabase, routing most members through private
 * helpers. Writes go through write, which turns a DAO and a block into a deferred Completable,
 * then traces it, wraps constraint errors, logs and subscribes on scheduler; save adds a shortcut
 * for empty lists. Reads go through load, which defers the DAO query onto the same scheduler, and
 * through loadList or loadMaxTimestamp, which turn an empty result into an empty list or 0.
 * Composite reads either zip several loads or run blocking reads in one callable, inside a Room
 * transaction for club details. No query or write runs before the returned stream is subscribed.
 */
package com.talsatro.perfectgym.db

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import androidx.room.Room
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talsatro.perfectgym.data.AvailableProduct
import com.talsatro.perfectgym.data.BoughtProduct
import com.talsatro.perfectgym.data.ChallengeDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.data.ClubDetails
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
import com.talsatro.perfectgym.data.Goal
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.PendingOrder
import com.talsatro.perfectgym.data.Referral
import com.talsatro.perfectgym.data.ReferralsDetails
import com.talsatro.perfectgym.data.RemoteAccountContract
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.TimelineActivityDetails
import com.talsatro.perfectgym.data.TimelineActivityWithStats
import com.talsatro.perfectgym.data.TrackingService
import com.talsatro.perfectgym.data.TrackingServiceWithConfigurations
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.emptyDbReferralsRule
import com.talsatro.perfectgym.util.log
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.trace
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import org.threeten.bp.Instant

// Wraps constraint violations with the call details and reports every error to Crashlytics.
internal fun Completable.wrapConstraintError(methodName: String, methodArg: Any?): Completable {
    // The message is built when the Completable is assembled, not when it fails, so methodArg's
    // toString runs on every call even when the write succeeds. For deletePendingOrder("p1") it
    // reads "SQLite error", then "method: deletePendingOrder" and "arg: p1", each on its own line.
    val message = "SQLite error" +
        "\nmethod: $methodName" +
        "\narg: $methodArg"
    // onErrorResumeNext swaps a failed stream for Completable.error, so every error still reaches
    // the subscriber and only its type may change. A successful completion passes through
    // untouched and nothing is recorded for it.
    return onErrorResumeNext { original ->
        val throwable = if (original is SQLiteConstraintException) {
            // Only SQLiteConstraintException is wrapped, with the original kept as the cause, so
            // the report shows which call and which argument broke a constraint. Any other error
            // keeps its own type.
            IllegalStateException(message, original)
        } else {
            original
        }
        // Every error that reaches this point is recorded before it is re-emitted, whether it was
        // wrapped or not, so each failed subscription of a write produces one report.
        FirebaseCrashlytics.getInstance().recordException(throwable)
        // The same throwable that was recorded is re-emitted, so the crash report and the
        // subscriber see one exception object.
        Completable.error(throwable)
    }
}

/**
 * Logs a call at VERBOSE, passing "db call" to log: the arguments when the call is subscribed,
 * then either success or the error. In write this runs after wrapConstraintError, so a logged
 * constraint error is the wrapped IllegalStateException and not the raw SQLite one.
 */
private fun Completable.logDbCall(callName: String, vararg args: Any?): Completable {
    // The hooks sit upstream of write's subscribeOn, so the subscribe log is written on the
    // scheduler thread, just before the DAO block runs.
    return doOnSubscribe {
        // The vararg becomes a list in the message, and write passes a single argument. For
        // example, markNotificationAsRead(5) logs "markNotificationAsRead: args: [5]", a null
        // argument logs "[null]", and saveDbTrainers(listOf(a, b)) logs "saveDbTrainers: args:
        // [[a, b]]".
        log(callName + ": args: " + args.toList(), LogLevel.VERBOSE, "db call")
    }.doOnComplete {
        log(callName + ": success.", LogLevel.VERBOSE, "db call")
    }.doOnError { e -> log(callName + ": error: " + e, LogLevel.VERBOSE, "db call") }
}

/**
 * For an empty list this returns an already completed Completable without calling action, so no
 * DAO work, trace, log or scheduler hop happens. Otherwise it returns whatever action builds from
 * that same list.
 */
private fun <T> doIfNotEmpty(
    args: List<T>,
    action: (List<T>) -> Completable
) = if (args.isEmpty()) Completable.complete() else action(args)

/**
 * PerfectGymDb on a Room database. Each member runs one of the db/ pieces on its DAO on the given
 * scheduler; every write runs in one transaction, and constraint errors carry the call and argument.
 */
class RoomPerfectGymDb(internal val db: PerfectGymDatabase, private val scheduler: Scheduler) : PerfectGymDb {

    // Builds a Room database on the file "perfectgym.db" and runs the helpers' queries on
    // Schedulers.io(). This keeps them off the main thread, where Room refuses queries unless
    // allowMainThreadQueries is set. Each use of this constructor creates its own database
    // instance over that file.
    constructor(context: Context) : this(
        Room.databaseBuilder(context, PerfectGymDatabase::class.java, "perfectgym.db").build(),
        Schedulers.io()
    )

    // Hands RoomPerfectGymDbCompletable1, built from this instance, the dao and the block, to
    // Completable.fromAction. As a result the block runs once per subscription, and an exception
    // it throws becomes onError. The unchecked cast, covered by the @Suppress, erases the block's
    // receiver type to Any, so one action type accepts a block for any DAO.
    @Suppress("UNCHECKED_CAST")
    internal fun <D : Any> completable(dao: D, block: D.() -> Unit): Completable =
        Completable.fromAction(RoomPerfectGymDbCompletable1(this, dao, block as Any.() -> Unit))

    // This is the shared path for single-step writes. The raw Completable is traced first; then
    // constraint errors are wrapped and reported; then the call is logged. subscribeOn comes last,
    // so subscription, the DAO block and the log hooks all run on scheduler. Moving logDbCall
    // above wrapConstraintError would log the unwrapped exception, and dropping subscribeOn would
    // run the block on the subscriber's thread.
    private fun <D : Any> write(name: String, arg: Any?, dao: D, block: D.() -> Unit): Completable =
        completable(dao, block)
            .trace("PerfectGymDb", name)
            .wrapConstraintError(name, arg)
            .logDbCall(name, arg)
            .subscribeOn(scheduler)

    // Every caller passes a constructor reference such as ::SaveDbTrainersAction, which turns the
    // list into the block that write runs against dao. The whole list is the logged and reported
    // argument, so its toString goes into both the log and the error message. For example,
    // saveDbTrainers(emptyList()) completes at once, while saveDbTrainers(listOf(a, b)) runs
    // SaveDbTrainersAction([a, b]) on trainerDao() inside write.
    private fun <D : Any, T> save(name: String, list: List<T>, dao: D, insert: (List<T>) -> (D) -> Unit) =
        doIfNotEmpty(list) { write(name, it, dao, insert(it)) }

    // Maybe.defer calls query only on subscription, so the DAO's Maybe is built on scheduler and a
    // fresh one is made for each subscription. Unlike write, reads are neither logged nor wrapped,
    // so their errors reach the subscriber as they were thrown.
    private fun <D, T : Any> load(name: String, dao: D, query: (D) -> Maybe<T>): Maybe<T> =
        Maybe.defer { query(dao) }.trace("PerfectGymDb", name).subscribeOn(scheduler)

    // An empty Maybe becomes an empty list, so callers never see a completion without a value; a
    // DAO error still fails the Single.
    private fun <D, T> loadList(name: String, dao: D, query: (D) -> Maybe<List<T>>): Single<List<T>> =
        load(name, dao, query).toSingle(emptyList())

    // An empty Maybe becomes 0L. For example, a max-timestamp query that yields nothing emits 0,
    // while a DAO error still fails the Single.
    private fun <D> loadMaxTimestamp(name: String, dao: D, query: (D) -> Maybe<Long>): Single<Long> =
        load(name, dao, query).toSingle(0L)

    // Runs the query on the receiver and blocks the current thread until it finishes, returning an
    // empty list when the Maybe completes empty; an error is rethrown from blockingGet. Both
    // callers here use it inside fromCallable, which load has already placed on scheduler.
    private fun <D, T> D.all(query: (D) -> Maybe<List<T>>): List<T> = query(this).blockingGet(emptyList())

    // Every helper reads through db, so calls made after close go to the closed database.
    override fun close() = db.close()

    // All sixteen ClearDeleted pieces run inside one write with the database as receiver, so each
    // one gets its DAO from it. A failure in any of them fails the whole call, which is logged and
    // reported as clearAllDeletedData with argument null.
    override fun clearAllDeletedData() = write("clearAllDeletedData", null, db) {
        ClearDeletedDbProductsClubsLambda(productClubDao())
        ClearDeletedDbPushNotificationsLambda(pushNotificationDao())
        ClearDeletedDbReferralsLambda(referralDao())
        ClearDeletedDbReferralsPrizesLambda(referralsPrizeDao())
        ClearDeletedDbReferralsRulesLambda(referralsRuleDao())
        ClearDeletedDbRemoteAccountContractsLambda(remoteAccountContractDao())
        ClearDeletedDbRemoteAccountsLambda(remoteAccountDao())
        ClearDeletedDbTimelineActivitiesLambda(timelineActivityDao())
        ClearDeletedDbTimelineActivitiesStatsLambda(timelineActivityStatDao())
        ClearDeletedDbTrackingServicesActivitiesLambda(trackingServiceActivityDao())
        ClearDeletedDbTrackingServicesConnectionsLambda(trackingServiceConnectionDao())
        ClearDeletedDbTrackingServicesLambda(trackingServiceDao())
        ClearDeletedDbTrainersClubsLambda(trainerClubDao())
        ClearDeletedDbTrainersLambda(trainerDao())
        ClearDeletedDbTrainersSkillsLambda(trainerSkillDao())
        ClearDeletedDbUrlsLambda(urlDao())
    }

    // currentTime is both the cut-off given to each piece and the argument that is logged and
    // reported. Classes are cleared before personal training bookings.
    override fun clearOutdatedEntities(currentTime: Instant) = write("clearOutdatedEntities", currentTime, db) {
        // Each piece is first built with currentTime and then invoked with its DAO.
        ClearOutdatedClassesLambda(currentTime)(classesDao())
        ClearOutdatedPersonalTrainingBookingsLambda(currentTime)(personalTrainingBookingDao())
    }

    /**
     * Clears the tables a membership fills (those of MembershipData); clubs, classes, trainers and the
     * other company tables stay, as do the user's account and memberships.
     */
    override fun clearMembershipData() = write("clearMembershipData", null, db) { clearMembershipTables() }

    /**
     * Clears everything about the user: the membership tables, the accounts, memberships, goals,
     * activities, tracking connections and pending orders. The company tables and the app's own
     * settings and class reminders stay.
     */
    override fun clearUserData() = write("clearUserData", null, db) {
        // The shared membership tables are cleared first, so clearUserData removes at least
        // everything clearMembershipData removes. The clears that follow add the user-level
        // tables.
        clearMembershipTables()
        accountDao().clear()
        accountNotificationsSettingsDao().clear()
        activityConfigurationDao().clear()
        goalDao().clear()
        goalProgressDao().clear()
        pendingOrderDao().clear()
        remoteAccountDao().clear()
        timelineActivityDao().clear()
        timelineActivityStatDao().clear()
        trackingServiceConnectionDao().clear()
    }

    // Shared by clearMembershipData and clearUserData, so a new table that a membership fills
    // needs its clear() added here for both to empty it. Both callers run it inside write with the
    // database as receiver, so it becomes part of their single write. Remote account contracts are
    // cleared here, while the remote accounts themselves are cleared only by clearUserData.
    private fun PerfectGymDatabase.clearMembershipTables() {
        accountProductDao().clear()
        challengeDao().clear()
        challengeAttendanceDao().clear()
        challengeJoinDao().clear()
        challengeParticipantDao().clear()
        challengeProgressDao().clear()
        challengeTrackingServiceDao().clear()
        classBookingDao().clear()
        classesParticipantsDao().clear()
        classesRatingDao().clear()
        classesVisitDao().clear()
        competitionDao().clear()
        competitionAttendanceDao().clear()
        competitionJoinDao().clear()
        competitionParticipantDao().clear()
        competitionProgressDao().clear()
        competitionTrackingServiceDao().clear()
        contractChargeDao().clear()
        favouriteClassesDao().clear()
        favouriteClubDao().clear()
        favouriteTrainerDao().clear()
        featureSettingsDao().clear()
        paymentPlanDao().clear()
        perfectScoreDao().clear()
        perfectScoreLevelDao().clear()
        personalTrainingBookingDao().clear()
        productDao().clear()
        productCategoryDao().clear()
        productClubDao().clear()
        productProductCategoryDao().clear()
        pushNotificationDao().clear()
        referralDao().clear()
        referralsPrizeDao().clear()
        referralsRuleDao().clear()
        remoteAccountContractDao().clear()
    }

    // The block runs with pendingOrderDao() as receiver, so clear() is that DAO's own; the logged
    // argument is null.
    override fun clearDbPendingOrders() = write("clearDbPendingOrders", null, db.pendingOrderDao()) { clear() }

    // Single-object writes go straight to write, with no empty check. The reminder itself is the
    // logged and reported argument, so its toString appears in both the log and the error message.
    override fun deleteDbClassReminder(reminder: DbClassReminder) =
        write("deleteDbClassReminder", reminder, db.classReminderDao(), DeleteDbClassReminderLambda(reminder))

    // paymentId is the only argument; it is logged and embedded in the constraint error message.
    override fun deletePendingOrder(paymentId: String) =
        write("deletePendingOrder", paymentId, db.pendingOrderDao(), DeletePendingOrderLambda(paymentId))

    // MarkAllNotificationsAsReadAction is passed as a value without construction, whereas
    // markNotificationAsRead builds a new block for each id.
    override fun markAllNotificationsAsRead() =
        write("markAllNotificationsAsRead", null, db.pushNotificationDao(), MarkAllNotificationsAsReadAction)

    override fun markNotificationAsRead(id: Long) =
        write("markNotificationAsRead", id, db.pushNotificationDao(), MarkNotificationAsReadAction(id))

    // The time-based challenge and competition queries take currentTime from the caller and read
    // no clock here, so related calls can share one instant.
    override fun loadActiveDbChallenges(currentTime: Instant) =
        loadList("loadActiveDbChallenges", db.challengeDao(), LoadActiveDbChallengesQuery(currentTime))

    override fun loadActiveDbCompetitions(currentTime: Instant) =
        loadList("loadActiveDbCompetitions", db.competitionDao(), LoadActiveDbCompetitionsQuery(currentTime))

    override fun loadAvailableDbChallenges(currentTime: Instant) =
        loadList("loadAvailableDbChallenges", db.challengeDao(), LoadAvailableDbChallengesQuery(currentTime))

    override fun loadPastDbChallenges(currentTime: Instant) =
        loadList("loadPastDbChallenges", db.challengeDao(), LoadPastDbChallenges(currentTime))

    // toSingle() has no default, so when no class has classesId this fails with
    // NoSuchElementException instead of emitting an empty result.
    override fun loadClassDetails(classesId: Long): Single<FullClassesDetails> =
        load("loadClassDetails", db.classesDao()) { it.loadFullDetails(classesId) }.toSingle()

    override fun loadClassesDetails(filter: ClassesFilter) =
        loadList("loadClassesDetails", db.classesDao(), LoadClassesDetailsQuery(filter))

    // companyId may be null and goes to the query unchanged, next to currentTime; how null is
    // treated is up to that query object.
    override fun loadUpcomingClassesDetails(currentTime: Instant, companyId: Long?) =
        loadList("loadUpcomingClassesDetails", db.classesDao(), LoadUpcomingClassesDetailsQuery(companyId, currentTime))

    override fun loadUnratedClassesVisits() =
        loadList("loadUnratedClassesVisits", db.classesVisitDao(), LoadUnratedClassesVisitsQuery)

    /**
     * The club with its details in one read; classesTags are the tags of the club's classes starting
     * from `from` up to `to`. Completes empty when the club is unknown.
     */
    override fun loadClubDetails(clubId: Long, from: Instant, to: Instant?): Maybe<ClubDetails> =
        load("loadClubDetails", db) {
        // Maybe.fromCallable completes empty when the callable returns null, which is how an
        // unknown clubId becomes an empty Maybe. load has already moved subscription to scheduler,
        // so the blocking reads below run there.
        Maybe.fromCallable<ClubDetails> {
            // All reads for the club run in one Room transaction, so the club, its favourite flag,
            // its tags and its related rows come from one consistent state and cannot interleave
            // with a concurrent write.
            it.runInTransaction(Callable {
                // blockingGet() returns null on an empty Maybe, which skips the let block, so the
                // other tables are read only once the club exists. Photos, URLs, equipment,
                // contacts, opening hours, exceptions and limits are read whole and filtered by
                // clubId in memory. limit is null when no row matches.
                it.clubDao().load(clubId).blockingGet()?.let { club ->
                    ClubDetails(
                        club = club,
                        isFavourite = LoadDbFavouriteClubs(it.favouriteClubDao()).map(ClubDetailsIdsMapper)
                            .blockingGet(emptyList()).contains(clubId),
                        classesTags = it.classesTagDao().load(clubId, from, to).blockingGet(emptyList()),
                        trainers = it.trainerDao().all(LoadDbTrainersInClub(clubId)).sortedWith(TrainerComparator),
                        photosUrls = it.clubPhotoDao().all(RoomPerfectGymDbLoadDbClubsPhotosLambda)
                            .filter { photo -> photo.clubId == clubId }.map { photo -> photo.photoUrl },
                        urls = it.urlDao().all(LoadDbUrls).filter { url -> url.clubId == clubId },
                        equipment = it.equipmentDao().all(LoadDbEquipment).filter { equipment -> equipment.clubId == clubId },
                        contacts = it.contactDao().all(LoadDbContacts).filter { contact -> contact.clubId == clubId },
                        openingHours = it.openingHoursDao().all(LoadDbOpeningHours).filter { hours -> hours.clubId == clubId },
                        openingHoursExceptions = it.openingHoursExceptionsDao().all(RoomPerfectGymDbLoadDbOpeningHoursExceptions)
                            .filter { exception -> exception.clubId == clubId },
                        limit = it.clubLimitDao().all(RoomPerfectGymDbLoadDbClubLimitsLambda)
                            .firstOrNull { limit -> limit.clubId == clubId }
                    )
                }
            })
        }
    }

    // Reads the services first, then runs one configurations query per service, so three services
    // cost four queries. Unlike loadClubDetails, these reads are not inside a transaction.
    override fun loadTrackingServicesWithConfigurations(): Single<List<TrackingServiceWithConfigurations>> =
        load("loadTrackingServicesWithConfigurations", db) {
            // The callable always returns a list and never null, so the Maybe never completes
            // empty and the toSingle default is not reached from here.
            Maybe.fromCallable {
                it.trackingServiceDao().all(LoadTrackingServicesQuery).map { service ->
                    TrackingServiceWithConfigurations(service, it.activityConfigurationDao().all(LoadActivitiesConfigurationsQuery(service.id)))
                }
            }
        }.toSingle(emptyList())

    // Loads every service with its configurations and keeps the first one whose trackingService id
    // matches, so it pays for the full set of queries. An unknown id, or a null trackingService,
    // yields an empty Maybe.
    override fun loadTrackingServiceWithConfigurations(trackingServiceId: Long): Maybe<TrackingServiceWithConfigurations> =
        loadTrackingServicesWithConfigurations()
            .flattenAsObservable { it }
            .filter { it.trackingService?.id == trackingServiceId }
            .firstElement()

    override fun loadDbClassReminders() = loadList("loadDbClassReminders", db.classReminderDao(), LoadDbClassReminders)

    override fun loadDbClassesParticipantsOfClasses(classesId: Long) =
        loadList("loadDbClassesParticipantsOfClasses", db.classesParticipantsDao(), LoadDbClassesParticipantsOfClasses(classesId))

    // Like loadClassDetails, this fails with NoSuchElementException when no club has this id.
    override fun loadDbClub(id: Long): Single<DbClub> = load("loadDbClub", db.clubDao()) { it.load(id) }.toSingle()

    // A new DbFavouritesSettings() is emitted when no row is stored, so this Single fails only on
    // a DAO error.
    override fun loadDbFavouritesSettings(): Single<DbFavouritesSettings> =
        load("loadDbFavouritesSettings", db.favouritesSettingsDao(), LoadDbFavouritesSettings).toSingle(DbFavouritesSettings())

    // Uses the same fallback: DbPerfectScoreSettings() when nothing is stored.
    override fun loadDbPerfectScoreSettings(): Single<DbPerfectScoreSettings> =
        load("loadDbPerfectScoreSettings", db.perfectScoreSettingsDao(), RoomPerfectGymDbLoadDbPerfectScoreSettings)
            .toSingle(DbPerfectScoreSettings())

    // Scoped reads like this one build a new query object holding the id on every call.
    override fun loadDbPersonalTrainingTypesForCompany(companyId: Long) = loadList(
        "loadDbPersonalTrainingTypesForCompany", db.personalTrainingTypeDao(), RoomPerfectGymDbLoadDbPersonalTrainingTypesForCompany(companyId)
    )

    override fun loadDbProductsCategoriesForCompany(companyId: Long) =
        loadList("loadDbProductsCategoriesForCompany", db.productCategoryDao(), LoadDbProductsCategoriesForCompany(companyId))

    override fun loadDbTrainerById(id: Long): Single<DbTrainer> = load("loadDbTrainerById", db.trainerDao()) { it.load(id) }.toSingle()

    // Sorted with TrainerComparator after loading, so the order follows display names whatever
    // order the query returns. The sort runs on the emitting thread, which is the scheduler's.
    override fun loadDbTrainersInClub(clubId: Long) = loadList("loadDbTrainersInClub", db.trainerDao(), LoadDbTrainersInClub(clubId))
        .map { it.sortedWith(TrainerComparator) }

    // Uses the same display-name ordering as loadDbTrainersInClub.
    override fun loadDbTrainersInCompany(companyId: Long) =
        loadList("loadDbTrainersInCompany", db.trainerDao(), LoadDbTrainersInCompany(companyId)).map { it.sortedWith(TrainerComparator) }

    override fun loadDbTrainersSkillsInCompany(companyId: Long) =
        loadList("loadDbTrainersSkillsInCompany", db.trainerSkillDao(), LoadDbTrainersSkillsInCompany(companyId))

    // Each plain loadDb reader from here on passes one DAO query through loadList, so an empty
    // result is an empty list and an error fails the Single.
    override fun loadDbActivitiesConfigurations() =
        loadList("loadDbActivitiesConfigurations", db.activityConfigurationDao(), LoadDbActivitiesConfigurationsFunction)

    override fun loadDbChallenges() = loadList("loadDbChallenges", db.challengeDao(), LoadDbChallengesFunction)

    override fun loadDbChallengesAttendances() =
        loadList("loadDbChallengesAttendances", db.challengeAttendanceDao(), LoadDbChallengesAttendancesFunction)

    override fun loadDbChallengesJoins() =
        loadList("loadDbChallengesJoins", db.challengeJoinDao(), LoadDbChallengesJoinsFunction)

    override fun loadDbChallengesParticipants() =
        loadList("loadDbChallengesParticipants", db.challengeParticipantDao(), LoadDbChallengesParticipantsFunction)

    override fun loadDbChallengesProgresses() =
        loadList("loadDbChallengesProgresses", db.challengeProgressDao(), LoadDbChallengesProgressesFunction)

    override fun loadDbChallengesTrackingServices() =
        loadList("loadDbChallengesTrackingServices", db.challengeTrackingServiceDao(), LoadDbChallengesTrackingServicesFunction)

    override fun loadDbClassBookings() =
        loadList("loadDbClassBookings", db.classBookingDao(), LoadDbClassBookingsFunction)

    override fun loadDbClassesForCompany(companyId: Long) =
        loadList("loadDbClassesForCompany", db.classesDao(), LoadDbClassesForCompany(companyId))

    override fun loadDbClassesParticipants() =
        loadList("loadDbClassesParticipants", db.classesParticipantsDao(), LoadDbClassesParticipants)

    override fun loadDbClassesRatings() = loadList("loadDbClassesRatings", db.classesRatingDao(), LoadDbClassesRatings)

    override fun loadDbClassesTags() = loadList("loadDbClassesTags", db.classesTagDao(), LoadDbClassesTags)

    override fun loadDbClassesTypes() = loadList("loadDbClassesTypes", db.classesTypeDao(), LoadDbClassesTypes)

    override fun loadDbClassesTypesRatingSummaries() =
        loadList("loadDbClassesTypesRatingSummaries", db.classesTypesRatingSummaryDao(), LoadDbClassesTypesRatingSummaries)

    override fun loadDbClassesTypesTags() =
        loadList("loadDbClassesTypesTags", db.classesTypeTagDao(), LoadDbClassesTypesTags)

    override fun loadDbClubLimits() =
        loadList("loadDbClubLimits", db.clubLimitDao(), RoomPerfectGymDbLoadDbClubLimitsLambda)

    override fun loadDbClubs() = loadList("loadDbClubs", db.clubDao(), RoomPerfectGymDbLoadDbClubsLambda)

    override fun loadDbClubsPhotos() =
        loadList("loadDbClubsPhotos", db.clubPhotoDao(), RoomPerfectGymDbLoadDbClubsPhotosLambda)

    override fun loadDbCompanies() = loadList("loadDbCompanies", db.companyDao(), RoomPerfectGymDbLoadDbCompaniesLambda)

    override fun loadDbCompetitions() =
        loadList("loadDbCompetitions", db.competitionDao(), RoomPerfectGymDbLoadDbCompetitionsLambda)

    override fun loadDbCompetitionsAttendances() =
        loadList("loadDbCompetitionsAttendances", db.competitionAttendanceDao(), RoomPerfectGymDbLoadDbCompetitionsAttendancesLambda)

    override fun loadDbCompetitionsJoins() =
        loadList("loadDbCompetitionsJoins", db.competitionJoinDao(), RoomPerfectGymDbLoadDbCompetitionsJoinsLambda)

    override fun loadDbCompetitionsParticipants() =
        loadList("loadDbCompetitionsParticipants", db.competitionParticipantDao(), RoomPerfectGymDbLoadDbCompetitionsParticipantsLambda)

    override fun loadDbCompetitionsProgresses() =
        loadList("loadDbCompetitionsProgresses", db.competitionProgressDao(), RoomPerfectGymDbLoadDbCompetitionsProgressesLambda)

    override fun loadDbCompetitionsTrackingServices() =
        loadList("loadDbCompetitionsTrackingServices", db.competitionTrackingServiceDao(), RoomPerfectGymDbLoadDbCompetitionsTrackingServicesLambda)

    override fun loadDbContacts() = loadList("loadDbContacts", db.contactDao(), LoadDbContacts)

    override fun loadDbContractCharges() =
        loadList("loadDbContractCharges", db.contractChargeDao(), LoadDbContractCharges)

    override fun loadDbEquipment() = loadList("loadDbEquipment", db.equipmentDao(), LoadDbEquipment)

    override fun loadDbFavouriteClasses() =
        loadList("loadDbFavouriteClasses", db.favouriteClassesDao(), LoadDbFavouriteClasses)

    override fun loadDbFavouriteClubs() = loadList("loadDbFavouriteClubs", db.favouriteClubDao(), LoadDbFavouriteClubs)

    override fun loadDbFavouriteTrainers() =
        loadList("loadDbFavouriteTrainers", db.favouriteTrainerDao(), LoadDbFavouriteTrainers)

    override fun loadDbFeatureSettings() =
        loadList("loadDbFeatureSettings", db.featureSettingsDao(), LoadDbFeatureSettings)

    override fun loadDbGoals() = loadList("loadDbGoals", db.goalDao(), LoadDbGoals)

    override fun loadDbGoalsProgresses() =
        loadList("loadDbGoalsProgresses", db.goalProgressDao(), LoadDbGoalsProgresses)

    override fun loadDbOpeningHours() = loadList("loadDbOpeningHours", db.openingHoursDao(), LoadDbOpeningHours)

    override fun loadDbOpeningHoursExceptions() =
        loadList("loadDbOpeningHoursExceptions", db.openingHoursExceptionsDao(), RoomPerfectGymDbLoadDbOpeningHoursExceptions)

    override fun loadDbPaymentPlans() =
        loadList("loadDbPaymentPlans", db.paymentPlanDao(), RoomPerfectGymDbLoadDbPaymentPlans)

    override fun loadDbPersonalTrainingBookings() =
        loadList("loadDbPersonalTrainingBookings", db.personalTrainingBookingDao(), RoomPerfectGymDbLoadDbPersonalTrainingBookings)

    override fun loadDbPersonalTrainingTypes() =
        loadList("loadDbPersonalTrainingTypes", db.personalTrainingTypeDao(), RoomPerfectGymDbLoadDbPersonalTrainingTypes)

    override fun loadDbProductProductCategories() =
        loadList("loadDbProductProductCategories", db.productProductCategoryDao(), RoomPerfectGymDbLoadDbProductProductCategories)

    override fun loadDbProducts() = loadList("loadDbProducts", db.productDao(), RoomPerfectGymDbLoadDbProducts)

    override fun loadDbProductsCategories() =
        loadList("loadDbProductsCategories", db.productCategoryDao(), RoomPerfectGymDbLoadDbProductsCategories)

    override fun loadDbProductsClubs() = loadList("loadDbProductsClubs", db.productClubDao(), LoadDbProductsClubs)

    override fun loadDbPushNotifications() =
        loadList("loadDbPushNotifications", db.pushNotificationDao(), LoadDbPushNotifications)

    override fun loadDbReferrals() = loadList("loadDbReferrals", db.referralDao(), LoadDbReferrals)

    override fun loadDbReferralsPrizes() =
        loadList("loadDbReferralsPrizes", db.referralsPrizeDao(), LoadDbReferralsPrizes)

    override fun loadDbReferralsRules() = loadList("loadDbReferralsRules", db.referralsRuleDao(), LoadDbReferralsRules)

    override fun loadDbRemoteAccountContracts() =
        loadList("loadDbRemoteAccountContracts", db.remoteAccountContractDao(), LoadDbRemoteAccountContracts)

    override fun loadDbRemoteAccounts() = loadList("loadDbRemoteAccounts", db.remoteAccountDao(), LoadDbRemoteAccounts)

    override fun loadDbTimelineActivities() =
        loadList("loadDbTimelineActivities", db.timelineActivityDao(), LoadDbTimelineActivities)

    override fun loadDbTimelineActivitiesStats() =
        loadList("loadDbTimelineActivitiesStats", db.timelineActivityStatDao(), LoadDbTimelineActivitiesStats)

    override fun loadDbTrackingServices() =
        loadList("loadDbTrackingServices", db.trackingServiceDao(), LoadDbTrackingServices)

    override fun loadDbTrackingServicesActivities() =
        loadList("loadDbTrackingServicesActivities", db.trackingServiceActivityDao(), LoadDbTrackingServicesActivities)

    override fun loadDbTrackingServicesConnections() =
        loadList("loadDbTrackingServicesConnections", db.trackingServiceConnectionDao(), LoadDbTrackingServicesConnections)

    override fun loadDbTrainers() = loadList("loadDbTrainers", db.trainerDao(), LoadDbTrainers)

    override fun loadDbTrainersClubs() = loadList("loadDbTrainersClubs", db.trainerClubDao(), LoadDbTrainersClubs)

    override fun loadDbTrainersSkills() = loadList("loadDbTrainersSkills", db.trainerSkillDao(), LoadDbTrainersSkills)

    override fun loadDbUrls() = loadList("loadDbUrls", db.urlDao(), LoadDbUrls)

    // Each MaxTimestamp reader returns its query's value through loadMaxTimestamp, so an empty
    // Maybe gives 0. The readers that take companyId hand it to their query object.
    override fun loadDbAccountNotificationsSettingsMaxTimestamp() =
        loadMaxTimestamp("loadDbAccountNotificationsSettingsMaxTimestamp", db.accountNotificationsSettingsDao(), LoadDbAccountNotificationsSettingsMaxTimestampQuery)

    override fun loadDbAccountProductsMaxTimestamp() =
        loadMaxTimestamp("loadDbAccountProductsMaxTimestamp", db.accountProductDao(), LoadDbAccountProductsMaxTimestampFunction)

    override fun loadDbAccountsMaxTimestamp() =
        loadMaxTimestamp("loadDbAccountsMaxTimestamp", db.accountDao(), LoadDbAccountsMaxTimestampFunction)

    override fun loadDbActivitiesConfigurationsMaxTimestamp() =
        loadMaxTimestamp("loadDbActivitiesConfigurationsMaxTimestamp", db.activityConfigurationDao(), LoadDbActivitiesConfigurationsMaxTimestampFunction)

    override fun loadDbChallengesAttendancesMaxTimestamp() =
        loadMaxTimestamp("loadDbChallengesAttendancesMaxTimestamp", db.challengeAttendanceDao(), LoadDbChallengesAttendancesMaxTimestampFunction)

    override fun loadDbChallengesJoinsMaxTimestamp() =
        loadMaxTimestamp("loadDbChallengesJoinsMaxTimestamp", db.challengeJoinDao(), LoadDbChallengesJoinsMaxTimestampFunction)

    override fun loadDbChallengesMaxTimestamp() =
        loadMaxTimestamp("loadDbChallengesMaxTimestamp", db.challengeDao(), LoadDbChallengesMaxTimestampFunction)

    override fun loadDbChallengesParticipantsMaxTimestamp() =
        loadMaxTimestamp("loadDbChallengesParticipantsMaxTimestamp", db.challengeParticipantDao(), LoadDbChallengesParticipantsMaxTimestampFunction)

    override fun loadDbChallengesProgressesMaxTimestamp() =
        loadMaxTimestamp("loadDbChallengesProgressesMaxTimestamp", db.challengeProgressDao(), LoadDbChallengesProgressesMaxTimestampFunction)

    override fun loadDbChallengesTrackingServicesMaxTimestamp() =
        loadMaxTimestamp("loadDbChallengesTrackingServicesMaxTimestamp", db.challengeTrackingServiceDao(), LoadDbChallengesTrackingServicesMaxTimestampFunction)

    override fun loadDbClassBookingsMaxTimestamp() =
        loadMaxTimestamp("loadDbClassBookingsMaxTimestamp", db.classBookingDao(), LoadDbClassBookingsMaxTimestamp)

    override fun loadDbClassesMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbClassesMaxTimestamp", db.classesDao(), LoadDbClassesMaxTimestamp(companyId))

    override fun loadDbClassesParticipantsMaxTimestamp() =
        loadMaxTimestamp("loadDbClassesParticipantsMaxTimestamp", db.classesParticipantsDao(), LoadDbClassesParticipantsMaxTimestamp)

    override fun loadDbClassesRatingMaxTimestamp() =
        loadMaxTimestamp("loadDbClassesRatingMaxTimestamp", db.classesRatingDao(), LoadDbClassesRatingMaxTimestamp)

    override fun loadDbClassesTagMaxTimestamp() =
        loadMaxTimestamp("loadDbClassesTagMaxTimestamp", db.classesTagDao(), LoadDbClassesTagMaxTimestamp)

    override fun loadDbClassesTypeTagMaxTimestamp() =
        loadMaxTimestamp("loadDbClassesTypeTagMaxTimestamp", db.classesTypeTagDao(), LoadDbClassesTypeTagMaxTimestamp)

    override fun loadDbClassesTypesMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbClassesTypesMaxTimestamp", db.classesTypeDao(), LoadDbClassesTypesMaxTimestamp(companyId))

    override fun loadDbClassesTypesRatingSummariesMaxTimestamp() =
        loadMaxTimestamp("loadDbClassesTypesRatingSummariesMaxTimestamp", db.classesTypesRatingSummaryDao(), LoadDbClassesTypesRatingSummariesMaxTimestamp)

    override fun loadDbClassesVisitsMaxTimestamp() =
        loadMaxTimestamp("loadDbClassesVisitsMaxTimestamp", db.classesVisitDao(), RoomPerfectGymDbLoadDbClassesVisitsMaxTimestampLambda)

    override fun loadDbClubLimitsMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbClubLimitsMaxTimestamp", db.clubLimitDao(), RoomPerfectGymDbLoadDbClubLimitsMaxTimestampLambda(companyId))

    override fun loadDbClubsMaxTimestamp() =
        loadMaxTimestamp("loadDbClubsMaxTimestamp", db.clubDao(), RoomPerfectGymDbLoadDbClubsMaxTimestampLambda)

    override fun loadDbClubsPhotosMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbClubsPhotosMaxTimestamp", db.clubPhotoDao(), RoomPerfectGymDbLoadDbClubsPhotosMaxTimestampLambda(companyId))

    override fun loadDbCompaniesMaxTimestamp() =
        loadMaxTimestamp("loadDbCompaniesMaxTimestamp", db.companyDao(), RoomPerfectGymDbLoadDbCompaniesMaxTimestampLambda)

    override fun loadDbCompetitionsAttendancesMaxTimestamp() =
        loadMaxTimestamp("loadDbCompetitionsAttendancesMaxTimestamp", db.competitionAttendanceDao(), RoomPerfectGymDbLoadDbCompetitionsAttendancesMaxTimestampLambda)

    override fun loadDbCompetitionsJoinsMaxTimestamp() =
        loadMaxTimestamp("loadDbCompetitionsJoinsMaxTimestamp", db.competitionJoinDao(), RoomPerfectGymDbLoadDbCompetitionsJoinsMaxTimestampLambda)

    override fun loadDbCompetitionsMaxTimestamp() =
        loadMaxTimestamp("loadDbCompetitionsMaxTimestamp", db.competitionDao(), RoomPerfectGymDbLoadDbCompetitionsMaxTimestampLambda)

    override fun loadDbCompetitionsParticipantsMaxTimestamp() =
        loadMaxTimestamp("loadDbCompetitionsParticipantsMaxTimestamp", db.competitionParticipantDao(), RoomPerfectGymDbLoadDbCompetitionsParticipantsMaxTimestampLambda)

    override fun loadDbCompetitionsProgressesMaxTimestamp() =
        loadMaxTimestamp("loadDbCompetitionsProgressesMaxTimestamp", db.competitionProgressDao(), RoomPerfectGymDbLoadDbCompetitionsProgressesMaxTimestampLambda)

    override fun loadDbCompetitionsTrackingServicesMaxTimestamp() =
        loadMaxTimestamp("loadDbCompetitionsTrackingServicesMaxTimestamp", db.competitionTrackingServiceDao(), LoadDbCompetitionsTrackingServicesMaxTimestamp)

    override fun loadDbContactsMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbContactsMaxTimestamp", db.contactDao(), LoadDbContactsMaxTimestamp(companyId))

    override fun loadDbContractChargesMaxTimestamp() =
        loadMaxTimestamp("loadDbContractChargesMaxTimestamp", db.contractChargeDao(), LoadDbContractChargesMaxTimestamp)

    override fun loadDbEquipmentMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbEquipmentMaxTimestamp", db.equipmentDao(), LoadDbEquipmentMaxTimestamp(companyId))

    override fun loadDbFavouriteClassesMaxTimestamp() =
        loadMaxTimestamp("loadDbFavouriteClassesMaxTimestamp", db.favouriteClassesDao(), LoadDbFavouriteClassesMaxTimestamp)

    override fun loadDbFavouriteClubsMaxTimestamp() =
        loadMaxTimestamp("loadDbFavouriteClubsMaxTimestamp", db.favouriteClubDao(), LoadDbFavouriteClubsMaxTimestamp)

    override fun loadDbFavouriteTrainersMaxTimestamp() =
        loadMaxTimestamp("loadDbFavouriteTrainersMaxTimestamp", db.favouriteTrainerDao(), LoadDbFavouriteTrainersMaxTimestamp)

    override fun loadDbFeatureSettingsMaxTimestamp() =
        loadMaxTimestamp("loadDbFeatureSettingsMaxTimestamp", db.featureSettingsDao(), LoadDbFeatureSettingsMaxTimestamp)

    override fun loadDbGoalsMaxTimestamp() =
        loadMaxTimestamp("loadDbGoalsMaxTimestamp", db.goalDao(), LoadDbGoalsMaxTimestamp)

    override fun loadDbGoalsProgressesMaxTimestamp() =
        loadMaxTimestamp("loadDbGoalsProgressesMaxTimestamp", db.goalProgressDao(), LoadDbGoalsProgressesMaxTimestamp)

    override fun loadDbOpeningHoursExceptionsMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbOpeningHoursExceptionsMaxTimestamp", db.openingHoursExceptionsDao(), RoomPerfectGymDbLoadDbOpeningHoursExceptionsMaxTimestamp(companyId))

    override fun loadDbOpeningHoursMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbOpeningHoursMaxTimestamp", db.openingHoursDao(), RoomPerfectGymDbLoadDbOpeningHoursMaxTimestamp(companyId))

    override fun loadDbPaymentPlansMaxTimestamp() =
        loadMaxTimestamp("loadDbPaymentPlansMaxTimestamp", db.paymentPlanDao(), RoomPerfectGymDbLoadDbPaymentPlansMaxTimestamp)

    override fun loadDbPerfectScoreLevelsMaxTimestamp() =
        loadMaxTimestamp("loadDbPerfectScoreLevelsMaxTimestamp", db.perfectScoreLevelDao(), RoomPerfectGymDbLoadDbPerfectScoreLevelsMaxTimestamp)

    override fun loadDbPersonalTrainingBookingsMaxTimestamp() =
        loadMaxTimestamp("loadDbPersonalTrainingBookingsMaxTimestamp", db.personalTrainingBookingDao(), RoomPerfectGymDbLoadDbPersonalTrainingBookingsMaxTimestamp)

    override fun loadDbPersonalTrainingTypesMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbPersonalTrainingTypesMaxTimestamp", db.personalTrainingTypeDao(), RoomPerfectGymDbLoadDbPersonalTrainingTypesMaxTimestamp(companyId))

    override fun loadDbProductProductCategoriesMaxTimestamp() =
        loadMaxTimestamp("loadDbProductProductCategoriesMaxTimestamp", db.productProductCategoryDao(), RoomPerfectGymDbLoadDbProductProductCategoriesMaxTimestamp)

    override fun loadDbProductsCategoriesMaxTimestamp() =
        loadMaxTimestamp("loadDbProductsCategoriesMaxTimestamp", db.productCategoryDao(), LoadDbProductsCategoriesMaxTimestamp)

    override fun loadDbProductsClubsMaxTimestamp() =
        loadMaxTimestamp("loadDbProductsClubsMaxTimestamp", db.productClubDao(), LoadDbProductsClubsMaxTimestamp)

    override fun loadDbProductsMaxTimestamp() =
        loadMaxTimestamp("loadDbProductsMaxTimestamp", db.productDao(), LoadDbProductsMaxTimestamp)

    override fun loadDbPushNotificationsMaxTimestamp() =
        loadMaxTimestamp("loadDbPushNotificationsMaxTimestamp", db.pushNotificationDao(), LoadDbPushNotificationsMaxTimestamp)

    override fun loadDbReferralsMaxTimestamp() =
        loadMaxTimestamp("loadDbReferralsMaxTimestamp", db.referralDao(), LoadDbReferralsMaxTimestamp)

    override fun loadDbReferralsPrizesMaxTimestamp() =
        loadMaxTimestamp("loadDbReferralsPrizesMaxTimestamp", db.referralsPrizeDao(), LoadDbReferralsPrizesMaxTimestamp)

    override fun loadDbReferralsRulesMaxTimestamp() =
        loadMaxTimestamp("loadDbReferralsRulesMaxTimestamp", db.referralsRuleDao(), LoadDbReferralsRulesMaxTimestamp)

    override fun loadDbRemoteAccountContractsMaxTimestamp() =
        loadMaxTimestamp("loadDbRemoteAccountContractsMaxTimestamp", db.remoteAccountContractDao(), LoadDbRemoteAccountContractsMaxTimestamp)

    override fun loadDbRemoteAccountsMaxTimestamp() =
        loadMaxTimestamp("loadDbRemoteAccountsMaxTimestamp", db.remoteAccountDao(), LoadDbRemoteAccountsMaxTimestamp)

    override fun loadDbTimelineActivitiesMaxTimestamp() =
        loadMaxTimestamp("loadDbTimelineActivitiesMaxTimestamp", db.timelineActivityDao(), LoadDbTimelineActivitiesMaxTimestamp)

    override fun loadDbTimelineActivitiesStatsMaxTimestamp() =
        loadMaxTimestamp("loadDbTimelineActivitiesStatsMaxTimestamp", db.timelineActivityStatDao(), LoadDbTimelineActivitiesStatsMaxTimestamp)

    override fun loadDbTrackingServicesActivitiesMaxTimestamp() =
        loadMaxTimestamp("loadDbTrackingServicesActivitiesMaxTimestamp", db.trackingServiceActivityDao(), LoadDbTrackingServicesActivitiesMaxTimestamp)

    override fun loadDbTrackingServicesConnectionsMaxTimestamp() =
        loadMaxTimestamp("loadDbTrackingServicesConnectionsMaxTimestamp", db.trackingServiceConnectionDao(), LoadDbTrackingServicesConnectionsMaxTimestamp)

    override fun loadDbTrackingServicesMaxTimestamp() =
        loadMaxTimestamp("loadDbTrackingServicesMaxTimestamp", db.trackingServiceDao(), LoadDbTrackingServicesMaxTimestamp)

    override fun loadDbTrainersClubsMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbTrainersClubsMaxTimestamp", db.trainerClubDao(), LoadDbTrainersClubsMaxTimestamp(companyId))

    override fun loadDbTrainersMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbTrainersMaxTimestamp", db.trainerDao(), LoadDbTrainersMaxTimestamp(companyId))

    override fun loadDbTrainersSkillsMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbTrainersSkillsMaxTimestamp", db.trainerSkillDao(), LoadDbTrainersSkillsMaxTimestamp(companyId))

    override fun loadDbUrlsMaxTimestamp(companyId: Long) =
        loadMaxTimestamp("loadDbUrlsMaxTimestamp", db.urlDao(), LoadDbUrlsMaxTimestamp(companyId))

    // The save members share one shape. To add a table, pass its DAO and the constructor of a
    // piece that takes the list and returns the block, as the Save…Action classes do with insert
    // or insertAll.
    override fun saveDbAccountNotificationsSettings(list: List<DbAccountNotificationsSettings>) =
        save("saveDbAccountNotificationsSettings", list, db.accountNotificationsSettingsDao(), ::SaveDbAccountNotificationsSettings)

    override fun saveDbAccountProducts(list: List<DbAccountProduct>) =
        save("saveDbAccountProducts", list, db.accountProductDao(), ::SaveDbAccountProducts)

    override fun saveDbAccounts(list: List<DbAccount>) = save("saveDbAccounts", list, db.accountDao(), ::SaveDbAccounts)

    override fun saveDbActivitiesConfigurations(list: List<DbActivityConfiguration>) =
        save("saveDbActivitiesConfigurations", list, db.activityConfigurationDao(), ::SaveDbActivitiesConfigurations)

    override fun saveDbChallenges(list: List<DbChallenge>) =
        save("saveDbChallenges", list, db.challengeDao(), ::SaveDbChallenges)

    override fun saveDbChallengesAttendances(list: List<DbChallengeAttendance>) =
        save("saveDbChallengesAttendances", list, db.challengeAttendanceDao(), ::SaveDbChallengesAttendances)

    override fun saveDbChallengesJoins(list: List<DbChallengeJoin>) =
        save("saveDbChallengesJoins", list, db.challengeJoinDao(), ::SaveDbChallengesJoins)

    override fun saveDbChallengesParticipants(list: List<DbChallengeParticipant>) =
        save("saveDbChallengesParticipants", list, db.challengeParticipantDao(), ::SaveDbChallengesParticipants)

    override fun saveDbChallengesProgresses(list: List<DbChallengeProgress>) =
        save("saveDbChallengesProgresses", list, db.challengeProgressDao(), ::SaveDbChallengesProgresses)

    override fun saveDbChallengesTrackingServices(list: List<DbChallengeTrackingService>) =
        save("saveDbChallengesTrackingServices", list, db.challengeTrackingServiceDao(), ::SaveDbChallengesTrackingServices)

    override fun saveDbClassBookings(list: List<DbClassBooking>) =
        save("saveDbClassBookings", list, db.classBookingDao(), ::SaveDbClassBookings)

    override fun saveDbClasses(list: List<DbClasses>) = save("saveDbClasses", list, db.classesDao(), ::SaveDbClasses)

    override fun saveDbClassesParticipants(list: List<DbClassesParticipant>) =
        save("saveDbClassesParticipants", list, db.classesParticipantsDao(), ::SaveDbClassesParticipants)

    override fun saveDbClassesRatings(list: List<DbClassesRating>) =
        save("saveDbClassesRatings", list, db.classesRatingDao(), ::SaveDbClassesRatingsInsert)

    override fun saveDbClassesTags(list: List<DbClassesTag>) =
        save("saveDbClassesTags", list, db.classesTagDao(), ::SaveDbClassesTagsInsert)

    override fun saveDbClassesTypes(list: List<DbClassesType>) =
        save("saveDbClassesTypes", list, db.classesTypeDao(), ::SaveDbClassesTypesInsert)

    override fun saveDbClassesTypesRatingSummaries(list: List<DbClassesTypesRatingSummary>) =
        save("saveDbClassesTypesRatingSummaries", list, db.classesTypesRatingSummaryDao(), ::SaveDbClassesTypesRatingSummariesInsert)

    override fun saveDbClassesTypesTags(list: List<DbClassesTypeTag>) =
        save("saveDbClassesTypesTags", list, db.classesTypeTagDao(), ::SaveDbClassesTypesTagsInsert)

    override fun saveDbClassesVisits(list: List<DbClassesVisit>) =
        save("saveDbClassesVisits", list, db.classesVisitDao(), ::SaveDbClassesVisitsInsert)

    override fun saveDbClubs(list: List<DbClub>) = save("saveDbClubs", list, db.clubDao(), ::SaveDbClubsInsert)

    override fun saveDbClubsLimits(list: List<DbClubLimit>) =
        save("saveDbClubsLimits", list, db.clubLimitDao(), ::SaveDbClubsLimitsInsert)

    override fun saveDbClubsPhotos(list: List<DbClubPhoto>) =
        save("saveDbClubsPhotos", list, db.clubPhotoDao(), ::SaveDbClubsPhotosInsert)

    override fun saveDbCompanies(list: List<DbCompany>) =
        save("saveDbCompanies", list, db.companyDao(), ::SaveDbCompaniesInsert)

    override fun saveDbCompetitions(list: List<DbCompetition>) =
        save("saveDbCompetitions", list, db.competitionDao(), ::SaveDbCompetitionsInsert)

    override fun saveDbCompetitionsAttendances(list: List<DbCompetitionAttendance>) =
        save("saveDbCompetitionsAttendances", list, db.competitionAttendanceDao(), ::SaveDbCompetitionsAttendancesInsert)

    override fun saveDbCompetitionsJoins(list: List<DbCompetitionJoin>) =
        save("saveDbCompetitionsJoins", list, db.competitionJoinDao(), ::SaveDbCompetitionsJoinsInsert)

    override fun saveDbCompetitionsParticipants(list: List<DbCompetitionParticipant>) =
        save("saveDbCompetitionsParticipants", list, db.competitionParticipantDao(), ::SaveDbCompetitionsParticipantsInsert)

    override fun saveDbCompetitionsProgresses(list: List<DbCompetitionProgress>) =
        save("saveDbCompetitionsProgresses", list, db.competitionProgressDao(), ::SaveDbCompetitionsProgressesInsert)

    override fun saveDbCompetitionsTrackingServices(list: List<DbCompetitionTrackingService>) =
        save("saveDbCompetitionsTrackingServices", list, db.competitionTrackingServiceDao(), ::SaveDbCompetitionsTrackingServicesInsert)

    override fun saveDbContacts(list: List<DbContact>) =
        save("saveDbContacts", list, db.contactDao(), ::SaveDbContactsInsert)

    override fun saveDbContractCharges(list: List<DbContractCharge>) =
        save("saveDbContractCharges", list, db.contractChargeDao(), ::SaveDbContractChargesInsert)

    override fun saveDbEquipment(list: List<DbEquipment>) =
        save("saveDbEquipment", list, db.equipmentDao(), ::SaveDbEquipmentInsert)

    override fun saveDbFavouriteClasses(list: List<DbFavouriteClassType>) =
        save("saveDbFavouriteClasses", list, db.favouriteClassesDao(), ::SaveDbFavouriteClassesInsert)

    override fun saveDbFavouriteClubs(list: List<DbFavouriteClub>) =
        save("saveDbFavouriteClubs", list, db.favouriteClubDao(), ::SaveDbFavouriteClubsInsert)

    override fun saveDbFavouriteTrainers(list: List<DbFavouriteTrainer>) =
        save("saveDbFavouriteTrainers", list, db.favouriteTrainerDao(), ::SaveDbFavouriteTrainersInsert)

    override fun saveDbFeatureSettings(list: List<DbFeatureSetting>) =
        save("saveDbFeatureSettings", list, db.featureSettingsDao(), ::SaveDbFeatureSettingsInsert)

    override fun saveDbGoals(list: List<DbGoal>) =
        save("saveDbGoals", list, db.goalDao(), ::RoomPerfectGymDbSaveDbGoalsInsert)

    override fun saveDbGoalsProgresses(list: List<DbGoalProgress>) =
        save("saveDbGoalsProgresses", list, db.goalProgressDao(), ::RoomPerfectGymDbSaveDbGoalsProgressesInsert)

    override fun saveDbOpeningHours(list: List<DbOpeningHours>) =
        save("saveDbOpeningHours", list, db.openingHoursDao(), ::RoomPerfectGymDbSaveDbOpeningHoursInsert)

    override fun saveDbOpeningHoursExceptions(list: List<DbOpeningHoursExceptions>) =
        save("saveDbOpeningHoursExceptions", list, db.openingHoursExceptionsDao(), ::RoomPerfectGymDbSaveDbOpeningHoursExceptionsInsert)

    override fun saveDbPendingOrders(list: List<DbPendingOrder>) =
        save("saveDbPendingOrders", list, db.pendingOrderDao(), ::RoomPerfectGymDbSaveDbPendingOrdersInsert)

    override fun saveDbPerfectScoreLevels(list: List<DbPerfectScoreLevel>) =
        save("saveDbPerfectScoreLevels", list, db.perfectScoreLevelDao(), ::RoomPerfectGymDbSaveDbPerfectScoreLevelsInsert)

    override fun saveDbPerfectScores(list: List<DbPerfectScore>) =
        save("saveDbPerfectScores", list, db.perfectScoreDao(), ::RoomPerfectGymDbSaveDbPerfectScoresInsert)

    override fun saveDbPersonalTrainingBookings(list: List<DbPersonalTrainingBooking>) =
        save("saveDbPersonalTrainingBookings", list, db.personalTrainingBookingDao(), ::RoomPerfectGymDbSaveDbPersonalTrainingBookingsInsert)

    override fun saveDbPersonalTrainingTypes(list: List<DbPersonalTrainingType>) =
        save("saveDbPersonalTrainingTypes", list, db.personalTrainingTypeDao(), ::RoomPerfectGymDbSaveDbPersonalTrainingTypesInsert)

    override fun saveDbProductProductCategories(list: List<DbProductProductCategory>) =
        save("saveDbProductProductCategories", list, db.productProductCategoryDao(), ::RoomPerfectGymDbSaveDbProductProductCategoriesInsert)

    override fun saveDbProducts(list: List<DbProduct>) =
        save("saveDbProducts", list, db.productDao(), ::RoomPerfectGymDbSaveDbProductsInsert)

    override fun saveDbProductsCategories(list: List<DbProductCategory>) =
        save("saveDbProductsCategories", list, db.productCategoryDao(), ::RoomPerfectGymDbSaveDbProductsCategoriesInsert)

    override fun saveDbProductsClubs(list: List<DbProductClub>) =
        save("saveDbProductsClubs", list, db.productClubDao(), ::RoomPerfectGymDbSaveDbProductsClubsInsert)

    override fun saveDbPushNotifications(list: List<DbPushNotification>) =
        save("saveDbPushNotifications", list, db.pushNotificationDao(), ::RoomPerfectGymDbSaveDbPushNotificationsInsert)

    override fun saveDbReferrals(list: List<DbReferral>) =
        save("saveDbReferrals", list, db.referralDao(), ::RoomPerfectGymDbSaveDbReferralsInsert)

    override fun saveDbReferralsPrizes(list: List<DbReferralsPrize>) =
        save("saveDbReferralsPrizes", list, db.referralsPrizeDao(), ::RoomPerfectGymDbSaveDbReferralsPrizesInsert)

    override fun saveDbReferralsRules(list: List<DbReferralsRule>) =
        save("saveDbReferralsRules", list, db.referralsRuleDao(), ::RoomPerfectGymDbSaveDbReferralsRulesInsert)

    override fun saveDbRemoteAccountContracts(list: List<DbRemoteAccountContract>) =
        save("saveDbRemoteAccountContracts", list, db.remoteAccountContractDao(), ::RoomPerfectGymDbSaveDbRemoteAccountContractsInsert)

    // Writes DbPaymentPlan rows to paymentPlanDao(), the same DAO that loadDbPaymentPlans reads.
    override fun saveDbRemotePaymentPlans(list: List<DbPaymentPlan>) =
        save("saveDbRemotePaymentPlans", list, db.paymentPlanDao(), ::RoomPerfectGymDbSaveDbRemotePaymentPlansInsert)

    override fun saveDbTimelineActivities(list: List<DbTimelineActivity>) =
        save("saveDbTimelineActivities", list, db.timelineActivityDao(), ::RoomPerfectGymDbSaveDbTimelineActivitiesInsert)

    override fun saveDbTimelineActivitiesStats(list: List<DbTimelineActivityStat>) =
        save("saveDbTimelineActivitiesStats", list, db.timelineActivityStatDao(), ::SaveDbTimelineActivitiesStatsAction)

    override fun saveDbTrackingServices(list: List<DbTrackingService>) =
        save("saveDbTrackingServices", list, db.trackingServiceDao(), ::SaveDbTrackingServicesAction)

    override fun saveDbTrackingServicesActivities(list: List<DbTrackingServiceActivity>) =
        save("saveDbTrackingServicesActivities", list, db.trackingServiceActivityDao(), ::SaveDbTrackingServicesActivitiesAction)

    override fun saveDbTrackingServicesConnections(list: List<DbTrackingServiceConnection>) =
        save("saveDbTrackingServicesConnections", list, db.trackingServiceConnectionDao(), ::SaveDbTrackingServicesConnectionsAction)

    override fun saveDbTrainers(list: List<DbTrainer>) =
        save("saveDbTrainers", list, db.trainerDao(), ::SaveDbTrainersAction)

    override fun saveDbTrainersClubs(list: List<DbTrainerClub>) =
        save("saveDbTrainersClubs", list, db.trainerClubDao(), ::SaveDbTrainersClubsAction)

    override fun saveDbTrainersSkills(list: List<DbTrainerSkill>) =
        save("saveDbTrainersSkills", list, db.trainerSkillDao(), ::SaveDbTrainersSkillsAction)

    override fun saveDbUrls(list: List<DbUrl>) = save("saveDbUrls", list, db.urlDao(), ::SaveDbUrlsAction)

    // Saved through its own piece, which also traces and wraps constraint errors.
    override fun saveDbRemoteAccounts(list: List<DbRemoteAccount>) =
        doIfNotEmpty(list) { RoomPerfectGymDbSaveDbRemoteAccounts(this, it)(it).logDbCall("saveDbRemoteAccounts", it).subscribeOn(scheduler) }

    // The reminder is written as given; deleteDbClassReminder removes it again through the same
    // classReminderDao().
    override fun saveDbClassReminder(reminder: DbClassReminder) =
        write("saveDbClassReminder", reminder, db.classReminderDao(), SaveDbClassReminder(reminder))

    override fun saveDbClassReminderSettings(settings: DbClassReminderDialogSettings) =
        write("saveDbClassReminderSettings", settings, db.classReminderSettingsDao(), SaveDbClassReminderSettings(settings))

    // loadDbFavouritesSettings reads back the row this writes, falling back to
    // DbFavouritesSettings() when there is none.
    override fun saveDbFavouritesSettings(settings: DbFavouritesSettings) =
        write("saveDbFavouritesSettings", settings, db.favouritesSettingsDao(), SaveDbFavouritesSettingsInsert(settings))

    override fun saveDbPerfectScoreSettings(settings: DbPerfectScoreSettings) =
        write("saveDbPerfectScoreSettings", settings, db.perfectScoreSettingsDao(), RoomPerfectGymDbSaveDbPerfectScoreSettingsInsert(settings))

    // loadRateAppDialogSettings reads back what this stores.
    override fun saveRateAppDialogSettings(settings: DbRateAppDialogSettings) =
        write("saveRateAppDialogSettings", settings, db.rateAppDialogSettingsDao(), SaveRateAppDialogSettingsAction(settings))

    override fun loadDbAccounts() = loadList("loadDbAccounts", db.accountDao(), LoadDbAccountsFunction)

    // Reads the whole accounts list and emits its first element. An empty list or an empty Maybe
    // gives an empty Maybe, and when there are several accounts the first in the query's order
    // wins.
    override fun loadDbUserAccount(): Maybe<DbAccount> =
        load("loadDbUserAccount", db.accountDao(), LoadDbAccountsFunction).filter { it.isNotEmpty() }.map { it.first() }

    override fun loadRemoteAccountsDetails() =
        loadList("loadRemoteAccountsDetails", db.remoteAccountDao(), LoadRemoteAccountsDetailsQuery)

    /**
     * The contracts whose status is one of statuses, in the order of that list, with their payment
     * plan and the home club of their membership.
     */
    override fun loadRemoteAccountContracts(statuses: List<String>): Single<List<RemoteAccountContract>> =
        Single.zip(loadDbRemoteAccountContracts(), loadDbPaymentPlans(), loadDbRemoteAccounts(), loadDbClubs(),
            Function4 { contracts, plans, accounts, clubs ->
                contracts.filter { it.status in statuses }.map { contract ->
                    val plan = plans.firstOrNull { it.id == contract.paymentPlanId }
                    // The four reads are zipped, so any one failing fails the result. homeClubId
                    // is null when no account matches the contract's remoteAccountId, and the club
                    // name is null when no club matches.
                    val homeClubId = accounts.firstOrNull { it.id == contract.remoteAccountId }?.homeClubId
                    // Arguments are positional. A missing plan gives an empty name, value and
                    // currency and 0 for both commitment periods, while the contract's own dates
                    // pass through. Filtering happens before sorting, so only contracts with a
                    // listed status reach the comparator; with statuses ["A", "B"], a contract in
                    // status "C" is dropped.
                    RemoteAccountContract(contract.id, plan?.name.orEmpty(), contract.status, plan?.commitmentPeriodDays ?: 0,
                        plan?.commitmentPeriodMonths ?: 0, plan?.value.orEmpty(), plan?.currencyIso.orEmpty(),
                        contract.startDate, contract.cancelDate, contract.endDate, clubs.firstOrNull { it.id == homeClubId }?.name)
                }.sortedWith(RoomPerfectGymDbContractsComparator(statuses))
            })

    override fun loadVisibleDbClubs() = loadList("loadVisibleDbClubs", db.clubDao(), LoadVisibleDbClubsQuery)

    override fun loadTrackingServices() = loadList("loadTrackingServices", db.trackingServiceDao(), LoadTrackingServicesQuery)

    /**
     * The activities of the given types, newest first, each with its tracking service and stats.
     */
    override fun loadActivities(activityTypes: List<String>): Single<List<TimelineActivityWithStats>> =
        loadActivitiesWithStats().map { list -> list.filter { it.activity.activityType in activityTypes } }

    // Builds every activity with its stats, then keeps the first whose id matches. An unknown id
    // gives an empty Maybe, and the full load is paid either way.
    override fun loadActivityDetails(activityId: Long): Maybe<TimelineActivityWithStats> =
        loadActivitiesWithStats().flattenAsObservable { it }.filter { it.id == activityId }.firstElement()

    // Shared by loadActivities and loadActivityDetails. Single.zip subscribes to the three loads,
    // each with its own subscribeOn, so on a pool like Schedulers.io() they may run at the same
    // time rather than in one transaction, and a failure in any of them fails the result.
    // sortedByDescending is stable, so activities with equal startDate keep their loaded order.
    private fun loadActivitiesWithStats(): Single<List<TimelineActivityWithStats>> =
        Single.zip(loadDbTimelineActivities(), loadDbTrackingServices(), loadDbTimelineActivitiesStats(),
            Function3 { activities, services, stats ->
                activities.sortedByDescending { it.startDate }.map { activity ->
                    val service = services.firstOrNull { it.id == activity.trackingServiceId }
                    // An activity whose trackingServiceId matches no service still appears, with
                    // empty type, logo and color. Its stats are matched by activityId, and all
                    // stats are scanned for each activity.
                    TimelineActivityWithStats(
                        TimelineActivityDetails(activity.id, activity.activityType, service?.type.orEmpty(),
                            service?.logoUrl.orEmpty(), service?.color.orEmpty(), activity.startDate),
                        stats.filter { it.activityId == activity.id })
                }
            })

    /**
     * The challenge (absent when unknown) with its tracking services and participants.
     */
    override fun loadChallengeDetails(challengeId: Long, currentTime: Instant): Single<ChallengeDetails> =
        Single.zip(
            load("loadChallengeDetails", db.challengeDao(), LoadChallengeDetailsQuery(challengeId, currentTime))
                .toSingle(Optional(null)),
            loadList("loadChallengeDetails", db.trackingServiceDao(), LoadChallengeDetailsTrackingServicesQuery(challengeId)),
            loadList("loadChallengeDetails", db.challengeParticipantDao(), LoadChallengeDetailsParticipantsQuery(challengeId)),
            Function3(::ChallengeDetails))

    /**
     * The not yet ended competition that starts last, with its tracking services and participants;
     * the competition is absent when none is running.
     */
    override fun loadNewestCompetitionDetails(currentTime: Instant): Single<CompetitionDetails> =
        loadActiveDbCompetitions(currentTime).flatMap { competitions ->
            val competitionId = competitions.lastOrNull()?.id ?: return@flatMap Single.just(
                CompetitionDetails(Optional(null), emptyList(), emptyList()))
            // One competitionId drives all three reads, each traced under
            // loadNewestCompetitionDetails. If the details query completes empty, the competition
            // becomes Optional(null), just as the challenge does in loadChallengeDetails. The
            // early return above skips these queries entirely when there is no active competition.
            Single.zip(
                load("loadNewestCompetitionDetails", db.competitionDao(), LoadCompetitionDetailsQuery(competitionId, currentTime))
                    .toSingle(Optional(null)),
                loadList("loadNewestCompetitionDetails", db.trackingServiceDao(),
                    LoadCompetitionDetailsTrackingServicesQuery(competitionId)),
                loadList("loadNewestCompetitionDetails", db.competitionParticipantDao(),
                    LoadCompetitionDetailsParticipantsQuery(competitionId)),
                Function3(::CompetitionDetails))
        }

    /**
     * The latest goal with its progresses; a goal without a tracking service is tracked by the
     * gym ("PerfectGym").
     */
    override fun loadGoal(): Maybe<GoalWithProgresses> =
        Single.zip(loadDbGoals(), loadDbGoalsProgresses(), loadDbTrackingServices(), Function3 { goals, progresses, services ->
            goals.maxByOrNull { it.startDate }?.let { goal ->
                val service = services.firstOrNull { it.id == goal.trackingServiceId }
                // The zip function may not return null in RxJava 2, so the possibly null result of
                // maxByOrNull goes through optional and is unwrapped by flatMapMaybe below. No
                // goals therefore gives an empty Maybe. When startDates are equal, the first goal
                // in loaded order wins; progresses are matched by goalId.
                GoalWithProgresses(
                    Goal(goal.id, goal.name, goal.status, goal.targetActivityGoal, goal.goalTimePeriod, goal.activityType,
                        goal.targetValue, goal.startDate, goal.endDate, service?.iconUrl, service?.type ?: "PerfectGym"),
                    progresses.filter { it.goalId == goal.id })
            }.optional
        }).flatMapMaybe { it.value?.let { goal -> Maybe.just(goal) } ?: Maybe.empty() }

    /**
     * The referrals with their club names, the prizes and the first rule; [emptyDbReferralsRule]
     * while no rule is stored.
     */
    override fun loadReferralsDetails(): Single<ReferralsDetails> =
        Single.zip(loadDbReferrals(), loadDbReferralsPrizes(), loadDbReferralsRules(), loadDbClubs(),
            Function4 { referrals, prizes, rules, clubs ->
                ReferralsDetails(
                    referrals.map { referral ->
                        Referral(referral.id, referral.refereeFirstName, referral.refereeLastName,
                            clubs.firstOrNull { it.id == referral.clubId }?.name.orEmpty(), referral.status)
                    },
                    prizes,
                    rules.firstOrNull() ?: emptyDbReferralsRule)
            })

    // The product query receives clubId.
    override fun loadDbAvailableProducts(clubId: Long) =
        loadList("loadDbAvailableProducts", db.productDao(), LoadDbAvailableProductsFunction(clubId))

    // currentTime is passed to the account-product query, as in the other time-based reads.
    override fun loadBoughtProducts(currentTime: Instant) =
        loadList("loadBoughtProducts", db.accountProductDao(), LoadBoughtProductsQuery(currentTime))

    override fun loadPendingOrders() = loadList("loadPendingOrders", db.pendingOrderDao(), LoadPendingOrders)

    override fun loadDbPendingOrders() =
        loadList("loadDbPendingOrders", db.pendingOrderDao(), RoomPerfectGymDbLoadDbPendingOrders)

    override fun loadDbAccountNotificationsSettings() =
        loadList("loadDbAccountNotificationsSettings", db.accountNotificationsSettingsDao(), LoadDbAccountNotificationsSettingsQuery)

    // Fails when the row was never saved; the settings model then keeps its default.
    override fun loadDbClassReminderSettings(): Single<DbClassReminderDialogSettings> =
        load("loadDbClassReminderSettings", db.classReminderSettingsDao(), LoadDbClassReminderSettings).toSingle()

    // Loads every notification and keeps the first with this id; firstOrError fails with
    // NoSuchElementException when none matches.
    override fun loadDbPushNotification(id: Long): Single<DbPushNotification> =
        loadDbPushNotifications().flattenAsObservable { it }.filter { it.id == id }.firstOrError()

    // Fails when the row was never saved, like loadDbClassReminderSettings.
    override fun loadRateAppDialogSettings(): Single<DbRateAppDialogSettings> =
        load("loadRateAppDialogSettings", db.rateAppDialogSettingsDao(), LoadRateAppDialogSettingsQuery).toSingle(DbRateAppDialogSettings(Instant.EPOCH))

    override fun loadDbPerfectScores() =
        loadList("loadDbPerfectScores", db.perfectScoreDao(), RoomPerfectGymDbLoadDbPerfectScores)

    override fun loadDbPerfectScoreLevels() =
        loadList("loadDbPerfectScoreLevels", db.perfectScoreLevelDao(), RoomPerfectGymDbLoadDbPerfectScoreLevels)
}
