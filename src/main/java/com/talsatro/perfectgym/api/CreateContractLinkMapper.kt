/*
 * Converts a GenerateCreateContractLinkGoApiDto into CreateContractLink and leaves the field
 * mapping entirely to asCreateContractResponse on the DTO.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.CreateContractLink
import com.talsatro.perfectgym.entitiesendpoint.responses.GenerateCreateContractLinkGoApiDto

internal object CreateContractLinkMapper : (GenerateCreateContractLinkGoApiDto) -> CreateContractLink {
    override fun invoke(result: GenerateCreateContractLinkGoApiDto): CreateContractLink {
        return result.asCreateContractResponse()
    }
}
