/*
 * Builds screen models that connect a screen's event stream to the app-wide model, and caches them
 * so each provider hands back one instance. createModel passes the app model's output and the
 * screen's events to modelImpl, pushes the resulting states into a replaying relay and the
 * resulting app events into the app model's events, and keeps both subscriptions tied to a close
 * signal. provideUiModel swaps in an unwired dummy model when the Espresso class can be loaded, a
 * check made once per process. Small Boolean and feature-list helpers follow.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGAppModel
import com.talsatro.perfectgym.PGModel
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DynamicFeature
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

private const val ESPRESSO_CLASS_NAME = "android.support.test.espresso.Espresso"

/**
 * Kotlin's default lazy is synchronized, so function runs once on the first call and every later
 * call returns that same result.
 */
fun <R> memoize(function: () -> R): () -> R {
    val lazyResult by lazy(function)
    return { lazyResult }
}

private fun <StateT : Any, EventT : Any> provideMemoizedModel(
    modelImpl: (AppModelOutput, Observable<EventT>) -> Pair<Observable<StateT>, Observable<AppEvent>>
) = memoize {
    createModel(DI.provideAppModel(), modelImpl)
}

fun <StateT : Any, EventT : Any> createModel(
    appModel: PGAppModel,
    modelImpl: (AppModelOutput, Observable<EventT>) -> Pair<Observable<StateT>, Observable<AppEvent>>
) = object : PGModel<StateT, EventT> {
    // A BehaviorRelay replays the latest state, so a view that subscribes late still gets the
    // current state.
    override val states = BehaviorRelay.create<StateT>()
    override val events = PublishRelay.create<EventT>()
    val closes = PublishRelay.create<Unit>()

    init {
        // Wiring happens in init, so the model is live as soon as it is constructed, before any
        // view subscribes.
        val (newStates, newEvents) = modelImpl(appModel.output, events)
        newStates.subscribeUntil(closes, states)
        newEvents.subscribeUntil(closes, appModel.events)
    }

    // Emitting on closes ends both subscriptions that were given closes as their stop signal.
    override fun close() = closes.accept(Unit)
}

/**
 * Each call to provideUiModel makes its own cache, so callers must keep the returned function to
 * share one model.
 */
fun <StateT : Any, EventT : Any> provideUiModel(
    modelImpl: (AppModelOutput, Observable<EventT>) -> Pair<Observable<StateT>, Observable<AppEvent>>
) = memoize {
    if (useDummyUi) provideMemoizedDummyModel<StateT, EventT>()()
    else provideMemoizedModel(modelImpl)()
}

private fun <StateT : Any, EventT : Any> provideMemoizedDummyModel() = memoize {
    createDummyModel<StateT, EventT>()
}

/**
 * Nothing feeds these relays, so states only emit what a caller pushes in directly.
 */
internal fun <StateT : Any, EventT : Any> createDummyModel() = object : PGModel<StateT, EventT> {
    override val states: Relay<StateT> = BehaviorRelay.create<StateT>()
    override val events: Relay<EventT> = PublishRelay.create<EventT>()
    override fun close() {}
}

fun isEspressoAvailable(): Boolean = catchAndReturnAnyException {
    Class.forName(ESPRESSO_CLASS_NAME)
} == null

private fun catchAndReturnAnyException(code: () -> Unit): Throwable? = try {
    code()
    null
} catch (e: Throwable) {
    e
}

private val useDummyUi by lazy { isEspressoAvailable() }

/**
 * Only true when at least one entry matches the feature and is available; an empty list gives
 * false.
 */
fun List<DbFeatureSetting>.enabled(feature: DynamicFeature): Boolean =
    any { it.featureName == feature && it.isAvailable }

fun Boolean?.orFalse() = this ?: false

fun Boolean?.orTrue() = this ?: true

fun <T> T.isNull() = this == null
