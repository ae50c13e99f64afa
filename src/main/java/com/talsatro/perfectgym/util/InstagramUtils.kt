/*
 * Converts between a bare Instagram handle and a profile URL under the base address. Blank handles
 * and URLs with an empty path give null.
 */
package com.talsatro.perfectgym.util

import java.net.URI

private const val INSTAGRAM_BASE_URL = "https://instagram.com/"

/**
 * Example: " /name " is trimmed to "name" and appended to the base, while "/" trims to empty and
 * gives null.
 */
fun String?.toInstagramProfileUrl(): String? = this?.trim()?.trimStart { it == '/' }?.let { if (it.isEmpty()) null else INSTAGRAM_BASE_URL + it }

fun String?.toInstagramProfileName(): String? =
    if (this != null && startsWith(INSTAGRAM_BASE_URL)) {
        try {
            URI.create(this).path.replace("/", "").takeIf { it.isNotBlank() }
        } catch (ex: IllegalArgumentException) {
            null
        }
    } else null
