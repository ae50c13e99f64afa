/*
 * A custom ConstraintLayout that shows the welcome screen, pushes sign-in and register clicks into
 * its events relay, and draws model states in render. A register click uses the URL saved by the
 * latest render that carried a non-blank one, so no join event can come out until such a state has
 * been rendered.
 */
package com.talsatro.perfectgym.welcome

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.WelcomeScreenBinding
import com.talsatro.perfectgym.util.fadeIn
import com.talsatro.perfectgym.util.fadeOut
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class WelcomeScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<Welcome.State, Welcome.Event> {

    override val events: Relay<Welcome.Event> = PublishRelay.create()
    /**
     * Starts empty, so register clicks that arrive before any URL is rendered are filtered out
     * below.
     */
    private var joinOnlineUrl: String = ""

    init {
        inflate(R.layout.welcome_screen, true)
    }

    /**
     * Initializers run in declaration order, so this must come after the inflate block above;
     * binding before inflating would find no child views.
     */
    private val binding = WelcomeScreenBinding.bind(this)

    init {
        // Shows the translated welcome text with the app name, and makes it visible only when the
        // config allows.
        binding.nameView.text = DI.translate(R.string.android_welcome_to_gym, null, context.getString(R.string.app_name))
        with(binding.nameView) { setVisible(DI.provideConfig().isWelcomeTextVisible) }

        binding.registerButton.throttledClicks()
            .map { Welcome.Event.JoinOnline(joinOnlineUrl) }
            .filter { it.url.isNotBlank() }
            .subscribeForever(events)

        binding.signInButton.throttledClicks()
            .map { Welcome.Event.ChooseLogin }
            .subscribeForever(events)
    }

    /**
     * The fade flags are one-shot values the model derives from state changes, and a null state is
     * ignored. A blank URL makes the register button invisible but keeps its layout space; a
     * non-blank URL is stored for the next register click.
     */
    override fun render(state: Welcome.State?) {
        state?.run {
            if (fadeOutSpinner) {
                binding.welcomeProgressBar.fadeOut()
            }
            if (fadeInRegisterButton) {
                binding.registerButton.fadeIn()
            }
            if (url.isNullOrBlank()) {
                binding.registerButton.visibility = View.INVISIBLE
            } else {
                joinOnlineUrl = url!!
            }
        }
    }

    private fun setupCrashButton() {
        binding.crashButton.run {
            setVisible(true)
            setOnClickListener { throw CrashlyticsTestException("Crashlytics connection test") }
        }
    }

    /**
     * Thrown only from the crash button's click listener set up above.
     */
    private class CrashlyticsTestException(override val message: String) : RuntimeException(message)
}
