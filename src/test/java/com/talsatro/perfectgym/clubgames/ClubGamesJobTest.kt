/*
 * Walks a member through the club games screen. The challenges and plain competitions areas stay
 * empty, so only the team competition card is active. The test joins the Blue team through the
 * team picker, reads the leaderboard tab and shares the invite link. It checks that link's shape,
 * opens the rules detail and returns. Finally it launches ClubGamesActivity with competition and
 * challenge links, and each opens its own game screen.
 */
package com.talsatro.perfectgym.clubgames

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubgames.challenge.ChallengeActivity
import com.talsatro.perfectgym.clubgames.competition.CompetitionActivity
import com.talsatro.perfectgym.clubgames.detail.ClubGameDetailActivity
import com.talsatro.perfectgym.profile.ProfileSteps
import com.talsatro.perfectgym.profile.ProfileSteps.tapModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Club games: browse them (the challenge and competition lists are switched off in the app, so
 * those tabs show their empty states), join a team of the team competition, see its leaderboard
 * and a detail, invite a friend, and open invitation links.
 */
@RunWith(RobolectricTestRunner::class)
class ClubGamesJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * Collects the text of the given TextView from each visible row. Rows without that view are
     * skipped rather than failing.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun `a member browses club games, joins a team, views the leaderboard and detail, invites and opens links`() {
        JobTests.signInToHome().tapModule("CLUB_GAMES")
        val games = waitFor(ClubGamesActivity::class.java)
        // Challenges are off, so the screen's own empty state must become visible.
        waitUntil { games.findViewById<View>(R.id.challenges_empty_state).visibility == View.VISIBLE }
        val competitionsTab = games.findViewById<View>(R.id.club_games_competitions_view)
        // The plain competitions area keeps its item hidden; only the team competitions view below
        // gets a visible card.
        assertEquals(View.GONE, competitionsTab.findViewById<View>(R.id.competition_item).visibility)

        val team = games.findViewById<View>(R.id.club_games_team_competitions_view).findViewById<View>(R.id.competition_item)
        waitUntil { team.visibility == View.VISIBLE }
        JobTests.tap(team)
        val competition = waitFor(CompetitionActivity::class.java)
        competition.tap(R.id.competition_join_button)
        val picker = competition.findViewById<RecyclerView>(R.id.pick_team_recycler)
        // The picker must be on screen and list the four teams in this exact order before one is
        // chosen.
        waitUntil { picker.isShown && picker.texts(R.id.team_item_name) == listOf("Red", "Blue", "Green", "Yellow") }
        JobTests.tap((0 until picker.childCount).map { picker.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.team_item_name).text == "Blue" })
        // The picker hides once the join has gone through, so the next steps start from the joined
        // competition.
        waitUntil { !picker.isShown }

        // The leaderboard tab lists the teams.
        competition.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val leaderboard = competition.findViewById<View>(R.id.competition_leaderboard_view)
        val board = leaderboard.findViewById<RecyclerView>(R.id.leaderboard_recycler_view)
        waitUntil { board.childCount > 0 }
        // Leaderboard rows may show either a user name or a team name, so both views are read. The
        // list is the assertion message, so a failure prints what was seen.
        val names = board.texts(R.id.user_name_view) + board.texts(R.id.leaderboard_name)
        assertTrue(names.toString(), names.isNotEmpty())

        // Invite a friend: the app shares the game's link.
        JobTests.tap(competition.findViewById<View>(R.id.competition_dashboard).findViewById(R.id.full_progress_dashboard_button))
        val share = ProfileSteps.waitForExternalIntent()
        assertEquals(Intent.ACTION_SEND, share.action)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must end with the game's universal link: the server's apiUrl, then the
        // Competitions path and TEAM_COMPETITION_ID.
        assertTrue(text, text.endsWith(JobTests.server.apiUrl + "UniversalLinks/Competitions/$TEAM_COMPETITION_ID"))

        // A detail of the game.
        JobTests.tap(competition.findViewById(R.id.competition_rules_section))
        val detail = waitFor(ClubGameDetailActivity::class.java)
        waitUntil { detail.findViewById<TextView>(R.id.game_detail_name).text.isNotEmpty() }
        detail.onBackPressed()
        // Waits until the detail screen is gone and the competition screen is back in front.
        ProfileSteps.backTo(detail, competition)

        // Invitation links: opened on the games screen, which opens the game.
        val shared = Uri.parse(text.substringAfterLast(' '))
        Robolectric.buildActivity(ClubGamesActivity::class.java, Intent(Intent.ACTION_VIEW, shared)).setup()
        val opened = waitFor(CompetitionActivity::class.java)
        // Opening the link must start a fresh CompetitionActivity, not bring back the one already
        // open.
        assertTrue(opened !== competition)
        // A challenge link still opens ChallengeActivity, although the challenge list itself is
        // switched off.
        val challengeLink = Uri.parse(JobTests.server.apiUrl + "UniversalLinks/Challenges/1")
        Robolectric.buildActivity(ClubGamesActivity::class.java, Intent(Intent.ACTION_VIEW, challengeLink)).setup()
        waitFor(ChallengeActivity::class.java)
    }
}
