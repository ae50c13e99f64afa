/*
 * Expands every refresh-classes event into an observable of four data types, which suits flatMap.
 * The event's contents are ignored.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.DataType
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object RefreshClassesDataTypesMapper : Function<Classes.Event.RefreshClasses, ObservableSource<out DataType>> {
    override fun apply(it: Classes.Event.RefreshClasses): ObservableSource<out DataType> =
        Observable.just(DataType.Classes, DataType.Clubs, DataType.PersonalTrainings, DataType.Trainers)
}
