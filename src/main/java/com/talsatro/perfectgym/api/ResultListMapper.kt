/*
 * Applies the element mapper to each list item and keeps the list's order and size.
 */
package com.talsatro.perfectgym.api

private class ResultListMapper(private val mapper: (Any?) -> Any?) : (List<Any?>) -> List<Any?> {

    override fun invoke(dto: List<Any?>) = dto.map { mapper(it) }
}
