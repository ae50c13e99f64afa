/*
 * Builds the home club tile by combining club details, per-club people counts and a clock stream,
 * running toHomeClubInfo on each emission. openingHoursOn picks the ranges that apply to a date,
 * and isOpenAt, isOpenAfterMidnightAt and hasEndedAt then test them in minutes since midnight. A
 * range whose end is not after its start crosses midnight, so both today's ranges and yesterday's
 * overflow count towards the open state. The result is deduplicated and shared, so subscribers see
 * only real changes.
 */
package com.talsatro.perfectgym.home.appmodels

import com.talsatro.perfectgym.clubs.details.getForClub
import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.data.HomeClubInfo
import com.talsatro.perfectgym.data.PeopleInClubCount
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.parseDayOfWeek
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.toLocalDate
import com.talsatro.perfectgym.util.toLocalDateTime
import com.talsatro.perfectgym.util.toMinutes

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

/**
 * The home club tile: the club's name, its people count and limit, whether it is open now, and
 * today's opening hours, or tomorrow's once today's are over. It is rebuilt on every tick of
 * currentTimeS, so the open state follows the clock.
 */
fun homeClubAppModel(
        homeClubDetailsS: Observable<Optional<ClubDetails>>,
        peopleInClubsS: Observable<List<PeopleInClubCount>>,
        currentTimeS: Observable<Instant>
): HomeClubAppOutput {

    // The people count is fetched separately and may come later, so the tile does not wait for it.
    val homeClubInfoS = Observables.combineLatest(
            homeClubDetailsS,
            peopleInClubsS.startWith(emptyList<PeopleInClubCount>()),
            currentTimeS
    ) { (details), peopleInClubs, currentTime ->
        details?.toHomeClubInfo(peopleInClubs, currentTime.toLocalDateTime()).optional
    }
            .distinctUntilChanged()
            .shareStatesForever()

    // combineLatest emits nothing until homeClubDetailsS and currentTimeS have each emitted at
    // least once.
    return HomeClubAppOutput(homeClubInfoS)
}

/**
 * Null when the club itself is not stored.
 */
private fun ClubDetails.toHomeClubInfo(peopleInClubs: List<PeopleInClubCount>, now: LocalDateTime): HomeClubInfo? {
    // Shadows the property with a non-null local; without a stored club the whole tile becomes an
    // empty Optional.
    val club = club ?: return null
    // Today's ranges drive the open state, the after-hours flag and the first list of texts.
    val today = openingHoursOn(now.toLocalDate())
    // Minutes since midnight, e.g. 21:45 gives 21*60+45 = 1305; seconds are dropped, so the open
    // state changes only on whole minutes.
    val minutesNow = now.hour * 60 + now.minute
    // Yesterday is checked too, so at 01:00 (60) a previous-day 22:00 to 02:00 range still counts
    // as open, because 60 < 120. isAfterOpeningHours is true only when no range of today is round
    // the clock or still running.
    return HomeClubInfo(
            id = club.id,
            name = club.name,
            peopleInTheClub = peopleInClubs.getForClub(club.id),
            isOpenNow = today.any { it.isOpenAt(minutesNow) } ||
                    openingHoursOn(now.toLocalDate().minusDays(1)).any { it.isOpenAfterMidnightAt(minutesNow) },
            isAfterOpeningHours = today.none { it.isOpen247 || (!it.isClosed && !it.hasEndedAt(minutesNow)) },
            openingHoursToday = today.toTexts(),
            openingHoursTomorrow = openingHoursOn(now.toLocalDate().plusDays(1)).toTexts(),
            clubLimit = limit?.limit
    )
}

/**
 * An exception period covering the date replaces the regular hours of its day of the week.
 */
private fun ClubDetails.openingHoursOn(date: LocalDate): List<OpeningHours> {
    // The range is inclusive at both ends, so an exception from the 1st to the 3rd also covers the
    // 3rd; several exceptions covering the date are all kept.
    val exceptions = openingHoursExceptions.filter { date in it.dateFrom.toLocalDate()..it.dateUntil.toLocalDate() }
    return if (exceptions.isNotEmpty()) {
        // Exceptions carry no round-the-clock flag, so isOpen247 is always false for them.
        exceptions.map { OpeningHours(isOpen247 = false, isClosed = it.isClosed, openFrom = it.openFrom, openUntil = it.openUntil) }
    } else {
        // Entries whose dayOfWeekOrHoliday does not parse to the date's day are dropped, so a day
        // with no match yields an empty list, which the tile shows as closed with no hour texts.
        openingHours
                .filter { parseDayOfWeek(it.dayOfWeekOrHoliday) == date.dayOfWeek }
                .map { OpeningHours(it.isOpen247, it.isClosed, it.openFrom, it.openUntil) }
    }
}

/**
 * A range whose end is not after its start runs past midnight, e.g. 22:00 to 02:00.
 */
private fun OpeningHours.isOpenAt(minutes: Int): Boolean {
    // Round-the-clock wins over isClosed and over any times.
    if (isOpen247) return true
    if (isClosed || openFrom == null || openUntil == null) return false
    val from = openFrom.toMinutes()
    val until = openUntil.toMinutes()
    // From is inclusive and until exclusive: 08:00 to 22:00 is open at 480 but not at 1320. A
    // crossing range counts here only from its start to midnight, and equal times such as 00:00 to
    // 00:00 count as crossing.
    return if (from < until) minutes in from until until else minutes >= from
}

/**
 * The part after midnight of a range of the previous day that runs past midnight.
 */
private fun OpeningHours.isOpenAfterMidnightAt(minutes: Int): Boolean {
    // A day open round the clock does not spill into the next day through this check.
    if (isOpen247 || isClosed || openFrom == null || openUntil == null) return false
    val until = openUntil.toMinutes()
    // With 22:00 to 02:00 (until 120 is not after from 1320), 01:30 (90) gives true; a same-day
    // range such as 08:00 to 22:00 never does.
    return until <= openFrom.toMinutes() && minutes < until
}

/**
 * A range that runs past midnight has not ended before the day does.
 */
private fun OpeningHours.hasEndedAt(minutes: Int): Boolean {
    // A range missing either time counts as ended, so it cannot hold isAfterOpeningHours false.
    if (openFrom == null || openUntil == null) return true
    val from = openFrom.toMinutes()
    val until = openUntil.toMinutes()
    // E.g. 08:00 to 20:00 has ended from 1200 on; 22:00 to 02:00 never ends within its own day.
    return from < until && minutes >= until
}

/**
 * One "from - until" line per open range; a closed day gives no lines.
 */
private fun List<OpeningHours>.toTexts(): List<String> = mapNotNull {
    when {
        // Shown as a full day whatever openFrom and openUntil hold.
        it.isOpen247 -> "00:00 - 24:00"
        // An open range missing either time is skipped rather than shown half.
        it.isClosed || it.openFrom == null || it.openUntil == null -> null
        else -> "${it.openFrom} - ${it.openUntil}"
    }
}
