/*
 * Holds a photo file reference, which may be null.
 */
package com.talsatro.perfectgym.util

import java.io.File

data class Photo(val file: File?)
