/*
 * Models a database save outcome as a shared Success object or a Failure.
 */
package com.talsatro.perfectgym.appresult

sealed class DbSaveResult : Result {

    object Success : DbSaveResult(), com.talsatro.perfectgym.appresult.Success

    data class Failure(
        override val message: String?,
        override val throwable: Throwable?,
        override val isNotifiable: Boolean = true
    ) : DbSaveResult(), com.talsatro.perfectgym.appresult.Failure {

        /**
         * The message comes from the throwable, so a null throwable leaves both null and
         * isNotifiable true.
         */
        constructor(throwable: Throwable?)
                : this(throwable?.message, throwable)
    }
}
