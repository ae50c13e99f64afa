package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Observable

/**
 * One repo fetch as its callers see it: streamS gives one result per trigger of T's triggerS,
 * isLoadingS is true from a trigger until its result arrives.
 */
interface FetchOutputI<T : RepoTriggerI, S> {
    val streamS: Observable<S>
    val isLoadingS: Observable<Boolean>
}

open class FetchOutput<T : RepoTriggerI, S>(
    fetcher: T.() -> Observable<S>,
    triggerData: T
) : FetchOutputI<T, S> {
    /**
     * Shared forever so every subscriber reuses one fetch and late subscribers get the latest
     * state.
     */
    private val _streamS = fetcher(triggerData).shareStatesForever()
    override val streamS: Observable<S> = _streamS
    // Loading starts on each trigger and ends when the stream emits a value
    override val isLoadingS = triggerData.triggerS.map { true }
        .mergeWith(streamS.map { false })
        .shareStatesForever()
        .startWith(false)
}
