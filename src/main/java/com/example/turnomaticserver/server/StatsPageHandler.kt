/*
 * Serves the statistics page: it reads the stored configuration and the query parameters, loads
 * the turns for a date range, narrows them by group and station, and renders an HTML report. The
 * single handler computes everything before rendering. It builds per-station counts and average
 * gaps between turns, an hourly histogram, per-group counts and one page of rows. It then builds
 * the page with kotlinx.html, writing the hourly numbers into an inline Chart.js script.
 * Registration status decides whether the filters can be edited, and any exception yields a
 * plain-text reply instead of the page.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.utils.Translations
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.html.respondHtml
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.html.ButtonType
import kotlinx.html.FormMethod
import kotlinx.html.InputType
import kotlinx.html.body
import kotlinx.html.button
import kotlinx.html.canvas
import kotlinx.html.div
import kotlinx.html.form
import kotlinx.html.h1
import kotlinx.html.h2
import kotlinx.html.head
import kotlinx.html.id
import kotlinx.html.input
import kotlinx.html.label
import kotlinx.html.meta
import kotlinx.html.option
import kotlinx.html.script
import kotlinx.html.select
import kotlinx.html.span
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.tbody
import kotlinx.html.td
import kotlinx.html.th
import kotlinx.html.thead
import kotlinx.html.title
import kotlinx.html.tr
import kotlinx.html.a

/**
 * Holds only the server service, whose repository supplies configuration, turns, groups and
 * clients; nothing is kept between requests.
 */
internal class StatsPageHandler(private val service: KtorServerService) {

    /**
     * Declared as an operator extension on the Ktor pipeline context so `call` is in scope. Every
     * value is derived from this one request, and the whole body is wrapped so that a failure in
     * loading or rendering becomes a text reply.
     */
    suspend operator fun PipelineContext<Unit, ApplicationCall>.invoke() {
        try {
            // Configuration is read once per request: the language drives every translated label,
            // and registration gates the date range and the filter controls.
            val config = service.repository.getConfig()
            val lang = config.language
            val isRegistered = config.isRegistered
            
            // Today's date in yyyy-MM-dd, the format HTML date inputs use, so it can fill those
            // inputs and serve as both ends of the default range.
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            val params = call.request.queryParameters
            
            // Unregistered installations ignore any start or end parameter, so both bounds become
            // today; registered ones still fall back to today when a bound is absent.
            var startDate = if (isRegistered) params["start"] else null
            if (startDate == null) startDate = today
            
            var endDate = if (isRegistered) params["end"] else null
            if (endDate == null) endDate = today
            
            // An empty or non-numeric groupId yields null, meaning no group filter; an empty
            // client string is likewise treated as no filter below. These and the paging values
            // are read the same way whether or not the installation is registered.
            var selectedGroupId = params["groupId"]?.toIntOrNull()
            var selectedClient = params["client"]
            // A missing, non-numeric or non-positive value falls back to 50 rows and page 1.
            var pageSize = params["pageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: 50
            var currentPage = params["page"]?.toIntOrNull()?.takeIf { it > 0 } ?: 1
            
            // 1. Obtener datos base
            val allTurns = service.repository.getTurnsByDateRange(startDate, endDate)
            // Filters are applied in memory to the repository's result, group first, then an exact
            // clientName match, so both can narrow the list together.
            var filtered = allTurns
            if (selectedGroupId != null) {
                filtered = filtered.filter { it.groupId == selectedGroupId }
            }
            if (!selectedClient.isNullOrEmpty()) {
                filtered = filtered.filter { it.clientName == selectedClient }
            }
            
            // Groups and clients are loaded in full only to fill the filter dropdowns; they are
            // not narrowed by the current filters.
            val groups = service.repository.getAllGroups()
            val clients = service.repository.getAllClients()
            
            // 2. Cálculos de Estadísticas
            // a) Por Estación (Cliente)
            val statsByClient = filtered.groupBy { it.clientName }.mapValues { it.value.size }
            // Average gap between consecutive turns of a station, taken as the span from its
            // earliest to its latest timestamp divided by the number of gaps. For example, turns
            // at 10:00:00, 10:04:00 and 10:10:00 give 600000 ms / 2 = 300000 ms, shown as 5m 0s. A
            // station with a single turn shows N/A.
            val waitTimeByClient = filtered.groupBy { it.clientName }.mapValues { entries ->
                if (entries.value.size < 2) "N/A" else {
                    val sorted = entries.value.sortedBy { it.timestamp }
                    val totalDiff = sorted.last().timestamp - sorted.first().timestamp
                    // The size check above guarantees at least one gap, so the divisor is never
                    // zero; integer division drops leftover milliseconds.
                    val avgMs = totalDiff / (sorted.size - 1)
                    "${avgMs / 1000 / 60}m ${(avgMs / 1000) % 60}s"
                }
            }
            
            // b) Flujo de Turnos (por hora)
            val hourlyStats = filtered.groupBy { 
                // The hour is read from a Calendar in the JVM's default time zone, so the buckets
                // follow the server's local clock.
                val cal = Calendar.getInstance().apply { timeInMillis = it.timestamp }
                cal.get(Calendar.HOUR_OF_DAY)
            }.mapValues { it.value.size }
            
            // Both lists have 24 entries indexed by hour, and hours with no turns get 0 because
            // hourlyStats has no key for them, so labels and bar values line up.
            val hours = (0..23).map { "$it:00" }
            val hourValues = (0..23).map { hourlyStats[it] ?: 0 }

            // c) Por Grupo
            val statsByGroup = filtered.groupBy { it.groupName }.mapValues { it.value.size }

            // 3. Paginación
            val totalPages = if (filtered.isEmpty()) 1 else ((filtered.size - 1) / pageSize) + 1
            // Pages are 1-based: page 3 with 50 rows skips 100 turns and takes the next 50.
            // totalPages rounds up, so 0 turns give 1 page, 50 give 1 and 51 give 2. A page past
            // the end yields an empty table rather than an error.
            val pagedTurns = filtered.drop((currentPage - 1) * pageSize).take(pageSize)

            // Rendering starts only after every figure is computed; if building the page throws,
            // the catch below answers with text instead.
            call.respondHtml {
                head {
                    meta(name = "viewport", content = "width=device-width, initial-scale=1.0")
                    title { +Translations.get("stats_title", lang) }
                    // The inline chart script further down needs the Chart constructor this script
                    // defines.
                    script { src = "https://cdn.jsdelivr.net/npm/chart.js" }
                    style {
                        +"\n                                    body { font-family: sans-serif; margin: 0; background: #f4f7f6; padding: 2rem; color: #2c3e50; }\n                                    .card { background: white; padding: 1.5rem; border-radius: 12px; box-shadow: 0 2px 15px rgba(0,0,0,0.05); margin-bottom: 2rem; }\n                                    .stats-grid { display: grid; grid-template-columns: 1fr 1fr; gap: 20px; }\n                                    table { width: 100%; border-collapse: collapse; margin-top: 1rem; }\n                                    th, td { padding: 10px; border-bottom: 1px solid #eee; text-align: left; font-size: 0.9rem; }\n                                    th { background: #f9f9f9; }\n                                    .filter-bar { display: flex; gap: 10px; align-items: flex-end; margin-bottom: 2rem; flex-wrap: wrap; background: #fff; padding: 1.5rem; border-radius: 8px; box-shadow: 0 2px 5px rgba(0,0,0,0.05); }\n                                    .filter-group { display: flex; flex-direction: column; gap: 5px; }\n                                    input, select { padding: 8px; border: 1px solid #ddd; border-radius: 4px; }\n                                    .btn { padding: 10px 25px; background: #3498db; color: white; border: none; border-radius: 4px; cursor: pointer; text-decoration: none; font-weight: bold;}\n                                    .btn-csv { background: #27ae60; margin-left: 10px; }\n                                    .pagination { display: flex; gap: 10px; justify-content: center; margin-top: 1rem; }\n                                    .lock-msg { background: #fff3e0; color: #e67e22; padding: 10px; border-radius: 4px; border: 1px solid #ffe0b2; margin-bottom: 1rem; font-weight: bold; }\n                                    "
                    }
                }
                body {
                    h1 { +Translations.get("stats_title", lang) }

                    // Unregistered installations get a notice, and the filter form below is dimmed
                    // and ignores pointer input.
                    if (!isRegistered) {
                        div("lock-msg") { +Translations.get("demo_locked", lang) }
                    }

                    form(method = FormMethod.get, classes = "filter-bar") {
                        if (!isRegistered) attributes["style"] = "opacity: 0.5; pointer-events: none;"
                        
                        div("filter-group") { 
                            label { +Translations.get("from", lang) }
                            // The date inputs are readonly rather than disabled, so their values
                            // still submit; the selects below use disabled, and browsers leave
                            // disabled fields out of a submission.
                            input(type = InputType.date, name = "start") { 
                                value = startDate 
                                if (!isRegistered) attributes["readonly"] = "true"
                            }
                        }
                        div("filter-group") { 
                            label { +Translations.get("to", lang) }
                            input(type = InputType.date, name = "end") { 
                                value = endDate 
                                if (!isRegistered) attributes["readonly"] = "true"
                            }
                        }
                        div("filter-group") {
                            label { +Translations.get("individual_groups", lang) }
                            select {
                                name = "groupId"
                                if (!isRegistered) attributes["disabled"] = "true"
                                // The empty option submits groupId=, which parses to null and so
                                // clears the group filter.
                                option { value = ""; +"Todos" }
                                groups.forEach { g ->
                                    option { 
                                        value = g.id.toString()
                                        // Marks the option that matches the current groupId so the
                                        // choice survives a round trip.
                                        if (selectedGroupId == g.id) selected = true
                                        +g.name
                                    }
                                }
                            }
                        }
                        div("filter-group") {
                            label { +Translations.get("menu_7", lang) }
                            select {
                                name = "client"
                                if (!isRegistered) attributes["disabled"] = "true"
                                option { value = ""; +"Todos" }
                                // One option per distinct clientNumber. Its value is the generated
                                // Puesto label, which the handler compares for exact equality with
                                // each turn's clientName when filtering, and with the submitted
                                // client to keep it selected.
                                clients.distinctBy { it.clientNumber }.forEach { c ->
                                    val clientName = "Puesto ${c.clientNumber}"
                                    option { 
                                        value = clientName
                                        if (selectedClient == clientName) selected = true
                                        +clientName 
                                    }
                                }
                            }
                        }
                        div("filter-group") {
                            label { +"Registros/Pag" }
                            select {
                                name = "pageSize"
                                if (!isRegistered) attributes["disabled"] = "true"
                                // Only 50, 100 and 200 are offered; a pageSize from the URL
                                // outside these still pages the table, but then no option is
                                // marked selected.
                                listOf(50, 100, 200).forEach { size ->
                                    option {
                                        value = size.toString()
                                        if (pageSize == size) selected = true
                                        +size.toString()
                                    }
                                }
                            }
                        }
                        button(type = ButtonType.submit, classes = "btn") { 
                            if (!isRegistered) attributes["disabled"] = "true"
                            +Translations.get("filter", lang) 
                        }
                        
                        // The export link passes only the date range; group, station and page size
                        // are not forwarded. Unregistered installations get a dead # link with
                        // greyed styling.
                        val csvLink = if (isRegistered) "/admin/action/export_csv?start=$startDate&end=$endDate" else "#"
                        a(href = csvLink, classes = "btn btn-csv") { 
                            if (!isRegistered) attributes["style"] = "background: #95a5a6; cursor: not-allowed;"
                            +Translations.get("export_csv", lang) 
                        }
                    }

                    div("card") {
                        h2 { +Translations.get("turn_flow", lang) }
                        canvas { id = "turnChart"; attributes["style"] = "max-height: 300px;" }
                        // Builds the chart data as JavaScript literals: joinToString wraps the
                        // labels as ['0:00','1:00',…,'23:00'], and the list's own toString gives a
                        // numeric array such as [0, 3, 5, …]; both are valid array syntax.
                        script {
                            +"\n                                        const ctx = document.getElementById('turnChart').getContext('2d');\n                                        new Chart(ctx, {\n                                            type: 'bar',\n                                            data: {\n                                                labels: ${hours.joinToString("','", "['", "']")},\n                                                datasets: [{ label: 'Turnos', data: $hourValues, backgroundColor: '#3498db' }]\n                                            },\n                                            options: { responsive: true, maintainAspectRatio: false }\n                                        });\n                                        "
                        }
                    }

                    div("stats-grid") {
                        div("card") {
                            h2 { +Translations.get("summary_station", lang) }
                            table {
                                thead { tr { th { +Translations.get("registered_stations", lang) }; th { +"Total" }; th { +"Tiempo Prom." } } }
                                tbody {
                                    // Rows follow the order in which each station first appears in
                                    // the filtered turns, since groupBy keeps insertion order;
                                    // both maps come from the same grouping, so they share keys.
                                    statsByClient.forEach { (client, count) ->
                                        tr { td { +client }; td { +count.toString() }; td { +(waitTimeByClient[client] ?: "N/A") } }
                                    }
                                }
                            }
                        }
                        div("card") {
                            h2 { +Translations.get("pikes_group", lang) }
                            table {
                                thead { tr { th { +Translations.get("group_name", lang) }; th { +"Turnos" } } }
                                tbody {
                                    // Rows are keyed by the groupName text, so groups that share a
                                    // name share a row.
                                    statsByGroup.forEach { (groupName, count) ->
                                        tr { td { +groupName }; td { +count.toString() } }
                                    }
                                }
                            }
                        }
                    }

                    div("card") {
                        h2 { +Translations.get("detailed_history", lang) }
                        table {
                            thead { tr { th { +"Fecha/Hora" }; th { +Translations.get("group_name", lang) }; th { +Translations.get("client_label", lang) }; th { +Translations.get("current_turn", lang) }; th { +"Demora (Espera)" } } }
                            tbody {
                                // Only the current page's turns are listed here; the summary
                                // tables and the chart above use the whole filtered list.
                                pagedTurns.forEach { turn ->
                                    val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(turn.timestamp))
                                    // Without a rawCode, the code is built from prefix, letter and
                                    // a number padded to at least two digits, e.g. 7 becomes 07
                                    // while 123 stays 123.
                                    val formattedCode = if (turn.rawCode.isNullOrEmpty()) "${turn.prefix}${turn.letter}${"%02d".format(turn.number)}" else turn.rawCode
                                    // Stored wait seconds are split into minutes and seconds, e.g.
                                    // 125 gives 2m 5s; zero or negative values show N/A.
                                    val waitStr = if (turn.waitTimeSeconds > 0) "${turn.waitTimeSeconds / 60}m ${turn.waitTimeSeconds % 60}s" else "N/A"
                                    tr {
                                        td { +"${turn.date} $time" }
                                        td { +turn.groupName }
                                        td { +turn.clientName }
                                        td { +formattedCode }
                                        td { +waitStr }
                                    }
                                }
                            }
                        }
                        
                        div("pagination") {
                            // Both links rebuild the query with every current filter so paging
                            // keeps the same selection; a null groupId or client becomes an empty
                            // value, which is read back as no filter.
                            if (currentPage > 1) {
                                a(href = "?start=$startDate&end=$endDate&groupId=${selectedGroupId ?: ""}&client=${selectedClient ?: ""}&pageSize=$pageSize&page=${currentPage - 1}") { +Translations.get("prev", lang) }
                            }
                            span { +"Página $currentPage de $totalPages" }
                            // There is no next link on the last page; when page exceeds
                            // totalPages, only the previous link appears.
                            if (currentPage < totalPages) {
                                a(href = "?start=$startDate&end=$endDate&groupId=${selectedGroupId ?: ""}&client=${selectedClient ?: ""}&pageSize=$pageSize&page=${currentPage + 1}") { +Translations.get("next", lang) }
                            }
                        }
                    }
                    div { 
                        attributes["style"] = "text-align:center; margin-top:2rem;"
                        a(href = "/admin", classes = "btn") { +Translations.get("back", lang) }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the repository or from page building is answered with its message
            // as plain text.
            call.respondText("Error al cargar estadísticas: ${e.localizedMessage}")
        }
    }
}
