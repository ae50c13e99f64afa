package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.CallFailure
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.CatalogItem
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DiscountedPricesAppOutput
import com.talsatro.perfectgym.data.DiscountedProductPrice
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.entitiesendpoint.requests.DiscountedProductPriceParams
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.allAvailableProductIds
import com.talsatro.perfectgym.util.isNull
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.pairWithLatestFrom
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import java.util.concurrent.TimeUnit

/**
 * Builds the discounted-price model. When the catalog or selected club changes and that club has
 * no cached entry, the available product ids are split into requests. Successful results are
 * merged into the relay, keyed by club id. The selected club's prices are exposed with a busy flag
 * and error commands.
 */
internal fun discountedPricesAppModel(
        eventS: Observable<AppEvent>,
        tokenS: Observable<Optional<String>>,
        selectedClubS: Observable<Optional<DbClub>>,
        catalogS: Observable<CatalogItem.Category>,
        apiGetDiscountedPrice: (String, DiscountedProductPriceParams) -> Single<List<DiscountedProductPrice>>,
        scheduler: Scheduler
): DiscountedPricesAppModelOutput {

    // Price cache keyed by club id. It starts as an empty map and is swapped for a fresh empty map
    // on every products refresh, while successful results mutate the current map in place.
    val relay = BehaviorRelay.createDefault(mutableMapOf<Long, MutableSet<DiscountedProductPrice>>())

    // Only user refresh events for the products data type pass, and the payload is dropped so
    // subscribers just see a tick.
    val refreshS = eventS
            .ofType<AppEvent.User.Refresh<*>>()
            .filter { it.type is DataType.Products }
            .map {}
            .shareEventsForever()

    // Emissions without a club are dropped, so nothing downstream runs until a club is selected.
    val clubIdS = selectedClubS.filterNotNull().map { it.id }.shareStatesForever()

    // Each catalog/club pair is checked against the relay's current snapshot. distinctUntilChanged
    // then suppresses a repeat of the same id list for the same club, such as the catalog
    // re-emitting unchanged.
    val categoryWithClubIdS = Observables.combineLatest(catalogS, clubIdS)
    // Only clubs whose prices are not loaded yet trigger a request
    val productsIdsWithClubIdS = categoryWithClubIdS.pairWithLatestFrom(relay)
            .map { (categoryAndClubId, pricesByClubId) ->
                categoryAndClubId.takeIf { !pricesByClubId.contains(it.second) }.optional
            }
            .filterNotNull()
            .map { (catalog, clubId) -> catalog.allAvailableProductIds to clubId }
            .distinctUntilChanged()
            .shareEventsForever()

    // A refresh replays the latest id/club pair even though that club may already be cached. Each
    // pair is split into chunks of 20: for example, 45 ids for club 7 become three params with 20,
    // 20 and 5 ids, each emitted as its own request.
    val getPricesRequestParamsS = Observable.merge(
            productsIdsWithClubIdS,
            refreshS.mapToLatestFrom(productsIdsWithClubIdS)
    )
            .map { (ids, clubId) -> ids.toChunks() to clubId }
            .map { (idsChunks, clubId) -> idsChunks.map { DiscountedProductPriceParams(it, clubId) } }
            .flatMap { Observable.fromIterable(it) }

    // Shared so the loader and the in-progress counter observe the same request emissions.
    val getPricesRequestS = getPricesRequestParamsS
            .shareEventsForever()

    // Shared so the cache update, the counter and the error stream all use one set of API calls
    // instead of each subscribing separately.
    val loadPricesResultsS = loadDiscountedPrices(
            tokenS,
            getPricesRequestS,
            apiGetDiscountedPrice,
            scheduler
    ).shareStatesForever()

    // Counts requests sent minus results received
    val requestsInProgressS = Observable.merge(
            getPricesRequestS.map { +1 },
            loadPricesResultsS.map { -1 }
    )
            .scan(0) { acc, next -> acc + next }
            .shareStatesForever()

    // Refresh discards cached prices for every club by pushing a new empty map before the
    // refreshed results arrive.
    refreshS.map { mutableMapOf<Long, MutableSet<DiscountedProductPrice>>() }.subscribeForever(relay)

    // Each successful chunk is grouped by club and merged into the relay's current map. addAll
    // returns that same mutated instance, which is then pushed back into the relay.
    val pricesByClubS = loadPricesResultsS
            .ofType<ApiResult.Success<List<DiscountedProductPrice>>>()
            .map { it.data }
            .map { it.groupBy { it.clubId }.listToSet() }
            .startWith(mapOf<Long, Set<DiscountedProductPrice>>())
            .map { value -> relay.value!!.addAll(value) }

    pricesByClubS.subscribeForever(relay)

    // Emits the selected club's price set, or an empty set while that club has no entry.
    val pricesForClubS = Observables.combineLatest(clubIdS, relay) { clubId, pricesByClubId ->
        pricesByClubId[clubId] ?: setOf()
    }.startWith(setOf<DiscountedProductPrice>())
            .shareStatesForever()

    // True while any request still lacks a result. For example, three chunk requests raise the
    // counter to 3, and it only falls back to 0 after all three results arrive.
    val isBusyS = requestsInProgressS
            .map { it != 0 }
            .shareStatesForever()

    val appOutput = DiscountedPricesAppOutput(pricesForClubS, isBusyS)

    // Only failed results are turned into notify commands.
    val errorsS = loadPricesResultsS
            .ofType<CallFailure>()
            .mapToNotifyAppCommandS()
            .cast(AppCommand::class.java)
            .shareEventsForever()

    return DiscountedPricesAppModelOutput(appOutput, errorsS)
}

/**
 * Each request is paired with the latest token, and requests arriving before any token emission
 * are dropped by withLatestFrom. API errors become ApiResult.Failure, so a failing call does not
 * end the stream.
 */
fun loadDiscountedPrices(
        userTokenS: Observable<Optional<String>>,
        requestParamsS: Observable<DiscountedProductPriceParams>,
        apiGetDiscountedPrice: (String, DiscountedProductPriceParams) -> Single<List<DiscountedProductPrice>>,
        scheduler: Scheduler
): Observable<ApiResult<List<DiscountedProductPrice>>> = requestParamsS
        .withLatestFrom(userTokenS) { params, token -> token.value to params }
        .flatMapSingle { (token, params) ->
            if (token == null) {
                // With no token, a not-logged failure is emitted after a one-second delay on the
                // given scheduler.
                Single.timer(1, TimeUnit.SECONDS, scheduler).map {
                    ApiResult.Failure<List<DiscountedProductPrice>>(DI.translate(R.string.android_error_not_logged)) as ApiResult<List<DiscountedProductPrice>>
                }
            } else {
                apiGetDiscountedPrice(token, params)
                        .map { ApiResult.Success(it) as ApiResult<List<DiscountedProductPrice>> }
                        .onErrorReturn { ApiResult.Failure(it) }
            }
        }

/**
 * Splits the list into consecutive slices of chunkSize, with the remainder in a last slice. For 45
 * items and size 20: chunksCount is 2, giving slices 0..19 and 20..39; leftovers is 40, which is
 * below 45, so slice 40..44 is added.
 */
fun <T> List<T>.toChunks(chunkSize: Int = 20): List<List<T>> {
    if (chunkSize < 0) throw IllegalArgumentException("Chunk size must be >= 0")
    if (isEmpty()) return listOf()
    val chunksCount = size / chunkSize
    val chunks = (0 until chunksCount)
            .map { it * chunkSize until (it + 1) * chunkSize }
            .map { this.slice(it) }
            .toMutableList()
    val leftovers = chunkSize * chunksCount
    if (leftovers < size) {
        chunks.add(this.slice(leftovers until size))
    }
    return chunks
}

/**
 * Copies each list into a set, so equal entries within one club's list collapse into one.
 */
fun <T1, T2> Map<T1, List<T2>>.listToSet(): Map<T1, Set<T2>> {
    val map = mutableMapOf<T1, Set<T2>>()
    forEach { map[it.key] = it.value.toSet() }
    return map.toMap()
}

/**
 * Merges each entry into this map in place and returns this same map.
 */
fun MutableMap<Long, MutableSet<DiscountedProductPrice>>.addAll(map: Map<Long, Set<DiscountedProductPrice>>): MutableMap<Long, MutableSet<DiscountedProductPrice>> {
    map.forEach { add(it) }
    return this
}

/**
 * A new club key receives a mutable copy of the incoming set. For an existing key, each incoming
 * price replaces any stored price with the same productId.
 */
private fun MutableMap<Long, MutableSet<DiscountedProductPrice>>.add(entry: Map.Entry<Long, Set<DiscountedProductPrice>>) {
    if (this[entry.key].isNull()) {
        put(entry.key, entry.value.toMutableSet())
    } else {
        this[entry.key]!!.apply { entry.value.forEach { replace(it) } }
    }
}

/**
 * Any stored price for the same product is removed before the new one is added. For example, a
 * freshly loaded price for product 12 replaces the old one instead of sitting beside it.
 */
private fun MutableSet<DiscountedProductPrice>.replace(dpp: DiscountedProductPrice) {
    firstOrNull { it.productId == dpp.productId }?.let { remove(it) }
    add(dpp)
}

/**
 * Returns a read-only map in which every set is copied into a new set.
 */
fun <T1, T2> Map<T1, Set<T2>>.makeNotMutable(): Map<T1, Set<T2>> {
    val map = mutableMapOf<T1, Set<T2>>()
    forEach { map[it.key] = it.value.toSet() }
    return map.toMap()
}
