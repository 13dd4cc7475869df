/*
 * Handles the login form's post by reading the password field and comparing it first with the
 * stored admin password, then with each client's. A match stores a LoginSession and redirects to
 * the admin page or to that desk's page. With no match, it sends the browser back to the login
 * page with an error message in the query.
 */
package com.example.turnomaticserver.server

import io.ktor.http.Parameters
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.request.receive
import io.ktor.server.response.respondRedirect
import io.ktor.server.sessions.sessions
import io.ktor.server.sessions.set
import io.ktor.util.pipeline.PipelineContext

/**
 * The login's session, kept in the server's memory (the cookie carries only its id): the admin's
 * or a desk's. KtorServerService lets only the admin into /admin, and any login into the desk pages
 * and the desk page's counter reset.
 */
data class LoginSession(val isAdmin: Boolean)

internal suspend fun PipelineContext<Unit, ApplicationCall>.handleLoginSubmit(service: KtorServerService) {
    val params = call.receive<Parameters>()
    /**
     * A missing password field becomes an empty string and goes through the same comparisons.
     */
    val inputPassword = params["password"] ?: ""
    val config = service.repository.getConfig()

    // The admin password wins; otherwise the first client with a matching password is logged in
    if (inputPassword == config.adminPassword) {
        call.sessions.set(LoginSession(isAdmin = true))
        call.respondRedirect("/admin")
    } else {
        val client = service.repository.getAllClients().find { it.password == inputPassword }
        if (client != null) {
            call.sessions.set(LoginSession(isAdmin = false))
            // The desk's id travels in the query, because the session records only whether the
            // login is the admin's.
            call.respondRedirect("/client?clientId=${client.id}")
        } else call.respondRedirect("/?error=Contraseña incorrecta")
    }
}
