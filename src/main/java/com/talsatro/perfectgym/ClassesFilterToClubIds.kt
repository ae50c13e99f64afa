/*
 * Turns a classes filter into its selected club IDs, wrapped as an Optional by the optional
 * extension, for use as an RxJava mapping step.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.optional

import io.reactivex.functions.Function

internal object ClassesFilterToClubIds : Function<ClassesFilter, Optional<List<Long>>> {
    override fun apply(filter: ClassesFilter): Optional<List<Long>> =
            filter.selectedClubsIds
                    .optional
}
