/*
 * Chooses one of four DAO loads for classes between filter.from and filter.to, based on which
 * ClassesFilter fields are set, or returns an empty result straight away.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.db.dao.DbClassesDao
import io.reactivex.Maybe

class LoadClassesDetailsQuery(private val filter: ClassesFilter) : (DbClassesDao) -> Maybe<List<ClassesDetails>> {
    override fun invoke(dao: DbClassesDao): Maybe<List<ClassesDetails>> {
        val tag = filter.tag
        val selectedClubsIds = filter.selectedClubsIds
        val classesIds = filter.classesIds
        // Explicit classes ids win over clubs; a tag filter is only valid for a single club
        return when {
            classesIds != null -> {
                // An empty ids list makes require throw IllegalArgumentException when invoke is
                // called, not as an error inside the Maybe.
                classesIds.also { require(it.isNotEmpty()) { "Incorrect classes filter classesIds should not be empty" } }
                dao.load(filter.from, filter.to, classesIds)
            }
            // A null club list falls back to the load that takes only the range.
            selectedClubsIds == null -> dao.load(filter.from, filter.to)
            // An empty club list gives an empty result without calling the DAO.
            selectedClubsIds.isEmpty() -> Maybe.just(emptyList())
            // Example: a tag with clubs [7] queries club 7 by tag id, while clubs [7, 9] make
            // require throw.
            tag != null -> dao.load(filter.from, filter.to, tag.id, selectedClubsIds.also { require(it.size == 1) { "Incorrect classes filter selectedClubsIds must have 1 element" } }[0])
            else -> dao.loadFromClubs(filter.from, filter.to, selectedClubsIds)
        }
    }
}
