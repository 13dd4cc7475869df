/*
 * Sends a sample announcement, built from the saved TTS template, to emitTestVoice, so the current
 * voice settings can be heard on request.
 */
package com.example.turnomaticserver.server

import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respond
import io.ktor.util.pipeline.PipelineContext
import kotlinx.coroutines.launch

internal suspend fun KtorServerService.respondToTestVoice(context: PipelineContext<Unit, ApplicationCall>) {
    // Example: the template "[CLIENT], turno [PREFIX][NUMBER]" with clientLabel "Puesto" gives
    // "Puesto 1, turno T01". Any other bracketed text is left as it is.
    val config = repository.getConfig()
    // Fill the TTS template with sample values for a preview announcement
    val preview = config.ttsTemplate
        .replace("[GROUP]", "Prueba")
        .replace("[PREFIX]", "T")
        .replace("[LETTER]", "A")
        .replace("[NUMBER]", "01")
        .replace("[CLIENT]", "${config.clientLabel} 1")
    // Speech runs in the service scope rather than the request, so OK is sent at once and playback
    // can outlive the call.
    serviceScope.launch { emitTestVoice(preview) }
    context.call.respond(HttpStatusCode.OK)
}
