/*
 * Declares the contract of the class-rating screen: the events a view can send, and immutable
 * state holding pending class ratings, a progress flag and whether to offer the app-rating dialog.
 */
package com.talsatro.perfectgym.classes.rating

import com.talsatro.perfectgym.util.ClassesTag
import org.threeten.bp.Instant

interface RateClass {

    sealed class Event {
        object Refresh : Event()
        /**
         * The rating defaults to 0 when the sender does not give one.
         */
        data class RateClass(val id: Long, val rating: Int = 0) : Event()
        data class ClassRatingChanged(val id: Long, val rating: Int = 0) : Event()
        data class DismissClassRating(val id: Long) : Event()
        object RateApp : Event()
        object DoNotRateApp : Event()
        object RateAppLater : Event()
    }

    /**
     * State is immutable, so a change means a new copy, for example state.copy(showRateAppDialog =
     * true).
     */
    data class State(
                val pendingRatings: List<ClassRating>,
                val isInProgress: Boolean = false,
                val showRateAppDialog: Boolean = false)

    /**
     * isShowingThankYou defaults to false, so a newly listed rating starts without the thank-you
     * display.
     */
    data class ClassRating(
                val id: Long,
                val classTagType: ClassesTag,
                val title: String,
                val startDate: Instant,
                val clubName: String,
                val rating: Int,
                val isShowingThankYou: Boolean = false)

}
