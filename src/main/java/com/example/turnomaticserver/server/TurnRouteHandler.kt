/*
 * Reads form parameters from a Ktor request, checks that groupId parses as an integer and that
 * turnCode is present, builds a PendingTurn stamped with the current time and passes it to the
 * service's repository before replying.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.data.entities.PendingTurn
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineContext

// Stores a pending turn from the posted form parameters; answers "true" on success, "false" on failure.
class TurnRouteHandler(private val service: KtorServerService) {
    suspend fun invoke(
        context: PipelineContext<Unit, ApplicationCall>
    ) {
        try {
            val params     = context.call.receive<Parameters>()
            // A missing or non-numeric groupId such as "abc" becomes null through toIntOrNull and
            // ends the call with 400 before anything is stored.
            val groupId    = params["groupId"]?.toIntOrNull()
                ?: return context.call.respond(HttpStatusCode.BadRequest, "Falta groupId")
            val turnCode   = params["turnCode"]
                ?: return context.call.respond(HttpStatusCode.BadRequest, "Falta turnCode")
            // personName and personDoc are optional and pass through as null when absent.
            val personName = params["personName"]
            val personDoc  = params["personDoc"]
            val pt = PendingTurn(
                groupId    = groupId,
                turnCode   = turnCode,
                creationTimestamp = System.currentTimeMillis(),
                personName = personName,
                personDoc  = personDoc
            )
            service.repository.insertPendingTurn(pt)
            context.call.respondText("true")
        } catch(e: Exception) {
            // Failures while receiving the body or inserting the turn land here and are answered
            // with 500 and "false".
            context.call.respond(HttpStatusCode.InternalServerError, "false")
        }
    }

}
