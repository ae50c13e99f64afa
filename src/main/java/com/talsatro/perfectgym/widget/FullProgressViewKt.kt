/*
 * Copies a dashboard state onto the view, and a null state clears every text, the image and the
 * percent and turns the flags off.
 */
@file:JvmName("FullProgressViewKt")

package com.talsatro.perfectgym.widget

fun FullProgressView.render(state: FullProgressDashboard.State?) {
    subtitleTop = state?.subtitleTop
    titleTop = state?.titleTop
    subtitleMiddle = state?.subtitleMiddle
    titleMiddle = state?.titleMiddle
    percent = state?.progress
    divider = state?.divider ?: false
    wreath = state?.wreath ?: false
    ornament = state?.ornament ?: false
    subtitleLeft = state?.subtitleLeft
    subtitleRight = state?.subtitleRight
    subtitleBottom = state?.subtitleBottom
    titleBottom = state?.titleBottom
    bottomRightImageUrl = state?.bottomRightImageUrl

    // The two text lines are set last, so the final margin recomputation sees the settled wreath,
    // image and text visibility.
    bottomLeftTextLine1 = state?.bottomLeftTextLine1
    bottomLeftTextLine2 = state?.bottomLeftTextLine2
}
