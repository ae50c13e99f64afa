/*
 * Fixed sample data for preview and debug screens: three preset FullProgressView fillings,
 * ItemCheckable states, membership lists and a render helper that logs each state before drawing
 * it.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.membership.Membership
import com.talsatro.perfectgym.widget.FullProgressView
import com.talsatro.perfectgym.widget.ItemCheckable

/**
 * Each preset only sets the fields it names, so anything already on the view stays as it was.
 */
fun FullProgressView.renderExampleState1() {
    titleMiddle = "287.0"
    subtitleMiddle = "kilometers total"
    // A single space rather than empty text is assigned to titleBottom.
    titleBottom = " "
    wreath = true
    bottomLeftTextLine1 = "line1"
    bottomLeftTextLine2 = "line2"
    bottomRightImageUrl = fakeTrackingServiceIconUrl
}

fun FullProgressView.renderExampleState2() {
    titleTop = "title top"
    subtitleTop = "sub top"
    divider = true
    subtitleBottom = "subtitle bottom"
    titleBottom = "title b"
    bottomLeftTextLine1 = "line1"
    bottomLeftTextLine2 = "line2"
    bottomRightImageUrl = fakeTrackingServiceIconUrl
}

fun FullProgressView.renderExampleState3() {
    wreath = true
    subtitleLeft = "left"
    subtitleRight = " right"
    subtitleBottom = "subtitle bottom"
    titleBottom = "title b"
    bottomLeftTextLine1 = "line1"
    bottomLeftTextLine2 = "line2"
    bottomRightImageUrl = fakeTrackingServiceIconUrl
}

internal val itemCheckableState1 = ItemCheckable.State(
    name = "some name 1",
    description = "some description 1",
    isChecked = true
    // enabled = true: ItemCheckable.State has no enabled flag
)

internal val itemCheckableState2 = ItemCheckable.State(
    name = "some name 2",
    description = "some description 2",
    isChecked = true
)

/**
 * isChecked is not passed here, so this state takes whatever default ItemCheckable.State declares.
 */
internal val itemCheckableState3 = ItemCheckable.State(
    name = "some name 3",
    description = "some description 3"
)

/**
 * The state is logged at INFO before render, so the log shows what was about to be drawn even if
 * rendering fails.
 */
internal fun <S : Any> PGView<in S, *>.renderAndLog(state: S) {
    state.log(LogLevel.INFO, "render")
    render(state)
}

/**
 * A single membership with no image URL, covering the case where there is no logo.
 */
internal val fakeMultipleMembershipsFoundViewState1 = listOf(
    Membership.Item(1, "first company", null)
)

/**
 * Three memberships with ids 1 to 3, all pointing at the same image URL.
 */
internal val fakeMultipleMembershipsFoundViewState2 = listOf(
    Membership.Item(1, "first company", "https://png.icons8.com/search"),
    Membership.Item(2, "second company", "https://png.icons8.com/search"),
    Membership.Item(3, "third company", "https://png.icons8.com/search")
)
