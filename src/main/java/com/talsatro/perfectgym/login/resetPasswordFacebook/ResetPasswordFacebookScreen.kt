/*
 * A self-inflating layout that turns submit gestures into EmailProvided events and redraws itself
 * from a ResetPassword.State. Events go out through the events relay, and state comes in through
 * render. The loader, e-mail text and error shown are all driven by whatever state render last
 * received.
 */
package com.talsatro.perfectgym.login.resetPasswordFacebook

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ResetPasswordFacebookScreenBinding
import com.talsatro.perfectgym.login.resetPassword.ResetPassword
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.string
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import java.util.concurrent.TimeUnit

class ResetPasswordFacebookScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), PGView<ResetPassword.State, ResetPassword.Event> {

    /**
     * A PublishRelay delivers only to current subscribers, so a submit made before anyone
     * subscribes is lost.
     */
    override val events: Relay<ResetPassword.Event> = PublishRelay.create()
    private val binding: ResetPasswordFacebookScreenBinding

    init {
        inflate(R.layout.reset_password_facebook_screen, true)
        // bind looks up child views inside this layout, so it must run after inflate has attached
        // the layout.
        binding = ResetPasswordFacebookScreenBinding.bind(this)
        // throttleFirst keeps only the first submit in each 300 ms window, so a double tap or a
        // tap plus Done gives one event. The e-mail is read when the submit happens.
        binding.apply {
            toolbar.setupTitle(R.string.android_reset_password_title)
            // Button click or the keyboard's "done" action both submit the e-mail
            resendPasswordResendButton.clicks().mergeWith(resendPasswordEmail.editorActions { it == EditorInfo.IME_ACTION_DONE }.map { Unit })
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .map { ResetPassword.Event.EmailProvided(resendPasswordEmail.string) }
                .subscribeForever(events)
        }
    }

    val toolbar: Toolbar
        get() = binding.toolbar

    /**
     * With a null state, the loader is hidden, the error is cleared and the text is left alone.
     */
    override fun render(state: ResetPassword.State?) {
        binding.loader.roundLoader.setVisible(state?.isInProgress.orFalse())
        // The text is rewritten only when it differs, because setText would reset the cursor on
        // every render while the user types.
        if (state?.email != null && state.email != binding.resendPasswordEmail.text.toString()) {
            binding.resendPasswordEmail.setText(state.email)
        }
        binding.resendPasswordEmail.error = state?.errorText
    }
}
