/*
 * Invoking it passes the String and both Long values, in order, to api.getAllPersonalTrainings.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.PersonalTraining
import io.reactivex.Single

internal class GetAllPersonalTrainings(api: PerfectGymApi) : (String, Long, Long) -> Single<List<PersonalTraining>>
by api::getAllPersonalTrainings
