package com.talsatro.perfectgym.util

/**
 * Funkcja laczy dwie mapy, kluczami ktore wystepuja w obu tworzy sume listy. Nie zachowuje unikatowych wartosci
 *
 * @param m1 mapa wejsciowa 1
 * @param m2 mapa wejsciowa 2
 * @return zwraca polaczona mapa
 */
fun <T1: Any, T2> mergeMaps(m1: Map<T1, List<T2>>, m2: Map<T1, List<T2>>): Map<T1, List<T2>> {
    // m1's lists are copied, so appending never mutates the caller's lists.
    val mutableMap = m1.map {it.key to it.value.toMutableList()}.toMap().toMutableMap()
    val intersection = m1.keys.intersect(m2.keys)
    val difference = m2.keys - intersection

    intersection.forEach { key ->
        m2[key]?.let { extraElements ->
            val sourceList = mutableMap[key] ?: arrayListOf()
            // Only m2 elements not already in m1's list are appended. Duplicates inside m2's own
            // list are still added.
            val filteredExtraList = extraElements.filter { !sourceList.contains(it) }
            sourceList.addAll(filteredExtraList)
            mutableMap[key] = sourceList
        }
    }

    // Keys present only in m2 are copied over as new mutable lists.
    difference.forEach { key ->
        m2[key]?.let { value ->
            mutableMap.put(key, value.toMutableList())
        }
    }

    return mutableMap
}
