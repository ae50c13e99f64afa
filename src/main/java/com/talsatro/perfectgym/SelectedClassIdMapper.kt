/*
 * RxJava mapper from optional class details to an optional id; getOptional receives null when no
 * details are held.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function

object SelectedClassIdMapper : Function<Optional<FullClassesDetails>, Optional<Long>> {
    override fun apply(item: Optional<FullClassesDetails>): Optional<Long> = getOptional(item.value?.id)
}
