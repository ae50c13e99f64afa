/*
 * Defines the state of the screen that shows one detail of a club game; the interface only groups
 * that State under the ClubGame name and holds nothing else.
 */
package com.talsatro.perfectgym.clubgames.detail

import com.talsatro.perfectgym.data.ClubGameDetailType
import com.talsatro.perfectgym.data.TrackingService

interface ClubGame {

    /**
     * One detail (description, prizes or rules) of the chosen challenge or competition; the screen
     * emits no events.
     */
    data class State(
        val detailType: ClubGameDetailType? = null,
        val gameName: String? = null,
        val content: String? = null,
        val trackingServices: List<TrackingService>? = null,
        val prizePoints: Long? = null
    )
}
