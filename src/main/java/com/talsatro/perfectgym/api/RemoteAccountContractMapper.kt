/*
 * Exposes the contract DTO's asRemoteAccountContract conversion as a function object, so it can be
 * passed wherever such a mapper function is expected.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbRemoteAccountContract
import com.talsatro.perfectgym.entitiesendpoint.responses.ContractGoApiDto

internal object RemoteAccountContractMapper : (ContractGoApiDto) -> DbRemoteAccountContract {

    override fun invoke(dto: ContractGoApiDto): DbRemoteAccountContract = dto.asRemoteAccountContract()
}
