/*
 * Immutable description of one dialog's appearance; every field defaults to null, and the content
 * state type is covariant.
 */
package com.talsatro.perfectgym.views.dialog

data class DialogState<out ContentStateT>(
        val iconResId: Int? = null,
        val contentState: ContentStateT? = null,
        val title: CharSequence? = null,
        val titleTextSize: Float? = null,
        val description: CharSequence? = null,
        val cancelText: CharSequence? = null,
        val confirmText: CharSequence? = null
)
