/*
 * A registration form as a custom CoordinatorLayout that turns user input into Registration events
 * and draws Registration states back into its widgets. Setup happens in init: the layout is
 * inflated and bound, the name fields, title and button text are chosen from
 * DI.config.multiCompany, and all input streams are merged and fed into the events relay. Each
 * focus change emits a Validate event, each register-button click a Register event, and the
 * Facebook button and terms view emit parameterless events. render is the reverse path: it copies
 * the state's values, errors and busy flag onto the widgets.
 */
package com.talsatro.perfectgym.registration

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.RegistrationScreenBinding
import com.talsatro.perfectgym.util.getString
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setString
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

@SuppressLint("CheckResult")
class RegistrationScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : CoordinatorLayout(context, attrs, defStyle), PGView<Registration.State, Registration.Event> {

    /**
     * A PublishRelay does not replay, so only subscribers already attached when an event is
     * emitted receive it. It is declared above init so it already exists when init subscribes the
     * input streams to it.
     */
    override val events: Relay<Registration.Event> = PublishRelay.create()
    private val binding: RegistrationScreenBinding

    init {
        inflate(R.layout.registration_screen, true)
        // binding must be assigned before collectAllEvents runs, because every stream it builds
        // reads from binding.
        binding = RegistrationScreenBinding.bind(this)
        binding.firstNameLayout.setVisible(DI.config.multiCompany)
        binding.lastNameLayout.setVisible(DI.config.multiCompany)
        // When multiCompany is false, the name fields are hidden and both the title and the button
        // show android_get_started.
        binding.toolbar.setupTitle(if (DI.config.multiCompany) {R.string.android_registration_title} else {R.string.android_get_started})
        binding.registerButton.setText(if (DI.config.multiCompany) {R.string.android_registration_register_now} else {R.string.android_get_started})
        collectAllEvents()
                .subscribeForever(events)
    }

    val toolbar: Toolbar
        get() = binding.toolbar

    private fun collectAllEvents(): Observable<Registration.Event> {
        val firstNameChangeEvents = binding.firstNameEditText.focusChanges()
        val lastNameChangeEvents = binding.lastNameEditText.focusChanges()
        val emailChangeEvents = binding.emailEditText.focusChanges()
        val passwordChangeEvents = binding.passwordEditText.focusChanges()
        // The focus Boolean is ignored, so both gaining and losing focus in any of the four fields
        // emit a Validate built from the current text of all four fields.
        val validateRelatedEvents = Observable.merge(firstNameChangeEvents, lastNameChangeEvents, emailChangeEvents, passwordChangeEvents)
                .map {
                    Registration.Event.Validate(
                            binding.firstNameEditText.getString(),
                            binding.lastNameEditText.getString(),
                            binding.emailEditText.getString(),
                            binding.passwordEditText.getString()
                    )
                }
        val submitEvents = binding.registerButton.throttledClicks()
                .map {
                    // The field texts are read at click time, not taken from the last rendered
                    // state.
                    Registration.Event.Register(
                            binding.firstNameEditText.getString(),
                            binding.lastNameEditText.getString(),
                            binding.emailEditText.getString(),
                            binding.passwordEditText.getString()
                    )
                }
        val registerWithFacebookEvents = binding.registerWithFacebookButton.throttledClicks()
                .map {
                    Registration.Event.RequestFacebookToken
                }
        val showTermsEvents = binding.termsView.throttledClicks()
                .map {
                    Registration.Event.ShowTerms
                }
        return Observable.merge(validateRelatedEvents, submitEvents, registerWithFacebookEvents, showTermsEvents)
    }

    override fun render(state: Registration.State?) {
        // A null state hides the loader and leaves every other widget unchanged.
        binding.loader.roundLoader.setVisible(state?.isBusy ?: false)
        state?.let { nonNullState ->
            with(binding) {
                // A null value clears the field instead of keeping the old text.
                firstNameEditText.setString(nonNullState.firstName ?: "")
                lastNameEditText.setString(nonNullState.lastName ?: "")
                emailEditText.setString(nonNullState.email ?: "")
                passwordEditText.setString(nonNullState.password ?: "")
                fun shouldShowError(editText: TextInputEditText) = nonNullState.showInvalid
                // Errors appear only when showInvalid is true; otherwise each layout's error is
                // set to null, which clears any earlier message.
                firstNameLayout.error = if (shouldShowError(firstNameEditText)) nonNullState.firstNameError else null
                lastNameLayout.error = if (shouldShowError(lastNameEditText)) nonNullState.lastNameError else null
                emailLayout.error = if (shouldShowError(emailEditText)) nonNullState.emailError else null
                passwordLayout.error = if (shouldShowError(passwordEditText)) nonNullState.passwordError else null
            }
        }
    }
}
