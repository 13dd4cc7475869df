/*
 * Answers a city lookup with plain text: the result WeatherManager's validateCity returns for the
 * query's city.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.utils.WeatherManager
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal suspend fun respondWithCheckedCity(context: PipelineContext<Unit, ApplicationCall>) {
    // A missing city parameter reaches the check as an empty string.
    val city = context.call.request.queryParameters["city"].orEmpty()
    val manager = WeatherManager()
    val validated = manager.validateCity(city)
    // A null validation result becomes an empty body, not an error status.
    context.call.respondText(validated.orEmpty())
}
