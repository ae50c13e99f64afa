/*
 * Shows a pull-to-refresh list of notifications and turns user gestures into Notifications events.
 * Swipes, taps on the mark-as-read button and taps on a row are throttled and pushed into the
 * events relay that outside code subscribes to. Rendering runs the other way: render copies the
 * state's notifications into the list behind the adapter, then updates the spinner, the button and
 * whether the list or the empty view is shown. The private list is changed only inside render.
 */
package com.talsatro.perfectgym.home.notifications

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.NotificationItem
import com.talsatro.perfectgym.databinding.NotificationItemBinding
import com.talsatro.perfectgym.databinding.NotificationsHistoryScreenBinding
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class NotificationsHistoryScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs),
    PGView<Notifications.State, Notifications.Event> {

    /**
     * A PublishRelay passes each event only to subscribers present when it is emitted; earlier
     * events are not replayed.
     */
    override val events: Relay<Notifications.Event> = PublishRelay.create()

    private val notifications = mutableListOf<NotificationItem>()
    private val binding: NotificationsHistoryScreenBinding

    val toolbar: Toolbar get() = binding.toolbar

    init {
        inflate(R.layout.notifications_history_screen, true)
        binding = NotificationsHistoryScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_notifications_title)
        binding.notificationsSwipeToRefresh.throttledRefreshes().map { Notifications.Event.Refresh }.subscribeForever(events)
        binding.notificationsRecycler.apply {
            addVerticalDivider()
            // Every row uses the notification_item layout whatever its position, bound by
            // NotificationViewHolder.
            adapter = notifications.basicAdapterWithConstructors(false) { position -> R.layout.notification_item to ::NotificationViewHolder }
        }
        binding.markAsReadButton.throttledClicks().map { Notifications.Event.MarkAllAsRead }.subscribeForever(events)
    }

    override fun render(state: Notifications.State?) {
        // A null state counts as no notifications: the spinner stops, the button hides and only
        // the empty view shows.
        notifications.replaceWith(state?.notifications.orEmpty())
        with(binding) {
            notificationsSwipeToRefresh.isRefreshing = state?.isBusy == true
            // The list was changed in place just above, so the adapter must be told to redraw its
            // rows.
            notificationsRecycler.adapter?.notifyDataSetChanged()
            markAsReadButton.setVisible(state?.showMarkAsReadButton == true)
            // Exactly one of the list and the empty view is visible at a time.
            notificationsRecycler.setVisible(notifications.isNotEmpty())
            notificationsHistoryEmptyView.setVisible(notifications.isEmpty())
        }
    }

    private inner class NotificationViewHolder(itemView: View) : ViewHolderBinder<NotificationItem>(itemView) {

        val binding = NotificationItemBinding.bind(itemView)

        override fun bind(item: NotificationItem) {
            with(binding) {
                // Read items get the window background and unread ones the primary colour, so
                // unread rows stand out.
                notificationBackground.setBackgroundResource(if (item.isRead) R.color.windowBackground else R.color.colorPrimary)
                notificationTitle.text = item.title
                notificationContent.text = item.content
                notificationDateTime.text = item.sentDate
                // Tapping a row emits ChooseNotification with this item's id.
                itemView.throttledClicks().map { Notifications.Event.ChooseNotification(item.id) }.subscribeForever(events)
            }
        }
    }
}
