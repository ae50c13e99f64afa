/*
 * Models a database load as Success with data, Failure with message and throwable, or Empty when
 * there is no data.
 */
package com.talsatro.perfectgym.appresult

sealed class DbLoadResult<out T> : Result {

    data class Failure<T>(
            override val message: String?,
            override val throwable: Throwable?,
            override val isNotifiable: Boolean = true
    ) : DbLoadResult<T>(), com.talsatro.perfectgym.appresult.Failure {

        constructor(throwable: Throwable?) : this(throwable?.message, throwable, true)
    }

    data class Success<out T>(val data: T) : DbLoadResult<T>(), com.talsatro.perfectgym.appresult.Success

    /**
     * Empty implements neither Success nor Failure; being a plain class, two Empty instances
     * compare unequal.
     */
    class Empty<T> : DbLoadResult<T>()
}
