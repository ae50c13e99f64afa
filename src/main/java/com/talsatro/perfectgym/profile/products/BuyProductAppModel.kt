/*
 * Turns product purchase events into payment-link requests, browser commands and locally stored
 * pending orders, and keeps those orders in step with payment status from the server.
 * buyProductsAppModel wires the streams together. A BuyProduct or RetryPayment event, combined
 * with the selected club and token, yields a link. The link opens in the browser, and the pending
 * order built from it is saved when the user is redirected back from payment. A products refresh
 * requests the status of the stored orders, deletes paid ones and writes other final statuses
 * back, while successful database writes feed one change stream and selected failures become
 * notification commands.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.account.selectedAccount
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.DbDeleteResult
import com.talsatro.perfectgym.appresult.DbLoadResult
import com.talsatro.perfectgym.appresult.DbSaveResult
import com.talsatro.perfectgym.appresult.Success
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.BuyProductsAppOutput
import com.talsatro.perfectgym.data.DataType
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbPendingOrder
import com.talsatro.perfectgym.data.GeneratePaymentLinkResponse
import com.talsatro.perfectgym.data.OpenBrowser
import com.talsatro.perfectgym.data.PaymentStatus
import com.talsatro.perfectgym.data.PendingOrder
import com.talsatro.perfectgym.data.ProductPaymentLink
import com.talsatro.perfectgym.data.ProductPaymentStatus
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.util.filterRefresh
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.db.loadFromDbSingle
import com.talsatro.perfectgym.entitiesendpoint.requests.GeneratePaymentLinkParams
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateProductsPaymentLinkParams
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.PRODUCT_PAYMENT_CALLBACK
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.mapToLatestFrom
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.threeten.bp.Instant

/**
 * Converts the products request into the API params type, carrying over the club id, callback URL
 * and product-to-quantity map unchanged.
 */
private fun GenerateProductsPaymentLinkParams.toApiParams() =
    GeneratePaymentLinkParams(
        clubId,
        callbackUrl,
        products = products
    )

/**
 * Takes its data sources and side effects as function parameters and returns the pending order
 * list, a busy flag, a database-changed signal and a merged stream of app commands.
 */
fun buyProductsAppModel(
    eventS: Observable<AppEvent>,
    tokenS: Observable<Optional<String>>,
    currentTimeS: Observable<Instant>,
    dbChangeS: Observable<Unit>,
    remoteAccountsS: Observable<List<RemoteAccountDetails>>,
    selectedClubS: Observable<Optional<DbClub>>,
    apiGeneratePaymentLink: (String, GeneratePaymentLinkParams) -> Single<GeneratePaymentLinkResponse>,
    apiGetPaymentStatus: (String, String) -> Single<PaymentStatus>,
    dbLoadPendingOrders: () -> Single<List<PendingOrder>>,
    dbLoadDbPendingOrders: () -> Single<List<DbPendingOrder>>,
    dbSavePendingOrders: (List<DbPendingOrder>) -> Completable,
    dbClearPendingOrders: () -> Completable,
    dbDeletePendingOrder: (String) -> Completable
): BuyProductsAppModelOutput {

    // Emits only when the selected account's id changes, so a re-emitted account with updated
    // details does not count as a switch; null selections are dropped first.
    val selectedRemoteAccountS = remoteAccountsS
        .selectedAccount()
        .filterNotNull()
        .distinctUntilChanged { details -> details.id }
        .shareStatesForever()

    val buyProductS = eventS
        .ofType<AppEvent.User.Products.BuyProduct>()
        .shareEventsForever()

    // Each BuyProduct is paired with the most recent club and token through withLatestFrom, so a
    // purchase made before any club or token has been emitted is dropped, not queued.
    val generatePaymentLinkResultS = generatePaymentLink(
        requestS = buyProductS,
        selectedClubS = selectedClubS.filterNotNull(),
        apiGeneratePaymentLink = apiGeneratePaymentLink,
        tokenS = tokenS
    )
        .shareEventsForever()

    val generatePaymentLinkSuccessS = generatePaymentLinkResultS
        .ofType<ApiResult.Success<ProductPaymentLink>>()
        .shareStatesForever()

    val retryPaymentEventsS = eventS
        .ofType<AppEvent.User.Products.RetryPayment>()

    val retriedPaymentsS = retryPaymentEventsS.shareEventsForever()

    // Uses the same link API as a purchase, but the result also records the payment being
    // replaced, which is later used to delete the old pending order.
    val retryPaymentResultS = generateRetryPaymentLink(
        requestS = retriedPaymentsS,
        selectedClubS = selectedClubS.filterNotNull(),
        tokenS = tokenS,
        apiGeneratePaymentLink = apiGeneratePaymentLink
    )
        .shareEventsForever()

    val retryPaymentSuccessS = retryPaymentResultS
        .ofType<ApiResult.Success<ProductPaymentLink>>()
        .shareStatesForever()

    // Also fires for the first selected account, since distinctUntilChanged passes the first
    // value, so pending orders are cleared whenever an account becomes selected or changes.
    val clearTriggerS = selectedRemoteAccountS
        .map { Unit }

    val clearPendingResultS = clearPendingOrders(clearTriggerS, dbClearPendingOrders)
        .shareEventsForever()

    // Redirect events drive two writes: saving the new order and deleting the order of a retried
    // payment.
    val redirectS = eventS
        .ofType<AppEvent.User.Products.RedirectFromPayment>()
        .shareEventsForever()

    val dismissPaymentIdS = eventS
        .ofType<AppEvent.User.Products.DismissPayment>()
        .map(AppEvent.User.Products.DismissPayment::paymentId)

    // A dismissed payment's order is deleted by its paymentId straight away, without asking the
    // server.
    val deleteDismissedResultS = deletePayment(dismissPaymentIdS.shareEventsForever(), dbDeletePendingOrder)
        .shareEventsForever()

    val companyIdS = selectedRemoteAccountS
        .map(RemoteAccountDetails::companyId)
        .shareStatesForever()

    // combineLatest emits only once both a time and a company id exist; until then, link successes
    // reaching withLatestFrom below produce no pending order.
    val currentTimeAndCompanyS = Observables
        .combineLatest(currentTimeS, companyIdS)
        .shareStatesForever()

    // New orders start as InProgress with no error and are dated with the latest time tick. For
    // example, a link for payment p1 and product 42 under company 5 becomes the order (p1, 5, now,
    // 42, InProgress).
    val newPendingOrderSourceS = Observable
        .merge(generatePaymentLinkSuccessS, retryPaymentSuccessS)
        .withLatestFrom(currentTimeAndCompanyS)
        .map { (paymentLinkResult, currentTimeAndCompany) ->
            val (currentTime, companyId) = currentTimeAndCompany
            DbPendingOrder(
                paymentId = paymentLinkResult.data.paymentId,
                companyId = companyId,
                orderDate = currentTime,
                productId = paymentLinkResult.data.productId, status = PaymentStatus.InProgress, error = null
            )
        }

    // The order is not written when the link is created but when a RedirectFromPayment event
    // arrives, which mapToLatestFrom turns into a DbPendingOrder from newPendingOrderSourceS; with
    // no redirect, nothing is stored.
    val savePendingResultS = savePendingOrder(
        redirectS.mapToLatestFrom(newPendingOrderSourceS.shareEventsForever()),
        dbSavePendingOrders
    )
        .shareEventsForever()

    // Both new and retried links open the browser, and this command is merged into the returned
    // command stream.
    val openUrlS = Observable
        .merge(generatePaymentLinkSuccessS, retryPaymentSuccessS)
        .map { OpenBrowser(it.data.paymentLink) }
        .shareEventsForever()

    // Reloads on every dbChangeS. Failed loads are skipped, so the last good list stays, and the
    // empty start value gives the refresh and the UI a list before the first load finishes.
    val pendingOrderS = loadFromDbSingle(dbChangeS) { dbLoadPendingOrders() }
        .shareEventsForever()
        .ofType<DbLoadResult.Success<List<PendingOrder>>>()
        .map { it.data }
        .startWith(emptyList<PendingOrder>())
        .logAny("products.pendingOrderS", level = LogLevel.VERBOSE)
        .shareStatesForever()

    val refreshProductTriggerS = eventS
        .filterRefresh<DataType.Products>()
        .map { }
        .shareEventsForever()

    // Status requests run only on a Products refresh, against the order list current at that
    // moment.
    val paymentStatusResultS = refreshPaymentStatus(
        triggerS = refreshProductTriggerS,
        pendingOrdersS = pendingOrderS,
        tokenS = tokenS,
        apiGetPaymentStatus = apiGetPaymentStatus
    )
        .shareEventsForever()

    val paymentStatusSuccessS = paymentStatusResultS
        .ofType<ApiResult.Success<ProductPaymentStatus>>()

    val refreshedPaymentStatusesS = paymentStatusSuccessS.shareEventsForever()

    // Only retry results carry a replaced paymentId; empty values are filtered out before the
    // delete below.
    val retriedPaymentIdS = retryPaymentSuccessS
        .map { it.data.previousPaymentId.optional }

    // On redirect, the order of the payment that was retried is deleted, so the new order saved on
    // the same redirect replaces it instead of sitting beside it.
    val deleteRetriedResultS = deletePayment(
        redirectS.mapToLatestFrom(retriedPaymentIdS.filterNotNull().shareStatesForever()).shareEventsForever(),
        dbDeletePendingOrder
    )
        .shareEventsForever()

    // Paid orders are removed from storage rather than updated.
    val deleteSucceededResultS = deleteSucceededOrders(refreshedPaymentStatusesS, dbDeletePendingOrder)
        .shareEventsForever()

    // InProgress results are not written back. Only final statuses change the stored order, and a
    // Succeed one is deleted above instead (PaymentsToUpdateFilter): written back at the same time,
    // the paid order could be stored again and show as a failed purchase.
    val updatedOrdersResultS = updatePendingOrder(
        paymentStatusS = refreshedPaymentStatusesS
            .filter { it.data.paymentStatus != PaymentStatus.InProgress }
            .filter(PaymentsToUpdateFilter)
            .shareEventsForever(),
        dbLoadDbPendingOrders = dbLoadDbPendingOrders,
        dbSavePendingOrders = dbSavePendingOrders
    )
        .shareEventsForever()

    // The busy flag turns on when a refresh or purchase starts, and off when a status write-back
    // result arrives or a browser command is produced.
    val refreshInProgressS = Observable.merge(
        refreshProductTriggerS.map { true },
        updatedOrdersResultS.map { false },
        buyProductS.map { true },
        openUrlS.map { false }
    )

    // These five failure kinds reach the user as notifications, each mapped to an app command by
    // mapToNotifyAppCommandS.
    val failureS = Observable.mergeArray(
        generatePaymentLinkResultS.ofType<ApiResult.Failure<*>>(),
        paymentStatusResultS.ofType<ApiResult.Failure<*>>(),
        updatedOrdersResultS.ofType<DbSaveResult.Failure>(),
        retryPaymentResultS.ofType<ApiResult.Failure<*>>(),
        deleteDismissedResultS.ofType<DbDeleteResult.Failure>()
    )
        .mapToNotifyAppCommandS()
        .shareEventsForever()

    // Emits Unit after any successful write from these six sources; the result values themselves
    // are dropped.
    val afterDbChangeS = Observable
        .mergeArray(
            clearPendingResultS.ofType<DbDeleteResult.Success>(),
            savePendingResultS.ofType<DbSaveResult.Success>(),
            deleteSucceededResultS.ofType<Success>(),
            updatedOrdersResultS.ofType<Success>(),
            deleteRetriedResultS.ofType<Success>(),
            deleteDismissedResultS.ofType<Success>()
        )
        .map { }
        .shareEventsForever()

    // The first part carries the UI state streams; the second merges notifications with
    // browser-open commands into one command stream.
    return BuyProductsAppModelOutput(
        BuyProductsAppOutput(
            pendingOrderS,
            refreshInProgressS,
            afterDbChangeS
        ),
        Observable.merge(failureS, openUrlS)
    )
}

/**
 * Deletes one stored order per incoming paymentId. The error handler sits outside flatMapSingle,
 * so a failed delete is reported as a single Failure, after which the result stream completes.
 */
fun deletePayment(
    paymentIdS: Observable<String>,
    dbDeletePendingOrder: (String) -> Completable
): Observable<DbDeleteResult> {
    return paymentIdS
        .flatMapSingle { paymentId ->
            dbDeletePendingOrder(paymentId)
                .toSingle<DbDeleteResult> { DbDeleteResult.Success }
        }
        .onErrorReturn { DbDeleteResult.Failure(it) }
}

/**
 * Has the same shape as deletePayment, but acts only on statuses reported as Succeed and deletes
 * by the paymentId carried in the status result.
 */
private fun deleteSucceededOrders(
    refreshedPaymentStatusesSuccessS: Observable<ApiResult.Success<ProductPaymentStatus>>,
    dbDeletePendingOrder: (String) -> Completable
): Observable<DbDeleteResult> {
    return refreshedPaymentStatusesSuccessS
        .filter { it.data.paymentStatus == PaymentStatus.Succeed }
        .flatMapSingle { success ->
            dbDeletePendingOrder(success.data.paymentId)
                .toSingle<DbDeleteResult> { DbDeleteResult.Success }
        }
        .onErrorReturn { DbDeleteResult.Failure(it) }
}

/**
 * Saves each order as a one-item list. Errors are caught per save, so one failed write yields a
 * Failure and later orders are still saved.
 */
fun savePendingOrder(
    pendingOrderS: Observable<DbPendingOrder>,
    dbSavePendingOrders: (List<DbPendingOrder>) -> Completable
): Observable<DbSaveResult> = pendingOrderS.flatMapSingle { pendingOrder ->
    dbSavePendingOrders(
        listOf(pendingOrder)
    )
        .toSingle<DbSaveResult> { DbSaveResult.Success }
        .onErrorReturn { DbSaveResult.Failure(it) }
}

/**
 * Clears all pending orders once per trigger, catching errors per clear so that the trigger stream
 * keeps running.
 */
fun clearPendingOrders(
    triggerS: Observable<Unit>,
    dbClearPendingOrders: () -> Completable
): Observable<DbDeleteResult> = triggerS.flatMapSingle {
    dbClearPendingOrders()
        .toSingle<DbDeleteResult> { DbDeleteResult.Success }
        .onErrorReturn { DbDeleteResult.Failure(it) }
}

/**
 * Reloads the stored orders for each incoming status, then writes back the matching order with
 * only its status replaced; a status whose paymentId is not in storage is dropped.
 */
fun updatePendingOrder(
    paymentStatusS: Observable<ApiResult.Success<ProductPaymentStatus>>,
    dbLoadDbPendingOrders: () -> Single<List<DbPendingOrder>>,
    dbSavePendingOrders: (List<DbPendingOrder>) -> Completable
): Observable<DbSaveResult> {
    val dbPendingOrdersS = loadFromDbSingle(paymentStatusS.map { }) { dbLoadDbPendingOrders() }
        .ofType<DbLoadResult.Success<List<DbPendingOrder>>>()
        .map { it.data }
        .shareEventsForever()

    // zip pairs the nth status with the nth successful load, in arrival order. For example, status
    // S for p1 against stored [p1 InProgress, p2 InProgress] saves p1 with status S and leaves p2
    // untouched.
    return Observable
        .zip(paymentStatusS, dbPendingOrdersS, BiFunction { paymentStatus: ApiResult.Success<ProductPaymentStatus>, dbPendingOrders: List<DbPendingOrder> ->
            paymentStatus to dbPendingOrders
                .find { it.paymentId == paymentStatus.data.paymentId }
                .optional
        })
        .filter { (_, pendingOrder) -> !pendingOrder.isNull() }
        .map { (paymentStatus, pendingOrder) ->
            pendingOrder.value!!.copy(status = paymentStatus.data.paymentStatus)
        }
        .flatMapSingle { pendingOrder ->
            dbSavePendingOrders(listOf(pendingOrder))
                .toSingle<DbSaveResult> { DbSaveResult.Success }
                .onErrorReturn { DbSaveResult.Failure(it) }
        }
}

/**
 * Builds link params from the latest club and the purchase's single product-quantity pair, then
 * calls the API with the latest token. switchMapSingle lets a newer purchase replace a request
 * still in flight.
 */
private fun generatePaymentLink(
    requestS: Observable<AppEvent.User.Products.BuyProduct>,
    selectedClubS: Observable<DbClub>,
    apiGeneratePaymentLink: (String, GeneratePaymentLinkParams) -> Single<GeneratePaymentLinkResponse>,
    tokenS: Observable<Optional<String>>,
    scheduler: Scheduler = Schedulers.io()
): Observable<ApiResult<ProductPaymentLink>> = requestS
    .withLatestFrom(selectedClubS)
    .map { (buyProduct, selectedClub) ->
        GenerateProductsPaymentLinkParams(
            clubId = selectedClub.id,
            callbackUrl = PRODUCT_PAYMENT_CALLBACK,
            products = buyProduct.toApiParams()
        )
    }
    .filter { params -> params.products.isNotEmpty() }
    .withLatestFrom(tokenS)
    .switchMapSingle { (params, token) ->
        // Without a token, fail after a one-second delay
        if (token.isNull())
            // The Failure wraps an IllegalStateException with no message and is emitted on
            // scheduler once the timer fires.
            Single.timer(1, TimeUnit.SECONDS, scheduler)
                .map<ApiResult<ProductPaymentLink>> { ApiResult.Failure(IllegalStateException()) }
                .observeOn(scheduler)
        else
            apiGeneratePaymentLink(token.value!!, params.toApiParams())
                .map<ApiResult<ProductPaymentLink>> { response ->
                    ApiResult.Success(
                        ProductPaymentLink(
                            paymentId = response.paymentId,
                            paymentLink = response.url,
                            productId = params.products.keys.first().toLong()
                        )
                    )
                }
                .onErrorReturn { ApiResult.Failure(it) }
    }

/**
 * Follows the same flow as generatePaymentLink, but keeps the retried paymentId next to the params
 * so the result can carry it as previousPaymentId. For example, retrying p1 for product 7 sends
 * {"7": 1} and yields productId 7 with previousPaymentId p1.
 */
fun generateRetryPaymentLink(
    requestS: Observable<AppEvent.User.Products.RetryPayment>,
    selectedClubS: Observable<DbClub>,
    tokenS: Observable<Optional<String>>,
    apiGeneratePaymentLink: (String, GeneratePaymentLinkParams) -> Single<GeneratePaymentLinkResponse>,
    scheduler: Scheduler = Schedulers.io()
): Observable<ApiResult<ProductPaymentLink>> = requestS
    .withLatestFrom(selectedClubS)
    .map { (retryPayment, selectedClub) ->
        GeneratePaymentLinkParams(
            selectedClub.id,
            PRODUCT_PAYMENT_CALLBACK,
            products = retryPayment.toApiParams()
        ) to retryPayment.paymentId
    }
    .withLatestFrom(tokenS)
    .switchMapSingle { (paramsPair, token) ->
        // Without a token, fail after a one-second delay
        if (token.isNull())
            Single.timer(1, TimeUnit.SECONDS, scheduler)
                .map<ApiResult<ProductPaymentLink>> { ApiResult.Failure(IllegalStateException()) }
                .observeOn(scheduler)
        else
            apiGeneratePaymentLink(token.value!!, paramsPair.first)
                .map<ApiResult<ProductPaymentLink>> { response ->
                    ApiResult.Success(
                        ProductPaymentLink(
                            paymentId = response.paymentId,
                            paymentLink = response.url,
                            productId = paramsPair.first.products!!.keys.first().toLong(),
                            previousPaymentId = paramsPair.second
                        )
                    )
                }
                .onErrorReturn { ApiResult.Failure(it) }
    }

/**
 * Each trigger takes the current order list, splits it into single orders and asks for each one's
 * status with the latest token. The result carries the order's paymentId because the API returns
 * only the status, and an empty list issues no requests.
 */
private fun refreshPaymentStatus(
    triggerS: Observable<Unit>,
    pendingOrdersS: Observable<List<PendingOrder>>,
    tokenS: Observable<Optional<String>>,
    apiGetPaymentStatus: (String, String) -> Single<PaymentStatus>,
    scheduler: Scheduler = Schedulers.io()
): Observable<ApiResult<ProductPaymentStatus>> = triggerS
    .mapToLatestFrom(pendingOrdersS)
    .flatMapIterable { pendingOrders -> pendingOrders }
    .withLatestFrom(tokenS)
    .switchMapSingle { (pendingOrder, token) ->
        // Without a token, fail after a one-second delay
        if (token.isNull())
            Single.timer(1, TimeUnit.SECONDS, scheduler)
                .map<ApiResult<ProductPaymentStatus>> { ApiResult.Failure(IllegalStateException()) }
                .observeOn(scheduler)
        else
            apiGetPaymentStatus(token.value!!, pendingOrder.paymentId)
                .map<ApiResult<ProductPaymentStatus>> { status ->
                    ApiResult.Success(
                        ProductPaymentStatus(
                            paymentStatus = status,
                            paymentId = pendingOrder.paymentId
                        )
                    )
                }
                .onErrorReturn { ApiResult.Failure(it) }
    }

/**
 * For example, product 42 with quantity 3 gives {"42": 3}, and the first key is later parsed back
 * to 42 as the link's productId.
 */
private fun AppEvent.User.Products.BuyProduct.toApiParams(): Map<String, Int> =
    mapOf(productId.toString() to quantity)

/**
 * Retries always send quantity 1 for the event's product.
 */
internal fun AppEvent.User.Products.RetryPayment.toApiParams(): Map<String, Int> =
    mapOf(productId.toString() to 1)
