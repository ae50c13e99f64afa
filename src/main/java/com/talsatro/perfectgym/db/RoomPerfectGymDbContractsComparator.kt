package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.RemoteAccountContract
import java.util.Comparator

// Orders contracts by the position of their status in the given status list.
@Suppress("UNCHECKED_CAST")
internal class RoomPerfectGymDbContractsComparator<T>(private val statuses: List<T>) : Comparator<RemoteAccountContract> {
    /**
     * A status missing from the list has index -1, so it sorts before every listed status. For
     * example, with list [A, B], unknown < A < B.
     */
    override fun compare(first: RemoteAccountContract, second: RemoteAccountContract): Int = statuses.indexOf(first.status as T) - statuses.indexOf(second.status as T)
}
