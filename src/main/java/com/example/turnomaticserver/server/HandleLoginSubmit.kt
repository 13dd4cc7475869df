package com.example.turnomaticserver.server

import io.ktor.http.Parameters
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.request.receive
import io.ktor.server.response.respondRedirect
import io.ktor.util.pipeline.PipelineContext

internal suspend fun PipelineContext<Unit, ApplicationCall>.handleLoginSubmit(service: KtorServerService) {
    val params = call.receive<Parameters>()
    val inputPassword = params["password"] ?: ""
    val config = service.repository.getConfig()

    // The admin password wins; otherwise the first client with a matching password is logged in
    if (inputPassword == config.adminPassword) {
        call.respondRedirect("/admin")
    } else {
        val client = service.repository.getAllClients().find { it.password == inputPassword }
        if (client != null) call.respondRedirect("/client?clientId=${client.id}")
        else call.respondRedirect("/?error=Contraseña incorrecta")
    }
}
