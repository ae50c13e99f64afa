/*
 * Holds the icon resource, anchor pair and z-index for one icon.
 */
package com.talsatro.perfectgym.clubs.map

internal data class IconProperties(
    val icon: Int,
    val anchor: Pair<Float, Float>,
    val zIndex: Float
)
