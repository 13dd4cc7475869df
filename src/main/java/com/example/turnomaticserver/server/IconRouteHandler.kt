/*
 * Reads a drawable resource, looked up by name in the service's package, fully into memory and
 * sends its bytes back with a PNG content type.
 */
package com.example.turnomaticserver.server

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.util.pipeline.PipelineContext

// Serves the "icono" drawable as a PNG, or 500 if it cannot be read.
class IconRouteHandler(private val service: KtorServerService) {
    suspend fun invoke(
        context: PipelineContext<Unit, ApplicationCall>
    ) {
        try {
            // getIdentifier yields 0 when no such drawable exists; openRawResource then throws,
            // and the catch turns that into the 500.
            val resId = service.resources.getIdentifier(
                "icono", "drawable", service.packageName
            )
            val bytes = service.resources.openRawResource(resId).use { it.readBytes() }
            context.call.respondBytes(bytes, ContentType.Image.PNG)
        } catch (e: Exception) {
            context.call.respond(HttpStatusCode.InternalServerError)
        }
    }
}
