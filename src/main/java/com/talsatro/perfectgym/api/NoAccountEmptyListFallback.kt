package com.talsatro.perfectgym.api

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

// A "NoAccount" API error means there is nothing to list, so it yields an empty list instead of failing.
private object NoAccountEmptyListFallback : Function<Throwable, SingleSource<out List<Any?>>> {

    /**
     * Only a PGApiException with code "NoAccount" becomes an empty list; any other error,
     * including other exception types, is rethrown.
     */
    override fun apply(t: Throwable): SingleSource<out List<Any?>> =
            if ((t as? RetrofitPerfectGymApi.PGApiException)?.code == "NoAccount") {
                Single.just(listOf())
            } else {
                Single.error(t)
            }
}
