/*
 * Declares the sign-up screen's contract: the form State the model publishes and the Events the
 * screen sends.
 */
package com.talsatro.perfectgym.registration

interface Registration {

    /**
     * The sign-up form: field values, their errors (shown only with showInvalid) and the busy flag.
     */
    data class State(
        val firstName: String? = null,
        val lastName: String? = null,
        val email: String? = null,
        val password: String? = null,
        val firstNameError: String? = null,
        val lastNameError: String? = null,
        val emailError: String? = null,
        val passwordError: String? = null,
        val showInvalid: Boolean = false,
        val isBusy: Boolean = false
    )

    /**
     * Validate is sent on each focus change and Register on the button, both with all four fields.
     */
    sealed class Event {
        /**
         * Both events carry the whole form rather than one field, so each check sees all four
         * values at once; unlike in State, none of them can be null.
         */
        data class Validate(val firstName: String, val lastName: String, val email: String, val password: String) : Event()
        data class Register(val firstName: String, val lastName: String, val email: String, val password: String) : Event()
        /**
         * Starts the Facebook sign-up path instead of the form.
         */
        object RequestFacebookToken : Event()
        object ShowTerms : Event()
    }
}
