/*
 * Builds ready-made DialogState values for the confirmation and result dialogs, filling button
 * labels and icons from translated resources. Each returns a DialogState<Nothing> typed as
 * DialogState<*>, to be passed to a dialog's render.
 */
@file:JvmName("ConfirmationDialogKt")

package com.talsatro.perfectgym.views.dialog.confirmation

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.CallFailure
import com.talsatro.perfectgym.appresult.CallResult
import com.talsatro.perfectgym.views.dialog.DialogState

/**
 * Default arguments are evaluated on every call, so the translations are looked up when the state
 * is built, and a caller may pass null for cancelText.
 */
fun confirmationDialog(
    title: String,
    cancelText: String? = DI.translate(R.string.glossary_cancel),
    confirmText: String = DI.translate(R.string.android_common_dialog_button_confirm),
    icon: Int = R.drawable.ic_question,
    description: CharSequence? = null
): DialogState<*> {
    return DialogState<Nothing>(
        iconResId = icon,
        title = title,
        description = description,
        cancelText = cancelText,
        confirmText = confirmText
    )
}

fun confirmationDialogWithDescription(
    title: String,
    description: String
): DialogState<*> {
    // Unlike confirmationDialog, no icon is set, and the buttons use the glossary_no and quit
    // labels instead of cancel and confirm.
    return DialogState<Nothing>(
        iconResId = null,
        title = title,
        description = description,
        cancelText = DI.translate(R.string.glossary_no),
        confirmText = DI.translate(R.string.android_common_dialog_button_quit)
    )
}

/**
 * Tells the outcome of a request: a tick and the given description on success, a warning and the
 * failure's message otherwise. Its only button is OK, which confirms.
 */
fun resultDialog(result: CallResult, title: String, description: CharSequence?): DialogState<*> {
    return DialogState<Nothing>(
        iconResId = if (result is CallFailure) R.drawable.ic_warning else R.drawable.ic_completed_green,
        title = title,
        description = if (result is CallFailure) result.message else description,
        confirmText = DI.translate(R.string.android_common_dialog_button_ok)
    )
}
