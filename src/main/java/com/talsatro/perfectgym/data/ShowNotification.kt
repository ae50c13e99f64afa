/*
 * Notification commands form an open hierarchy in which each level adds a field: a message, then a
 * title, then an image given as a URL or a resource id.
 */
package com.talsatro.perfectgym.data

sealed class ShowNotification : AppCommand() {
    open class MessageNotification(open val message: String) : ShowNotification()

    open class NotificationWithTitle(
        override val message: String,
        open val title: String
    ) : MessageNotification(message)

    /**
     * The overridden properties pass the same values up to the parent constructor, so they read
     * the same through any supertype.
     */
    class ImageTitleNotification(
        override val message: String,
        override val title: String,
        val imgUrl: String
    ) : NotificationWithTitle(message, title)

    class ImageResTitleNotification(
        override val message: String,
        override val title: String,
        val imgRes: Int
    ) : NotificationWithTitle(message, title)
}
