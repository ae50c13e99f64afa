package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.membership.Membership
import com.talsatro.perfectgym.widget.FullProgressView
import com.talsatro.perfectgym.widget.ItemCheckable

/**
 * Sample rendering with the wreath and middle titles; the single-space bottom title reserves the
 * line without visible text.
 */
fun FullProgressView.renderExampleState1() {
    setTitleMiddle("287.0")
    setSubtitleMiddle("kilometers total")
    setTitleBottom(" ")
    setWreath(true)
    setBottomLeftTextLine1("line1")
    setBottomLeftTextLine2("line2")
    setBottomRightImageUrl(fakeTrackingServiceIconUrl)
}

/**
 * Sample rendering with top titles and a divider instead of a wreath.
 */
fun FullProgressView.renderExampleState2() {
    setTitleTop("title top")
    setSubtitleTop("sub top")
    setDivider(true)
    setSubtitleBottom("subtitle bottom")
    setTitleBottom("title b")
    setBottomLeftTextLine1("line1")
    setBottomLeftTextLine2("line2")
    setBottomRightImageUrl(fakeTrackingServiceIconUrl)
}

/**
 * Sample rendering with left and right subtitles; the leading space separates the two texts.
 */
fun FullProgressView.renderExampleState3() {
    setWreath(true)
    setSubtitleLeft("left")
    setSubtitleRight(" right")
    setSubtitleBottom("subtitle bottom")
    setTitleBottom("title b")
    setBottomLeftTextLine1("line1")
    setBottomLeftTextLine2("line2")
    setBottomRightImageUrl(fakeTrackingServiceIconUrl)
}

/**
 * Checked and enabled.
 */
internal val itemCheckableState1 = ItemCheckable.State(
    name = "some name 1",
    description = "some description 1",
    checked = true,
    enabled = true
)

/**
 * Checked, other fields at their defaults.
 */
internal val itemCheckableState2 = ItemCheckable.State(
    name = "some name 2",
    description = "some description 2",
    checked = true
)

/**
 * Only name and description set; all flags use defaults.
 */
internal val itemCheckableState3 = ItemCheckable.State(
    name = "some name 3",
    description = "some description 3"
)

/**
 * Logs the state before rendering, so the log entry appears even if render throws.
 */
internal fun <S : Any> PGView<in S, *>.renderAndLog(state: S) {
    state.log(LogLevel.INFO, "render")
    render(state)
}

/**
 * A single membership without a logo URL.
 */
internal val fakeMultipleMembershipsFoundViewState1 = listOf(
    Membership.Item(1, "first company", null)
)

/**
 * Three memberships sharing one icon URL.
 */
internal val fakeMultipleMembershipsFoundViewState2 = listOf(
    Membership.Item(1, "first company", "https://png.icons8.com/search"),
    Membership.Item(2, "second company", "https://png.icons8.com/search"),
    Membership.Item(3, "third company", "https://png.icons8.com/search")
)
