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
 * CompanyDataI. It passes no dbGet, so fetch falls back to whatever it uses when dbGet is omitted.
 */
fun accountProducts(
    api: PerfectGymApi,
    db: PerfectGymDb
): TokenI.() -> Observable<FetchDataResult<List<DbAccountProduct>>> = {
    fetch(
        dbTimestamp = db::loadDbAccountProductsMaxTimestamp,
        remoteFetch = api::getAccountProducts,
        dbSave = db::saveDbAccountProducts,
        defaultValue = emptyList()
    )
}

/**
 * Each fetcher wires one entity's max-timestamp lookup, remote call, save and load into fetch.
 * defaultValue is an empty list, so the absence of data appears as an empty list rather than null.
 */
fun products(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<List<DbProduct>>> = {
    fetch(
        dbTimestamp = db::loadDbProductsMaxTimestamp,
        remoteFetch = api::getProducts,
        dbSave = db::saveDbProducts,
        dbGet = db::loadDbProducts,
        defaultValue = emptyList()
    )
}

fun productsCategories(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<List<DbProductCategory>>> = {
    fetch(
        dbTimestamp = db::loadDbProductsCategoriesMaxTimestamp,
        remoteFetch = api::getProductsCategories,
        dbSave = db::saveDbProductsCategories,
        dbGet = db::loadDbProductsCategories,
        defaultValue = emptyList()
    )
}

/**
 * Fetches the product-to-category link rows, separately from the products and the categories
 * themselves.
 */
fun productProductCategories(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<List<DbProductProductCategory>>> = {
    fetch(
        dbTimestamp = db::loadDbProductProductCategoriesMaxTimestamp,
        remoteFetch = api::getProductProductCategories,
        dbSave = db::saveDbProductProductCategories,
        dbGet = db::loadDbProductProductCategories,
        defaultValue = emptyList()
    )
}

fun productsClubs(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<List<DbProductClub>>> = {
    fetch(
        dbTimestamp = db::loadDbProductsClubsMaxTimestamp,
        remoteFetch = api::getProductsClubs,
        dbSave = db::saveDbProductsClubs,
        dbGet = db::loadDbProductsClubs,
        defaultValue = emptyList()
    )
}
