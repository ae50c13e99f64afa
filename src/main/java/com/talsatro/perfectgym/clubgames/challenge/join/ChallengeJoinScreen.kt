/*
 * A full-screen container that inflates the challenge join layout into itself and passes rendering
 * and user events straight through to the join-game wizard view inside it, keeping no state of its
 * own.
 */
package com.talsatro.perfectgym.clubgames.challenge.join

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubgames.JoinGame
import com.talsatro.perfectgym.databinding.ChallengeJoinScreenBinding
import com.talsatro.perfectgym.util.inflate
import io.reactivex.Observable

class ChallengeJoinScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), PGView<JoinGame.State, JoinGame.Event> {

    private val binding: ChallengeJoinScreenBinding

    init {
        inflate(R.layout.challenge_join_screen, attachToRoot = true)
        // Binding runs after inflation with attachToRoot, so the wizard view already exists as a
        // child here.
        binding = ChallengeJoinScreenBinding.bind(this)
    }

    override fun render(state: JoinGame.State?) {
        binding.challengeJoinGameWizardView.render(state)
    }

    override val events: Observable<JoinGame.Event> get() = binding.challengeJoinGameWizardView.events
}
