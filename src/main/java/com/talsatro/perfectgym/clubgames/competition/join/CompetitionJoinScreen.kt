/*
 * Wraps a game-join wizard view in a FrameLayout that acts as the PGView for competitions. It
 * forwards each state to the wizard and exposes the wizard's events as its own.
 */
package com.talsatro.perfectgym.clubgames.competition.join

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubgames.JoinGame
import com.talsatro.perfectgym.databinding.CompetitionJoinScreenBinding
import com.talsatro.perfectgym.util.inflate
import io.reactivex.Observable

class CompetitionJoinScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<JoinGame.State, JoinGame.Event> {

    private val binding: CompetitionJoinScreenBinding

    init {
        // Inflation must come first, because CompetitionJoinScreenBinding.bind looks up the wizard
        // among this view's children.
        inflate(R.layout.competition_join_screen, true)
        binding = CompetitionJoinScreenBinding.bind(this)
    }

    /**
     * A null state is passed through unchanged.
     */
    override fun render(state: JoinGame.State?) {
        binding.competitionJoinGameWizardView.render(state)
    }

    /**
     * This is a getter, so each read fetches the wizard's events again.
     */
    override val events: Observable<JoinGame.Event> get() = binding.competitionJoinGameWizardView.events

}
