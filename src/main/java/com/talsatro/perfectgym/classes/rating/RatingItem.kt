/*
 * Immutable data for one class row in the rating list, holding its tag, title, start, club, chosen
 * rating and thank-you flag.
 */
package com.talsatro.perfectgym.classes.rating

import com.talsatro.perfectgym.util.ClassesTag
import org.threeten.bp.Instant

internal class RatingItem(
    override val id: Long,
    val classTagType: ClassesTag,
    val title: String,
    val startDate: Instant,
    val clubName: String,
    val rating: Int,
    val isShowingThankYou: Boolean = false
) : Item()
