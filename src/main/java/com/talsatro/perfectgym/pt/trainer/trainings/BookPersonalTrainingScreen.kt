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

private val buyProductState = DialogState(
        image = R.drawable.ic_no_product,
        description = DI.translate(R.string.android_dialog_pt_buy_product_title),
        confirmationText = DI.translate(R.string.android_dialog_pt_buy_product_description),
        rejectionText = DI.translate(R.string.android_dialog_pt_buy_product_cancel_button),
        acceptText = DI.translate(R.string.android_dialog_pt_buy_product_confirm_button)
)

/**
 * Returns null, meaning no dialog, when the state or its overlapping-classes data is null.
 */
private fun BookPersonalTrainings.State?.toClassesOverlappingDialogState(): DialogState<*>? = this?.classesOverlappingData?.let {
    DialogState(
            R.drawable.upcoming_classes,
            description = it.userName,
            confirmationText = getOverlappingClassesDialogDescription(it.trainingName),
            rejectionText = DI.translate(R.string.android_dialog_pt_overlapping_pt_button_cancel),
            acceptText = DI.translate(R.string.android_dialog_pt_overlapping_pt_button_confirm)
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

private fun LocalDateTime.getDayAndHour(): String {
    val date = toLocalDate()
    // Produces short weekday, day of month, then time, for example "Mon 5, " followed by
    // getDisplayTime(), using the app locale for the weekday name.
    return date.dayOfWeek.getDisplayName(TextStyle.SHORT, DI.provideLocale()) + " ${date.dayOfMonth}" + ", ${getDisplayTime()}"
}
