/*
 * Maps a GenerateContractFreezeLinkGoApiDto to ContractFreezeLink via asContractFreezeResponse;
 * the return type of invoke is inferred but must match the declared function type.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.ContractFreezeLink
import com.talsatro.perfectgym.entitiesendpoint.responses.GenerateContractFreezeLinkGoApiDto

internal object ContractFreezeLinkMapper : (GenerateContractFreezeLinkGoApiDto) -> ContractFreezeLink {
    override fun invoke(result: GenerateContractFreezeLinkGoApiDto) = result.asContractFreezeResponse()
}
