package com.talsatro.perfectgym.profile.goal.wizard

import android.content.Context
import android.view.LayoutInflater
import com.talsatro.perfectgym.databinding.TrackingServiceItemBinding
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.toPx
import com.talsatro.perfectgym.widget.FullscreenDialog

/**
 * Returns null when the wizard has no dialog to show, so callers can treat null as "hide the
 * dialog".
 */
fun GoalWizard.State.toDialogState(context: Context): FullscreenDialog.State? {
    val handledDialogState = getDialogState() ?: return null
    // The service row is built only when both icon URL and name are present; otherwise the dialog
    // shows just title and message.
    val externalServiceViewBinding =
        if (handledDialogState.iconUrl != null && handledDialogState.serviceName != null) {
            TrackingServiceItemBinding.inflate(LayoutInflater.from(context)).apply {
                trackingServiceIcon.loadImage(
                    url = handledDialogState.iconUrl,
                    width = 74.toPx(context)
                )
                trackingServiceName.text = handledDialogState.serviceName
            }
        } else {
            null
        }
    return FullscreenDialog.State(
        title = handledDialogState.title,
        description = handledDialogState.description,
        middleView = externalServiceViewBinding?.root
    )
}
