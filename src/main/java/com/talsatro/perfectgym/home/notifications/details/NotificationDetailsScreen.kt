/*
 * A custom view that inflates the details layout into itself and fills the title, content and date
 * fields from state. It also exposes its toolbar so the host activity can install it as the action
 * bar. Through PGView, the events relay and render are where a model binds to it. Nothing here
 * pushes onto the relay.
 */
package com.talsatro.perfectgym.home.notifications.details

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.NotificationDetailsScreenBinding
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.setupTitle
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class NotificationDetailsScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
        ConstraintLayout(context, attrs), PGView<NotificationDetails.State, NotificationDetails.Event> {

    override val events: Relay<NotificationDetails.Event> = PublishRelay.create()
    private val binding: NotificationDetailsScreenBinding

    val toolbar: Toolbar
        get() = binding.toolbar

    init {
        // attachToRoot makes the layout's views children of this ConstraintLayout. Only then can
        // the binding on the next line bind to this view.
        inflate(R.layout.notification_details_screen, attachToRoot = true)
        setBackgroundColor(getCompatColor(R.color.colorPrimary))
        binding = NotificationDetailsScreenBinding.bind(this)
        with (binding) {
            toolbar.setupTitle(R.string.android_notification_details_title)
            // Lets long notification content scroll inside the text view itself.
            notificationContent.movementMethod = ScrollingMovementMethod()
        }
    }

    /**
     * state may be null, and then each of the three fields is passed null.
     */
    override fun render(state: NotificationDetails.State?) = with(binding) {
        notificationTitle.render(state?.notification?.title)
        notificationContent.render(state?.notification?.content)
        notificationDateTime.render(state?.notification?.sentDate)
    }
}
