/*
 * Command asking the app to pick a photo from the given source.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.PhotoSource

data class PickPhoto(val source: PhotoSource) : AppCommand()
