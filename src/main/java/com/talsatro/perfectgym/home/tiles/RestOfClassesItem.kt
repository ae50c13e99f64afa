/*
 * Carries only a count, as a ClassItem variant.
 */
package com.talsatro.perfectgym.home.tiles

internal data class RestOfClassesItem constructor(val count: Int) : ClassItem()
