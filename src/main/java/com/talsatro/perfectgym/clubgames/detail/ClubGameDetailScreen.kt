/*
 * A CoordinatorLayout that inflates the club game detail layout into itself and draws a
 * ClubGame.State. It sets a translated toolbar title, the name and content text, and the tracking
 * services list. It shows the points line only when the state has prize points. A null state
 * clears every field.
 */
package com.talsatro.perfectgym.clubgames.detail

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.getTranslated
import com.talsatro.perfectgym.databinding.ClubGameDetailScreenBinding
import com.talsatro.perfectgym.util.applyGradientToTitle
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ClubGameDetailScreen : CoordinatorLayout, PGView<ClubGame.State, Any> {

    /**
     * A PublishRelay passes on only values pushed after a subscriber attaches.
     */
    override val events: Relay<Any> = PublishRelay.create<Any>()
    /**
     * The layout must be inflated and attached to this view before bind(this) runs, because bind
     * looks up the child views inside this view.
     */
    private val binding = run {
        inflate(R.layout.club_game_detail_screen, true)
        ClubGameDetailScreenBinding.bind(this)
    }
    val toolbar: Toolbar get() = binding.toolbar

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun render(state: ClubGame.State?) {
        binding.apply {
            toolbar.title = state?.detailType?.getTranslated()
            // The gradient is applied again on each render after the title changes.
            toolbar.applyGradientToTitle()

            gameDetailName.text = state?.gameName
            gameDetailContent.text = state?.content
            gameDetailTrackingServices.render(state?.trackingServices)

            gameDetailPoints.apply {
                // With points of 50, for example, the translated string is formatted with 50 as
                // its argument. With no points, the text becomes null.
                text = state?.prizePoints?.let {
                    DI.translate(R.string.android_club_games_detail_points_to_your_perfect_score, null, it)
                }
                // The line is hidden whenever the points are null, so an empty label never takes
                // up space.
                setVisible(state?.prizePoints != null)
            }
        }
    }
}
