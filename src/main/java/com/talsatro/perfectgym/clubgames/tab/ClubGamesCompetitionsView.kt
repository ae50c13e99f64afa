/*
 * Shows one competition card in the club-games competitions tab and turns taps on it into
 * choose-competition events. render works out the card's flags, title, labels and day countdown
 * from the state's competition and current time, and stores the competition id. The tap mapping
 * set up in the constructor reads that stored id, so a tap reports whichever competition was
 * rendered last.
 */
package com.talsatro.perfectgym.clubgames.tab

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubgames.ClubGames
import com.talsatro.perfectgym.clubgames.ClubGames.Event.ChooseCompetitionEvent
import com.talsatro.perfectgym.clubgames.TEAM_COMPETITION_ID
import com.talsatro.perfectgym.databinding.ClubGamesCompetitionsTabBinding
import com.talsatro.perfectgym.units.formatValue
import com.talsatro.perfectgym.units.toOrdinal
import com.talsatro.perfectgym.util.daysBetween
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.toInstant
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class ClubGamesCompetitionsView : FrameLayout, PGView<ClubGames.State, ChooseCompetitionEvent> {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(R.layout.club_games_competitions_tab, true)
        binding = ClubGamesCompetitionsTabBinding.bind(this)
        // currentId is read when each tap arrives, not when this mapping is built.
        val competition: Observable<ChooseCompetitionEvent> = binding.competitionItem.events.map { ClubGames.Event.ChooseCompetitionEvent(currentId) }
        subscribeForever(competition, events)
    }

    /**
     * Stays 0 until render sees a competition.
     */
    private var currentId = 0L

    // The labels under the card's title: an active competition's score, a past one's rank, or the
    // end of a past one without a rank.
    private val totalLabel get() = DI.translate(R.string.android_club_games_overall_progress)
    private val finalRankLabel get() = DI.translate(R.string.android_club_games_overall_result)
    private val finishedLabel get() = DI.translate(R.string.android_club_games_ended)

    override val events: PublishRelay<ChooseCompetitionEvent> = PublishRelay.create<ChooseCompetitionEvent>()

    private val binding: ClubGamesCompetitionsTabBinding

    override fun render(state: ClubGames.State?) {
        val competition = state?.competition
        val currentTime = state?.currentTime
        // If either value is missing, the card is hidden and the previous currentId is kept.
        if (competition == null || currentTime == null) {
            binding.competitionItem.setVisible(false)
            return
        }
        // isEnded holds for type "Active" and isPast for type "Ended". Any other type leaves both
        // false, and the later branches then treat the competition as upcoming.
        val isEnded: Boolean = competition.type == "Active"
        val isPast: Boolean = competition.type == "Ended"
        val isStarted: Boolean = isEnded && currentTime > competition.startDate.toInstant()
        val targetActivityType: String? = competition.targetActivityType
        val activityValue: Int = competition.activityValue ?: 0
        val formattedScore: String? = formatValue(targetActivityType, activityValue, state!!.units)
        val position: String? = competition.leaderboardPosition?.toOrdinal()
        // Picks the date to count down to. Once started, it is the end date, and before that it is
        // the start date. An "Ended" competition, or one whose sign-up has closed, gets no date,
        // and any other gets the sign-up deadline.
        val endDate: String? = when {
            isStarted -> competition.endDate
            isEnded -> competition.startDate
            isPast || competition.signUpDueDate.toInstant() <= currentTime -> null
            else -> competition.signUpDueDate
        }
        // A date already passed gives a negative count, which becomes null so no days label shows.
        // For example, -2 is dropped and 0 is kept.
        val daysLeft: Int? = endDate?.toInstant()?.let { daysBetween(currentTime, it) }?.takeIf { it >= 0 }
        // An upcoming competition is tappable only while its sign-up countdown runs.
        val isInteractive: Boolean = isEnded || isPast || daysLeft != null
        with(binding.competitionItem) {
            setVisible(true)
            currentId = competition.id
            star = !(isEnded || isPast)
            cup = isPast && position == null
            // Active shows the formatted score and ended shows the rank, which may be null.
            // Upcoming shows no title.
            title = formattedScore.takeIf { isEnded } ?: position.takeIf { isPast }
            subtitle = when {
                isEnded -> totalLabel
                isPast && position != null -> finalRankLabel
                isPast -> finishedLabel
                else -> null
            }
            name = competition.name
            this.daysLeft = daysLeft?.let { DI.translate(R.plurals.android_club_games_exact_days_left, it, it) }
            this.participants = when (competition.id) {
                // The team competition uses a fixed label, while others pick the plural form for
                // the count. A null count shows no text.
                TEAM_COMPETITION_ID -> competition.participantsCount?.let { "$it ${DI.translate(R.string.android_club_games_team_competitions_participants)}" }
                else -> competition.participantsCount?.let { "$it ${DI.translate(R.plurals.glossary_participants, it)}" }
            }
            isClickable = isInteractive
        }
    }
}
