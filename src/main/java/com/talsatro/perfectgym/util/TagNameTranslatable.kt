/*
 * Implementers give the tag's display text, using translator where needed.
 */
package com.talsatro.perfectgym.util

/**
 * A tag whose shown name may need translating.
 */
interface TagNameTranslatable {
    fun translatedTag(translator: Translator): String
}
