/*
 * Bundles the streams used when buying products: pending orders, a busy flag and database-change
 * signals.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable
import kotlin.Unit

data class BuyProductsAppOutput(val pendingOrdersS: Observable<List<PendingOrder>>,
                                val isBusyS: Observable<Boolean>,
                                val dbChangeS: Observable<Unit>)
