/*
 * Wraps an API call's outcome as either Success with data or Failure with a message, throwable,
 * error code and a flag saying whether to notify.
 */
package com.talsatro.perfectgym.appresult

import com.talsatro.perfectgym.entitiesendpoint.utils.code

sealed class ApiResult<out T> : CallResult {

    data class Success<out T>(val data: T) : ApiResult<T>(), CallSuccess

    data class Failure<T>(
            override val message: String?,
            override val throwable: Throwable? = null,
            override val code: String? = null,
            override val isNotifiable: Boolean = true
    ) : ApiResult<T>(), CallFailure {

        /**
         * Takes the message and code from the throwable; a null throwable leaves both null and
         * keeps notifiable true.
         */
        constructor(throwable: Throwable?) : this(throwable?.message, throwable, throwable?.code, true)

        constructor(throwable: Throwable?, notifiable: Boolean) : this(throwable?.message, throwable, throwable?.code, notifiable)
    }
}
