/*
 * Derives two reactive outputs for the app shell: a debounced flag telling whether any tracked
 * operation is busy, and one merged stream of Navigate commands. navigationAppModel turns each
 * operation's in-progress flag into an "after" event stream, which fires once the flag has turned
 * true and a later false has arrived. It uses these to hold the busy flag raised until the
 * follow-up finishes, then passes them with the raw event stream into composeNavigateS.
 * composeNavigateS maps user events, email-verification results and finished operations to
 * screens. It also picks the start screen from authorization state and gates it by company status
 * and how the app was started.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.Screen.*
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Navigate
import com.talsatro.perfectgym.data.afterTimeSpentOnScreen
import com.talsatro.perfectgym.data.ofSelectedClasses
import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.SPLASH_SCREEN_DELAY_MILLIS
import com.talsatro.perfectgym.util.afterEachOneInOrderS
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Every delay and debounce below runs on scheduler with delayAfter milliseconds, which default to
 * the computation scheduler and 100 ms.
 */
fun navigationAppModel(
    eventS: Observable<AppEvent>,
    verifyEmailActionS: Observable<ApiResult.Success<String?>>,
    isUserAuthorizedS: Observable<Boolean>,
    isRemoteAccountSelectedS: Observable<Boolean>,
    selectedRemoteAccountChangedS: Observable<Unit>,
    isEmailConfirmedS: Observable<Optional<Boolean>>,
    loginInProgress: Observable<Boolean>,
    authInProgressS: Observable<Boolean>,
    updateAccountInProgressS: Observable<Boolean>,
    updateRemoteAccountsInProgress: Observable<Boolean>,
    selectRemoteAccountInProgressS: Observable<Boolean>,
    bookingInProgressS: Observable<Boolean>,
    joinGameInProgressS: Observable<Boolean>,
    dropChallengeInProgressS: Observable<Boolean>,
    leaveCompetitionInProgressS: Observable<Boolean>,
    deleteActivityInProgressS: Observable<Boolean>,
    connectIntegrationInProgressS: Observable<Boolean>,
    disconnectIntegrationInProgressS: Observable<Boolean>,
    switchConfigurationInProgressS: Observable<Boolean>,
    createGoalInProgressS: Observable<Boolean>,
    refreshDataResultS: Observable<FetchDataResult<out Any>>,
    logoutS: Observable<Unit>,
    isCompanyActiveS: Observable<Boolean>,
    isCompanyVisibleInUniversalS: Observable<Boolean>,
    isUniversalS: Observable<Boolean>,
    isFacilityBookingInProgressS: Observable<Boolean>,
    isFavouriteClassesInProgress: Observable<Boolean>,
    isFamilyBookingInProgressS: Observable<Boolean>,
    isBuyContractInProgress: Observable<Boolean>,
    scheduler: Scheduler = Schedulers.computation(),
    delayAfter: Long = 100
): NavigationAppModelOutput {
    // For authentication, the after event needs authInProgressS to turn true and then
    // loginInProgress, not authInProgressS, to turn false. Every afterTrueAndFalseInOrderS call
    // below pairs its flag with loginInProgress in the same way.
    val afterAuthInProgressS = authInProgressS.afterTrueAndFalseInOrderS(loginInProgress, scheduler, delayAfter)
    val afterUpdateAccountInProgressS = updateAccountInProgressS.afterTrueAndFalseInOrderS(loginInProgress, scheduler, delayAfter)
    val afterUpdateRemoteAccountsInProgressS = updateRemoteAccountsInProgress.afterTrueAndFalseInOrderS(loginInProgress, scheduler, delayAfter)
    val validateUserProfileS = eventS.ofType(AppEvent.User.Account.ValidateUserProfile::class.java)
    // distinctUntilChanged makes repeated false values count once, so only the first false or a
    // change to false passes.
    val loginNotInProgressS = loginInProgress.distinctUntilChanged().filter { !it }
    // Pairs a ValidateUserProfile event with login then leaving the in-progress state;
    // membershipNavigateS uses the result.
    val afterValidateUserProfileAndRefreshS = afterEachOneInOrderS(validateUserProfileS, loginNotInProgressS)
    val remoteAccountNotSelectedS = isRemoteAccountSelectedS.filter { !it }
    val remoteAccountSelectedS = isRemoteAccountSelectedS.filter { it }
    // Selecting counts when the flag goes from not selected to selected. A switch between
    // accounts, where the flag stays true, reaches this stream only through
    // selectedRemoteAccountChangedS.
    val afterSelectRemoteAccountS = afterEachOneInOrderS(
        remoteAccountNotSelectedS, remoteAccountSelectedS)
        .mergeWith(selectedRemoteAccountChangedS)
    val afterBookingInProgressS = bookingInProgressS.afterTrueAndFalseInOrderS(loginInProgress, scheduler, delayAfter)
    val afterJoinGameInProgressS = joinGameInProgressS.afterTrueAndFalseInOrderS(loginInProgress, scheduler, delayAfter)
    val afterDropChallengeInProgressS = dropChallengeInProgressS.afterTrueAndFalseInOrderS(loginInProgress, scheduler, delayAfter)
    val afterLeaveCompetitionInProgressS = leaveCompetitionInProgressS.afterTrueAndFalseInOrderS(loginInProgress, scheduler, delayAfter)
    // Unlike the other operations, delete activity pairs true and false from its own flag, without
    // distinctUntilChanged and without passing the scheduler or delay.
    val deleteActivityS = deleteActivityInProgressS.filter { it }
    val deleteActivityNotInProgressS = deleteActivityInProgressS.filter { !it }
    val afterDeleteActivityAndRefreshS = afterEachOneInOrderS(deleteActivityS, deleteActivityNotInProgressS)
    val afterConnectIntegrationInProgressS = connectIntegrationInProgressS.afterTrueAndFalseInOrderS(loginInProgress, scheduler, delayAfter)
    val afterDisconnectIntegrationInProgressS = disconnectIntegrationInProgressS.afterTrueAndFalseInOrderS(loginInProgress, scheduler, delayAfter)
    val afterSwitchConfigurationInProgressS = switchConfigurationInProgressS.afterTrueAndFalseInOrderS(loginInProgress, scheduler, delayAfter)
    val afterCreateGoalInProgressS = createGoalInProgressS.afterTrueAndFalseInOrderS(loginInProgress, scheduler, delayAfter)
    // A logout reaches the logout screen only after delayAfter milliseconds on the scheduler.
    val afterLogoutS = logoutS.delay(delayAfter, TimeUnit.MILLISECONDS, scheduler)
    // combineLatest emits only once all 18 sources have emitted at least once, and until then
    // startWith(false) is the only value. With debounce, a source that turns true and back to
    // false within 50 ms yields only a final false, which distinctUntilChanged drops, so the flag
    // does not flash busy.
    val isAnyBusyS =
        listOf(
            loginInProgress,
            authInProgressS.holdTrueUntil(afterAuthInProgressS),
            updateAccountInProgressS.holdTrueUntil(afterUpdateAccountInProgressS),
            updateRemoteAccountsInProgress.holdTrueUntil(afterUpdateRemoteAccountsInProgressS),
            selectRemoteAccountInProgressS.holdTrueUntil(afterSelectRemoteAccountS),
            bookingInProgressS.holdTrueUntil(afterBookingInProgressS),
            joinGameInProgressS.holdTrueUntil(afterJoinGameInProgressS),
            dropChallengeInProgressS.holdTrueUntil(afterDropChallengeInProgressS),
            leaveCompetitionInProgressS.holdTrueUntil(afterLeaveCompetitionInProgressS),
            deleteActivityInProgressS.holdTrueUntil(afterDeleteActivityAndRefreshS),
            connectIntegrationInProgressS.holdTrueUntil(afterConnectIntegrationInProgressS),
            disconnectIntegrationInProgressS.holdTrueUntil(afterDisconnectIntegrationInProgressS),
            switchConfigurationInProgressS.holdTrueUntil(afterSwitchConfigurationInProgressS),
            createGoalInProgressS.holdTrueUntil(afterCreateGoalInProgressS),
            isFacilityBookingInProgressS,
            isFamilyBookingInProgressS,
            isFavouriteClassesInProgress,
            isBuyContractInProgress
        )
        .combineLatest { it.any { item -> item } }
        .startWith(false)
        .debounce(delayAfter, TimeUnit.MILLISECONDS, scheduler)
        .distinctUntilChanged()
        .logAny("isAppBusyS", level = LogLevel.VERBOSE)
        .shareStatesForever()
    // Authorization turning true followed by a successful data refresh; this is one of the three
    // start-screen triggers.
    val authInProgressTrueS = authInProgressS.filter { it }
    val successfulRefreshS = refreshDataResultS.filter { it is FetchDataResult.Success }
    val afterAuthorizeAndSuccessfulRefreshS = afterEachOneInOrderS(
        authInProgressTrueS, successfulRefreshS)
        .shareEventsForever()
    // The busy flag is passed in so that leaving the splash screen can wait for it.
    val navigateS = composeNavigateS(
        eventS,
        isCompanyActiveS,
        isCompanyVisibleInUniversalS,
        verifyEmailActionS,
        isUserAuthorizedS,
        isRemoteAccountSelectedS,
        isEmailConfirmedS,
        isAnyBusyS,
        isUniversalS,
        afterAuthorizeAndSuccessfulRefreshS,
        afterValidateUserProfileAndRefreshS,
        afterJoinGameInProgressS,
        afterDeleteActivityAndRefreshS,
        afterDisconnectIntegrationInProgressS,
        afterCreateGoalInProgressS,
        afterSelectRemoteAccountS,
        afterLogoutS,
        scheduler
    )
    return NavigationAppModelOutput(
        navigateS = navigateS,
        isAppBusyS = isAnyBusyS
    )
}

/**
 * Each branch below is independent and stateless apart from the start-screen combinations. The
 * merged result emits in arrival order, with no priority between branches.
 */
internal fun composeNavigateS(
    eventS: Observable<AppEvent>,
    isCompanyActiveS: Observable<Boolean>,
    isCompanyVisibleInUniversalS: Observable<Boolean>,
    verifyEmailActionS: Observable<ApiResult.Success<String?>>,
    isUserAuthorizedS: Observable<Boolean>,
    isRemoteAccountSelectedS: Observable<Boolean>,
    isEmailConfirmed: Observable<Optional<Boolean>>,
    isAppBusyS: Observable<Boolean>,
    isUniversalS: Observable<Boolean>,
    afterAuthorizeAndSuccessfulRefreshS: Observable<Unit>,
    afterValidateUserProfileAndRefreshS: Observable<Unit>,
    afterJoinGameAndRefreshS: Observable<Unit>,
    afterDeleteActivityS: Observable<Unit>,
    afterDisconnectIntegrationAndRefreshS: Observable<Unit>,
    afterCreateGoalAndRefreshS: Observable<Unit>,
    afterSelectRemoteAccountS: Observable<Unit>,
    afterLogoutS: Observable<Unit>,
    scheduler: Scheduler = Schedulers.computation()
): Observable<Navigate> {
    // The delay selector holds each splash-time event until the busy flag subscribed for that item
    // yields a false. This keeps the start screen from being chosen while an operation is running.
    val afterSplashScreenS = eventS.afterTimeSpentOnScreen(SPLASH_SCREEN_DELAY_MILLIS, Screen.SPLASH, scheduler)
        .delay { isAppBusyS.filter { !it } }
    val startApplicationS = eventS.ofType(AppEvent.System.StartApplication::class.java)
    // startWith(false) lets the combineLatest below emit before any StartApplication event. A start
    // from a receiver (boot, class reminder) blocks the start screen until the app is opened again.
    val startFromReceiverS = startApplicationS.map(StartFromReceiverMapper).startWith(false)
    // Company status only needs to emit before any start screen can pass; startWith(true) lets
    // canNavigateStartScreenS emit before all three company streams have emitted.
    val isActiveAndVisibleS = Observable.combineLatest(
        isCompanyActiveS,
        isCompanyVisibleInUniversalS,
        isUniversalS,
        Function3<Boolean, Boolean, Boolean, Boolean> { isActive, isVisible, isUniversal ->
            var result = isActive
            // For universal, the company must be both active and visible. For example, active but
            // not visible gives false and blocks the start screen.
            if (isUniversal) {
                result = (isActive && isVisible)
            }
            result
        })
        .startWith(true)

    // Combines the receiver-start flag with company status into one value per change; startScreenS
    // filters by it.
    val canNavigateStartScreenS = Observables.combineLatest(
        startFromReceiverS,
        isActiveAndVisibleS
    )
        .map(CanNavigateStartScreen)

    // Order of the branches sets priority, and this emits only after all three inputs have
    // emitted. For example, authorized with a remote account gives HOME, and authorized with none
    // gives MEMBERSHIP. Unauthorized gives WELCOME when not universal and LOGIN when universal.
    val startScreenToNavigateS = Observable.combineLatest(
        isUserAuthorizedS,
        isRemoteAccountSelectedS,
        isUniversalS,
        Function3<Boolean, Boolean, Boolean, Screen> { isAuthorized, isRemoteSelected, isUniversal ->
            when {
                // A selected remote account wins even over the authorized case.
                isRemoteSelected -> Screen.HOME
                isAuthorized -> Screen.MEMBERSHIP
                !isUniversal -> Screen.WELCOME
                else -> Screen.LOGIN
            }
        })
    // Any of the three triggers can cause start-screen navigation: splash time passed,
    // authorization plus refresh, or a remote account selected.
    val startScreenTriggerS = Observable.merge(
        afterSplashScreenS,
        afterAuthorizeAndSuccessfulRefreshS,
        afterSelectRemoteAccountS
    )
    // Each trigger takes the current start screen from startScreenToNavigateS, so the choice
    // follows the latest authorization and selection. It then goes through filterByOther with
    // canNavigateStartScreenS, where a receiver start or an inactive company blocks it.
    val startScreenS = startScreenTriggerS.mapToLatestFrom(startScreenToNavigateS)
        .filterByOther(canNavigateStartScreenS)
    val logoutScreenS = afterLogoutS.map(LogoutScreen)
    // Logout screens and normal start screens are wrapped the same way, by StartScreenNavigate.
    val startScreenNavigateS = Observable.merge(startScreenS, logoutScreenS)
        .map(StartScreenNavigate)

    // Two null filters follow. The first drops results for which fromValue gave no action. The
    // second drops a null Navigate from getLoginNavigation, which happens for ON_LINE_JOIN when
    // multiCompany is false.
    val verifyEmailScreenS = verifyEmailActionS.map { VerifyEmailGoApiResult.Action.fromValue(it.data).optional }
    val loginNavigationS = verifyEmailScreenS
        .filterNotNull()
        .map { getLoginNavigation(it) }
    val verifyLoginNavigateS = loginNavigationS.filterNotNull()
    val afterDeleteActivityNavigateS = afterDeleteActivityS.map(AfterDeleteActivityNavigation)
    // Navigates to MEMBERSHIP after profile validation only when no remote account is selected at
    // that time.
    val membershipNavigateS = afterValidateUserProfileAndRefreshS.mapToLatestFrom(isRemoteAccountSelectedS)
        .filter(AfterValidateUserProfileAndRefreshNegatedFilter)
        .map { Navigate(MEMBERSHIP) }
    // Only an explicit false leads to the membership screen, where the confirmation link can be
    // sent again; an unknown state does not navigate.
    val emailNotConfirmedS = isEmailConfirmed.filter(EmailNotConfirmedFilter).map(EmailNotConfirmedNavigate)
    // From here on, each branch selects one event class with ofType and maps it with its own
    // mapper, keeping no state.
    val choosePhotoS = eventS.ofType(AppEvent.User.Clubs.ChoosePhoto::class.java)
    val fullscreenPhotoNavigateS =
        choosePhotoS.map(FullscreenPhotoNavigate)
    val chooseClubClassesS = eventS.ofType(AppEvent.User.Classes.ChooseClubClasses::class.java)
    val classesNavigateS = chooseClubClassesS.map(ClassesOfTypeNavigation)
    val chooseClubDetailsS = eventS.ofType(AppEvent.User.Clubs.ChooseClubDetails::class.java)
    val clubDetailsNavigateS = chooseClubDetailsS.map(ClubDetailsNavigation)
    val classesDetailsNavigateS = eventS.ofSelectedClasses().map(ClassesDetailsNavigation)
    val chooseClassesOfTypeDetailsS = eventS.ofType(AppEvent.User.Classes.ChooseClassesOfTypeDetails::class.java)
    val classesDetailsOfTypeNavigateS = chooseClassesOfTypeDetailsS.map(ClassesDetailsOfTypeNavigation)
    val chooseReferralPrizeDetailsS = eventS.ofType(AppEvent.User.Referrals.ChooseReferralPrizeDetails::class.java)
    val referralPrizeDetailsNavigateS = chooseReferralPrizeDetailsS.map(ReferralPrizeDetailsNavigate)
    // A finished disconnect-integration operation leads to the integrations screen.
    val integrationsNavigateS = afterDisconnectIntegrationAndRefreshS.map(IntegrationsNavigate)
    val chooseActivityDetailsS = eventS.ofType(AppEvent.User.Activities.ChooseActivityDetails::class.java)
    val activityDetailsNavigateS =
        chooseActivityDetailsS.map(ActivityDetailsNavigation)
    val chooseChallengeS = eventS.ofType(AppEvent.User.Games.ChooseChallenge::class.java)
    val challengeNavigateS = chooseChallengeS.map(ChallengeNavigation)
    val chooseCompetitionS = eventS.ofType(AppEvent.User.Games.ChooseCompetition::class.java)
    val competitionNavigateS = chooseCompetitionS.map(CompetitionNavigation)
    val chooseGameDetailS = eventS.ofType(AppEvent.User.Games.ChooseGameDetail::class.java)
    val challengeDetailNavigateS =
        chooseGameDetailS.map(ChallengeDetailNavigation)
    // A finished join-game operation maps to BackNavigation rather than to a fixed screen.
    val afterJoinGameNavigateS =
        afterJoinGameAndRefreshS.map(BackNavigation)
    val selectActivityTypesS = eventS.ofType(AppEvent.User.Activities.SelectActivityTypes::class.java)
    val afterSelectActivityTypesNavigateS =
        selectActivityTypesS.map(SelectActivityTypesNavigation)
    // A finished create-goal operation leads to GoalNavigation.
    val afterCreateGoalNavigateS =
        afterCreateGoalAndRefreshS.map(GoalNavigation)
    val rateClassesS = eventS.ofType(AppEvent.User.RateClasses::class.java)
    val rateClassesNavigateS =
        rateClassesS.map(RateClassesNavigate)
    val chooseMembershipCompanyS = eventS.ofType(AppEvent.User.Account.ChooseMembershipCompany::class.java)
    val findMembershipEmailNavigateS =
        chooseMembershipCompanyS.map(FindMembershipEmailNavigate)
    val chooseNotificationS = eventS.ofType(AppEvent.User.Notifications.ChooseNotificationDetails::class.java)
    val chooseNotificationNavigateS =
        chooseNotificationS.map(NotificationsNavigation)
    val chooseNotificationDetailsS = eventS.ofType(AppEvent.User.Notifications.ChooseNotificationDetails::class.java)
    val chooseNotificationDetailsNavigateS =
        chooseNotificationDetailsS.map(NotificationDetailsNavigation)
    val chooseModuleS = eventS.ofType(AppEvent.User.ChooseModule::class.java)
    // ChooseModule is the only user event that passes a filter before mapping, so events
    // ChooseModuleFilter rejects produce no navigation.
    val chooseModuleNavigateS =
        chooseModuleS
            .filter(ChooseModuleFilter)
            .map(ChooseModuleNavigation)
    val chooseScreenS = eventS.ofType(AppEvent.User.ChooseScreen::class.java)
    val chooseScreenNavigateS = chooseScreenS.map(ChooseScreenNavigation)
    val chooseTrainerDetailsS = eventS.ofType(AppEvent.User.Trainers.ChooseTrainerDetails::class.java)
    val trainerDetailsNavigateS =
        chooseTrainerDetailsS.map(TrainerDetailsNavigate)
    val ptChooseTrainerDetailsS = eventS.ofType(AppEvent.User.Trainers.PtChooseTrainerDetails::class.java)
    val ptTrainerDetailsNavigateS =
        ptChooseTrainerDetailsS.map(PtTrainerDetailsNavigate)
    val productsChooseClubS = eventS.ofType(AppEvent.User.Products.ChooseClub::class.java)
    val productsChosenClubNavigateS =
        productsChooseClubS.map(ProductsChosenClubNavigate)
    val ptTrainersChooseClubS = eventS.ofType(AppEvent.User.Trainers.ChooseClub::class.java)
    val ptTrainersChosenClubNavigateS =
        ptTrainersChooseClubS.map(PtTrainersChosenClubNavigate)
    val ptSelectSlotS = eventS.ofType(AppEvent.User.PersonalTrainings.SelectSlot::class.java)
    val ptChooseSlotNavigateS =
        ptSelectSlotS.map(PtChooseSlotNavigate)
    val showProductS = eventS.ofType(AppEvent.User.Products.ShowProduct::class.java)
    val ptBookTrainingToProductsNavigateS =
        showProductS.map(PtBookTrainingToProductsNavigate)
    // mergeArray subscribes to every branch, and an error from any branch ends the whole
    // navigation stream.
    val navigateS = Observable.mergeArray(
        activityDetailsNavigateS,
        afterCreateGoalNavigateS,
        afterJoinGameNavigateS,
        afterDeleteActivityNavigateS,
        afterSelectActivityTypesNavigateS,
        challengeNavigateS,
        challengeDetailNavigateS,
        chooseNotificationNavigateS,
        chooseNotificationDetailsNavigateS,
        chooseModuleNavigateS,
        chooseScreenNavigateS,
        verifyLoginNavigateS,
        classesNavigateS,
        classesDetailsNavigateS,
        classesDetailsOfTypeNavigateS,
        clubDetailsNavigateS,
        competitionNavigateS,
        emailNotConfirmedS,
        findMembershipEmailNavigateS,
        fullscreenPhotoNavigateS,
        integrationsNavigateS,
        membershipNavigateS,
        productsChosenClubNavigateS,
        ptChooseSlotNavigateS,
        ptBookTrainingToProductsNavigateS,
        ptTrainersChosenClubNavigateS,
        ptTrainerDetailsNavigateS,
        rateClassesNavigateS,
        referralPrizeDetailsNavigateS,
        startScreenNavigateS,
        trainerDetailsNavigateS
    )
    return navigateS
}

/**
 * The when covers all four actions without an else. multiCompany is read on each call, so a later
 * config change affects later navigations.
 */
internal fun getLoginNavigation(it: VerifyEmailGoApiResult.Action): Optional<Navigate> {
    return when (it) {
        // LOG_IN goes to LOGIN_PASSWORD in both company modes.
        VerifyEmailGoApiResult.Action.LOG_IN -> Navigate(LOGIN_PASSWORD).optional
        VerifyEmailGoApiResult.Action.PASSWORD_FB -> navigateToPasswordFb().optional
        VerifyEmailGoApiResult.Action.SIGN_UP -> navigateToSignUp().optional
        VerifyEmailGoApiResult.Action.ON_LINE_JOIN -> registerOnLine().optional
    }
}

/**
 * Online join navigates only in multi-company mode; otherwise the null is wrapped and then dropped
 * by loginNavigationS.
 */
private fun registerOnLine(): Navigate? {
    val multiCompany = DI.config.multiCompany
    return if (!multiCompany) null else Navigate(REGISTRATION)
}

/**
 * Multi-company mode uses RESET_PASSWORD_FB; single-company mode uses FIRST_PASSWORD.
 */
private fun navigateToPasswordFb(): Navigate {
    val multiCompany = DI.config.multiCompany

    return if (multiCompany) {
        Navigate(RESET_PASSWORD_FB)
    } else {
        Navigate(FIRST_PASSWORD)
    }
}

/**
 * Sign up shares FIRST_PASSWORD with the Facebook case in single-company mode; multi-company mode
 * uses REGISTRATION.
 */
private fun navigateToSignUp(): Navigate {
    val multiCompany = DI.config.multiCompany
    return if (multiCompany) {
        Navigate(REGISTRATION)
    } else {
        Navigate(FIRST_PASSWORD)
    }
}

/**
 * Builds an after event from a change to true on the receiver and a later change to false on
 * otherS. The scheduler and delay are handed to afterEachOneInOrderS.
 */
private fun Observable<Boolean>.afterTrueAndFalseInOrderS(
    otherS: Observable<Boolean>,
    scheduler:
    Scheduler = Schedulers.computation(),
    delayAfter:
    Long = 100
): Observable<Unit> {
    // Both sides use distinctUntilChanged, so a repeated true or false cannot complete the pair
    // twice.
    val trueS = this.distinctUntilChanged().filter { it }
    val falseS = otherS.distinctUntilChanged().filter { !it }
    return afterEachOneInOrderS(
        trueS, falseS, scheduler, delayAfter)
        .shareEventsForever()
}

// Passes each change through, but a true is only released to false once otherS emits.
private fun <T> Observable<Boolean>.holdTrueUntil(otherS: Observable<T>): Observable<Boolean> =
    distinctUntilChanged().switchMap {
        // switchMap drops the pending wait whenever the receiver emits again. For example, true
        // then false before otherS emits yields true and then false at once. otherS is only
        // subscribed when a true arrives, so it yields false only for emissions that reach it
        // after that.
        Observable.just(it)
            .concatWith(if (it) otherS.take(1).map { false } else Observable.empty())
    }
