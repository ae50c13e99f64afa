/*
 * Validates and normalizes user-entered strings and formats money amounts. Collation and currency
 * formatting read the locale from DI.provideLocale on each call. isValidEmail builds on
 * isValidText, and toAscii runs normalize before encoding.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.AccumulatedCharges
import java.net.MalformedURLException
import java.net.URL
import java.text.Collator
import java.text.Normalizer
import java.text.NumberFormat
import java.util.Currency

private const val EMAIL_PATTERN =
    "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$"


fun String.isValidText(): Boolean = this.isNotBlank()

fun String.isValidPassword(): Boolean = this.length >= 6

/**
 * Blank input fails before the regex runs, and the final domain label must be 2 to 6 letters.
 */
fun String.isValidEmail(): Boolean =
    isValidText() &&
            this.matches(Regex(EMAIL_PATTERN, RegexOption.IGNORE_CASE))


fun getCollator(): Collator = Collator.getInstance(DI.provideLocale.invoke()).apply {
    // SECONDARY strength ignores case but still separates accented letters.
    strength = Collator.SECONDARY
}

fun String?.isNotNullNorEmpty(): Boolean = this?.isNotEmpty() ?: false

fun String?.isNotNullNorBlank(): Boolean = this?.isNotBlank() ?: false


fun AccumulatedCharges.formatAmount(): String = formatAmount(toPay.toDouble(), currencyIso)

fun formatAmount(value: Double, currencyIso: String?): String {
    val formatter = NumberFormat.getCurrencyInstance(DI.provideLocale.invoke())
    // A null code falls back to the locale's own currency.
    formatter.currency = if (currencyIso == null) {
        Currency.getInstance(DI.provideLocale.invoke())
    } else {
        Currency.getInstance(currencyIso)
    }
    return formatter.format(value)
}

fun String.isValidUrl(): Boolean =
    try {
        URL(this); true
    } catch (ignore: MalformedURLException) {
        false
    }

/**
 * Accents are stripped first, so "é" becomes "e"; other non-ASCII characters become the charset's
 * replacement byte.
 */
fun String.toAscii(): String = String(this.normalize().toByteArray(charset("US-ASCII")))

fun String.normalize(): String =
    Normalizer.normalize(this, Normalizer.Form.NFD).replace("\\p{Mn}+".toRegex(), "")
