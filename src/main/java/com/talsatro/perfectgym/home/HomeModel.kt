/*
 * Builds the home screen's model by turning app-wide reactive streams and home screen UI events
 * into one stream of Home.State and one stream of AppEvent. Account, goal, rating, feature-flag,
 * score and training streams are each derived and shared, then combined in four groups into a
 * single State. UI events are routed by subtype to navigation, refresh or booking AppEvents. Most
 * derived streams are seeded with startWith, so the State does not wait on them. It still waits
 * for every unseeded input to emit once.
 */
package com.talsatro.perfectgym.home

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.account.selectedAccount
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User.Account.SelectRemoteAccount
import com.talsatro.perfectgym.data.AppEvent.User.Classes.BookFacility
import com.talsatro.perfectgym.data.AppEvent.User.Classes.BookForFamily
import com.talsatro.perfectgym.data.AppEvent.User.Classes.ChooseClassesDetails
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DynamicFeature
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.GoalStatus
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.data.date
import com.talsatro.perfectgym.home.Home.CompanyItem
import com.talsatro.perfectgym.home.Home.Event
import com.talsatro.perfectgym.home.Home.GoalProgressData
import com.talsatro.perfectgym.home.Home.RatingItem
import com.talsatro.perfectgym.home.Home.State
import com.talsatro.perfectgym.units.formatTarget
import com.talsatro.perfectgym.util.ClassesTag
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.Quartet
import com.talsatro.perfectgym.util.WEEK_DAYS
import com.talsatro.perfectgym.util.combineLatest
import com.talsatro.perfectgym.util.enabled
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toLocalDate
import com.talsatro.perfectgym.util.toLocalDateTime
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.rxkotlin.Observables
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime
import kotlin.Pair
import kotlin.Triple
import kotlin.collections.sortedWith

/**
 * Pulls each input stream out of AppModelOutput and hands it to the overload below. It adds no
 * logic of its own, so a new input must be wired in both signatures.
 */
fun homeModelImpl(
    appModelOutput: AppModelOutput,
    eventS: Observable<Home.Event>
): Pair<Observable<Home.State>, Observable<AppEvent>> =
    homeModelImpl(
        eventS = eventS,
        isBusyS = appModelOutput.isBusyS,
        unitsS = appModelOutput.unitsS,
        upcomingClassesS = appModelOutput.classes.upcomingS,
        classesToRate = appModelOutput.classes.classesToRateS,
        remoteAccountsS = appModelOutput.account.activeRemoteAccountsS,
        featureSettingsS = appModelOutput.settings.featureSettingsS,
        homeClubInfoS = appModelOutput.homeClub.homeClubInfoS,
        goalS = appModelOutput.goals.goalS,
        isUniversalS = appModelOutput.appType.isUniversalS,
        newNotificationsS = appModelOutput.notifications.newNotificationsS,
        perfectScoreS = appModelOutput.perfectScore.currentMonthScore,
        perfectScoreLevelTypeS = appModelOutput.perfectScore.currentLevelS,
        bookedPersonalTrainingsS = appModelOutput.bookedPt.upcomingBookedTrainingS,
        currentTimeS = appModelOutput.currentTimeOneMinuteS
    )

/**
 * Holds all the derivation logic and takes its inputs as plain streams. The returned State and
 * AppEvent streams are built lazily and nothing is subscribed until a caller subscribes to them.
 */
fun homeModelImpl(
    eventS: Observable<Event>,
    isBusyS: Observable<Boolean>,
    unitsS: Observable<Units>,
    upcomingClassesS: Observable<List<FullClassesDetails>>,
    classesToRate: Observable<List<DbClassesVisit>>,
    remoteAccountsS: Observable<List<RemoteAccountDetails>>,
    featureSettingsS: Observable<List<DbFeatureSetting>>,
    homeClubInfoS: Observable<Optional<HomeClubInfo>>,
    goalS: Observable<Optional<GoalWithProgresses>>,
    isUniversalS: Observable<Boolean>,
    newNotificationsS: Observable<Int>,
    perfectScoreS: Observable<Int>,
    perfectScoreLevelTypeS: Observable<Optional<DbPerfectScoreLevel>>,
    bookedPersonalTrainingsS: Observable<List<BookedPersonalTraining>>,
    currentTimeS: Observable<Instant>
): Pair<Observable<State>, Observable<AppEvent>> {
    // Shared so the State combination and any other subscriber reuse one selection computation
    // over the remote account list.
    val selectedAccountS: Observable<Optional<RemoteAccountDetails>> =
        remoteAccountsS.selectedAccount().shareStatesForever()
    // Each emitted account list becomes a list of company items, then is sorted. An account with a
    // null company name sorts as an empty string, so it lands before named companies.
    val companiesItemsS = remoteAccountsS
        .map { it.toCompanyItems() }
        .map {
            // Sorting uses the injected Collator rather than plain string order, so names compare
            // by that collator's rules and not by raw character codes.
            it.sortedWith(compareBy(DI.provideCollator()) { item -> item.companyName ?: "" })
        }
    val companiesS = companiesItemsS.shareStatesForever()

    // Seeded with an empty Optional so the State can emit before both the goal and units streams
    // have produced a value. After that, any change to either recomputes the progress data.
    val goalProgressDataS =
        Observables.combineLatest(goalS, unitsS)
            .map { (goalWithProgresses, units) ->
                createGoalProgressData(goalWithProgresses, units)
            }
            .startWith(null.optional)
    val goalProgressS = goalProgressDataS.shareStatesForever()

    // Emits a rating item only while the CLASSES_RATINGS feature is enabled and an empty Optional
    // otherwise. It is not seeded, so State waits for both inputs.
    val ratingS = Observables.combineLatest(
        classesToRate,
        featureSettingsS
    ) { classesVisits: List<DbClassesVisit>, featureSettings: List<DbFeatureSetting> ->
        (if (featureSettings.enabled(DynamicFeature.CLASSES_RATINGS)) classesVisits.toRatingItem() else null).optional
    }.shareStatesForever()

    // Goals count as enabled in the universal app type regardless of the GOALS feature setting.
    val goalsEnabledRawS = Observable.combineLatest(
        isUniversalS,
        featureSettingsS,
        BiFunction { isUniversal: Boolean, featureSettings: List<DbFeatureSetting> ->
            isUniversal || featureSettings.enabled(DynamicFeature.GOALS)
        }
    )
    // Starts as false so the State does not wait for the app type and feature settings to arrive.
    val goalsEnabledS = goalsEnabledRawS.startWith(false).shareStatesForever()

    // Perfect score needs two things: either the universal app type or the PERFECT_SCORE feature,
    // and a current level. With no level it reports false even when the feature is on.
    val perfectScoreEnabledRawS = Observable.combineLatest(
        isUniversalS,
        featureSettingsS,
        perfectScoreLevelTypeS,
        Function3 { isUniversal: Boolean,
                    featureSettings: List<DbFeatureSetting>,
                    levelType: Optional<DbPerfectScoreLevel> ->
            (isUniversal || featureSettings.enabled(DynamicFeature.PERFECT_SCORE)) && levelType.isNotNull()
        }
    )
    val perfectScoreEnabledS = perfectScoreEnabledRawS.startWith(false).shareStatesForever()

    // Each home club click is paired with the latest home club info. After filterNotNull, the club
    // id is emitted as a ChooseClubDetails event. The result is shared because it feeds the merged
    // AppEvent stream.
    val homeClubEventS = eventS.ofType(Event.ChooseHomeClubDetails::class.java)
        .mapToLatestFrom(homeClubInfoS)
        .filterNotNull()
        .map { AppEvent.User.Clubs.ChooseClubDetails(it.id) }
        .shareEventsForever()

    // A score of 0 is shown until the real current-month score arrives.
    val perfectScoreSharedS: Observable<Int> = perfectScoreS.startWith(0).shareStatesForever()
    // Starts from the epoch so a date is available before the first clock tick
    val todayS: Observable<LocalDate> =
        currentTimeS
            .startWith(Instant.EPOCH)
            .map { it.toLocalDate(DI.provideTimeZoneId()) }
            .distinctUntilChanged()
            .shareStatesForever()

    // Keeps trainings whose date is today or later and orders them by start date-time. The filter
    // compares dates only, so a training earlier today stays listed after its time has passed.
    // Before the first clock tick, today is the epoch date, so every training passes. Seeded with
    // an empty list.
    val bookedTrainingsS =
        Observable.combineLatest(
            todayS,
            bookedPersonalTrainingsS,
            BiFunction { today: LocalDate, trainings: List<BookedPersonalTraining> ->
                trainings
                    .filter { it.date() >= today }
                    .sortedWith(compareBy { it.startDateTime.toLocalDateTime() })
            })
            .startWith(emptyList<BookedPersonalTraining>())
            .shareStatesForever()

    // Combines the inputs in four nested groups because Function4 takes at most four sources. Each
    // inner combineLatest yields a Quartet or Triple in argument order. A State is produced only
    // after every unseeded input in all groups has emitted at least once. After that, any emission
    // rebuilds the whole State.
    val stateS = Observable.combineLatest(
        combineLatest(
            isBusyS,
            featureSettingsS,
            companiesS,
            upcomingClassesS
        ),
        combineLatest(
            selectedAccountS,
            goalProgressS,
            ratingS,
            homeClubInfoS
        ),
        combineLatest(
            goalsEnabledS,
            newNotificationsS,
            perfectScoreEnabledS
        ),
        combineLatest(
            perfectScoreSharedS,
            perfectScoreLevelTypeS,
            bookedTrainingsS
        ),
        Function4 {
                // The parameter names do not describe their contents. For example, scoreGroup
                // carries goalsEnabled, newNotifications and perfectScoreEnabled. The
                // destructuring order below must match the order of sources in each inner
                // combineLatest.
                busyGroup: Quartet<Boolean,
                        List<DbFeatureSetting>,
                        List<CompanyItem>,
                        List<FullClassesDetails>>,
                accountGroup: Quartet<Optional<RemoteAccountDetails>,
                        Optional<GoalProgressData>,
                        Optional<RatingItem>,
                        Optional<HomeClubInfo>>,
                scoreGroup: Triple<Boolean, Int, Boolean>,
                trainingGroup: Triple<Int,
                        Optional<DbPerfectScoreLevel>,
                        List<BookedPersonalTraining>> ->
            val (isBusy, featureSettings, companies, upcomingClasses) = busyGroup
            val (account, goalData, rating, homeClub) = accountGroup
            val (goalsEnabled, newNotifications, perfectScoreEnabled) = scoreGroup
            val (perfectScore, level, bookedTrainings) = trainingGroup
            // Every feature flag is read from the same featureSettings snapshot, so flags in one
            // State are consistent. Optional values are unwrapped to nullable fields here.
            State(
                isInProgress = isBusy,
                classesEnabled = featureSettings.enabled(DynamicFeature.CLASSES),
                referralsEnabled = featureSettings.enabled(DynamicFeature.REFERRALS),
                checkInEnabled = featureSettings.enabled(DynamicFeature.MOBILE_CHECK_IN),
                classRatingEnabled = featureSettings.enabled(DynamicFeature.CLASSES_RATINGS),
                productPaymentsEnabled = featureSettings.enabled(DynamicFeature.PAYMENTS_PRODUCTS),
                personalTrainingsEnabled = featureSettings.enabled(DynamicFeature.PERSONAL_TRAININGS),
                facilityBookingEnabled = featureSettings.enabled(DynamicFeature.FACILITY_BOOKING),
                companiesItems = companies,
                upcomingClasses = upcomingClasses,
                goalProgress = goalData.value,
                selectedCompanyName = account.value?.companyName,
                selectedCompanyPhotoUrl = account.value?.companyPhotoUrl,
                ratingItem = rating.value,
                homeClubInfo = homeClub.value,
                goalEnabled = goalsEnabled,
                newNotifications = newNotifications,
                perfectScoreAvailable = perfectScoreEnabled,
                perfectScore = perfectScore,
                familyBookingEnabled = featureSettings.enabled(DynamicFeature.FAMILY_BOOKING),
                perfectScoreLevelType = level.value?.type,
                upcomingPersonalTrainings = bookedTrainings
            )
        }
    )

    // Each UI event subtype maps to exactly one AppEvent, mostly screen navigation.
    // ChooseHomeClubDetails is handled through homeClubEventS. Any Event subtype not listed here
    // produces no AppEvent, so a new event needs its own branch.
    val appEventS = Observable.mergeArray<AppEvent>(
        eventS.ofType(Event.AddNewMemberships::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.FIND_MEMBERSHIP_COMPANIES) },

        eventS.ofType(Event.ChooseBuyProducts::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.PRODUCTS) },

        eventS.ofType(Event.ChooseCheckIn::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.CHECK_IN_SELECTION) },

        eventS.ofType(Event.ChooseClassesDetails::class.java)
            .map { ChooseClassesDetails(it.classesId) },

        eventS.ofType(Event.ChooseClasses::class.java)
            .map { AppEvent.User.ChooseModule(Module.CLASSES) },

        eventS.ofType(Event.ChooseCompany::class.java)
            .map { SelectRemoteAccount(it.remoteAccountId) },

        eventS.ofType(Event.ChooseFacilityBooking::class.java)
            .map { BookFacility },

        eventS.ofType(Event.ChooseFamilyBooking::class.java)
            .map { BookForFamily },

        eventS.ofType(Event.ChooseMemberships::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.CONTRACTS) },

        eventS.ofType(Event.ChoosePerfectScore::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.PERFECT_SCORE) },

        eventS.ofType(Event.ChoosePushNotificationHistory::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.NOTIFICATIONS) },

        eventS.ofType(Event.ChooseRateClasses::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.CLASSES_RATING) },

        eventS.ofType(Event.OpenGoalScreen::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.GOAL) },

        eventS.ofType(Event.OpenSetGoalScreen::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.GOAL_WIZARD) },

        eventS.ofType(Event.RefreshDashboard::class.java)
            .map { AppEvent.User.Refresh(DataType.Dashboard) },

        eventS.ofType(Event.SendReferralCode::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.REFERRALS) },

        eventS.ofType(Event.BookPt::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.PT_TRAINERS) },

        eventS.ofType(Event.ChooseBookedPersonalTrainings::class.java)
            .map { AppEvent.User.ChooseScreen(Screen.PT_BOOKED_TRAININGS) },

        homeClubEventS
    )

    // The State stream comes first and the AppEvent stream second. Callers destructure the pair in
    // that order.
    return stateS to appEventS
}

/**
 * Returns an empty Optional when there is no goal. Otherwise only the first progress entry is
 * used, and a missing entry counts as 0.
 */
internal fun createGoalProgressData(
    goalWithProgresses: Optional<GoalWithProgresses>,
    units: Units
): Optional<Home.GoalProgressData> {
    return goalWithProgresses.value?.let {
        val isGoalAchieved = it.goal.status == GoalStatus.Completed
        val targetKilos = it.goal.targetValue
        val progress = it.progresses.firstOrNull()?.activityValue ?: 0
        // A completed goal always shows 100. Otherwise a target of 10 with progress 4 gives 4 ×
        // 100.0 / 10 = 40. Nothing clamps the value, so progress 15 gives 150. toInt truncates, so
        // 2.9% shows as 2.
        val achievementPercentage =
            if (isGoalAchieved) 100 else (progress * 100.0 / targetKilos).toInt()
        // The target text is formatted with WEEK_DAYS and the current units, then the emoji suffix
        // is appended.
        val goalTargetText =
            formatTarget(it.goal.targetActivityGoal, it.goal.activityType, targetKilos, WEEK_DAYS, units) + " 💪"
        Home.GoalProgressData(achievementPercentage, it.goal.name, goalTargetText)
    }.optional
}

/**
 * Keeps one class tag per visit in list order. The latest start instant and its club name come
 * from the same maximum, computed twice. An empty list gives null for both. A start date that
 * ZonedDateTime.parse cannot read throws inside the stream's map.
 */
private fun List<DbClassesVisit>.toRatingItem(): RatingItem =
    RatingItem(
        classes = this.map { it.toClassTag() },
        lastTrainingDate = this.map { ZonedDateTime.parse(it.startDate).toInstant() to it.clubName }.maxByOrNull { it.first }?.first,
        lastTrainingClub = this.map { ZonedDateTime.parse(it.startDate).toInstant() to it.clubName }.maxByOrNull { it.first }?.second
    )

/**
 * Maps the visit's classTagType through ClassesTag.getTag.
 */
private fun DbClassesVisit.toClassTag(): ClassesTag = ClassesTag.getTag(this.classTagType)

/**
 * Copies id, company name, photo URL and clubs field for field.
 */
private fun RemoteAccountDetails.toCompanyItem() =
    Home.CompanyItem(this.id, this.companyName, this.companyPhotoUrl, this.companyClubs)

/**
 * Keeps the input order. Sorting by company name happens in companiesItemsS, not here.
 */
internal fun List<RemoteAccountDetails>.toCompanyItems(): List<Home.CompanyItem> =
    this.map { it.toCompanyItem() }
