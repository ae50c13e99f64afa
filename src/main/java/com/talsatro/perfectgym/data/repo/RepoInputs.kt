/*
 * Defines the input bundles that fetcher lambdas take as receiver. Each bundle is a set of RxJava
 * streams the fetcher reads when its trigger fires. The read-side interfaces form a chain: TokenI,
 * then RemoteAccountI, then CompanyDataI or CompaniesI. Each write interface extends TokenI
 * directly and adds only its own parameters stream.
 */
package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.entitiesendpoint.requests.BookPersonalTrainingParams
import com.talsatro.perfectgym.entitiesendpoint.requests.CancelPersonalTrainingParams
import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

/**
 * An input of a repo fetch: each emission of triggerS asks for one fetch.
 */
interface RepoTriggerI {
    val triggerS: Observable<Unit>
}

/**
 * Inputs of a fetch that needs only the user's token; an empty token means nobody is logged in.
 */
interface TokenI : RepoTriggerI {
    val tokenS: Observable<Optional<String>>
}

/**
 * Inputs of a fetch scoped to the selected remote (club membership) account, which may be absent.
 */
interface RemoteAccountI : TokenI {
    /**
     * Because CompanyDataI extends this interface, a fetcher written for RemoteAccountI, such as
     * perfectScoreLevels, also runs on company inputs, as fetchPerfectScore shows.
     */
    val remoteAccountId: Observable<Optional<Long>>
}

/**
 * Inputs of a fetch scoped to one company; the request waits until a company id is known.
 */
interface CompanyDataI : RemoteAccountI {
    val companyIdS: Observable<Optional<Long>>
}

/**
 * Inputs of a fetch that runs once per company id of the list.
 */
interface CompaniesI : RemoteAccountI {
    /**
     * This extends RemoteAccountI rather than CompanyDataI, so it has no single companyIdS, and a
     * fetcher needing one cannot take this bundle.
     */
    val companiesIdsS: Observable<List<Long>>
}

/**
 * Inputs of a class booking: the id of the class to book.
 */
interface BookClassI : TokenI {
    val classIdS: Observable<Long>
}

/**
 * Inputs of a class booking cancellation: pairs of (booking id, classes id).
 */
interface CancelClassI : TokenI {
    val bookingIdS: Observable<Pair<Long, Long>>
}

/**
 * Inputs of a personal training booking.
 */
interface BookPtI : TokenI {
    val bookingParamsS: Observable<BookPersonalTrainingParams>
}

/**
 * Inputs of a personal training booking cancellation.
 */
interface CancelPtI : TokenI {
    val cancelBookingParamsS: Observable<CancelPersonalTrainingParams>
}
