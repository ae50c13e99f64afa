/*
 * Turns the selected club's stored opening hours and exceptions into the screen's state each time
 * the club details stream emits. Entries whose day does not parse as a weekday are dropped.
 * Several entries for the same day merge into one row with several hour texts, and rows are
 * ordered by the locale's day number. Both regular rows and exception rows get their hour text
 * from one shared formatter.
 */
package com.talsatro.perfectgym.clubs.details

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbOpeningHours
import com.talsatro.perfectgym.data.DbOpeningHoursExceptions
import com.talsatro.perfectgym.util.displayLocalizedDate
import com.talsatro.perfectgym.util.displayName
import com.talsatro.perfectgym.util.localizedDayNr
import com.talsatro.perfectgym.util.parseDayOfWeek
import com.talsatro.perfectgym.util.toInstant
import com.talsatro.perfectgym.util.toLocalDate
import io.reactivex.Observable

/**
 * The opening hours screen shows the selected club's week, one row per day in the locale's day
 * order, and its exception periods in date order; it sends no events of its own.
 */
fun openingHoursModelImpl(
    appModelOutput: AppModelOutput,
    @Suppress("UNUSED_PARAMETER") eventS: Observable<OpeningHours.Event>
): Pair<Observable<OpeningHours.State>, Observable<AppEvent>> =
    appModelOutput.clubs.selectedClubDetailsS.map { (details) ->
        OpeningHours.State(
            openingHours = details?.openingHours.orEmpty()
                .mapNotNull { hours -> parseDayOfWeek(hours.dayOfWeekOrHoliday)?.let { it to hours } }
                .groupBy({ it.first }, { it.second })
                .map { (day, hours) -> OpeningHours.OpeningHoursItem(day.localizedDayNr, day.displayName, hours.map { it.hoursText }) }
                .sortedBy { it.weekDayNr },
            exceptions = details?.openingHoursExceptions.orEmpty()
                .map { it.toItem() }
                .sortedBy { it.dateFrom }
        )
    } to Observable.empty()

/**
 * Regular day rows pass the around-the-clock flag through; exception rows always pass false for
 * it.
 */
private val DbOpeningHours.hoursText: String
    get() = hoursText(isClosed, isOpen247, openFrom, openUntil)

/**
 * A one-day period shows its date once, a longer one "from - until".
 */
private fun DbOpeningHoursExceptions.toItem(): OpeningHours.OpeningHoursExceptionItem {
    // Comparing both ends as local dates decides between the single-date form and the range form.
    val from = dateFrom.toLocalDate()
    val until = dateUntil.toLocalDate()
    val dates = if (from == until) from.displayLocalizedDate else "${from.displayLocalizedDate} - ${until.displayLocalizedDate}"
    // The raw instants are kept beside the text so the list can be sorted by dateFrom.
    return OpeningHours.OpeningHoursExceptionItem(dateFrom.toInstant(), dateUntil.toInstant(), dates, hoursText(isClosed, false, openFrom, openUntil))
}

/**
 * Open around the clock wins over closed, and a missing bound counts as closed. For example, 06:00
 * and 22:00 give "06:00 - 22:00", while 06:00 with no closing time gives the closed text.
 */
private fun hoursText(isClosed: Boolean, isOpen247: Boolean, openFrom: String?, openUntil: String?): String = when {
    isOpen247 -> "00:00 - 24:00"
    isClosed || openFrom == null || openUntil == null -> DI.translate(R.string.android_home_club_closed)
    else -> "$openFrom - $openUntil"
}
