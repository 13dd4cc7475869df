/*
 * Resets one group's counter to letter A and number 0 and tells listeners to reload. It then sends
 * the browser back to the referring page when that page is a local path.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.request.header
import io.ktor.server.response.respondRedirect
import io.ktor.util.pipeline.PipelineContext
import kotlinx.coroutines.launch
import java.net.URI

suspend fun PipelineContext<Unit, ApplicationCall>.handleResetGroup(service: KtorServerService) {
    // A missing, non-numeric or unknown groupId returns without sending a response.
    val idStr = call.request.queryParameters["groupId"] ?: return
    val gid = idStr.toIntOrNull() ?: return
    val group = service.repository.getGroupById(gid) ?: return
    service.repository.updateGroup(group.copy(currentLetter = "A", currentNumber = 0))
    // Launched in the service scope so the redirect does not wait for the emit.
    service.serviceScope.launch { AppEventBus.emit(AppEvent.ReloadConfig) }
    val ref = call.request.header("Referer")?.let { localPathOf(it) } ?: "/admin"
    call.respondRedirect(ref)
}

private fun localPathOf(referer: String): String? {
    val uri = runCatching { URI(referer) }.getOrNull() ?: return null
    // Keeps only a path with a single leading slash and drops scheme, host and port. A path
    // starting with // is refused because a browser reads it as a host.
    val path = uri.rawPath?.takeIf { it.startsWith("/") && !it.startsWith("//") } ?: return null
    return if (uri.rawQuery != null) "$path?${uri.rawQuery}" else path
}
