/*
 * Turns a ChooseClubClasses event into a pair of optionals: the event's classes tag first, then a
 * list holding only its club id, so club 7 becomes listOf(7) wrapped by getOptional.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

internal object NonNullTypeAndSingleClubIdMapper : Function<AppEvent.User.Classes.ChooseClubClasses, Pair<Optional<DbClassesTag>, Optional<List<Long>>>> {

    override fun apply(event: AppEvent.User.Classes.ChooseClubClasses): Pair<Optional<DbClassesTag>, Optional<List<Long>>> =
        event.classesTag.getOptional() to listOf(event.clubId).getOptional()
}
