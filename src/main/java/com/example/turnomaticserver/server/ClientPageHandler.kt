/*
 * Renders the HTML page for one client terminal ("Puesto") in a Ktor server. The handler reads
 * clientId and an optional tempGroupId from the query string and looks up the client, the config,
 * all groups and the latest turn through service.repository. It redirects to "/" when the client
 * is unknown. The layout depends on config.callingMode: "WEBSERVICE" shows the selected group's
 * pending turns, each with its own call form, while any other mode shows next, previous and
 * re-announce buttons. Every action form posts clientId, groupId and action to /client/action, so
 * these field names and action values must match what that route reads.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.data.entities.Group
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.html.respondHtml
import io.ktor.server.response.respondRedirect
import io.ktor.util.pipeline.PipelineContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.html.*

suspend fun PipelineContext<Unit, ApplicationCall>.handleClientPage(service: KtorServerService) {
    // A missing or non-numeric clientId becomes 0, which is still passed to getClientById; when
    // nothing matches, the redirect below handles it.
    val clientIdParam = call.request.queryParameters["clientId"]?.toIntOrNull() ?: 0
    // Stays null when absent or not a number, and then the client's own group is used.
    val tempGroupId = call.request.queryParameters["tempGroupId"]?.toIntOrNull()
    
    val client = service.repository.getClientById(clientIdParam)
    // The redirect is not permanent (false), so browsers do not cache a jump away from /client.
    if (client == null) {
        call.respondRedirect("/", false)
        return
    }
    val config = service.repository.getConfig()
    // The query-string group only counts when allowClientChangeGroup is set. For example, with
    // client.groupId 3 and tempGroupId 5, the result is 5 when changes are allowed and 3
    // otherwise.
    val selectedGroupId = if (config.allowClientChangeGroup) (tempGroupId ?: client.groupId) else client.groupId
    // The fallback Group(id = 1, "General") only supplies the name and color shown; the turn and
    // pending lookups below still use selectedGroupId.
    val group = service.repository.getGroupById(selectedGroupId) ?: Group(id = 1, name = "General")
    val allGroups = service.repository.getAllGroups()
    
    // An exact, case-sensitive comparison, so any other callingMode value selects the button-based
    // layout.
    val isWebService = config.callingMode == "WEBSERVICE"
    val turn = service.repository.getLatestTurnForGroup(selectedGroupId)
    // Outside web-service mode the repository is not queried, and the list stays empty, so all
    // pending-list code sees zero items.
    val pending = if (isWebService) service.repository.getPendingTurnsForGroup(selectedGroupId) else emptyList()

    call.respondHtml {
        head {
            meta(name = "viewport", content = "width=device-width, initial-scale=1.0")
            title { +"Terminal Puesto - Turn-o-Matic" }
            // The CSS interpolates config values directly. cornerRadius only chooses between 15px
            // and 0px, and the text color is the global color or the group's color, depending on
            // useGlobalColor.
            style {
                +"""
                                body { font-family: sans-serif; background: #f0f0f0; display: flex; align-items: center; justify-content: center; height: 100vh; margin: 0; }
                                .card { background: white; padding: 2rem; border-radius: 12px; text-align: center; width: 420px; position: relative; max-height: 90vh; overflow-y: auto; }
                                .turn-name { font-size: 1.2rem; color: #7f8c8d; margin-bottom: 0.5rem; }
                                .turn-panel { background: ${config.panelBackgroundColor}; opacity: ${config.panelAlpha}; padding: 20px; border-radius: ${if (config.cornerRadius > 0) "15px" else "0px"}; margin: 20px 0; color: ${if (config.useGlobalColor) config.globalTurnColor else group.color}; }
                                .turn-main { font-size: 5rem; font-weight: bold; margin: 10px 0; }
                                .btn { padding: 1rem; border: none; border-radius: 8px; font-weight: bold; cursor: pointer; width: 100%; margin-top: 10px; transition: 0.3s; }
                                .btn-next { background: #27ae60; color: white; }
                                .btn-action { background: #3498db; color: white; }
                                .btn-prev { background: #95a5a6; color: white; }
                                .btn-reset { background: #e67e22; color: white; margin-top: 20px; font-size: 0.8rem; padding: 0.5rem; }
                                .group-select { width: 100%; padding: 10px; margin-bottom: 20px; border: 1px solid #ddd; border-radius: 4px; }
                                .pending-list { margin-top: 20px; text-align: left; border-top: 2px solid #eee; padding-top: 20px; }
                                .pending-item { display: flex; justify-content: space-between; align-items: center; padding: 10px; border-bottom: 1px solid #eee; }
                                .pending-info { flex: 1; }
                                .pending-code { font-weight: bold; font-size: 1.2rem; display: block; }
                                .pending-meta { font-size: 0.75rem; color: #888; }
                                .btn-call-small { padding: 8px 15px; background: #27ae60; color: white; border: none; border-radius: 4px; cursor: pointer; font-size: 0.8rem; }
                                """
            }
        }
        body {
            div("card") {
                a(href = "/") { 
                    style = "position:absolute;top:10px;right:10px;color:#e74c3c;text-decoration:none;font-weight:bold;"
                    +"SALIR" 
                }
                h2 { +"Puesto ${client.clientNumber}" }
                
                // This mirrors the rule used for selectedGroupId: the selector appears only when
                // changing groups is allowed.
                if (config.allowClientChangeGroup) {
                    // A GET to /client with the same clientId reloads this page with the chosen
                    // group as tempGroupId.
                    form(action = "/client", method = FormMethod.get) {
                        input(type = InputType.hidden, name = "clientId") { value = clientIdParam.toString() }
                        label { +"Llamando a:" }
                        select(classes = "group-select") {
                            // The onchange handler submits the form as soon as a group is picked,
                            // so the form has no submit button.
                            name = "tempGroupId"; attributes["onchange"] = "this.form.submit()"
                            // Only enabled groups are offered. If the selected group is disabled,
                            // no option is marked selected, and the browser shows the first one.
                            allGroups.filter { it.isEnabled }.forEach { g ->
                                option { value = g.id.toString(); if (g.id == selectedGroupId) selected = true; +g.name }
                            }
                        }
                    }
                }

                div("turn-panel") {
                    if (config.showGroupName) div { style = "font-size: 1rem;"; +group.name }
                    div("turn-main") {
                        if (turn != null) {
                            // A non-empty rawCode takes precedence over the code assembled from
                            // prefix, letter and number.
                            if (!turn.rawCode.isNullOrEmpty()) {
                                +turn.rawCode
                            } else {
                                +buildString {
                                    if (config.showPrefix) append(turn.prefix)
                                    if (config.showLetter) append(turn.letter)
                                    // The number is zero-padded to at least two digits. For
                                    // example, prefix "A", letter "B" and number 7 give "AB07",
                                    // while 123 stays "123".
                                    append(String.format("%02d", turn.number))
                                }
                            }
                        } else {
                            +"---"
                        }
                    }
                    // The client number is shown after the configurable clientLabel text.
                    if (config.showClientNumber) div { style = "font-size: 1rem;"; +"${config.clientLabel} ${client.clientNumber}" }
                }
                
                if (!isWebService) {
                    if (config.allowClientChangeGroup || (selectedGroupId == client.groupId)) {
                        // Each action is a separate form with the same hidden clientId and
                        // groupId; only the action value ("next", "prev", "announce") differs.
                        form(action = "/client/action", method = FormMethod.post) {
                            input(type = InputType.hidden, name = "clientId") { value = clientIdParam.toString() }
                            input(type = InputType.hidden, name = "groupId") { value = selectedGroupId.toString() }
                            input(type = InputType.hidden, name = "action") { value = "next" }
                            button(type = ButtonType.submit, classes = "btn btn-next") { +"LLAMAR SIGUIENTE" }
                        }
                        // A two-column grid puts the previous and re-announce forms side by side.
                        div { style = "display: grid; grid-template-columns: 1fr 1fr; gap: 10px;"
                            form(action = "/client/action", method = FormMethod.post) {
                                input(type = InputType.hidden, name = "clientId") { value = clientIdParam.toString() }
                                input(type = InputType.hidden, name = "groupId") { value = selectedGroupId.toString() }
                                input(type = InputType.hidden, name = "action") { value = "prev" }
                                button(type = ButtonType.submit, classes = "btn btn-prev") { +"ANTERIOR" }
                            }
                            form(action = "/client/action", method = FormMethod.post) {
                                input(type = InputType.hidden, name = "clientId") { value = clientIdParam.toString() }
                                input(type = InputType.hidden, name = "groupId") { value = selectedGroupId.toString() }
                                input(type = InputType.hidden, name = "action") { value = "announce" }
                                button(type = ButtonType.submit, classes = "btn btn-action") { +"RE-ANUNCIAR" }
                            }
                        }
                    }
                } else {
                    div { style = "display: flex; flex-direction: column; gap: 10px;"
                        if (pending.isNotEmpty()) {
                            // The main call button always targets pending.first(), so the order
                            // returned by getPendingTurnsForGroup decides which turn is called
                            // next.
                            form(action = "/client/action", method = FormMethod.post) {
                                input(type = InputType.hidden, name = "clientId") { value = clientIdParam.toString() }
                                input(type = InputType.hidden, name = "groupId") { value = selectedGroupId.toString() }
                                input(type = InputType.hidden, name = "action") { value = "call_pending" }
                                input(type = InputType.hidden, name = "pendingId") { value = pending.first().id.toString() }
                                button(type = ButtonType.submit, classes = "btn btn-next") { +"LLAMAR SIGUIENTE" }
                            }
                        } else {
                            // A plain button outside any form submits nothing and only shows that
                            // the queue is empty.
                            button(type = ButtonType.button, classes = "btn btn-next") { 
                                style = "opacity: 0.5; cursor: not-allowed; background: #95a5a6;"
                                +"NO HAY TURNOS" 
                            }
                        }
                        // Re-announcing is offered in web-service mode whether or not turns are
                        // pending.
                        form(action = "/client/action", method = FormMethod.post) {
                            input(type = InputType.hidden, name = "clientId") { value = clientIdParam.toString() }
                            input(type = InputType.hidden, name = "groupId") { value = selectedGroupId.toString() }
                            input(type = InputType.hidden, name = "action") { value = "announce" }
                            button(type = ButtonType.submit, classes = "btn btn-action") { +"RE-ANUNCIAR" }
                        }
                    }
                    
                    div("pending-list") {
                        button(type = ButtonType.button, classes = "btn btn-action") {
                            style = "margin-bottom: 15px;"
                            // Refreshing is a full page reload; the page does not poll for new
                            // pending turns.
                            attributes["onclick"] = "location.reload()"
                            +"ACTUALIZAR LISTA"
                        }
                        // The heading shows the pending count, which can be zero.
                        h3 { +"Turnos Pendientes (${pending.size})" }
                        pending.forEach { turn ->
                            div("pending-item") {
                                div("pending-info") {
                                    span("pending-code") { +turn.turnCode }
                                    span("pending-meta") {
                                        // creationTimestamp is read as epoch milliseconds by
                                        // Date(Long). The time is formatted on the server, so it
                                        // uses the server's default time zone and locale, not the
                                        // browser's.
                                        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(turn.creationTimestamp))
                                        +time
                                        // The person's name is appended only when it is neither
                                        // null nor empty.
                                        if (!turn.personName.isNullOrEmpty()) +" | ${turn.personName}"
                                    }
                                }
                                form(action = "/client/action", method = FormMethod.post) {
                                    input(type = InputType.hidden, name = "clientId") { value = clientIdParam.toString() }
                                    input(type = InputType.hidden, name = "groupId") { value = selectedGroupId.toString() }
                                    input(type = InputType.hidden, name = "action") { value = "call_pending" }
                                    // Each row posts its own turn id, so staff can call any
                                    // pending turn out of queue order.
                                    input(type = InputType.hidden, name = "pendingId") { value = turn.id.toString() }
                                    button(type = ButtonType.submit, classes = "btn-call-small") { +"LLAMAR" }
                                }
                            }
                        }
                        if (pending.isEmpty()) {
                            p { style = "color: #888; font-style: italic;"; +"No hay turnos pendientes para este grupo" }
                        }
                    }
                }
                
                // The reset button appears only when allowed and only outside web-service mode.
                if (config.allowClientReset && !isWebService) {
                    button(type = ButtonType.button, classes = "btn btn-reset") {
                        // After a browser confirm dialog, a GET request goes to the admin reset
                        // route for selectedGroupId, which is the group being viewed and may
                        // differ from the client's own group.
                        attributes["onclick"] = "if(confirm('¿Reiniciar contador?')) window.location.href='/admin/action/reset_group?groupId=$selectedGroupId'"
                        +"RESETEAR CONTADOR"
                    }
                }
            }
        }
    }
}
