/*
 * Validates a product key against a remote activation endpoint and redirects back to the
 * registration page with a message. It reads serial and uid from the query and rejects an empty or
 * "demo" uid. It then stores the endpoint's answer in the repository config and starts a
 * background sync of pending turns. Errors from the request or storage become a message instead of
 * failing the call.
 */
package com.example.turnomaticserver.server

import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respondRedirect
import io.ktor.util.pipeline.PipelineContext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Maneja el envío del código de activación/validación al servidor central.
 */
internal suspend fun PipelineContext<Unit, ApplicationCall>.validateProduct(service: KtorServerService) {
    val call = context
    // A missing uid falls back to the serial, so "?serial=ABC" gives uid "ABC". An empty uid
    // parameter stays empty and is rejected below.
    val serial = call.request.queryParameters["serial"]?.trim() ?: ""; val uid = call.request.queryParameters["uid"]?.trim() ?: serial
    if (uid.isEmpty() || uid == "demo") { call.respondRedirect("/admin/config/registro?msg=Error: El UID no puede estar vacío o ser 'demo'"); return }
    
    val resultMessage = try {
        val response = service.httpClient.get { 
            url("https://activation.example/validate/validar.php")
            parameter("uid", uid)
            header(HttpHeaders.UserAgent, "Mozilla/5.0 (Android TV)") 
            method = HttpMethod.Get 
        }
        // Activation holds only when the trimmed body equals "true" in any letter case.
        val body = response.bodyAsText().trim(); val isActivated = body.equals("true", ignoreCase = true); val currentConfig = service.repository.getConfig(); val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // The serial is stored even when activation fails.
        service.repository.updateConfig(currentConfig.copy(serialKey = serial, isRegistered = isActivated, lastValidationDate = currentDate))
        val message = if (isActivated) {
            "Producto activado correctamente"
        } else "Respuesta del servidor: '$body' (se esperaba 'true')"
        // Se lanza tras cada validación respondida, sea cual sea el resultado
        service.serviceScope.launch { 
            com.example.turnomaticserver.service.TurnoSyncService.syncPendingTurns(service.repository) 
        }
        message
    } catch (e: Exception) { "Error técnico: ${e.localizedMessage}. Verifique su conexión a internet." }
    // Success and caught failures both end in this redirect.
    call.respondRedirect("/admin/config/registro?msg=$resultMessage")
}
