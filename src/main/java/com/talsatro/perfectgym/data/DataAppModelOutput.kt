/*
 * Pairs a DataAppOutput with an RxJava Observable stream of AppCommand values.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class DataAppModelOutput(val output: DataAppOutput, val commandS: Observable<AppCommand>)
