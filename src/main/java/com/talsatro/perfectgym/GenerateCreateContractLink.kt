/*
 * Invoking it forwards the String and params object unchanged to api.generateCreateContractLink,
 * bound at construction, and returns that Single.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.CreateContractLink
import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateCreateContractLinkParams
import io.reactivex.Single

internal class GenerateCreateContractLink(api: PerfectGymApi) : (String, GenerateCreateContractLinkParams) -> Single<CreateContractLink>
by (api::generateCreateContractLink)
