/*
 * Android view for resetting a password: it turns button clicks and the keyboard Done action into
 * email events on its relay, and draws the loader, email and error from each rendered state.
 */
package com.talsatro.perfectgym.login.resetPassword

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ResetPasswordScreenBinding
import com.talsatro.perfectgym.util.getString
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import java.util.concurrent.TimeUnit

class ResetPasswordScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<ResetPassword.State, ResetPassword.Event> {

    override val events: Relay<ResetPassword.Event> = PublishRelay.create()

    init {
        // Inflation has to run before binding is initialised below, since property initialisers
        // and init blocks run in declaration order.
        inflate(R.layout.reset_password_screen, true)
    }

    private val binding = ResetPasswordScreenBinding.bind(this)

    val toolbar: Toolbar
        get() = binding.toolbar

    init {
        binding.toolbar.setupTitle(R.string.android_reset_password_title)
        val resetPasswordButtonClickS = binding.resendPasswordResendButton.clicks()
        // Only the Done action is matched; other editor actions are ignored.
        val resetPasswordDoneClickS = binding.resendPasswordEmail.editorActions { actionId -> actionId == EditorInfo.IME_ACTION_DONE }
        resetPasswordButtonClickS.mergeWith(resetPasswordDoneClickS.map { })
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .map { ResetPassword.Event.EmailProvided(binding.resendPasswordEmail.getString()) }
                .subscribeForever(events)
    }

    override fun render(state: ResetPassword.State?) {
        with(binding) {
            loader.roundLoader.setVisible(state?.isInProgress ?: false)
            state?.email?.let {
                // Comparing first avoids calling setText, and so resetting the cursor, when the
                // text already matches.
                if (it != resendPasswordEmail.text.toString()) {
                    resendPasswordEmail.setText(it)
                }
            }
            // A null error text or a null state clears the field error.
            resendPasswordEmail.error = state?.errorText
        }
    }
}
