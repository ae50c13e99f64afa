/*
 * Declares the states and events of the class booking flow. StartBooking and StartUnbooking carry
 * the class details, which the confirmation and Summary states also hold. Answer replies to
 * whichever dialog is currently shown.
 */
package com.talsatro.perfectgym.classes.booking

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.ClassBookingInfo
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.FullClassesDetails

interface ClassesBookingFlow {

    /**
     * Where booking or unbooking a class stands, starting from Idle.
     */
    sealed class State {
        object Idle : State()
        data class BookConfirmation(val details: FullClassesDetails) : State()
        data class UnbookConfirmation(val details: FullClassesDetails) : State()
        /**
         * Holds no details, since the notice it leads to reads the same for every class.
         */
        object NotAllowedConfirmation : State()
        /**
         * Like Idle, it carries nothing, and ClassBookingDialog shows no dialog for it.
         */
        object InProgress : State()
        /**
         * The outcome; booking is the new booking after a successful booking, null otherwise.
         */
        data class Summary(
            val result: FetchDataResult<ClassBookingInfo>,
            val details: FullClassesDetails,
            val booking: DbClassBooking?
        ) : State()
    }

    sealed class Event {
        data class StartBooking(val details: FullClassesDetails) : Event()
        data class StartUnbooking(val details: FullClassesDetails) : Event()
        /**
         * The user's answer to the dialog shown; false declines.
         */
        data class Answer(val confirm: Boolean) : Event()
    }
}
