/*
 * Holds fullscreen gallery state: every photo URL and which one is selected.
 */
package com.talsatro.perfectgym.photo

interface FullscreenPhoto {

    data class State(
        val photosUrls: List<String> = emptyList(),
        val selectedPhotoUrl: String? = null
    )
}
