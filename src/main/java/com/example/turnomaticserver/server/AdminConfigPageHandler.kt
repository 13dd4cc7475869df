/*
 * Renders the admin page for one settings category, picked from the path segment, as server-side
 * HTML. It reads the stored configuration and only the extra data that category needs (groups,
 * desks, media files, the install id), then builds the page in one respondHtml call. A `when` on
 * the category chooses the cards, built from the small row helpers at the end of the file. Nearly
 * every field sits in a form from settingsForm, so its name must match what the /admin/save
 * handler reads. A few buttons call /admin/action/ endpoints, and an unknown category gets a plain
 * notice.
 */
package com.example.turnomaticserver.server

import android.provider.Settings
import com.example.turnomaticserver.utils.Translations
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.html.respondHtml
import io.ktor.util.pipeline.PipelineContext
import java.io.File
import kotlinx.html.ButtonType
import kotlinx.html.FORM
import kotlinx.html.FlowContent
import kotlinx.html.FormEncType
import kotlinx.html.FormMethod
import kotlinx.html.InputType
import kotlinx.html.a
import kotlinx.html.body
import kotlinx.html.button
import kotlinx.html.div
import kotlinx.html.form
import kotlinx.html.h1
import kotlinx.html.h3
import kotlinx.html.head
import kotlinx.html.id
import kotlinx.html.input
import kotlinx.html.label
import kotlinx.html.meta
import kotlinx.html.option
import kotlinx.html.p
import kotlinx.html.select
import kotlinx.html.span
import kotlinx.html.style
import kotlinx.html.title

/**
 * GET /admin/config/{category}: one settings page of the admin panel. Every settings form posts
 * to /admin/save as multipart, with "category" and "stayOnPage" first so the save handler reads
 * them before any file part, and then sends exactly the field names that handler reads for the
 * category. The save redirects back here with the result in the "msg" query parameter.
 */
internal suspend fun KtorServerService.handleAdminConfigPage(context: PipelineContext<Unit, ApplicationCall>) {
    // A request with no category segment gets an empty string. It falls to the `else` branch and
    // has no heading key.
    val category = context.call.parameters["category"] ?: ""
    // Filled only after a save redirect. An absent or empty value shows no banner.
    val msg = context.call.request.queryParameters["msg"]
    val config = repository.getConfig()
    val lang = config.language
    // Local lookup bound to the configured language. Every translated label on the page goes
    // through it, so changing "lang" on the sistema page changes the whole panel on the next load.
    fun t(key: String) = Translations.get(key, lang)

    // Null for any category not in this map. The title and the h1 then fall back to the plain
    // admin title.
    val headingKey = mapOf(
        "pantalla" to "menu_1", "turnos" to "menu_2", "multimedia" to "menu_3", "voz" to "menu_4",
        "clima" to "menu_5", "rss" to "menu_6", "clientes" to "menu_7", "sistema" to "menu_8",
        "registro" to "menu_10"
    )[category]

    // Everything that needs a suspend call or disk access is read before the HTML is built,
    // because the respondHtml builder is not a suspend block.
    // Both lists come ordered from the database: groups by id, desks by group, then number.
    val groups = if (category == "turnos" || category == "clientes") repository.getAllGroups() else emptyList()
    // Desks are needed only on the clientes page. Other pages skip the query.
    val clients = if (category == "clientes") repository.getAllClients() else emptyList()
    // Files are listed only on the multimedia page. Their names become the checkbox and delete
    // targets.
    val mediaFiles = if (category == "multimedia") {
        val mediaDir = File(filesDir, "media")
        // Creating the folder first means an install that never uploaded anything shows an empty
        // list, not a missing folder.
        mediaDir.mkdirs()
        // Only regular files are kept, so subfolders never appear. The result is the bare names,
        // ordered by FileNameComparator. If listFiles returns null, the list is empty.
        mediaDir.listFiles()?.filter { it.isFile }?.sortedWith(FileNameComparator())?.map { it.name } ?: emptyList()
    } else emptyList()
    // The stored selection is one comma-separated string. For example, "a.mp4, b.jpg,," becomes
    // {"a.mp4", "b.jpg"}, and an empty string gives an empty set. Only membership is checked, to
    // pre-tick each file's checkbox.
    val selectedMedia = config.selectedMediaFiles.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
    // The same id the TV's licence check sends.
    val installId = if (category == "registro") Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "" else ""

    // Everything below runs without suspending, using only the values gathered above.
    context.call.respondHtml {
        head {
            meta(name = "viewport", content = "width=device-width, initial-scale=1.0")
            // Gives "<admin title> - <section name>" for a known category and the admin title
            // alone otherwise.
            title { +(t("admin_title") + (headingKey?.let { " - " + t(it) } ?: "")) }
            // The class names here are the ones the helpers emit: row, row check, inline, card,
            // item, btn, msg and state.
            style {
                +"""
                    body { font-family: sans-serif; margin: 0; background: #f4f7f6; padding: 2rem; color: #2c3e50; }
                    .page { max-width: 800px; margin: 0 auto; }
                    .card { background: white; padding: 1.5rem; border-radius: 12px; box-shadow: 0 2px 15px rgba(0,0,0,0.05); margin-bottom: 1.5rem; }
                    .card h3 { margin-top: 0; }
                    .row { display: flex; flex-direction: column; gap: 5px; margin-bottom: 1rem; }
                    .row.check { flex-direction: row; align-items: center; gap: 8px; }
                    .inline { display: flex; gap: 10px; align-items: flex-end; flex-wrap: wrap; }
                    .inline .row { flex: 1; min-width: 120px; }
                    input, select { padding: 8px; border: 1px solid #ddd; border-radius: 4px; font-size: 0.95rem; }
                    input[type=color] { padding: 2px; height: 38px; width: 80px; }
                    .btn { display: inline-block; padding: 10px 25px; background: #3498db; color: white; border: none; border-radius: 4px; cursor: pointer; text-decoration: none; font-weight: bold; }
                    .btn-save { background: #27ae60; width: 100%; font-size: 1.1rem; margin-bottom: 1.5rem; }
                    .btn-del { background: #e74c3c; }
                    .btn-small { padding: 6px 12px; font-size: 0.85rem; }
                    .msg { background: #e8f6ef; color: #1e8449; padding: 10px; border-radius: 4px; border: 1px solid #abebc6; margin-bottom: 1rem; font-weight: bold; }
                    .msg.err { background: #fdecea; color: #c0392b; border-color: #f5b7b1; }
                    .state { padding: 10px; border-radius: 4px; font-weight: bold; margin-bottom: 1rem; }
                    .state.premium { background: #e8f6ef; color: #1e8449; }
                    .state.demo { background: #fff3e0; color: #e67e22; }
                    .item { display: flex; gap: 10px; align-items: center; flex-wrap: wrap; padding: 8px 0; border-bottom: 1px solid #eee; }
                    .item .name { flex: 1; word-break: break-all; }
                    .hint { font-size: 0.85rem; opacity: 0.7; }
                    .turn { font-weight: bold; font-size: 1.2rem; }
                """
            }
        }
        body {
            div("page") {
                // Shows the section name when the category is known, otherwise the generic admin
                // title.
                h1 { +(headingKey?.let { t(it) } ?: t("admin_title")) }
                if (!msg.isNullOrEmpty()) {
                    // Any message starting with the exact text "Error" gets the red style.
                    // Everything else, including lowercase "error", gets the green one.
                    div(if (msg.startsWith("Error")) "msg err" else "msg") { +msg }
                }

                // Most branches wrap all their cards in one settingsForm, so the single save
                // button posts every field on the page together. The clientes and registro
                // branches build several separate forms instead.
                when (category) {
                    "pantalla" -> settingsForm(category) {
                        div("card") {
                            h3 { +t("theme_preset") }
                            // The option whose key equals the stored preset is marked selected. If
                            // none matches, the browser shows the first option, CUSTOM.
                            selectRow(t("theme_preset"), "theme", config.themePreset, listOf(
                                "CUSTOM" to t("theme_custom"), "DARK_BLUE" to t("theme_dark_blue"),
                                "MODERN_GREEN" to t("theme_modern_green"), "SOFT_GREY" to t("theme_soft_grey"),
                                "HIGH_CONTRAST" to t("theme_high_contrast"), "CORPORATE" to t("theme_corporate")
                            ))
                            // The font names are both the posted value and the visible text.
                            selectRow(t("font_tv"), "tvFont", config.tvFontFamily,
                                listOf("Segoe UI", "Courier New", "Georgia").map { it to it })
                            selectRow(t("layout_pos"), "turnPos", config.turnPanelPosition,
                                listOf("LEFT" to t("pos_left"), "RIGHT" to t("pos_right")))
                        }
                        div("card") {
                            h3 { +t("call_effect") }
                            // Numbers are sent as text and must be parsed back by the save.
                            inputRow(t("flash_count"), "fCount", config.flashCount.toString(), InputType.number)
                            inputRow(t("flash_color"), "fColor", config.flashColor, InputType.color)
                        }
                        div("card") {
                            h3 { +t("panels") }
                            inputRow(t("panel_bg"), "panelBackgroundColor", config.panelBackgroundColor, InputType.color)
                            // Without a fractional step, the browser's own validation would reject
                            // values such as 0.85 on a number input.
                            inputRow(t("panel_alpha"), "panelAlpha", config.panelAlpha.toString(), InputType.number) { attributes["step"] = "0.05" }
                            // The two standard radii are 24 and 0. For example, a stored 12 adds a
                            // third option "12", so the select still shows the real value.
                            val radii = mutableListOf("24" to t("border_curved"), "0" to t("border_straight"))
                            // A radius set some other way (e.g. an XML import) stays selectable.
                            if (config.cornerRadius != 24 && config.cornerRadius != 0) radii.add(config.cornerRadius.toString() to "${config.cornerRadius}")
                            // The current radius is compared as a string, matching the option keys
                            // built above.
                            selectRow(t("borders"), "cornerRadius", config.cornerRadius.toString(), radii)
                            div("inline") {
                                // These three labels are fixed Spanish text, not translation keys,
                                // so they do not follow the language setting.
                                inputRow("Bloque superior (%)", "topH", config.topBlockHeightPercent.toString(), InputType.number)
                                inputRow("Bloque central (%)", "midH", config.middleBlockHeightPercent.toString(), InputType.number)
                                inputRow("Bloque inferior (%)", "botH", config.bottomBlockHeightPercent.toString(), InputType.number)
                            }
                            // As with every checkRow, an unticked box sends nothing for "mAsBg".
                            checkRow("Multimedia como fondo", "mAsBg", config.multimediaAsBackground)
                            // The keys are stored values and the second half is the visible text.
                            // A stored mode outside these four leaves the first option selected.
                            selectRow("Modo de pantalla", "displayMode", config.displayMode, listOf(
                                "MULTIMEDIA" to "Turno + Multimedia", "HISTORY" to "Turno + Historial",
                                "ONLY_HISTORY" to "Solo historial", "DUAL_GROUP" to "Dos grupos"
                            ))
                        }
                        div("card") {
                            h3 { +"Título panel principal" }
                            // The main and auxiliary panels use parallel field names with "main"
                            // and "aux" prefixes.
                            checkRow("Mostrar título", "showMainTitle", config.showMainPanelTitle)
                            inputRow("Título", "mainTitle", config.mainPanelTitle)
                            div("inline") {
                                inputRow(t("font_color"), "mainTitleColor", config.mainPanelTitleColor, InputType.color)
                                inputRow(t("font_size"), "mainTitleSize", config.mainPanelTitleFontSize.toString(), InputType.number)
                            }
                        }
                        div("card") {
                            h3 { +"Panel auxiliar" }
                            checkRow("Mostrar título", "showAuxTitle", config.showAuxPanelTitle)
                            inputRow("Título", "auxTitle", config.auxPanelTitle)
                            div("inline") {
                                inputRow(t("font_color"), "auxTitleColor", config.auxPanelTitleColor, InputType.color)
                                inputRow(t("font_size"), "auxTitleSize", config.auxPanelTitleFontSize.toString(), InputType.number)
                            }
                            inputRow("Cantidad de turnos", "auxCount", config.auxPanelCount.toString(), InputType.number)
                            selectRow("Modo del historial", "auxMode", config.auxPanelMode,
                                listOf("MIXED" to "Mezclado", "PER_GROUP" to "Por grupo"))
                        }
                        saveButton(t("save"))
                    }

                    "turnos" -> settingsForm(category) {
                        div("card") {
                            h3 { +t("individual_groups") }
                            // Only groups with ids 1 to 6 get fields. Each field name ends with
                            // the group id, e.g. groupName_3 and groupEnabled_3, which is how the
                            // save tells the groups apart.
                            groups.filter { it.id in 1..6 }.forEach { g ->
                                val i = g.id
                                div("item") {
                                    div("inline") {
                                        inputRow(t("group_name"), "groupName_$i", g.name)
                                        inputRow(t("group_prefix"), "groupPrefix_$i", g.prefix)
                                        inputRow(t("group_color"), "groupColor_$i", g.color, InputType.color)
                                        // Group 1 is always enabled by the save, so its box is only shown.
                                        if (i == 1) checkRow("Habilitado", "", true) { disabled = true }
                                        else checkRow("Habilitado", "groupEnabled_$i", g.isEnabled)
                                    }
                                    div {
                                        span { +"${t("current_turn")}: " }
                                        // The letter plus the number padded to two digits. For
                                        // example, letter "B" and number 7 show as "B07", while
                                        // 123 shows as "B123".
                                        span("turn") { +"${g.currentLetter}${"%02d".format(g.currentNumber)}" }
                                        +" "
                                        // A plain link, not a submit, so following it resets the
                                        // counter without sending any unsaved edits on this page.
                                        a(href = "/admin/action/reset_group?groupId=$i", classes = "btn btn-del btn-small") { +"Reiniciar" }
                                    }
                                }
                            }
                        }
                        div("card") {
                            h3 { +"Numeración" }
                            // A stored mode other than these two leaves "Libre" shown as selected.
                            selectRow("Modo de llamada", "callingMode", config.callingMode,
                                listOf("LIBRE" to "Libre", "WEBSERVICE" to "Web Service"))
                            div("inline") {
                                // A free text field, so the letter is not restricted by the
                                // browser.
                                inputRow("Letra máxima", "maxLet", config.maxLetter)
                                inputRow("Número máximo", "maxNum", config.maxNumber.toString(), InputType.number)
                            }
                            checkRow(t("global_color"), "useGlobalColor", config.useGlobalColor)
                            // Shown whatever the checkbox above is set to. Both values are always
                            // posted.
                            inputRow("Color global", "globalTurnColor", config.globalTurnColor, InputType.color)
                            inputRow(t("client_label"), "clientLabel", config.clientLabel)
                            checkRow(t("show_group_name"), "showGroupName", config.showGroupName)
                            checkRow(t("show_client_num"), "showClientNumber", config.showClientNumber)
                            checkRow(t("show_prefix"), "showPrefix", config.showPrefix)
                            checkRow(t("show_letter"), "showLetter", config.showLetter)
                        }
                        saveButton(t("save"))
                    }

                    "multimedia" -> settingsForm(category) {
                        // Filled in by a file's delete button, so the delete goes through this same
                        // form and the other settings on the page are saved with it.
                        input(type = InputType.hidden, name = "assetAction") { value = "" }
                        // Both hidden fields start empty, so a normal save posts an empty asset
                        // action.
                        input(type = InputType.hidden, name = "fileNameToDelete") { value = "" }
                        div("card") {
                            h3 { +t("background") }
                            checkRow(t("bg_enabled"), "bgEnabled", config.backgroundEnabled)
                            inputRow(t("bg_alpha"), "bgAlpha", config.backgroundAlpha.toString(), InputType.number) { attributes["step"] = "0.05" }
                            inputRow(t("bg_color"), "backgroundColor", config.backgroundColor, InputType.color)
                            // File inputs start blank, and an empty file part means no new upload.
                            inputRow(t("bg_file"), "bgFile", "", InputType.file)
                        }
                        div("card") {
                            h3 { +t("logo") }
                            checkRow(t("logo_enabled"), "logoEnabled", config.logoEnabled)
                            div("inline") {
                                // "any" lets the browser accept any decimal for size and position.
                                inputRow(t("logo_size"), "logoSize", config.logoSizePercent.toString(), InputType.number) { attributes["step"] = "any" }
                                inputRow(t("logo_pos_x"), "logoPosX", config.logoPosX.toString(), InputType.number) { attributes["step"] = "any" }
                                inputRow(t("logo_pos_y"), "logoPosY", config.logoPosY.toString(), InputType.number) { attributes["step"] = "any" }
                            }
                            inputRow(t("logo_file"), "logoFile", "", InputType.file)
                        }
                        div("card") {
                            h3 { +t("multimedia_mode") }
                            checkRow("Habilitar multimedia", "mEnabled", config.multimediaEnabled)
                            selectRow(t("multimedia_mode"), "multiMode", config.multimediaMode,
                                listOf("FILES" to t("mode_local"), "YOUTUBE" to t("mode_youtube")))
                            div("inline") {
                                inputRow(t("transition_time"), "mediaTime", config.mediaTransitionTime.toString(), InputType.number)
                                inputRow(t("volume"), "mVol", config.multimediaVolume.toString(), InputType.number) { attributes["step"] = "0.05" }
                            }
                            inputRow(t("yt_url"), "ytUrl", config.youtubeUrl)
                            // Uploads go through the same multipart save as the rest of this form.
                            inputRow(t("upload"), "mediaFile", "", InputType.file)
                        }
                        div("card") {
                            h3 { +t("mp3_alert") }
                            checkRow(t("mp3_enabled"), "mp3Enabled", config.mp3AlertEnabled)
                            inputRow(t("mp3_file"), "mp3File", "", InputType.file)
                        }
                        // The save button comes before the file list, but the list is still inside
                        // this form, so the selFile_ checkboxes are submitted with it.
                        saveButton(t("save"))
                        div("card") {
                            h3 { +t("media_files_list") }
                            if (mediaFiles.isEmpty()) p("hint") { +"No hay archivos" }
                            mediaFiles.forEach { name ->
                                div("item") {
                                    // One checkbox per file, named selFile_ plus the file name.
                                    // Only ticked files send a field, so the save must treat
                                    // absent names as unselected.
                                    input(type = InputType.checkBox, name = "selFile_$name") {
                                        value = "on"
                                        checked = name in selectedMedia
                                    }
                                    span("name") { +name }
                                    // Type "button" keeps it from submitting on its own. The
                                    // script fills the two hidden fields and then submits the
                                    // whole form.
                                    button(type = ButtonType.button, classes = "btn btn-del btn-small") {
                                        // The file name is carried in a data attribute and read
                                        // back through dataset.f, so it is never written inside
                                        // the script's string literals.
                                        attributes["data-f"] = name
                                        attributes["onclick"] = "this.form.assetAction.value='delete_file';this.form.fileNameToDelete.value=this.dataset.f;this.form.submit()"
                                        +"Eliminar"
                                    }
                                }
                            }
                        }
                    }

                    "voz" -> settingsForm(category) {
                        div("card") {
                            // The voice select below lists the stored voice even when the engine
                            // has not reported it.
                            checkRow(t("tts_enabled"), "ttsEnabled", config.ttsEnabled)
                            // A stored voice missing from the list (voices not loaded yet) stays selectable.
                            val voices = if (config.ttsVoiceName.isNotEmpty() && config.ttsVoiceName !in availableVoices) listOf(config.ttsVoiceName) + availableVoices else availableVoices
                            // An empty key comes first, meaning the default voice. Each other
                            // option posts the raw voice name and shows its formatted form.
                            selectRow(t("installed_voice"), "ttsVoiceName", config.ttsVoiceName,
                                listOf("" to "Predeterminada") + voices.map { it to formatVoiceName(it) })
                            div("inline") {
                                // Rate, pitch and volume accept one decimal step, e.g. 1.2.
                                inputRow(t("speed"), "ttsRate", config.ttsRate.toString(), InputType.number) { attributes["step"] = "0.1" }
                                inputRow(t("pitch"), "ttsPitch", config.ttsPitch.toString(), InputType.number) { attributes["step"] = "0.1" }
                                inputRow(t("volume"), "ttsVol", config.ttsVolume.toString(), InputType.number) { attributes["step"] = "0.1" }
                            }
                            inputRow(t("tts_template"), "ttsTemplate", config.ttsTemplate)
                            p("hint") { +"Variables: [GROUP] [PREFIX] [LETTER] [NUMBER] [CLIENT]" }
                            // Speaks the saved template with sample values, so save first to hear changes.
                            button(type = ButtonType.button, classes = "btn") {
                                // Posts with no body and ignores the response. Type "button" keeps
                                // it from submitting the surrounding form.
                                attributes["onclick"] = "fetch('/admin/action/test_voice',{method:'POST'})"
                                +t("test_voice")
                            }
                        }
                        saveButton(t("save"))
                    }

                    "clima" -> settingsForm(category) {
                        div("card") {
                            checkRow(t("weather_panel"), "trEnabled", config.topRightEnabled)
                            // The boolean showClock is offered as a two-way choice. The save must
                            // map "CLOCK" and "WEATHER" back to it.
                            selectRow(t("show_label"), "clockToggle", if (config.showClock) "CLOCK" else "WEATHER",
                                listOf("WEATHER" to t("weather"), "CLOCK" to t("clock")))
                            checkRow("Formato 24 horas", "use24h", config.use24HourFormat)
                            div("inline") {
                                inputRow(t("city"), "city", config.weatherCity)
                                button(type = ButtonType.button, classes = "btn") {
                                    attributes["style"] = "margin-bottom: 1rem;"
                                    // Sends the typed city URL-encoded to check_city and writes
                                    // the trimmed reply into the span below. An empty reply shows
                                    // "Ciudad no encontrada" and a failed request shows "Error",
                                    // all without submitting.
                                    attributes["onclick"] = "var s=document.getElementById('cityResult');fetch('/admin/action/check_city?city=' + encodeURIComponent(this.form.city.value)).then(function(r){return r.text()}).then(function(x){s.textContent=x.trim()||'Ciudad no encontrada'}).catch(function(){s.textContent='Error'})"
                                    +"Comprobar ciudad"
                                }
                            }
                            // The target the city check writes into. It starts empty.
                            span("hint") { id = "cityResult" }
                        }
                        div("card") {
                            div("inline") {
                                inputRow(t("font_color"), "wColor", config.weatherClockColor, InputType.color)
                                inputRow(t("font_size"), "wSize", config.weatherClockFontSize.toString(), InputType.number)
                            }
                            div("inline") {
                                inputRow(t("screen_location") + " X", "wPosX", config.weatherClockPosX.toString(), InputType.number) { attributes["step"] = "any" }
                                inputRow(t("screen_location") + " Y", "wPosY", config.weatherClockPosY.toString(), InputType.number) { attributes["step"] = "any" }
                            }
                        }
                        saveButton(t("save"))
                    }

                    "rss" -> settingsForm(category) {
                        div("card") {
                            checkRow(t("rss_enabled"), "rssEnabled", config.rssEnabled)
                            // The url type makes the browser check the address format before the
                            // form can submit.
                            inputRow(t("rss_url"), "rssUrl", config.rssUrl, InputType.url)
                            div("inline") {
                                inputRow(t("rss_speed"), "rssSpeed", config.rssSpeed.toString(), InputType.number)
                                // The refresh interval is entered in minutes, as the label suffix
                                // says.
                                inputRow(t("rss_refresh") + " (min)", "rssRefresh", config.rssRefreshInterval.toString(), InputType.number)
                            }
                            checkRow(t("use_custom_text"), "useCustomTicker", config.useCustomTicker)
                            // Posted even when the custom-text box is unticked.
                            inputRow(t("custom_text"), "customTickerText", config.customTickerText)
                            div("inline") {
                                inputRow("Color Fondo", "rssBackgroundColor", config.rssBackgroundColor, InputType.color)
                                inputRow(t("font_color"), "rssTextColor", config.rssTextColor, InputType.color)
                                inputRow(t("font_size"), "rssFontSize", config.rssFontSize.toString(), InputType.number)
                            }
                        }
                        saveButton(t("save"))
                    }

                    "clientes" -> {
                        // Option keys are group ids as text and the labels are group names. This
                        // same list feeds every desk's select.
                        val groupOptions = groups.map { it.id.toString() to it.name }
                        div("card") {
                            h3 { +t("registered_stations") }
                            // With no desks registered, this card holds only its heading.
                            clients.forEach { c ->
                                div("item") {
                                    // One small form per desk; cId makes the save replace that desk.
                                    settingsForm(category) {
                                        input(type = InputType.hidden, name = "cId") { value = c.id.toString() }
                                        div("inline") {
                                            // Every desk form uses the same field names. That
                                            // works because each form submits separately with only
                                            // its own fields.
                                            inputRow("Nombre", "cName", c.name)
                                            inputRow(t("station_number"), "cNumber", c.clientNumber.toString(), InputType.number)
                                            inputRow(t("password"), "cPass", c.password)
                                            // The desk's stored group is preselected. A group id
                                            // absent from the list leaves the first group shown.
                                            selectRow(t("default_group"), "cGroupId", c.groupId.toString(), groupOptions)
                                            button(type = ButtonType.submit, classes = "btn btn-small") {
                                                attributes["style"] = "margin-bottom: 1rem;"
                                                +t("update")
                                            }
                                        }
                                    }
                                    // A separate form, so deleting sends only the action and the
                                    // id, not the edit fields beside it.
                                    settingsForm(category) {
                                        input(type = InputType.hidden, name = "assetAction") { value = "delete_client" }
                                        input(type = InputType.hidden, name = "idToDelete") { value = c.id.toString() }
                                        button(type = ButtonType.submit, classes = "btn btn-del btn-small") { +t("delete_client") }
                                    }
                                }
                            }
                        }
                        div("card") {
                            h3 { +t("register") }
                            settingsForm(category) {
                                // Id 0 lets the database assign a new one.
                                input(type = InputType.hidden, name = "cId") { value = "0" }
                                inputRow("Nombre", "cName", "")
                                inputRow(t("station_number"), "cNumber", "", InputType.number)
                                inputRow(t("password"), "cPass", "")
                                // A new desk starts out assigned to group 1.
                                selectRow(t("default_group"), "cGroupId", "1", groupOptions)
                                saveButton(t("register"))
                            }
                        }
                    }

                    "sistema" -> settingsForm(category) {
                        div("card") {
                            h3 { +t("system_settings") }
                            // The stored language code selects the matching option. Saving a new
                            // code changes the labels on the next page load.
                            selectRow(t("language"), "lang", lang, listOf(
                                "ES" to "Español", "EN" to "English", "PT" to "Português", "IT" to "Italiano", "FR" to "Français"
                            ))
                            checkRow("Mostrar dirección IP en pantalla", "showIp", config.showIpAddress)
                        }
                        div("card") {
                            h3 { +t("auto_reset") }
                            checkRow(t("auto_reset_desc"), "autoReset", config.autoResetCounters)
                        }
                        div("card") {
                            h3 { +t("client_permissions") }
                            checkRow(t("allow_reset"), "allowRes", config.allowClientReset)
                            checkRow(t("allow_group_change"), "allowCh", config.allowClientChangeGroup)
                        }
                        div("card") {
                            h3 { +t("database_logs") }
                            checkRow(t("log_enabled"), "logEnabled", config.loggingEnabled)
                        }
                        saveButton(t("save"))
                        div("card") {
                            // A plain GET link, outside the save flow.
                            p { a(href = "/admin/action/export_config", classes = "btn") { +t("export") } }
                            // An import replaces the whole configuration; the fields above are then ignored.
                            div("inline") {
                                // The file input and its submit button belong to the same form as
                                // the fields above, so an import posts them too.
                                inputRow(t("import"), "importFile", "", InputType.file)
                                button(type = ButtonType.submit, classes = "btn") {
                                    attributes["style"] = "margin-bottom: 1rem;"
                                    +t("import")
                                }
                            }
                        }
                    }

                    "registro" -> {
                        div("card") {
                            // The registration flag picks both the colour style and the translated
                            // status text.
                            div(if (config.isRegistered) "state premium" else "state demo") {
                                +t(if (config.isRegistered) "premium_state" else "demo_state")
                            }
                            // Shows the stored key as text. It is empty until one is saved.
                            p { +"${t("serial_key")}: "; span("turn") { +config.serialKey } }
                            // Empty when the platform gives no id, as set above.
                            p { +"${t("install_id")}: "; span("turn") { +installId } }
                        }
                        div("card") {
                            h3 { +t("serial_key") }
                            // Saving the key here only stores it. Validation is the separate form
                            // below.
                            settingsForm(category) {
                                inputRow(t("serial_key"), "serial", config.serialKey)
                                saveButton(t("save"))
                            }
                        }
                        div("card") {
                            h3 { +t("activate_product") }
                            // A GET form, not settingsForm, so serial and uid go as query
                            // parameters and no category or stayOnPage fields are sent.
                            form(action = "/admin/action/validate_registration", method = FormMethod.get) {
                                inputRow(t("serial_key"), "serial", config.serialKey)
                                // Prefilled with this device's id but still editable before
                                // submitting.
                                inputRow(t("install_id"), "uid", installId)
                                // The Spanish table has no "validate_online" text.
                                val validateLabel = t("validate_online").let { if (it == "validate_online") "VALIDAR ONLINE" else it }
                                button(type = ButtonType.submit, classes = "btn") { +validateLabel }
                            }
                        }
                    }

                    else -> div("card") { p { +"La sección \"$category\" no existe." } }
                }

                // Shown under every category, including unknown ones.
                div {
                    attributes["style"] = "text-align:center; margin-top:2rem;"
                    a(href = "/admin", classes = "btn") { +t("back") }
                }
            }
        }
    }
}

/** The multipart form posted to /admin/save, opened with the two hidden fields the save reads first. */
private fun FlowContent.settingsForm(category: String, block: FORM.() -> Unit) {
    // Multipart encoding is needed for the file inputs. Using it for every category lets the save
    // read a single format.
    form(action = "/admin/save", method = FormMethod.post, encType = FormEncType.multipartFormData) {
        // Lets one save endpoint know which field set to read.
        input(type = InputType.hidden, name = "category") { value = category }
        // Always "true" from these forms.
        input(type = InputType.hidden, name = "stayOnPage") { value = "true" }
        block()
    }
}

/**
 * A labelled input in a "row" block. `current` becomes the initial value, and `extra` adds
 * attributes such as step.
 */
private fun FlowContent.inputRow(
    text: String,
    name: String,
    current: String,
    type: InputType = InputType.text,
    extra: kotlinx.html.INPUT.() -> Unit = {}
) {
    div("row") {
        label { +text }
        input(type = type, name = name) {
            // Browsers do not let a page preset a file input's value, so file rows always start
            // blank.
            if (type != InputType.file) value = current
            // Runs after the value is set, so callers can add step or other attributes without
            // affecting it.
            extra()
        }
    }
}

/** A checkbox sends "on" only when ticked; the save reads a missing one as false. */
private fun FlowContent.checkRow(text: String, name: String, isChecked: Boolean, extra: kotlinx.html.INPUT.() -> Unit = {}) {
    // The "check" class lays the box and its text out in one row, not stacked.
    div("row check") {
        label {
            // The checkbox sits inside its label, so clicking the text toggles it without needing
            // an id.
            input(type = InputType.checkBox) {
                // An empty name leaves the box unnamed, so it never contributes a form field, as
                // with group 1's display-only box.
                if (name.isNotEmpty()) this.name = name
                // Sends the literal "on" when ticked and nothing when not.
                value = "on"
                checked = isChecked
                // Runs last, so a caller can override the checked state or add attributes such as
                // disabled.
                extra()
            }
            +" $text"
        }
    }
}

/**
 * A labelled select whose options are pairs of posted value and visible text.
 */
private fun FlowContent.selectRow(text: String, name: String, current: String, options: List<Pair<String, String>>) {
    div("row") {
        label { +text }
        select {
            this.name = name
            options.forEach { (v, shown) ->
                option {
                    value = v
                    // Exact string match only. If no option matches `current`, none is marked and
                    // the browser shows the first.
                    if (v == current) selected = true
                    +shown
                }
            }
        }
    }
}

/**
 * The full-width green submit. Its text varies, e.g. save or register.
 */
private fun FlowContent.saveButton(text: String) {
    button(type = ButtonType.submit, classes = "btn btn-save") { +text }
}
