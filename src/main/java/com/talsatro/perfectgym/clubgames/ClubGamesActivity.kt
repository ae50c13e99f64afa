/*
 * Hosts the club games screen by setting a ClubGamesScreen as content, wiring its toolbar and
 * bottom navigation, binding the DI-provided model to it and attaching event logging. When opened
 * from an invitation link, the link's last two path segments become a choose event pushed into the
 * model's events.
 */
package com.talsatro.perfectgym.clubgames

import android.net.Uri
import android.os.Bundle
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bind
import com.talsatro.perfectgym.setupBottomBarModel
import com.talsatro.perfectgym.util.FirebaseLogger
import com.talsatro.perfectgym.util.PgAppCompatActivity
import com.talsatro.perfectgym.util.bindLogger
import com.talsatro.perfectgym.util.notify

class ClubGamesActivity : PgAppCompatActivity() {

    private val model: PGModel<ClubGames.State, ClubGames.Event> = DI.provideClubGamesModel()
    /**
     * Wraps notify as a String callback so the link handler can show an error message.
     */
    private val notifier by lazy { { it: String -> notify(it) } }
    private val screen by lazy { ClubGamesScreen(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screen)
        setSupportActionBar(screen.toolbar)
        setupBottomBarModel(screen.bottomNavigation)
        bind(model, screen)
        bindLogger(screen, DI.provideEventLogger(this), FirebaseLogger.Companion::toLogEvent)
        // For example, a path ending /Competitions/42 sends ChooseCompetitionEvent(42), while a
        // non-numeric last segment does nothing. A number under any other parent segment shows the
        // loading-details error.
        intent.data?.let { this.handleInvitationLink(it) }
    }

    // The link ends with ".../<Competitions|Challenges>/<id>"
    private fun handleInvitationLink(uri: Uri) =
        uri.lastPathSegment?.toLongOrNull()?.let { longValue ->
            when (uri.pathSegments.getOrNull(uri.pathSegments.lastIndex - 1)) {
                "Competitions" -> model.events.accept(ClubGames.Event.ChooseCompetitionEvent(longValue))
                "Challenges" -> model.events.accept(ClubGames.Event.ChooseChallengeEvent(longValue))
                else -> notifier(DI.translate(R.string.android_club_games_loading_details_error))
            }
        }
}
