/*
 * Tells a photo taken with the camera from one picked from the gallery.
 */
package com.talsatro.perfectgym.util

/**
 * Where a picked photo comes from.
 */
enum class PhotoSource {
    CAMERA, GALLERY
}
