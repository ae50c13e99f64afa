/*
 * Collection helpers: a null-safe emptiness check, in-place replacement, the longest run of
 * matching elements, and an add that skips nulls.
 */
package com.talsatro.perfectgym.util

fun <E> Collection<E>?.isNotNullNorEmpty(): Boolean = this != null && isNotEmpty()

infix fun <E> MutableCollection<E>.replaceWith(elements: Collection<E>): Boolean {
    clear()
    return addAll(elements)
}

/**
 * Example: with matches true, true, false, true, the runs are 2 and 1, so the result is 2. The
 * final maxOf covers a run that reaches the end.
 */
fun <E> List<E>.longestMatchingSubListSize(matcher: (E) -> Boolean) = fold(Acc(0, 0)) { acc, element ->
    with(acc) {
        if (matcher(element))
            copy(current = current + 1)
        else
            Acc(maxOf(longest, current), 0)
    }
}.let { maxOf(it.longest, it.current) }

fun <E> MutableList<E>.addIfNotNull(value: E?) = apply { value?.let { this += it } }
