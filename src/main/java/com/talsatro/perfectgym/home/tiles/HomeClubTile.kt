/*
 * Renders the home club card from a HomeClubInfo and reports a tap on the whole card as a Unit
 * event. render hides the tile for null info. Otherwise the three file-level rules decide which
 * rows show, and the icon and name are tinted by whether the club is open. Then the open/closed
 * label, the hours for today or tomorrow, the name and the head count are filled in. The private
 * helpers are extensions on the binding that only write views, so their order within render does
 * not matter once the tile is visible.
 */
package com.talsatro.perfectgym.home.tiles

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.databinding.HomeClubTileBinding
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class HomeClubTile @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<HomeClubInfo?, Unit> {

    /**
     * Each tap on the root view is emitted here as Unit through throttledClicks, with no data
     * about the club.
     */
    override val events: Relay<Unit> = PublishRelay.create<Unit>()

    private val binding: HomeClubTileBinding

    init {
        inflate(R.layout.home_club_tile, true)
        binding = HomeClubTileBinding.bind(this)

        binding.root.throttledClicks().subscribeForever(events)
    }

    override fun render(state: HomeClubInfo?) {
        if (state == null) {
            setVisible(false)
        } else {
            setVisible(true)

            with(binding) {
                setVisibilities(state)
                setColors(state.isOpenNow)

                renderClubOpenClosed(state)
                renderOpeningHours(state)

                homeClubName.text = state.name
                peopleValue.text = getPeopleInClubText(state.peopleInTheClub, state.clubLimit)
            }
        }
    }

    private fun HomeClubTileBinding.setColors(openNow: Boolean) {
        // The accent colour is used when open and the dimmed text colour otherwise; SRC_IN keeps
        // the icon's shape but paints it in that single colour.
        val color = getCompatColor(if (openNow) R.color.colorAccent else R.color.colorDimmedText)
        homeClubIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        homeClubName.setTextColor(color)
    }

    private fun HomeClubTileBinding.renderOpeningHours(item: HomeClubInfo) {
        // Once today's hours are over, the tile looks ahead: both the title and the listed lines
        // switch to tomorrow, with each opening-hours entry on its own line.
        if (item.isAfterOpeningHours) {
            openingHoursTitle.text = DI.translate(R.string.android_home_club_opening_hours_tomorrow)
            openingHoursValue.render(item.openingHoursTomorrow.joinToString("\n"))
        } else {
            openingHoursTitle.text = DI.translate(R.string.android_home_club_opening_hours_today)
            openingHoursValue.render(item.openingHoursToday.joinToString("\n"))
        }
    }

    private fun HomeClubTileBinding.renderClubOpenClosed(item: HomeClubInfo) {
        clubOpenText.text = if (item.isOpenNow) DI.translate(R.string.android_home_club_open)
        else DI.translate(R.string.android_home_club_closed)
    }

    private fun HomeClubTileBinding.setVisibilities(item: HomeClubInfo) {
        peopleInClubLay.setVisible(isPeopleInTheClubVisible(item))
        clubOpenText.setVisible(isClubOpenClosedVisible(item))
        openingHoursLay.setVisible(isOpeningHoursVisible(item))
        // The closed-tomorrow text is set to the inverse of the hours row, so exactly one of the
        // two is visible, and both follow the same choice of day as renderOpeningHours.
        closedTomorrowText.setVisible(!isOpeningHoursVisible(item))
    }

    private fun getPeopleInClubText(peopleInTheClub: Int?, clubLimit: Int?): String {
        // A missing head count is treated as 0 so the plural still gets a number; for example,
        // null people with a limit of 50 gives "0 / 50", although isPeopleInTheClubVisible hides
        // that row in this case.
        val peopleInClubRes = peopleInTheClub ?: 0
        val str = "$peopleInClubRes / $clubLimit"

        // Without a limit, the plural gets the count itself as its argument; with a limit, the
        // form is still chosen by the count, but the whole text is passed in, for example "12 /
        // 50".
        return if (clubLimit == null) {
            DI.translate(R.plurals.android_home_club_people_count, peopleInClubRes, peopleInClubRes)
        } else {
            DI.translate(R.plurals.android_home_club_people_count_with_limit, peopleInClubRes, str)
        }
    }
}

// The head count shows only when the club reports one.
private fun isPeopleInTheClubVisible(item: HomeClubInfo) = item.peopleInTheClub != null

// Open or closed is told only for a club with opening hours today.
private fun isClubOpenClosedVisible(item: HomeClubInfo) = item.isOpenNow || item.openingHoursToday.isNotEmpty()

// The hours of the day shown (tomorrow once today's are over); none means the club is closed then.
private fun isOpeningHoursVisible(item: HomeClubInfo) =
    (if (item.isAfterOpeningHours) item.openingHoursTomorrow else item.openingHoursToday).isNotEmpty()
