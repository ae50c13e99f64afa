package com.talsatro.perfectgym.pt.trainer.trainings

import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.core.text.bold
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.getDisplayTime
import com.talsatro.perfectgym.views.dialog.DialogState
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.TextStyle

internal val buyProductState = DialogState<Nothing>(
        iconResId = R.drawable.ic_no_product,
        title = DI.translate(R.string.android_dialog_pt_buy_product_title),
        description = DI.translate(R.string.android_dialog_pt_buy_product_description),
        cancelText = DI.translate(R.string.android_dialog_pt_buy_product_cancel_button),
        confirmText = DI.translate(R.string.android_dialog_pt_buy_product_confirm_button)
)

/**
 * Returns null, meaning no dialog, when the state or its overlapping-classes data is null.
 */
internal fun BookPersonalTrainings.State?.toClassesOverlappingDialogState(): DialogState<*>? = this?.classesOverlappingState?.let {
    DialogState<Nothing>(
            R.drawable.upcoming_classes,
            title = it.userName,
            description = getOverlappingClassesDialogDescription(it.trainingName),
            cancelText = DI.translate(R.string.android_dialog_pt_overlapping_pt_button_cancel),
            confirmText = DI.translate(R.string.android_dialog_pt_overlapping_pt_button_confirm)
    )
}

/**
 * Built as translated prefix, a space, the training name in bold, then the translated suffix; no
 * space is added before the suffix.
 */
fun getOverlappingClassesDialogDescription(trainingName: String): Spannable = SpannableStringBuilder(DI.translate(R.string.android_dialog_pt_overlapping_class_description_1))
        .append(" ")
        .bold { append(trainingName) }
        .append(DI.translate(R.string.android_dialog_pt_overlapping_pt_description_3))

internal fun LocalDateTime.getDayAndHour(): String {
    val date = toLocalDate()
    // Produces short weekday, day of month, then time, for example "Mon 5, " followed by
    // getDisplayTime(), using the app locale for the weekday name.
    return date.dayOfWeek.getDisplayName(TextStyle.SHORT, DI.provideLocale()) + " ${date.dayOfMonth}" + ", ${getDisplayTime()}"
}
