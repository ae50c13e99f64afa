/*
 * Supplies the back-off wait before a rate-limited fetch is retried. Random.nextLong treats its
 * upper bound as exclusive, so the wait always falls between 1000 and 2999 ms.
 */
package com.talsatro.perfectgym.data.repo

import kotlin.random.Random

/**
 * How long to wait, in milliseconds, before a fetch that got "too many requests" is tried again.
 */
interface DelayProvider {
    fun getDelay(): Long
}

/**
 * Waits a random 1–3 s, so that clients told to back off don't all come back at the same moment.
 */
object RandomDelayProvider : DelayProvider {
    override fun getDelay(): Long = Random.nextLong(1_000L, 3_000L)
}
