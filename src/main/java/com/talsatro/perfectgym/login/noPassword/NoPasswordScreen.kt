/*
 * Inflates the no-password layout into a ConstraintLayout, publishes user actions as
 * NoPassword.Event values on a relay, and draws NoPassword.State. Tapping the register button or
 * pressing the keyboard Done key emits Register with only the typed password text. Throttled
 * Facebook button clicks emit RequestFacebookToken. render shows or hides the loader and fills the
 * disabled email field. It also reveals the Facebook option only once a subtitle is present.
 */
package com.talsatro.perfectgym.login.noPassword

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.NoPasswordScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class NoPasswordScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle),
    PGView<NoPassword.State, NoPassword.Event> {

    /**
     * The layout must be inflated before binding is created, because initializers and init blocks
     * run in the order they are declared.
     */
    init {
        inflate(R.layout.no_password_screen, true)
    }

    private val binding = NoPasswordScreenBinding.bind(this)

    override val events: Relay<NoPassword.Event> =
        PublishRelay.create<NoPassword.Event>()

    val toolbar: Toolbar
        get() = binding.toolbar

    init {
        binding.toolbar.setupTitle(R.string.android_create_password)

        // The Done action is mapped to Unit so it can merge with the clicks. Register gets two
        // empty strings, and the password is read when the event fires.
        binding.noPasswordRegisterButton.clicks()
            .mergeWith(binding.noPasswordInput.editorActions { actionId -> actionId == EditorInfo.IME_ACTION_DONE }.map { })
            .map { NoPassword.Event.Register("", "", binding.noPasswordInput.text.toString()) }
                .subscribeForever(events)

        binding.loginWithFacebookButton
            .throttledClicks()
            .map { NoPassword.Event.RequestFacebookToken }
            .subscribeForever(events)

        // The email is display-only here; render fills it from state.
        binding.noPasswordEmail.isEnabled = false
    }

    override fun render(state: NoPassword.State?) {
        binding.loader.roundLoader.setVisible(state?.isInProgress ?: false)
        binding.noPasswordEmail.setText(state?.email)

        // Once a subtitle arrives these views are shown, and render never hides them again; a null
        // passwordError likewise leaves an earlier error in place.
        state?.subtitle?.let {
            binding.noPasswordSubtitle.text = it
            binding.loginOrLoginVia.setVisible(true)
            binding.loginWithFacebookButton.setVisible(true)
        }
        state?.passwordError?.let { binding.noPasswordInput.error = it }
    }
}
