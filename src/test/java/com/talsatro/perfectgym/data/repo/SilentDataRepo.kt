/*
 * Backs every DataRepo method with one shared fetch whose result and loading streams never emit,
 * through a dynamic proxy that ignores the method and its arguments.
 */
package com.talsatro.perfectgym.data.repo

import io.reactivex.Observable
import java.lang.reflect.Proxy

/** A DataRepo for app-model tests whose server fetches never answer. */
val silentDataRepo: DataRepo = run {
    val silentFetch = object : FetchOutputI<RepoTriggerI, Any> {
        override val streamS = Observable.never<Any>()
        override val isLoadingS = Observable.never<Boolean>()
    }
    Proxy.newProxyInstance(DataRepo::class.java.classLoader, arrayOf(DataRepo::class.java)) { _, _, _ -> silentFetch } as DataRepo
}
