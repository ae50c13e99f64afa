/*
 * Custom ConstraintLayout showing a label and a button that is driven by render and reports clicks
 * through events. Each constructor inflates the layout into this view, binds it, then forwards
 * throttled button clicks as Event.ButtonClick for the view's whole lifetime. render copies
 * colour, text and visibility from a State.
 */
package com.talsatro.perfectgym.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.SnackBarBinding
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.isVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay

class SnackBarView : ConstraintLayout, PGView<SnackBarView.State, SnackBarView.Event> {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Inflation must come before bind, because the binding looks up children already attached to
     * this view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.inflate(R.layout.snack_bar, true)
        binding = SnackBarBinding.bind(this)
        subscribeForever(
            binding.snackBarButton.throttledClicks().map { Event.ButtonClick },
            events
        )
    }

    data class State(
        val isVisible: Boolean,
        val snackbarText: String,
        val snackbarColor: Int?
    )

    sealed class Event {
        object ButtonClick : Event()
    }

    /**
     * Property initialisers run before the secondary constructor body, so events already exists
     * when the constructor subscribes to it.
     */
    override val events: PublishRelay<Event> = PublishRelay.create()

    private val binding: SnackBarBinding

    /**
     * A null state leaves the view unchanged.
     */
    override fun render(state: State?) {
        state?.run {
            // A null colour keeps the current background.
            snackbarColor?.let { setBackgroundColor(this@SnackBarView.getCompatColor(it)) }
            binding.snackBarLabel.text = snackbarText
            // The qualifier sets the view's own isVisible rather than the State field of the same
            // name inside run.
            this@SnackBarView.isVisible = state.isVisible
        }
    }
}
