/*
 * Wraps the outcome of a data fetch. Success holds non-null data, while Failure holds a message,
 * an optional throwable, an error code, a notifiable flag and possibly partial data. The secondary
 * constructors derive message and code from a single throwable.
 */
package com.talsatro.perfectgym.appresult

import com.talsatro.perfectgym.entitiesendpoint.utils.code

sealed class FetchDataResult<out T> : CallResult {

    data class Success<out T : Any>(
        val data: T
    ) : FetchDataResult<T>(), CallSuccess

    data class Failure<out T>(
        override val message: String?,
        override val throwable: Throwable? = null,
        override val code: String? = null,
        override val isNotifiable: Boolean = true,
        val data: T? = null
    ) : FetchDataResult<T>(), CallFailure {

        /**
         * The code comes from the throwable via code, so a null throwable leaves message and
         * code both null.
         */
        constructor(throwable: Throwable?)
                : this(throwable?.message, throwable, throwable?.code)

        /**
         * Derives message and code the same way as the single-argument constructor, but lets
         * callers mark the failure as not notifiable.
         */
        constructor(throwable: Throwable?, isNotifiable: Boolean)
                : this(throwable?.message, throwable, throwable?.code, isNotifiable)

        constructor(throwable: Throwable?, isNotifiable: Boolean, data: T?)
                : this(throwable?.message, throwable, throwable?.code, isNotifiable, data)
    }
}
