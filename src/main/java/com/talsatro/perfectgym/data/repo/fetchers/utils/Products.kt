/*
 * Builds, per product-related table, a factory that captures the API and database and returns a
 * receiver lambda, so no work happens until the lambda is called on a CompanyDataI or TokenI. Each
 * lambda hands fetch four roles: a max-timestamp query as dbLoadParams, an API getter, a saver
 * and, except for account products, a database loader. An empty list is each lambda's emptyItem,
 * matching its List result type.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbAccountProduct
import com.talsatro.perfectgym.data.DbProduct
import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.data.DbProductClub
import com.talsatro.perfectgym.data.DbProductProductCategory
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Builds a fetcher run with a TokenI receiver, unlike the other product fetchers here, which take
 * CompanyDataI. It passes no dbLoadData, so fetch emits the downloaded rows once they are saved.
 */
fun accountProducts(
    api: PerfectGymApi,
    db: PerfectGymDb
): TokenI.() -> Observable<FetchDataResult<List<DbAccountProduct>>> = {
    fetch(
        dbLoadParams = db::loadDbAccountProductsMaxTimestamp,
        apiGet = api::getAccountProducts,
        dbSaveData = db::saveDbAccountProducts,
        emptyItem = emptyList()
    )
}

/**
 * Products use the full pattern with dbLoadData, so fetch receives a reader for the stored product
 * rows as well as the save step.
 */
fun products(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<List<DbProduct>>> = {
    fetch(
        dbLoadParams = db::loadDbProductsMaxTimestamp,
        apiGet = api::getProducts,
        dbSaveData = db::saveDbProducts,
        dbLoadData = db::loadDbProducts,
        emptyItem = emptyList()
    )
}

/**
 * Same pattern as products, with every reference swapped for its product-category counterpart; the
 * four db and api names must stay paired to one table.
 */
fun productsCategories(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<List<DbProductCategory>>> = {
    fetch(
        dbLoadParams = db::loadDbProductsCategoriesMaxTimestamp,
        apiGet = api::getProductsCategories,
        dbSaveData = db::saveDbProductsCategories,
        dbLoadData = db::loadDbProductsCategories,
        emptyItem = emptyList()
    )
}

/**
 * Handles the product-to-category link rows, kept apart from the products and categories tables
 * themselves.
 */
fun productProductCategories(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<List<DbProductProductCategory>>> = {
    fetch(
        dbLoadParams = db::loadDbProductProductCategoriesMaxTimestamp,
        apiGet = api::getProductProductCategories,
        dbSaveData = db::saveDbProductProductCategories,
        dbLoadData = db::loadDbProductProductCategories,
        emptyItem = emptyList()
    )
}

/**
 * Handles product-club rows, again with a CompanyDataI receiver and all four database and API
 * references.
 */
fun productsClubs(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<List<DbProductClub>>> = {
    fetch(
        dbLoadParams = db::loadDbProductsClubsMaxTimestamp,
        apiGet = api::getProductsClubs,
        dbSaveData = db::saveDbProductsClubs,
        dbLoadData = db::loadDbProductsClubs,
        emptyItem = emptyList()
    )
}
