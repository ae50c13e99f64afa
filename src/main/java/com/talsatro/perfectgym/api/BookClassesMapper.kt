/*
 * Converts a BookClassGoApiResult into BookClassesResponse; the single-expression invoke simply
 * forwards to asBookClassesResponse.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.BookClassesResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.BookClassGoApiResult

internal object BookClassesMapper : (BookClassGoApiResult) -> BookClassesResponse {
    override fun invoke(result: BookClassGoApiResult): BookClassesResponse = result.asBookClassesResponse()
}
