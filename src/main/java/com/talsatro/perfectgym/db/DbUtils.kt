/*
 * Turns a stream of load parameters into a stream of database results. Each emission is wrapped in
 * Success or Failure, so a failed query becomes a value instead of ending the stream. switchMap
 * keeps only the newest query running.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.appresult.DbLoadResult
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

fun <Parameter, Value : Any> loadFromDbSingle(
    loadEventS: Observable<Parameter>,
    dbLoad: (Parameter) -> Single<Value>
): Observable<DbLoadResult<Value>> {
    // When a new parameter arrives, the still-pending Single for the older one is disposed, so
    // only the latest result is delivered.
    return loadEventS.switchMapSingle { param ->
        dbLoad(param)
            .map<DbLoadResult<Value>> { DbLoadResult.Success(it) }
            .onErrorReturn { DbLoadResult.Failure(it) }
    }
}

/**
 * loadFromDbSingle called on the stream of parameters.
 */
@JvmName("loadFromDbSingleOf")
fun <Parameter, Value : Any> Observable<Parameter>.loadFromDbSingle(dbLoad: (Parameter) -> Single<Value>): Observable<DbLoadResult<Value>> =
    loadFromDbSingle(this, dbLoad)

/**
 * This is the Maybe variant. An empty Maybe completes without emitting, so that parameter produces
 * no result at all rather than a Success.
 */
fun <Parameter, Value : Any> loadFromDb(
    loadEventS: Observable<Parameter>,
    dbLoad: (Parameter) -> Maybe<Value>
): Observable<DbLoadResult<Value>> = loadEventS
    .switchMap { param ->
        dbLoad(param)
            .toObservable()
            .map { DbLoadResult.Success(it) as DbLoadResult<Value> }
            .onErrorReturn { DbLoadResult.Failure(it) }
    }
