/*
 * Serves the stored configuration as an XML download: the service serializes the repository's
 * current config and sends it as the response body.
 */
package com.example.turnomaticserver.server

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.header
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal suspend fun PipelineContext<Unit, ApplicationCall>.exportConfigXml(service: KtorServerService) {
    val xml = service.exportConfigToXml(service.repository.getConfig())
    // An attachment Content-Disposition makes clients save the body as config.xml instead of
    // displaying it.
    call.response.header(HttpHeaders.ContentDisposition, "attachment; filename=\"config.xml\"")
    call.respondText(xml, ContentType.Application.Xml)
}
