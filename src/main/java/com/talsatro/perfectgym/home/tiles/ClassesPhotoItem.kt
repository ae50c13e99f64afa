/*
 * Wraps one ClassesTag as a list item that shows that class's photo.
 */
package com.talsatro.perfectgym.home.tiles

import com.talsatro.perfectgym.util.ClassesTag

data class ClassesPhotoItem(val classesTag: ClassesTag) : ClassItem()
