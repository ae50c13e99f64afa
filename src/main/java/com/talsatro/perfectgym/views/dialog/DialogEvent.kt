/*
 * Two singleton answers, so consumers compare them by identity or match them exhaustively.
 */
package com.talsatro.perfectgym.views.dialog

/**
 * A dialog's answer: its confirm or its cancel button (dismissing counts as cancel).
 */
sealed class DialogEvent

object ConfirmDialogEvent : DialogEvent()

object CancelDialogEvent : DialogEvent()
