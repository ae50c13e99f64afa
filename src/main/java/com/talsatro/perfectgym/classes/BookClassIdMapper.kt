/*
 * Pulls the classesId out of a Book event and drops every other field it carries.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object BookClassIdMapper : Function<AppEvent.User.Classes.Book, Long> {
    override fun apply(it: AppEvent.User.Classes.Book) = it.classesId
}
