/*
 * Maps a GenerateStreamingLinkGoApiDto to StreamingLink by forwarding to asStreamingLink, with the
 * return type inferred.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.StreamingLink
import com.talsatro.perfectgym.entitiesendpoint.responses.GenerateStreamingLinkGoApiDto

internal object StreamingLinkMapper : (GenerateStreamingLinkGoApiDto) -> StreamingLink {
    override fun invoke(result: GenerateStreamingLinkGoApiDto) = result.asStreamingLink()
}
