/*
 * Renders the login page as a card with a logo, a password form that posts to /login, and an
 * optional error message taken from the query string. Opening the page also drops any current
 * LoginSession, so the form's handler always starts from a logged-out state. All styles are inline
 * in the head, so the page needs no separate stylesheet.
 */
package com.example.turnomaticserver.server

import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.html.respondHtml
import io.ktor.server.sessions.clear
import io.ktor.server.sessions.sessions
import io.ktor.util.pipeline.PipelineContext
import java.io.File
import kotlinx.html.body
import kotlinx.html.button
import kotlinx.html.div
import kotlinx.html.form
import kotlinx.html.head
import kotlinx.html.img
import kotlinx.html.input
import kotlinx.html.meta
import kotlinx.html.style
import kotlinx.html.title
import kotlinx.html.ButtonType
import kotlinx.html.FormMethod
import kotlinx.html.InputType

internal suspend fun PipelineContext<Unit, ApplicationCall>.respondLoginPage(service: KtorServerService) {
    val config = service.repository.getConfig()
    // handleLoginSubmit's redirect sets this when no password matches. On a plain visit it is null
    // and no error box is drawn.
    val error = call.request.queryParameters["error"]
    // The admin's and the desks' logout links lead here, so the login page ends the session.
    call.sessions.clear<LoginSession>()

    call.respondHtml {
        head {
            meta { name = "viewport"; content = "width=device-width, initial-scale=1.0" }
            title { +"Login - Turn-o-Matic" }
            style {
                +"""
                                body { font-family: sans-serif; display: flex; justify-content: center; align-items: center; height: 100vh; background: #f0f0f0; margin: 0;}
                                .login-card { background: white; padding: 2.5rem; border-radius: 12px; box-shadow: 0 10px 25px rgba(0,0,0,0.1); width: 350px; text-align: center; }
                                .login-logo { max-width: 180px; margin-bottom: 1.5rem; border-radius: 10px; }
                                input { display: block; width: 100%; margin: 1rem 0; padding: 0.8rem; border: 1px solid #ddd; border-radius: 8px; box-sizing: border-box; }
                                button { width: 100%; padding: 0.8rem; background: #3498db; color: white; border: none; border-radius: 8px; cursor: pointer; font-weight: bold; font-size: 1rem; }
                                .error { color: #e74c3c; font-size: 0.85rem; margin-top: 15px; background: #fdeaea; padding: 8px; border-radius: 6px; border: 1px solid #f5c6cb; }
                                """
            }
        }
        body {
            div("login-card") {
                // The configured logo appears only when its path is non-empty and exists on disk.
                // It is served under /media by file name alone, so the path's directories are
                // dropped.
                if (config.logoUrl.isNotEmpty() && File(config.logoUrl).exists()) {
                    // If the browser still fails to load it, onerror swaps in the bundled app logo
                    // and clears itself, so a broken fallback cannot loop.
                    img(src = "/media/${File(config.logoUrl).name}", classes = "login-logo") { attributes["onerror"] = "this.src='/app_logo.png'; this.onerror=null;" }
                } else {
                    img(src = "/app_logo.png", classes = "login-logo")
                }
                form(action = "/login", method = FormMethod.post) {
                    // The field must be named password, because that is the parameter
                    // handleLoginSubmit reads.
                    input(type = InputType.password, name = "password") { value = ""; placeholder = "Contraseña"; attributes["required"] = "true" }
                    button(type = ButtonType.submit) { +"Entrar" }
                }
                if (error != null) div("error") { +error }
            }
        }
    }
}
