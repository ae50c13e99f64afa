/*
 * Declares a callable that turns a text id, optional quantity and format arguments into text.
 */
package com.talsatro.perfectgym.util

interface Translator {
    operator fun invoke(textId: Int, quantity: Int? = null, vararg formatArgs: Any?): String
}
