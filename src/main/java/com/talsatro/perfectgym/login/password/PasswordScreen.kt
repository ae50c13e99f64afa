/*
 * A custom ConstraintLayout that inflates the password layout and acts as the view side of the
 * Password screen. Clicks and the keyboard Done action go out as Password events on the events
 * relay. State comes in through render, which fills the fields and shows the loader and any error.
 */
package com.talsatro.perfectgym.login.password

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.PasswordScreenBinding
import com.talsatro.perfectgym.util.getString
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class PasswordScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<Password.State, Password.Event> {

    /**
     * A PublishRelay replays nothing, so a subscriber only receives events emitted after it
     * subscribes.
     */
    override val events: Relay<Password.Event> = PublishRelay.create()

    /**
     * Inflation must happen before bind, because bind looks up the child views that inflate has
     * just attached to this layout.
     */
    private val binding = run {
        inflate(R.layout.password_screen, true)
        PasswordScreenBinding.bind(this)
    }

    val toolbar: Toolbar get() = binding.toolbar

    init {
        binding.toolbar.setupTitle(R.string.android_login_title)
        // The email field is display-only here; render fills it from state.
        binding.passwordEmailInput.isEnabled = false
        binding.run {
            Observable.merge(
                loginButton.clicks()
                    .mergeWith(passwordEditText.editorActions { it == EditorInfo.IME_ACTION_DONE }.map { Unit })
                    .throttleFirst(300, TimeUnit.MILLISECONDS)
                    .map { Password.Event.PasswordProvided(passwordEditText.getString()) },
                resetPasswordButton.throttledClicks().map { Password.Event.PasswordForgotten },
                loginWithFacebookButton.throttledClicks().map { Password.Event.RequestFacebookToken }
            ).subscribeForever(events)
        }
    }

    override fun render(state: Password.State?) {
        binding.loader.roundLoader.setVisible(state?.isInProgress ?: false)
        // The field is only rewritten when the text differs, so that rendering the user's own
        // typing back does not reset the text they are editing.
        if (state?.password != binding.passwordEditText.text.toString()) binding.passwordEditText.setText(state?.password)
        binding.passwordEmailInput.setText(state?.email)
        // The error is only ever set, never cleared: a later state with no error leaves the old
        // message in place.
        state?.passwordError?.let {
            binding.passwordLayout.error = it
        }
    }
}
