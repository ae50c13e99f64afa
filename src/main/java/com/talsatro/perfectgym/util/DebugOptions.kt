/*
 * Routes debug-menu choices into streams of canned data and messages. toDebugActionS narrows an
 * AppEvent stream to debug events and yields their DebugAction, which is the receiver type every
 * other extension here takes. Each of those filters for one or two actions and maps every match to
 * a fixed or freshly built value, so one action stream can fan out to many consumers that each see
 * only their own kind of output. Actions that a given extension does not check for pass through it
 * silently, and appInfo supplies the text shown for ABOUT.
 */
package com.talsatro.perfectgym.util

import android.os.Build
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ActiveChallenge
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.data.ChallengeDetails
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.CompetitionDetails
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.data.GoalWithProgresses
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.Notify
import com.talsatro.perfectgym.data.PastChallenge
import com.talsatro.perfectgym.data.ReferralsDetails
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.ShowNotification
import com.talsatro.perfectgym.data.TimelineActivityWithStats
import io.reactivex.Observable
import io.reactivex.rxkotlin.ofType

/**
 * Emits one number per PUSH_TO_SELF action, drawn anew by random.nextInt(100) on each emission
 * rather than once when the chain is assembled.
 */
fun Observable<DebugAction>.toRandomPushS(): Observable<Int> =
    filter { it == DebugAction.PUSH_TO_SELF }
        .map { random.nextInt(100) }

/**
 * Each merged branch subscribes to the same upstream separately, and the four filters are
 * disjoint, so a single action yields at most one Notify; for example THROW_1 produces a Notify
 * wrapping the text THROW 1, and any action not listed produces nothing.
 */
fun Observable<DebugAction>.toNotificationS(): Observable<Notify> =
    Observable.merge(
        filter { it == DebugAction.ABOUT }
            .map { appInfo() },
        filter { it == DebugAction.THROW_1 }
            .map { "THROW 1" },
        filter { it == DebugAction.THROW_2 }
            .map { "THROW 2" },
        filter { it == DebugAction.CRASH_3 }
            .map { "CRASH 3" }
    )
        .map { Notify(it) }

/**
 * ofType drops every AppEvent that is not AppEvent.User.Debug, so non-debug events never reach the
 * action-based streams.
 */
fun Observable<AppEvent>.toDebugActionS(): Observable<DebugAction> =
    ofType<AppEvent.User.Debug>()
        .map { it.action }

fun Observable<DebugAction>.toFakeClubsS(): Observable<List<DbClub>> =
    filter { it == DebugAction.SHOW_FAKE_CLUBS }
        .map { fakeClubs }

fun Observable<DebugAction>.toFakeClubDetailsS(): Observable<ClubDetails> =
    filter { it == DebugAction.SHOW_FAKE_CLUB_DETAILS }
        .map { fakeClubDetails }

fun Observable<DebugAction>.toFakeClassesS(): Observable<List<FullClassesDetails>> =
    filter { it == DebugAction.SHOW_FAKE_CLASSES }
        .map { fakeClasses }

fun Observable<DebugAction>.toFakeUpcomingClassesS(): Observable<List<FullClassesDetails>> =
    filter { it == DebugAction.SHOW_FAKE_UPCOMING_CLASSES }
        .map { fakeUpcomingClasses }

fun Observable<DebugAction>.toFakeClassesParticipantsS(): Observable<List<DbClassesParticipant>> =
    filter { it == DebugAction.SHOW_FAKE_CLASSES_PARTICIPANTS }
        .map { fakeClassesParticipants }

fun Observable<DebugAction>.toFakeUserLocationS(): Observable<Location> =
    filter { it == DebugAction.SHOW_FAKE_USER_LOCATION }
        .map { fakeRandomLocation }

/**
 * The four notification streams differ only in the ShowNotification subtype they build, and each
 * match creates a new instance; in turn they add a title, then an image given by URL, then a
 * drawable resource.
 */
fun Observable<DebugAction>.toFakeNotificationS(): Observable<ShowNotification.MessageNotification> =
    filter { it == DebugAction.SHOW_FAKE_NOTIFICATION }
        .map { ShowNotification.MessageNotification("fake msg") }

fun Observable<DebugAction>.toFakeNotification2S(): Observable<ShowNotification.NotificationWithTitle> =
    filter { it == DebugAction.SHOW_FAKE_NOTIFICATION2 }
        .map { ShowNotification.NotificationWithTitle("fake msg", "fake titl") }

fun Observable<DebugAction>.toFakeNotification3S(): Observable<ShowNotification.ImageTitleNotification> =
    filter { it == DebugAction.SHOW_FAKE_NOTIFICATION3 }
        .map { ShowNotification.ImageTitleNotification("fake msg", "fake titl", "https://pbs.twimg.com/media/D75kG-fXkAA3uWs.jpg") }

fun Observable<DebugAction>.toFakeNotification4S(): Observable<ShowNotification.ImageResTitleNotification> =
    filter { it == DebugAction.SHOW_FAKE_NOTIFICATION4 }
        .map { ShowNotification.ImageResTitleNotification("fake msg", "fake titl", R.drawable.ic_bar) }

fun Observable<DebugAction>.toFakeActivitiesS(): Observable<List<TimelineActivityWithStats>> =
    filter { it == DebugAction.SHOW_FAKE_ACTIVITIES }
        .map { fakeActivities }

/**
 * SHOW_FAKE_CHALLENGES is also used by the available and past challenge streams below, so one menu
 * choice fills all three lists at once.
 */
fun Observable<DebugAction>.toFakeActiveChallengesS(): Observable<List<ActiveChallenge>> =
    filter { it == DebugAction.SHOW_FAKE_CHALLENGES }
        .map { fakeActiveChallenges }

fun Observable<DebugAction>.toFakeAvailableChallengesS(): Observable<List<AvailableChallenge>> =
    filter { it == DebugAction.SHOW_FAKE_CHALLENGES }
        .map { fakeAvailableChallenges }

fun Observable<DebugAction>.toFakePastChallengesS(): Observable<List<PastChallenge>> =
    filter { it == DebugAction.SHOW_FAKE_CHALLENGES }
        .map { fakePastChallenges }

fun Observable<DebugAction>.toFakeChallengeDetailsS(): Observable<ChallengeDetails> =
    filter { it == DebugAction.SHOW_FAKE_CHALLENGE_DETAILS }
        .map { fakeActiveChallengeDetails }

fun Observable<DebugAction>.toFakeCompetitionsS(): Observable<List<DbCompetition>> =
    filter { it == DebugAction.SHOW_FAKE_COMPETITIONS }
        .map { fakeCompetitions }

/**
 * Two actions feed one stream: SHOW_FAKE_COMPETITION_DETAILS gives fakeCompetitionDetails and
 * SHOW_FAKE_COMPETITION_DETAILS_2 gives fakeCompetitionDetails2, so consumers receive either
 * variant through a single subscription.
 */
fun Observable<DebugAction>.toFakeCompetitionDetailsS(): Observable<CompetitionDetails> =
    Observable.merge(
        filter { it == DebugAction.SHOW_FAKE_COMPETITION_DETAILS }
            .map { fakeCompetitionDetails },
        filter { it == DebugAction.SHOW_FAKE_COMPETITION_DETAILS_2 }
            .map { fakeCompetitionDetails2 }
    )

fun Observable<DebugAction>.toFakeGoalS(): Observable<GoalWithProgresses> =
    filter { it == DebugAction.SHOW_FAKE_GOAL }
        .map { fakeGoalWithProgresses }

fun Observable<DebugAction>.toFakeReferralsDetailsS(): Observable<ReferralsDetails> =
    filter { it == DebugAction.SHOW_FAKE_REFERRALS_DETAILS }
        .map { fakeReferralsDetails }

fun Observable<DebugAction>.toFakeRemoteAccountsS(): Observable<List<RemoteAccountDetails>> =
    filter { it == DebugAction.SHOW_FAKE_REMOTE_ACCOUNTS }
        .map { fakeRemoteAccounts }

/**
 * Built on every call, so the API URL from DI.config and the device model are read each time ABOUT
 * fires; trimIndent strips the shared leading indent of the literal lines, and the HEAD line is
 * appended afterwards, so that trimming does not apply to it.
 */
fun appInfo(): String = """
    PerfectGymGo.Android version: 1.16.4.001
    API URL: ${DI.config.apiUrl}
    MODEL: ${Build.MODEL}
""".trimIndent() + "\nHEAD: 82dbc8083"

/**
 * The debug menu: its items in the options menu or as buttons in a view group.
 */
interface DebugOptions {
    fun addTo(menu: Menu): Boolean
    fun addTo(group: ViewGroup)
    /**
     * Mirrors Activity.onOptionsItemSelected, whose Boolean result tells whether the selection was
     * consumed.
     */
    fun onOptionsItemSelected(item: MenuItem): Boolean
}
