/*
 * Describes one named source of perfect score points with its description.
 */
package com.talsatro.perfectgym.data

data class PerfectScoreSource(val name: String, val points: Int, val description: String)
