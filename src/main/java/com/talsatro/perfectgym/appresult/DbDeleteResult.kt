/*
 * Reports a database delete as the singleton Success or as a Failure, whose one-argument
 * constructor copies the throwable's message and marks it notifiable.
 */
package com.talsatro.perfectgym.appresult

sealed class DbDeleteResult : Result {

    object Success : DbDeleteResult(), com.talsatro.perfectgym.appresult.Success

    data class Failure(
        override val message: String?,
        override val throwable: Throwable?,
        override val isNotifiable: Boolean = true
    ) : DbDeleteResult(), com.talsatro.perfectgym.appresult.Failure {

        constructor(throwable: Throwable?) : this(throwable?.message, throwable, true)
    }
}
