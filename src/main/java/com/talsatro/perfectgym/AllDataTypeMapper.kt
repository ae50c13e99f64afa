/*
 * Maps any upstream item, whatever its value, to the DataType.All marker.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DataType
import io.reactivex.functions.Function

internal object AllDataTypeMapper : Function<Any, DataType.All> {

    override fun apply(it: Any): DataType.All = DataType.All
}
