/*
 * Converts a PersonalTrainingLinkGoApiDto into PersonalTrainingLink via asPersonalTrainingLink,
 * and it can be used anywhere a matching function value is expected.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.PersonalTrainingLink
import com.talsatro.perfectgym.entitiesendpoint.responses.PersonalTrainingLinkGoApiDto

internal object PersonalTrainingLinkMapper : (PersonalTrainingLinkGoApiDto) -> PersonalTrainingLink {
    override fun invoke(result: PersonalTrainingLinkGoApiDto) = result.asPersonalTrainingLink()
}
