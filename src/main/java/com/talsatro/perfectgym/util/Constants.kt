/*
 * Shared time bounds, periods, callback URIs and channel identifiers used across the app.
 */
package com.talsatro.perfectgym.util

import org.threeten.bp.Instant

val EPOCH: Instant = Instant.EPOCH
/**
 * YEAR_3000 and YEAR_2021 are fixed UTC instants parsed once at class load.
 */
val YEAR_3000: Instant = Instant.parse("3000-01-01T00:00:00Z")
val YEAR_2021: Instant = Instant.parse("2021-01-01T00:00:00Z")

const val UPCOMING_CHARGES_PERIOD_MONTHS = 1L
/**
 * The three callback URIs share one custom scheme and differ only in host and path.
 */
const val CONTRACT_FREEZE_CALLBACK = "pgg-69a33771-448b-42b7-b336-d261b0ffdf35://freeze.contract"
const val PRODUCT_PAYMENT_CALLBACK: String = "pgg-69a33771-448b-42b7-b336-d261b0ffdf35://payment.finished/product"
const val CONTRACT_PAYMENT_CALLBACK = "pgg-69a33771-448b-42b7-b336-d261b0ffdf35://payment.finished/contract"
const val PERFECT_GYM_TRACKING_SERVICE_TYPE = "PerfectGym"
const val HIDE_SUCCEED_CHARGES_DELAY_MILLIS = 5000L
const val CLASSES_BOOKING_PERIOD_DAYS = 30L
const val CLASS_REMINDER_CHANNEL_ID = "ClassReminders"
const val PUSH_NOTIFICATIONS_CHANNEL_ID = "PushNotifications"
/**
 * Minute counts: 24*60 = 1440, 7*1440 = 10080, 30*1440 = 43200, 365*1440 = 525600.
 */
const val DAY_IN_MINUTES = 1440
const val WEEK_IN_MINUTES = 10080
const val MONTH_IN_MINUTES = 43200
const val YEAR_IN_MINUTES = 525600
const val WEEK_DAYS = 7
/**
 * 1000*60*60*24*7 = 604,800,000 ms, seven days; the trailing L makes the constant a Long.
 */
const val OUTDATED_CLASSES_GRACE_PERIOD_MILLIS = 1000 * 60 * 60 * 24 * 7L

const val SPLASH_SCREEN_DELAY_MILLIS = 1000L
const val CURRENT_TIME_FAST_INTERVAL = 300L
