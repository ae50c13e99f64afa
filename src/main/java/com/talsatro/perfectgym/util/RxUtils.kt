/*
 * Extension and helper functions over RxJava 2 streams. They wrap nullable values in Optional,
 * share streams through subscriptions that are never disposed, and combine or zip more sources
 * than the library overloads take by nesting smaller combines. Other helpers filter or pair items
 * against the latest value of another stream, and re-send API calls after a too-many-requests
 * result. Most helpers only build operator chains that do nothing until subscribed. The share,
 * subscribeForever and retryWithDelay helpers instead subscribe to their source at once. Each
 * retryWithDelay call keeps its own pending flag, captured by its lambdas.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.appresult.isTooManyRequestsError
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DataType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.annotations.SchedulerSupport
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxkotlin.Maybes
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.cast
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Default delay in milliseconds, used by afterEachOneInOrderS and delayEach.
 */
const val DEFAULT_DELAY_AFTER = 100L

/**
 * Wraps any value, null included, because RxJava 2 streams reject null items.
 */
val <T> T?.optional: Optional<T> get() = Optional(this)

/**
 * Sends every error RxJava cannot deliver to Crashlytics. This includes errors from subscriptions
 * made without an onError, such as those from subscribeForever.
 */
fun setupRxJavaErrorHandler() {
    RxJavaPlugins.setErrorHandler { error -> FirebaseCrashlytics.getInstance().recordException(error) }
}

/**
 * Lets a relay or other Consumer be fed in infix form, as in relay put value.
 */
infix fun <T> Consumer<T>.put(value: T) {
    accept(value)
}

/**
 * Only errors of type T are replaced by an IllegalStateException that carries message and keeps
 * the original as its cause; other errors pass through unchanged. In both cases the error is
 * recorded and re-emitted, so the Completable still fails. reified is needed for the is T check.
 */
inline fun <reified T : Throwable> Completable.wrapError(message: String): Completable {
    return onErrorResumeNext { originalError ->
        val error = if (originalError is T) IllegalStateException(message, originalError) else originalError
        FirebaseCrashlytics.getInstance().recordException(error)
        Completable.error(error)
    }
}

/**
 * On error the stream stops emitting but never terminates, so combineLatest partners and
 * subscribers receive no onError.
 */
fun <T> Observable<T>.onErrorNever(): Observable<T> {
    return onErrorResumeNext(Observable.never())
}

/**
 * concatWith(never) keeps the source from completing, so replay(1) always holds the last value for
 * late subscribers. autoConnect connects on the first subscriber, which is the subscribeForever
 * call here, so upstream starts at once and is never disconnected.
 */
fun <T> Observable<T>.shareStatesForever(): Observable<T> {
    return concatWith(Observable.never<T>())
        .replay(1)
        .autoConnect()
        .also { it.subscribeForever() }
}

/**
 * Upstream is subscribed once, right away. Later subscribers see only items emitted after they
 * subscribe, because nothing is buffered.
 */
fun <T> Observable<T>.shareEventsForever(): Observable<T> {
    return publish()
        .autoConnect()
        .also { it.subscribeForever() }
}

/**
 * The leading empty Optional lets combineLatest partners fire before this stream has emitted.
 */
fun <T> Observable<T>.startWithNull(): Observable<Optional<T>> {
    return map<Optional<T>> { it.optional }
        .startWith(Optional<T>(null))
}

fun <T> Flowable<T>.startWithNull(): Flowable<Optional<T>> {
    return map<Optional<T>> { Optional(it) }
        .startWith(Optional<T>(null))
}

/**
 * Nesting the library's two-source combine inside another still fires only once every source has
 * emitted, then on each emission of any source. The pairs are destructured back into a flat
 * argument list.
 */
fun <T1 : Any, T2 : Any, T3 : Any, R : Any> combineLatest(
    s1: Observable<T1>,
    s2: Observable<T2>,
    s3: Observable<T3>,
    combineFunction: (T1, T2, T3) -> R
): Observable<R> {
    return Observables.combineLatest(Observables.combineLatest(s1, s2), s3) { (v1, v2), v3 ->
        combineFunction(v1, v2, v3)
    }
}

/**
 * Four sources are split into two pairs.
 */
fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> combineLatest(
    s1: Observable<T1>,
    s2: Observable<T2>,
    s3: Observable<T3>,
    s4: Observable<T4>,
    combineFunction: (T1, T2, T3, T4) -> R
): Observable<R> {
    return Observables.combineLatest(Observables.combineLatest(s1, s2), Observables.combineLatest(s3, s4)) { (v1, v2), (v3, v4) ->
        combineFunction(v1, v2, v3, v4)
    }
}

/**
 * The inner three-source call resolves to the Triple-returning overload at the end of the file.
 */
fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, R : Any> combineLatest(
    s1: Observable<T1>,
    s2: Observable<T2>,
    s3: Observable<T3>,
    s4: Observable<T4>,
    s5: Observable<T5>,
    combineFunction: (T1, T2, T3, T4, T5) -> R
): Observable<R> {
    return Observables.combineLatest(
        Observables.combineLatest(s1, s2), combineLatest(s3, s4, s5)
    ) { (v1, v2), (v3, v4, v5) ->
        combineFunction(v1, v2, v3, v4, v5)
    }
}

fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, R : Any> combineLatest(
    s1: Observable<T1>,
    s2: Observable<T2>,
    s3: Observable<T3>,
    s4: Observable<T4>,
    s5: Observable<T5>,
    s6: Observable<T6>,
    combineFunction: (T1, T2, T3, T4, T5, T6) -> R
): Observable<R> {
    // Combines the library's three-source combine with the Triple overload.
    return Observables.combineLatest(
        Observables.combineLatest(s1, s2, s3), combineLatest(s4, s5, s6)
    ) { (v1, v2, v3), (v4, v5, v6) ->
        combineFunction(v1, v2, v3, v4, v5, v6)
    }
}

fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, T7 : Any, T8 : Any, T9 : Any, T10 : Any, R : Any> combineLatest(
    s1: Observable<T1>,
    s2: Observable<T2>,
    s3: Observable<T3>,
    s4: Observable<T4>,
    s5: Observable<T5>,
    s6: Observable<T6>,
    s7: Observable<T7>,
    s8: Observable<T8>,
    s9: Observable<T9>,
    s10: Observable<T10>,
    combineFunction: (T1, T2, T3, T4, T5, T6, T7, T8, T9, T10) -> R
): Observable<R> {
    // Groups of 4, 4 and 2; the four-source calls use the Quartet-returning overload.
    return Observables.combineLatest(
        combineLatest(s1, s2, s3, s4),
        combineLatest(s5, s6, s7, s8),
        Observables.combineLatest(s9, s10)
    ) { (v1, v2, v3, v4), (v5, v6, v7, v8), (v9, v10) ->
        combineFunction(v1, v2, v3, v4, v5, v6, v7, v8, v9, v10)
    }
}

fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, T7 : Any, T8 : Any, T9 : Any, T10 : Any, T11 : Any, R : Any> combineLatest(
    s1: Observable<T1>,
    s2: Observable<T2>,
    s3: Observable<T3>,
    s4: Observable<T4>,
    s5: Observable<T5>,
    s6: Observable<T6>,
    s7: Observable<T7>,
    s8: Observable<T8>,
    s9: Observable<T9>,
    s10: Observable<T10>,
    s11: Observable<T11>,
    combineFunction: (T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11) -> R
): Observable<R> {
    return Observables.combineLatest(
        combineLatest(s1, s2, s3, s4),
        combineLatest(s5, s6, s7, s8),
        Observables.combineLatest(s9, s10, s11)
    ) { (v1, v2, v3, v4), (v5, v6, v7, v8), (v9, v10, v11) ->
        combineFunction(v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11)
    }
}

fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, T7 : Any, T8 : Any, T9 : Any, T10 : Any, T11 : Any, T12 : Any, R : Any> combineLatest(
    s1: Observable<T1>,
    s2: Observable<T2>,
    s3: Observable<T3>,
    s4: Observable<T4>,
    s5: Observable<T5>,
    s6: Observable<T6>,
    s7: Observable<T7>,
    s8: Observable<T8>,
    s9: Observable<T9>,
    s10: Observable<T10>,
    s11: Observable<T11>,
    s12: Observable<T12>,
    combineFunction: (T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12) -> R
): Observable<R> {
    return Observables.combineLatest(
        combineLatest(s1, s2, s3, s4),
        combineLatest(s5, s6, s7, s8),
        combineLatest(s9, s10, s11, s12)
    ) { (v1, v2, v3, v4), (v5, v6, v7, v8), (v9, v10, v11, v12) ->
        combineFunction(v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12)
    }
}

fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, T7 : Any, T8 : Any, T9 : Any, T10 : Any, T11 : Any, T12 : Any, T13 : Any, R : Any> combineLatest(
    s1: Observable<T1>,
    s2: Observable<T2>,
    s3: Observable<T3>,
    s4: Observable<T4>,
    s5: Observable<T5>,
    s6: Observable<T6>,
    s7: Observable<T7>,
    s8: Observable<T8>,
    s9: Observable<T9>,
    s10: Observable<T10>,
    s11: Observable<T11>,
    s12: Observable<T12>,
    s13: Observable<T13>,
    combineFunction: (T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13) -> R
): Observable<R> {
    // Three Quartet groups plus s13 passed straight to the library's four-source combine.
    return Observables.combineLatest(
        combineLatest(s1, s2, s3, s4),
        combineLatest(s5, s6, s7, s8),
        combineLatest(s9, s10, s11, s12),
        s13
    ) { (v1, v2, v3, v4), (v5, v6, v7, v8), (v9, v10, v11, v12), v13 ->
        combineFunction(v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13)
    }
}

fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, T7 : Any, T8 : Any, T9 : Any, T10 : Any, T11 : Any, T12 : Any, T13 : Any, T14 : Any, R : Any> combineLatest(
    s1: Observable<T1>,
    s2: Observable<T2>,
    s3: Observable<T3>,
    s4: Observable<T4>,
    s5: Observable<T5>,
    s6: Observable<T6>,
    s7: Observable<T7>,
    s8: Observable<T8>,
    s9: Observable<T9>,
    s10: Observable<T10>,
    s11: Observable<T11>,
    s12: Observable<T12>,
    s13: Observable<T13>,
    s14: Observable<T14>,
    combineFunction: (T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14) -> R
): Observable<R> {
    // Groups of 4, 4, 3 and 3.
    return Observables.combineLatest(
        combineLatest(s1, s2, s3, s4),
        combineLatest(s5, s6, s7, s8),
        combineLatest(s9, s10, s11),
        combineLatest(s12, s13, s14)
    ) { (v1, v2, v3, v4), (v5, v6, v7, v8), (v9, v10, v11), (v12, v13, v14) ->
        combineFunction(v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14)
    }
}

/**
 * Items that arrive before other has emitted are dropped by withLatestFrom. For example, if other
 * emits false and then true, an item after false is dropped and an item after true passes.
 */
fun <T, R : Any> Observable<T>.filterByOther(other: Observable<R>, predicate: (R) -> Boolean): Observable<T> {
    return pairWithLatestFrom(other)
        .filter { (_, otherItem) -> predicate(otherItem) }
        .map(Pair<T, R>::first)
}

fun <T> Observable<T>.filterByOther(other: Observable<Boolean>): Observable<T> {
    return filterByOther(other) { it }
}

/**
 * The !! cannot fail, since the filter only lets non-empty Optionals through.
 */
fun <T> Observable<Optional<T>>.filterNotNull(): Observable<T> {
    return filter(Optional<T>::isNotNull)
        .map { it.value!! }
}

/**
 * Narrows a stream to Refresh events whose type is an R. The unchecked cast relies on the is R
 * check before it.
 */
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
inline fun <reified R : DataType> Observable<*>.filterRefresh(): Observable<AppEvent.User.Refresh<R>> {
    return ofType<AppEvent.User.Refresh<*>>()
        .filter { it.type is R }
        .cast<AppEvent.User.Refresh<R>>()
}

/**
 * Drops the Disposable and sets no error handler, so the subscription lasts until the source
 * terminates. Errors go to the RxJavaPlugins handler (see setupRxJavaErrorHandler).
 */
fun <T> Observable<T>.subscribeForever(onNext: (T) -> Unit = {}) {
    subscribe(onNext)
}

/**
 * The Consumer overload lets a relay be passed directly as onNext, as retryWithDelay does.
 */
fun <T> Observable<T>.subscribeForever(onNext: Consumer<in T>) {
    subscribe(onNext)
}

/**
 * JvmName is needed because this compiles to the same static signature as the extension with a
 * receiver.
 */
@JvmName("subscribeForeverOf")
fun <T> subscribeForever(source: Observable<T>, onNext: (T) -> Unit = {}) = source.subscribeForever(onNext)

@JvmName("subscribeForeverOf")
fun <T> subscribeForever(source: Observable<T>, onNext: Consumer<in T>) = source.subscribeForever(onNext)

/**
 * Like subscribeForever, but the subscription ends when untilS emits.
 */
fun <T, R> Observable<T>.subscribeUntil(untilS: ObservableSource<R>, onNext: (T) -> Unit = {}) {
    takeUntil(untilS).subscribe(onNext)
}

fun <T, R> Observable<T>.subscribeUntil(untilS: ObservableSource<R>, onNext: Consumer<in T>) {
    takeUntil(untilS).subscribe(onNext)
}

/**
 * onNext runs only on success; an empty Maybe completes silently.
 */
fun <T> Maybe<T>.subscribeForever(onNext: (T) -> Unit = {}) {
    subscribe(onNext)
}

fun <T> Maybe<T>.subscribeForever(onNext: Consumer<T>) {
    subscribe(onNext)
}

fun <T> Single<T>.subscribeForever(onNext: (T) -> Unit = {}) {
    subscribe(onNext)
}

fun <T> Single<T>.subscribeForever(onNext: Consumer<T>) {
    subscribe(onNext)
}

/**
 * Emits nothing until other has emitted at least once.
 */
fun <T, R> Observable<T>.pairWithLatestFrom(other: ObservableSource<R>): Observable<Pair<T, R>> {
    return withLatestFrom(other, BiFunction<T, R, Pair<T, R>> { t, r -> t to r })
}

fun <T, R> Observable<T>.mapToLatestFrom(other: ObservableSource<R>): Observable<R> {
    return withLatestFrom(other, BiFunction<T, R, R> { _, r -> r })
}

@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T, T1, T2, T3> Observable<T>.withLatestFrom(
    o1: ObservableSource<T1>,
    o2: ObservableSource<T2>,
    o3: ObservableSource<T3>
): Observable<Quartet<T, T1, T2, T3>> {
    return withLatestFrom(o1, o2, o3, Function4<T, T1, T2, T3, Quartet<T, T1, T2, T3>> { t, t1, t2, t3 ->
        Quartet(t, t1, t2, t3)
    })
}

/**
 * The library's Function3 form takes two extra sources, so four are split into two chained
 * withLatestFrom steps. The first builds a Triple that the second destructures. An item passes
 * only once all four sources have emitted.
 */
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T, T1, T2, T3, T4> Observable<T>.withLatestFrom(
    o1: ObservableSource<T1>,
    o2: ObservableSource<T2>,
    o3: ObservableSource<T3>,
    o4: ObservableSource<T4>
): Observable<Quintet<T, T1, T2, T3, T4>> {
    return withLatestFrom(o1, o2, Function3<T, T1, T2, Triple<T, T1, T2>> { t, t1, t2 -> Triple(t, t1, t2) })
        .withLatestFrom(o3, o4, Function3<Triple<T, T1, T2>, T3, T4, Quintet<T, T1, T2, T3, T4>> { (t, t1, t2), t3, t4 ->
            Quintet(t, t1, t2, t3, t4)
        })
}

/**
 * Items are dropped while o1 has not emitted or its latest Optional is empty. Otherwise they are
 * paired with the unwrapped value.
 */
inline fun <T, R> Observable<T>.withLatestOptionalValue(o1: Observable<Optional<R>>): Observable<Pair<T, R>> {
    return pairWithLatestFrom(o1)
        .filter { it.second.isNotNull() }
        .map { (args, optional) -> args to optional.value!! }
}

@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
inline fun <T, T1, R> Observable<T>.withLatestOptionalValue(
    o1: ObservableSource<Optional<T1>>,
    crossinline combiner: (T, T1) -> R
): Observable<R> {
    return pairWithLatestFrom(o1)
        .filter { it.second.isNotNull() }
        .map { (first, second) -> combiner(first, second.value!!) }
}

/**
 * Emits the latest unwrapped value of optionalS for each item, and skips items that find it empty.
 */
fun <T, R> Observable<T>.mapToLatestOptionalValue(optionalS: Observable<Optional<R>>): Observable<R> {
    return mapToLatestFrom(optionalS).filterNotNull()
}

/**
 * Fails if any of the four Singles fails.
 */
fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any> zip(
    s1: SingleSource<T1>,
    s2: SingleSource<T2>,
    s3: SingleSource<T3>,
    s4: SingleSource<T4>
): Single<Quartet<T1, T2, T3, T4>> {
    return Singles.zip(s1, s2, s3, s4) { t1, t2, t3, t4 -> Quartet(t1, t2, t3, t4) }
}

/**
 * Empty if any Maybe is empty.
 */
fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any> zip(
    s1: MaybeSource<T1>,
    s2: MaybeSource<T2>,
    s3: MaybeSource<T3>,
    s4: MaybeSource<T4>
): Maybe<Quartet<T1, T2, T3, T4>> {
    return Maybes.zip(s1, s2, s3, s4) { t1, t2, t3, t4 -> Quartet(t1, t2, t3, t4) }
}

/**
 * Groups of 4, 4 and 2. The result is empty unless all ten sources succeed.
 */
fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, T7 : Any, T8 : Any, T9 : Any, T10 : Any, R : Any> zip(
    s1: Maybe<T1>,
    s2: Maybe<T2>,
    s3: Maybe<T3>,
    s4: Maybe<T4>,
    s5: Maybe<T5>,
    s6: Maybe<T6>,
    s7: Maybe<T7>,
    s8: Maybe<T8>,
    s9: Maybe<T9>,
    s10: Maybe<T10>,
    combineFunction: (T1, T2, T3, T4, T5, T6, T7, T8, T9, T10) -> R
): Maybe<R> {
    return Maybes.zip(
            zip(s1, s2, s3, s4),
            zip(s5, s6, s7, s8),
            Maybes.zip(s9, s10)
    ) { (v1, v2, v3, v4), (v5, v6, v7, v8), (v9, v10) ->
        combineFunction(v1, v2, v3, v4, v5, v6, v7, v8, v9, v10)
    }
}

fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, T7 : Any, T8 : Any, T9 : Any, T10 : Any, T11 : Any, R : Any> zip(
    s1: Maybe<T1>,
    s2: Maybe<T2>,
    s3: Maybe<T3>,
    s4: Maybe<T4>,
    s5: Maybe<T5>,
    s6: Maybe<T6>,
    s7: Maybe<T7>,
    s8: Maybe<T8>,
    s9: Maybe<T9>,
    s10: Maybe<T10>,
    s11: Maybe<T11>,
    combineFunction: (T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11) -> R
): Maybe<R> {
    return Maybes.zip(
            zip(s1, s2, s3, s4),
            zip(s5, s6, s7, s8),
            Maybes.zip(s9, s10, s11)
    ) { (v1, v2, v3, v4), (v5, v6, v7, v8), (v9, v10, v11) ->
        combineFunction(v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11)
    }
}

/**
 * Single.zip hands over an Object array, hence the unchecked cast.
 */
@Suppress("UNCHECKED_CAST")
fun <T> zipList(list: List<Single<T>>): Single<List<T>> {
    // A failure of any Single turns the whole result into an empty list. An empty input ends the
    // same way, since the library zip fails when it has no sources.
    return Single.zip(list) { array -> array.toList() as List<T> }
        .onErrorReturnItem(emptyList())
}

/**
 * Emits Unit for a firstS item once secondS emits after it. switchMap drops an earlier wait when
 * firstS emits again. For example, first, first, second gives one Unit, delayAfter ms after
 * second.
 */
fun <T1, T2> afterEachOneInOrderS(
    firstS: Observable<T1>,
    secondS: Observable<T2>,
    scheduler: Scheduler = Schedulers.computation(),
    delayAfter: Long = DEFAULT_DELAY_AFTER
): Observable<Unit> {
    // Shared so secondS is subscribed once, up front. secondS items that arrive before any firstS
    // item are not buffered.
    val secondSharedS = secondS.map { Unit }.shareEventsForever()
    return firstS
        .switchMap { secondSharedS.take(1) }
        .delay(delayAfter, TimeUnit.MILLISECONDS, scheduler)
        .shareEventsForever()
}

/**
 * Suppresses a repeat only when it is the same instance; equal but distinct objects pass.
 */
fun <T> Observable<T>.distinctIdentity(): Observable<T> {
    return distinctUntilChanged { a, b -> a === b }
}

/**
 * Emits the latest value of this each time source fires, once this has emitted.
 */
infix fun <T> Observable<T>.triggerAfter(source: Observable<Unit>): Observable<T> {
    return source.mapToLatestFrom(this)
}

fun <T> Observable<T>.takeUntilThenSwitch(next: Observable<T>): Observable<T> {
    // concatWith(never) keeps a next that completes without items from ending this. next is
    // subscribed twice: once as the stop signal and once for its items.
    return takeUntil(next.concatWith(Observable.never()))
        .mergeWith(next)
}

fun <T> Observable<T>.allEmittedItems(): Observable<MutableSet<T>> {
    // scanWith creates a fresh set for each subscriber and first emits it empty. That same set
    // instance is then mutated and re-emitted, so holders see later additions.
    return scanWith<MutableSet<T>>({ mutableSetOf() }, { set, item -> set.also { it.add(item) } })
}

fun <T, S, R> Observable<R>.mapToListSingle(
    mapper: (T) -> Single<FetchDataResult<List<S>>>,
    getList: (R) -> List<T>
): Observable<List<FetchDataResult<List<S>>>> {
    // flatMapSingle may emit results out of input order. Through zipList, one failing call
    // collapses that list to empty.
    return flatMapSingle { item ->
        zipList(getList(item).map(mapper))
            .map { array -> array.toList() }
    }
}

fun <T, S> Observable<List<T>>.mapWithSingle(mapper: (T) -> Single<S>): Observable<List<S>> {
    return flatMapSingle { list: List<T> -> list.map(mapper).let(::zipList) }
}

/**
 * start is shared by every subscription of the returned Single. Only successes are logged.
 */
fun <T> Single<T>.logTime(callName: String): Single<T> {
    var start = 0L
    return doOnSubscribe { start = System.currentTimeMillis() }
        .doOnSuccess { log("$callName completed in ${System.currentTimeMillis() - start} [ms]") }
}

fun <T : Any> Observable<T>.whenChanging(from: T, to: T): Observable<Unit> {
    // The (null, null) seed never matches, because T is non-null. For example, with from A and to
    // B, the items A, B, A, B emit twice.
    return scan<Pair<T?, T?>>(null to null) { (_, previous), current -> previous to current }
        .filter { (previous, current) -> previous == from && current == to }
        .map { }
}

/**
 * Emits once both sources have emitted.
 */
fun or(source1: Observable<Boolean>, source2: Observable<Boolean>): Observable<Boolean> {
    return Observables.combineLatest(source1, source2) { first, second -> first || second }
}

fun zipAllData(list: List<Single<AllData>>): Single<AllData> {
    // Results are folded left to right with AllData.merge. Unlike zipList, any failure or an empty
    // list fails the Single.
    return Single.zip(list) { array -> array.map { it as AllData }.reduce { acc, data -> acc.merge(data) } }
}

fun zipAllData(vararg list: Single<AllData>): Single<AllData> {
    return zipAllData(list.toList())
}

/**
 * Results that arrive before tokenS has emitted are dropped. Failures pass unchanged even without
 * a token.
 */
inline fun <T : Any> Observable<FetchDataResult<T>>.emptyIfNullToken(tokenS: Observable<Optional<String>>, empty: T): Observable<FetchDataResult<T>> {
    return withLatestFrom(tokenS,
        BiFunction { result: FetchDataResult<T>, token: Optional<String> ->
            when {
                result is FetchDataResult.Success && token.isNull() -> FetchDataResult.Success(empty)
                else -> result
            }
        }
    )
}

fun <T : Any> Observable<T>.pairWithPrevious(initial: T): Observable<Pair<T, T>> {
    // The seed emitted first by scan is skipped. For example, with initial 0 and items 5 then 7,
    // the output is (0,5) then (5,7).
    return scan(initial to initial) { acc, current -> acc.second to current }
        .skip(1)
}

fun <T> Observable<List<T>>.newElements(initial: List<T> = emptyList()): Observable<List<T>> {
    return pairWithPrevious(initial).map { (previous, current) ->
        val result = current.toMutableList()
        // removeAll drops every occurrence of a value present in previous, compared with equals.
        // For example, previous [a,b] and current [b,c,c] give [c,c].
        result.removeAll(previous)
        result.toList()
    }
}

fun <T> Observable<T>.delayEach(
    interval: Long = DEFAULT_DELAY_AFTER,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    scheduler: Scheduler = Schedulers.computation()
): Observable<T> {
    // zip pairs the nth item with the nth tick. For example, three items emitted at once go out at
    // 100, 200 and 300 ms. Ticks pile up while the source is idle, so later items then go out
    // without delay.
    return Observable.zip(
        this,
        Observable.interval(interval, timeUnit, scheduler),
        BiFunction<T, Long, T> { value, _ -> value }
    )
}

// A too-many-requests result is dropped and the same request is re-sent after the provider's delay
fun <Params, Response> Observable<Pair<String, Params>>.retryWithDelay(
    apiGet: (String, Params) -> Single<Response>,
    scheduler: Scheduler = Schedulers.io()
): Observable<ApiResult<Response>> {
    // Read by the upstream filter and the output filter. While a re-send is pending, new source
    // requests are ignored.
    var isPendingRetry = false

    // The source is subscribed here at once, before anyone subscribes to the result. The
    // BehaviorRelay keeps only the latest earlier request for the first subscriber.
    val tokenWithParamsS = BehaviorRelay.create<Pair<String, Params>>()
        .apply {
            this@retryWithDelay.filter { !isPendingRetry }.subscribeForever(this)
        }

    return tokenWithParamsS
        .flatMapSingle { (token, params) ->
            apiGet.invoke(token, params)
                .map<Triple<ApiResult<Response>, String, Params>> { Triple(ApiResult.Success(it), token, params) }
                .onErrorReturn { Triple(ApiResult.Failure(it), token, params) }
        }
        .doOnNext { (result, token, params) ->
            when {
                // Only a too-many-requests result that arrives with no re-send pending schedules
                // one. If the re-sent call also returns too many requests, the flag is already
                // set, so the else branch clears it and that failure is emitted. Each request is
                // therefore retried at most once.
                result.isTooManyRequestsError && !isPendingRetry -> {
                    // The Single Consumer overload pushes the pair back into the relay, so it
                    // re-enters flatMapSingle like a new request.
                    Single.just(token to params)
                        .delay(DI.provideDelayProvider().getDelay(), TimeUnit.MILLISECONDS, scheduler)
                        .subscribeForever(tokenWithParamsS)
                    // Set before the filter below sees this same item, so this result is dropped.
                    isPendingRetry = true
                }
                else -> {
                    // Any other result, including the answer to a re-sent call, clears the flag
                    // and is emitted.
                    isPendingRetry = false
                }
            }
        }
        .filter { !isPendingRetry }
        .map { (result, _, _) -> result }
}

fun <Response> Observable<Unit>.retryWithDelay(
    apiGet: () -> Single<Response>,
    scheduler: Scheduler = Schedulers.io()
): Observable<ApiResult<Response>> {
    // Same scheme as the pair-based variant, but the relay only carries triggers.
    var isPendingRetry = false

    val triggerS = BehaviorRelay.create<Unit>()
        .apply {
            this@retryWithDelay.filter { !isPendingRetry }.subscribeForever(this)
        }

    return triggerS
        .flatMapSingle {
            apiGet.invoke()
                .map<ApiResult<Response>> { ApiResult.Success(it) }
                .onErrorReturn { ApiResult.Failure(it) }
        }
        .doOnNext { result ->
            when {
                // A repeated too-many-requests answer to the re-sent call clears the flag and is
                // emitted.
                result.isTooManyRequestsError && !isPendingRetry -> {
                    Single.just(Unit)
                        .delay(DI.provideDelayProvider().getDelay(), TimeUnit.MILLISECONDS, scheduler)
                        .subscribeForever(triggerS)
                    isPendingRetry = true
                }
                else -> {
                    isPendingRetry = false
                }
            }
        }
        .filter { !isPendingRetry }
}

/**
 * This Triple-returning overload serves the five- to fourteen-source helpers above.
 */
fun <T1 : Any, T2 : Any, T3 : Any> combineLatest(
    s1: Observable<T1>,
    s2: Observable<T2>,
    s3: Observable<T3>
): Observable<Triple<T1, T2, T3>> {
    return Observables.combineLatest(
        Observables.combineLatest(s1, s2),
        s3
    ) { (v1, v2), v3 -> Triple(v1, v2, v3) }
}

/**
 * This Quartet-returning overload serves the ten- to fourteen-source helpers.
 */
fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any> combineLatest(
    s1: Observable<T1>,
    s2: Observable<T2>,
    s3: Observable<T3>,
    s4: Observable<T4>
): Observable<Quartet<T1, T2, T3, T4>> {
    return Observables.combineLatest(
        Observables.combineLatest(s1, s2), Observables.combineLatest(s3, s4)
    ) { (v1, v2), (v3, v4) -> Quartet(v1, v2, v3, v4) }
}
