/*
 * Wraps the remote-account DTO's asRemoteAccount conversion as a function value and leaves all
 * conversion work to that call.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbRemoteAccount
import com.talsatro.perfectgym.entitiesendpoint.responses.RemoteAccountGoApiDto

internal object RemoteAccountMapper : (RemoteAccountGoApiDto) -> DbRemoteAccount {

    override fun invoke(dto: RemoteAccountGoApiDto): DbRemoteAccount = dto.asRemoteAccount()
}
