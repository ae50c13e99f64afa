/*
 * A custom ConstraintLayout that inflates the email login layout, turns user input into
 * Login.Event values pushed into its events relay, and draws whatever Login.State is passed to
 * render. Login button clicks and the keyboard Done action are merged and throttled before
 * emitting EmailProvided with the current text. Facebook button clicks emit RequestFacebookToken.
 * render drives the loader, the email field error and a join-online dialog whose confirm button
 * emits ChooseJoinOnline.
 */
package com.talsatro.perfectgym.login.email

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.EmailScreenBinding
import com.talsatro.perfectgym.databinding.PopupJoinOnlineBinding
import com.talsatro.perfectgym.util.getString
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.editorActions
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import java.util.concurrent.TimeUnit

class EmailScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle),
    PGView<Login.State, Login.Event> {

    /**
     * A PublishRelay delivers only to current subscribers, so events emitted before anything
     * subscribes are lost.
     */
    override val events: Relay<Login.Event> = PublishRelay.create()

    /**
     * The layout is inflated into this view first so that bind(this) can find its child views.
     */
    private val binding: EmailScreenBinding = run {
        inflate(R.layout.email_screen, true)
        EmailScreenBinding.bind(this)
    }

    init {
        binding.toolbar.setupTitle(R.string.android_login_title)
        // throttleFirst keeps only the first trigger in each 300 ms window, so a tap and a Done
        // press close together yield one EmailProvided; the email text is read when the event is
        // emitted.
        binding.loginButton.clicks()
            .mergeWith(binding.emailEditText.editorActions { it == EditorInfo.IME_ACTION_DONE }.map { })
            .throttleFirst(300, TimeUnit.MILLISECONDS)
            .map { Login.Event.EmailProvided(binding.emailEditText.getString()) }.subscribeForever(events)

        binding.loginWithFacebookButton.throttledClicks().map { Login.Event.RequestFacebookToken }.subscribeForever(events)

        // INVISIBLE rather than GONE keeps both views' space in the layout when Facebook login is
        // off.
        listOf(binding.loginOrLoginVia, binding.loginWithFacebookButton).forEach {
            it.visibility = if (DI.config.isLoginWithFacebookAvailable) View.VISIBLE else View.INVISIBLE
        }
    }

    val toolbar: Toolbar get() = binding.toolbar

    override fun render(state: Login.State?) {
        // A null state hides the loader and leaves everything else unchanged.
        binding.loader.roundLoader.setVisible(state?.isInProgress ?: false)

        // The error is only ever set here, never cleared, so a null errorText keeps any earlier
        // error on screen.
        state?.errorText?.let { binding.emailLayout.error = it }

        // A dialog opens on every render whose state has showOnlineJoinPopup set; with a blank url
        // the no-email error is shown instead.
        state?.takeIf { it.showOnlineJoinPopup }?.let { popupState ->
            if (popupState.url.isNotBlank()) {
                showOnlineJoinDialog(
                    context,
                    DI.translate(R.string.android_join_online),
                    DI.translate(R.string.android_online_join_description),
                    onConfirmClick = {
                        events.put(Login.Event.ChooseJoinOnline(popupState.url))
                    }
                )
            } else {
                binding.emailLayout.error = DI.translate(R.string.android_no_email_address)
            }
        }
    }

    private fun showOnlineJoinDialog(
        context: Context,
        title: String = "",
        desc: String = "",
        onConfirmClick: () -> Unit
    ) {
        val popupBinding = PopupJoinOnlineBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(context)
            .setView(popupBinding.root)
            .create()
            .apply {
                // The buttons are wired inside apply so their listeners can dismiss this dialog.
                popupBinding.run {
                    popupJoinOnlineTitle.text = title
                    popupJoinOnlineDescription.text = desc
                    popupJoinCancelButton.setOnClickListener {
                        dismiss()
                    }
                    popupJoinConfirmButton.setOnClickListener {
                        // The callback runs before the dialog closes.
                        onConfirmClick()
                        dismiss()
                    }
                }
            }
        dialog.show()
    }
}
