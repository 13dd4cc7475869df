/*
 * Processes a form post from an operator station. It reads clientId, groupId and action, and
 * redirects to the root when the client does not exist. Otherwise it either marks a pending turn
 * as called or steps the group's current letter and number forward or back. Both paths update the
 * group row, may insert a Turn record, and launch a notification on serviceScope. They then
 * redirect back to the client page with the same ids.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.data.entities.Turn
import io.ktor.http.Parameters
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.request.receive
import io.ktor.server.response.respondRedirect
import io.ktor.util.pipeline.PipelineContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

suspend fun KtorServerService.handleClientRoute(
    context: PipelineContext<Unit, ApplicationCall>
) {
    val call = context.call
    val params = call.receive<Parameters>()

    // Missing or non-numeric ids fall back to 0 for the client and 1 for the group, and an empty
    // action leaves the counters unchanged further down.
    val clientId = params["clientId"]?.toIntOrNull() ?: 0
    val tempGroupId = params["groupId"]?.toIntOrNull() ?: 1
    val action = params["action"] ?: ""

    // Verificación de seguridad del cliente
    val client = repository.getClientById(clientId)
    if (client == null) {
        call.respondRedirect("/")
        return
    }

    val group = repository.getGroupById(tempGroupId)
    val config = repository.getConfig()
    if (group == null) return

    var nextLetter = group.currentLetter
    var nextNumber = group.currentNumber

    if (action == "call_pending") {
        val pendingId = params["pendingId"]?.toIntOrNull()
        if (pendingId != null) {
            val pt = repository.getPendingTurnById(pendingId)
            // Only a turn that has not been called yet is processed, so a repeated request for the
            // same id changes nothing but still redirects.
            if (pt != null && !pt.isCalled) {
                val now = System.currentTimeMillis()
                pt.isCalled = true
                pt.calledTimestamp = now
                pt.calledByClient = "Puesto ${client.clientNumber}"

                // Wait is whole seconds from creation to now, truncated by integer division; for
                // example, 125400 ms elapsed gives 125.
                val wait = (now - pt.creationTimestamp) / 1000
                pt.waitTimeSeconds = wait
                repository.updatePendingTurn(pt)

                // The pattern splits the code into optional leading capitals, one final capital
                // letter and digits; for "AB12" the greedy first group backs off to "A", giving
                // letter "B" and number 12.
                val match = Regex("([A-Z]*)?([A-Z])(\\d+)").find(pt.turnCode)
                if (match != null) {
                    val prefix = match.groupValues[1]
                    val letter = match.groupValues[2]
                    val num = match.groupValues[3].toInt()
                    // The group's counters jump to the called code, so its current turn follows
                    // what was just called.
                    repository.updateGroup(
                        group.copy(
                            prefix = prefix,
                            currentLetter = letter,
                            currentNumber = num
                        )
                    )
                    repository.insertTurn(
                        Turn(
                            groupId = group.id,
                            groupName = group.name,
                            clientName = "Puesto ${client.clientNumber}",
                            prefix = prefix,
                            letter = letter,
                            number = num,
                            rawCode = pt.turnCode,
                            waitTimeSeconds = wait,
                            date = SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.getDefault()
                            ).format(Date())
                        )
                    )
                } else {
                    // A code that does not match is still logged, with empty prefix and letter and
                    // number 0.
                    repository.insertTurn(
                        Turn(
                            groupId = group.id,
                            groupName = group.name,
                            clientName = "Puesto ${client.clientNumber}",
                            prefix = "",
                            letter = "",
                            number = 0,
                            rawCode = pt.turnCode,
                            waitTimeSeconds = wait,
                            date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                        )
                    )
                }
                serviceScope.launch { emitNewTurnForGroup(group) }
            }
        }
        call.respondRedirect("/client?clientId=$clientId&tempGroupId=$tempGroupId")
        return
    }

    when (action) {
        "next" -> {
            // With maxNumber 99 and maxLetter "Z", B99 becomes C0 and Z99 wraps to A0.
            nextNumber++
            if (nextNumber > config.maxNumber) {
                nextLetter = if (nextLetter[0] < config.maxLetter[0]) (nextLetter[0] + 1).toString() else "A"
                nextNumber = 0
            }
        }
        "prev" -> {
            // Going back from C0 gives B plus maxNumber, and A0 wraps to maxLetter plus maxNumber.
            nextNumber--
            if (nextNumber < 0) {
                nextNumber = config.maxNumber
                nextLetter = if (nextLetter[0] > 'A') (nextLetter[0] - 1).toString() else config.maxLetter[0].toString()
            }
        }
    }
    // Runs for every action except call_pending, so "announce" and unknown actions write back the
    // same letter and number.
    repository.updateGroup(group.copy(currentLetter = nextLetter, currentNumber = nextNumber))
    // A turn is logged only when logging is enabled and the action is not announce, and this
    // record sets no raw code or wait time.
    if (action != "announce" && config.loggingEnabled) {
        repository.insertTurn(
            Turn(
                groupId = group.id,
                groupName = group.name,
                clientName = "Puesto ${client.clientNumber}",
                prefix = group.prefix,
                letter = nextLetter,
                number = nextNumber,
                date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            )
        )
    }
    // The notification runs in its own coroutine so the redirect does not wait for it, and it
    // receives the group as read before the update.
    serviceScope.launch { emitNewTurnForGroupAgain(group) }
    call.respondRedirect("/client?clientId=$clientId&tempGroupId=$tempGroupId")
}
