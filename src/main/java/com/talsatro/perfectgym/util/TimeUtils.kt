/*
 * Extension helpers turn ISO zoned-date-time strings and Instants into ThreeTen local types,
 * format dates and times, and build human-readable durations. Conversions from an Instant use the
 * zone from DI.provideTimeZoneId unless one is passed in. Each formatter comes in two kinds: fixed
 * US-English ones, and ones that follow DI.provideLocale. Duration text is assembled from
 * DI.translate resources. The only shared state is the private short date-time formatter, which is
 * built once when the file's top-level values are initialised.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.DbClassReminder
import com.talsatro.perfectgym.data.WithLocalStartEndDateTime
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.Temporal
import org.threeten.bp.temporal.TemporalAdjusters
import org.threeten.bp.temporal.WeekFields

/**
 * Keeps the wall-clock time of the string's own offset rather than converting it to the app zone,
 * and ZonedDateTime.parse throws on malformed input.
 */
fun String.toLocalDateTime(): LocalDateTime = ZonedDateTime.parse(this).toLocalDateTime()

fun String.toInstant(): Instant = ZonedDateTime.parse(this).toInstant()

fun String.toLocalDate(): LocalDate = ZonedDateTime.parse(this).toLocalDate()

// Parses "HH:mm" into a number of minutes; anything else gives 0
fun String.toMinutes(): Int {
    val timeList = split(":")
    if (timeList.size != 2) return 0
    // Each part is parsed on its own and a bad part counts as 0, so "08:30" gives 8*60+30 = 510
    // and "ab:15" gives 15.
    val hourInMinutes = (timeList[0].removePrefix("0").toIntOrNull() ?: 0) * 60
    return hourInMinutes + (timeList[1].removePrefix("0").toIntOrNull() ?: 0)
}

/**
 * The default zone is fetched again on every call, so a changed app zone takes effect without a
 * restart.
 */
fun Instant.toLocalDateTime(zoneId: ZoneId = DI.provideTimeZoneId()): LocalDateTime = run { LocalDateTime.ofInstant(this, zoneId) }

fun Instant.toLocalDate(zoneId: ZoneId = DI.provideTimeZoneId()): LocalDate = atZone(zoneId).toLocalDate()

fun Instant.toUtcDateTime(): ZonedDateTime = atZone(ZoneOffset.UTC)

/**
 * Midnight on day 1 in the same zone; with atEndOfMonth below, which uses LocalTime.MAX
 * (23:59:59.999999999), it bounds an inclusive month range.
 */
val ZonedDateTime.atStartOfMonth: ZonedDateTime
    get() = with(LocalTime.MIN).withDayOfMonth(1)

val ZonedDateTime.atEndOfMonth: ZonedDateTime
    get() = with(LocalTime.MAX).with(TemporalAdjusters.lastDayOfMonth())

/**
 * Follows the default locale's short style, so it may be 12-hour, unlike the fixed 24-hour "HH:mm"
 * used for LocalDateTime.
 */
val LocalTime.displayTime: String
    get() = format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))

val LocalDateTime.displayLocalizedShortDateTime: String
    get() = format(shortDateTimeFormatter)

val LocalDateTime.displayTime: String
    get() = format(DateTimeFormatter.ofPattern("HH:mm", Locale.US))

val LocalDateTime.displayTimeWithSeconds: String
    get() = format(DateTimeFormatter.ofPattern("HH:mm:ss", Locale.US))

val LocalDateTime.displayLocalizedShortDate: String
    get() = toLocalDate().displayLocalizedShortDate

val LocalDateTime.displayDate: String
    get() = toLocalDate().displayDate

val LocalDateTime.displayLocalizedDate: String
    get() = toLocalDate().displayLocalizedDate

val LocalDateTime.displayShortDate: String
    get() = toLocalDate().displayShortDate

val LocalDateTime.displayDateWithDayOfWeek: String
    get() = toLocalDate().displayDateWithDayOfWeek

val LocalDateTime.displayDateWithLocalizedDayOfWeek: String
    get() = toLocalDate().displayDateWithLocalizedDayOfWeek

val LocalDateTime.displayDayOfWeek: String
    get() = toLocalDate().displayDayOfWeek

val LocalDateTime.displayLocalizedDayOfWeek: String
    get() = toLocalDate().displayLocalizedDayOfWeek

/**
 * The US variants always give English month and day names; the Localized twins use the same
 * patterns with the app locale.
 */
val LocalDate.displayDate: String
    get() = format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US))

val LocalDate.displayLocalizedDate: String
    get() = format(DateTimeFormatter.ofPattern("d MMM yyyy", DI.provideLocale()))

val LocalDate.displayShortDate: String
    get() = format(DateTimeFormatter.ofPattern("MMM d", Locale.US))

val LocalDate.displayLocalizedShortDate: String
    get() = format(DateTimeFormatter.ofPattern("d MMM", DI.provideLocale()))

val LocalDate.displayLongDate: String
    get() = format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.US))

val LocalDate.displayLocalizedLongDate: String
    get() = format(DateTimeFormatter.ofPattern("d MMMM yyyy", DI.provideLocale()))

val LocalDate.displayDateWithDayOfWeek: String
    get() = format(DateTimeFormatter.ofPattern("EEE dd.MM.yyyy", Locale.US))

val LocalDate.displayDateWithLocalizedDayOfWeek: String
    get() = format(DateTimeFormatter.ofPattern("EEE dd.MM.yyyy", DI.provideLocale()))

val LocalDate.displayDayOfWeek: String
    get() = dayOfWeek.getDisplayName(TextStyle.FULL, Locale.US)

val LocalDate.displayLocalizedDayOfWeek: String
    get() = dayOfWeek.getDisplayName(TextStyle.FULL, DI.provideLocale())

/**
 * Whole days are used when there is at least one, else truncated hours, so 30h gives (1, DAYS) and
 * 23h59m gives (23, HOURS).
 */
val Pair<Instant, Instant>.duration: Pair<Long, ChronoUnit>
    get() = Duration.between(first, second)
            .let {
                val days = it.toDays()
                if (days >= 1) days to ChronoUnit.DAYS
                else it.toHours() to ChronoUnit.HOURS
            }

val Pair<Long, ChronoUnit>.formatted: String
    get() = first.let { time ->
        val resId = if (second == ChronoUnit.DAYS) R.plurals.glossary_days else R.plurals.glossary_hours
        "$time ${DI.translate(resId, time.toInt())}"
    }

/**
 * Counts whole 24-hour periods, truncated toward zero.
 */
fun daysBetween(startInclusive: Temporal, endExclusive: Temporal): Int = Duration.between(startInclusive, endExclusive).toDays().toInt()

/**
 * Case-insensitive match on the enum name, so "monday" gives MONDAY, and an unknown name gives
 * null.
 */
fun parseDayOfWeek(dayOfWeek: String): DayOfWeek? = DayOfWeek.values().firstOrNull { it.toString() == dayOfWeek.toUpperCase(Locale.US) }

val DayOfWeek.displayName: String
    get() = getDisplayName(TextStyle.FULL_STANDALONE, DI.provideLocale()).capitalize()

val DayOfWeek.localizedDayNr: Int
    get() = WeekFields.of(DI.provideLocale()).run {
        // Monday-first locales keep ISO numbers 1..7; every other locale numbers from Sunday, so
        // Sunday is 1, Monday 2 and Saturday 7.
        if (firstDayOfWeek == DayOfWeek.MONDAY) this@localizedDayNr.value
        else if (this@localizedDayNr == DayOfWeek.SUNDAY) 1
        else this@localizedDayNr.value + 1
    }

/**
 * Fires before the class start by the reminder period, so 15 minutes gives 900,000 ms before the
 * start's epoch millis.
 */
fun DbClassReminder.getAlarmTime(): Long =
    ZonedDateTime.parse(startTime).toInstant().minusSeconds(reminderPeriod.minutes * 60L).toEpochMilli()

fun Duration.toTimeAgo(): String = toMinutes().toInt().let {
    // Zero or negative minutes give "just now"; other bands divide by the band's base and
    // truncate, so 90 minutes gives 1 hour and 3000 minutes gives 2 days.
    when (it) {
        in Integer.MIN_VALUE..0 -> DI.translate(R.string.android_notifications_time_just_now)
        in 1 until 60 -> DI.translate(R.plurals.android_notifications_time_minutes_ago, it, it)
        in 60 until 1440 -> (it / 60).let { DI.translate(R.plurals.android_notifications_time_hours_ago, it, it) }
        in 1440 until 10080 -> (it / 1440).let { DI.translate(R.plurals.android_notifications_time_days_ago, it, it) }
        in 10080 until 43200 -> (it / 10080).let { DI.translate(R.plurals.android_notifications_time_weeks_ago, it, it) }
        in 43200 until 569400 -> (it / 43200).let { DI.translate(R.plurals.android_notifications_time_months_ago, it, it) }
        in 569400..Integer.MAX_VALUE -> (it / 569400).let { DI.translate(R.plurals.android_notifications_time_years_ago, it, it) }
        else -> ""
    }
}

fun WithLocalStartEndDateTime.displayDuration() = Duration.between(getStartDateTime(), endDateTime).toHoursAndMinutes()

/**
 * Seconds are dropped and zero parts are left out, so 95 minutes gives "1" plus the hour suffix
 * and "35" plus the minute suffix, while a zero or sub-minute duration gives an empty string.
 */
fun Duration.toHoursAndMinutes(): String {
    val hours = toHours()
    val minutes = minusHours(hours).toMinutes()
    return listOfNotNull(hours.takeIf { it > 0 }?.let { "$it${DI.translate(R.string.glossary_h)}" },
            minutes.takeIf { it > 0 }?.let { "$it${DI.translate(R.string.glossary_min)}" }).joinToString(" ")
}

/**
 * The default locale is captured when the formatter is built, so later locale changes do not
 * affect displayLocalizedShortDateTime.
 */
private val shortDateTimeFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT, FormatStyle.SHORT)
