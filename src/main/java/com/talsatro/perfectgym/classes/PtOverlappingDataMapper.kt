/*
 * Combines full class details with the list of booked personal trainings into PtOverlappingData.
 * The class is paired with whatever getOverlapping finds in that list for it. As a BiFunction, it
 * can join two RxJava streams.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.util.getOverlapping
import io.reactivex.functions.BiFunction

private object PtOverlappingDataMapper : BiFunction<FullClassesDetails, List<BookedPersonalTraining>, PtOverlappingData> {
    override fun apply(classes: FullClassesDetails, personalTrainings: List<BookedPersonalTraining>) =
        PtOverlappingData(classes, classes.getOverlapping(personalTrainings))
}
