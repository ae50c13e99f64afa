/*
 * Maps each reminder choice to its lead time in minutes; for example, ONE_DAY is 24 × 60 = 1440
 * and TWO_DAYS is twice that.
 */
package com.talsatro.perfectgym.data

/**
 * How long before a booked class its reminder fires, in minutes; NONE (-1) turns reminders off.
 * Declared in ascending order, which findBest relies on.
 */
enum class ClassReminderPeriod(val minutes: Int) {
    NONE(-1),
    AT_TIME_OF_EVENT(0),
    FIVE_MINUTES(5),
    TEN_MINUTES(10),
    QUARTER(15),
    ONE_HOUR(60),
    TWO_HOURS(120),
    ONE_DAY(1440),
    TWO_DAYS(2880)
}
