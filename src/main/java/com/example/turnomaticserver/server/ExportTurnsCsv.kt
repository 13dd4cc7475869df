package com.example.turnomaticserver.server

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.header
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineContext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Genera y descarga un archivo CSV con el historial de turnos filtrado por fecha.
 */
internal suspend fun PipelineContext<Unit, ApplicationCall>.exportTurnsCsv(service: KtorServerService) {
    val start = call.request.queryParameters["start"] ?: ""; val end = call.request.queryParameters["end"] ?: ""; val turns = service.repository.getTurnsByDateRange(start, end)
    val csvBuilder = StringBuilder("Fecha/Hora,Grupo,Puesto,Turno,Demora (seg)\n")
    // A value holding a comma, a quote or a line break is quoted, with its quotes doubled.
    fun field(value: String) = if (value.any { it in ",\"\r\n" }) "\"" + value.replace("\"", "\"\"") + "\"" else value
    turns.forEach { turn ->
        val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(turn.timestamp)); val displayCode = if (!turn.rawCode.isNullOrEmpty()) turn.rawCode else "${turn.prefix}${turn.letter}${String.format("%02d", turn.number)}"
        csvBuilder.append("${turn.date} $time,${field(turn.groupName)},${field(turn.clientName)},${field(displayCode)},${turn.waitTimeSeconds}\n")
    }
    // Missing start or end parameters give the name "historial__.csv".
    call.response.header(HttpHeaders.ContentDisposition, "attachment; filename=\"historial_${start}_$end.csv\"")
    call.respondText(csvBuilder.toString(), ContentType.Text.CSV)
}
