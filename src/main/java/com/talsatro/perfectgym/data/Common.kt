/*
 * Extension properties that join address and person fields into single strings, plus two OAuth
 * label constants.
 */
package com.talsatro.perfectgym.data

val Address.lines: String
    get() {
        val address2 = line2
        return if (!address2.isNullOrBlank()) "$line1 $address2"
        else line1
    }

val Address.formatted: String
    get() = "$lines, $city"

val Person.name: String
    get() = listOfNotNull(firstName, lastName).joinToString(" ").trim().let { if (it.isEmpty()) "Unknown" else it }

const val OAUTH_1 = "OAuth1"
const val OAUTH_2 = "OAuth2"
