/*
 * Handles the admin form's multipart POST. It reads every part, stores plain fields in a map and
 * passes uploads and imports to handlePartData, then applies the requested action and the settings
 * of one category. handlePartData reports back through Ref holders, which carry the config, an
 * import flag and an optional message into the rest of the handler. Each category branch builds a
 * new UiConfig with copy, and the result is saved once with updateConfig, followed by a reload
 * event and a redirect. The order matters: first parts, then action, then category, then save.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.data.entities.Client
import com.example.turnomaticserver.data.entities.UiConfig
import com.example.turnomaticserver.utils.Themes
import io.ktor.http.encodeURLParameter
import io.ktor.http.encodeURLPathPart
import io.ktor.http.content.forEachPart
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.request.receiveMultipart
import io.ktor.server.response.respondRedirect
import io.ktor.util.pipeline.PipelineContext
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

internal suspend fun handleAdminSave(
    context: PipelineContext<Unit, ApplicationCall>,
    servicio: KtorServerService
) {
    // The body can be received only once per call, so all parts are consumed inside the single
    // forEachPart loop below.
    val multipart = context.call.receiveMultipart()

    // Read once before the parts. Every later branch copies from this value, and the final
    // updateConfig writes the whole object back.
    var config = servicio.repository.getConfig()
    // A repeated field name keeps its last value. A nameless part is stored under an empty key.
    val fields = mutableMapOf<String, String>()
    // Filled only through handlePartData and read only by the multimedia category, where it
    // replaces the stored selection.
    val mediaFiles = mutableListOf<String>()
    // Default text for the redirect. Later steps replace it: the import message, a client
    // deletion, a file deletion or a duplicate-number error, and the last one to run wins.
    var msgResultado = "Cambios guardados"
    var stopProcessing = false
    // handlePartData gets these holders rather than plain values, so what it writes into them is
    // visible after each call. The handler reads importDone after every part and the other two
    // after the loop.
    val configRef = Ref.ObjectRef<UiConfig>().apply { element = config }
    val importDone = Ref.BooleanRef()
    val debugMsg = Ref.ObjectRef<String?>()

            // Parts are handled one at a time in the order sent, so an import stops only the parts
            // that follow it.
            multipart.forEachPart { part ->
                if (stopProcessing) {
                    // forEachPart still iterates the parts after an import, so each one is
                    // disposed without being read.
                    part.dispose()
                    return@forEachPart
                }

                // Form fields, selFile_ fields, uploads and an XML import; an import ends the
                // reading of the remaining parts.
                handlePartData(part, fields, mediaFiles, servicio, configRef, importDone, debugMsg)
                // Checked after every part, so the import's own part is the last one handled, and
                // later parts fall to the branch above.
                stopProcessing = importDone.element
                // Each part is disposed once read, including non-form parts, which are otherwise
                // ignored.
                part.dispose()
            }
            // The category branches start from this config, so whatever handlePartData left in the
            // holder is the base they copy.
            config = configRef.element
            // A non-null message from handlePartData replaces the default, but the actions below
            // can still overwrite it.
            debugMsg.element?.let { msgResultado = it }

            // After an import the action and category steps are skipped, but the save, reload and
            // redirect below still run with the config from the holder.
            if (!stopProcessing) {
                // A missing category gives an empty string, which matches no branch. Fields are
                // kept exactly as sent: an empty text field is not null, so it overwrites the
                // stored value with an empty string. An empty number field fails toIntOrNull or
                // toFloatOrNull and keeps the stored value.
                val cat = fields["category"] ?: ""
                val action = fields["assetAction"] ?: ""

                // The action and the category are handled independently, so one request can both
                // delete and save a category's settings.
                if (action == "delete_client") {
                    // A missing or non-numeric id deletes nothing and leaves the default message.
                    val idDel = fields["idToDelete"]?.toIntOrNull()
                    if (idDel != null) {
                        servicio.repository.deleteClient(idDel)
                        msgResultado = "Cliente eliminado"
                    }
                }

                // This is checked separately from delete_client, and both checks leave the
                // category step below free to run.
                if (action == "delete_file") {
                    val nameDel = fields["fileNameToDelete"]
                    if (nameDel != null) {
                        // Canonicalised too, so both sides of the prefix check below are in the
                        // same resolved form.
                        val mediaDir = File(servicio.filesDir, "media").canonicalFile
                        // Example: the name "logo.png" gives media/logo.png and passes the check,
                        // while "../x.db" resolves to filesDir/x.db and fails it.
                        val f = File(mediaDir, nameDel).canonicalFile
                        // canonicalFile resolves ".." segments and symlinks before the prefix
                        // check. Requiring the media path plus a separator keeps the target
                        // strictly below media, so "../x", a sibling folder such as "media2", and
                        // the media folder itself all fail the check.
                        val insideMedia = f.path.startsWith(mediaDir.path + File.separator)
                        // A path outside media and a missing file both report "Archivo no
                        // encontrado". The error text appears only when delete() returns false.
                        msgResultado = if (insideMedia && f.exists()) if (f.delete()) "Archivo eliminado" else "Error al eliminar archivo físico" else "Archivo no encontrado"
                    }
                }

                // Only one category is applied per request. In the clima branch, showClock is true
                // only when clockToggle is exactly "CLOCK"; any other value or a missing field
                // turns it off.
                when (cat) {
                    "turnos" -> {
                        // Group ids 1..6; group 1 always stays enabled
                        for (i in 1..6) {
                            // Ids with no stored group are skipped rather than created.
                            val group = servicio.repository.getGroupById(i)
                            if (group != null) {
                                // Example: if groupEnabled_3 is absent, saving disables group 3,
                                // while group 1 stays enabled whatever is sent. Missing name,
                                // prefix or colour fields keep the stored values.
                                servicio.repository.updateGroup(
                                    group.copy(
                                        name = fields["groupName_$i"] ?: group.name,
                                        prefix = fields["groupPrefix_$i"] ?: group.prefix,
                                        color = fields["groupColor_$i"] ?: group.color,
                                        isEnabled = i == 1 || fields["groupEnabled_$i"] != null
                                    )
                                )
                            }
                        }
                        // Checkbox fields use != null because an unchecked HTML checkbox is not
                        // submitted at all. Missing means false, so every save of this category
                        // resets those flags. Text and number fields instead keep the stored value
                        // when they are missing or don't parse.
                        config = config.copy(
                            callingMode = fields["callingMode"] ?: config.callingMode,
                            maxLetter = fields["maxLet"] ?: config.maxLetter,
                            maxNumber = fields["maxNum"]?.toIntOrNull() ?: config.maxNumber,
                            useGlobalColor = fields["useGlobalColor"] != null,
                            globalTurnColor = fields["globalTurnColor"] ?: config.globalTurnColor,
                            clientLabel = fields["clientLabel"] ?: config.clientLabel,
                            showGroupName = fields["showGroupName"] != null,
                            showClientNumber = fields["showClientNumber"] != null,
                            showPrefix = fields["showPrefix"] != null,
                            showLetter = fields["showLetter"] != null
                        )
                    }
                    "registro" -> {
                        // An empty serial is not null, so it is stored as the serial key as sent.
                        var s = fields["serial"]
                        if (s == null) s = config.serialKey
                        // Only the serial "demo" clears registration. Any other value, including
                        // the stored one resent, leaves isRegistered as it was. A missing serial
                        // keeps the stored key.
                        config = config.copy(serialKey = s, isRegistered = if (s == "demo") false else config.isRegistered)
                    }
                    "rss" -> config = config.copy(
                        rssEnabled = fields["rssEnabled"] != null,
                        rssUrl = fields["rssUrl"] ?: config.rssUrl,
                        rssSpeed = fields["rssSpeed"]?.toIntOrNull() ?: config.rssSpeed,
                        rssRefreshInterval = fields["rssRefresh"]?.toIntOrNull() ?: config.rssRefreshInterval,
                        useCustomTicker = fields["useCustomTicker"] != null,
                        customTickerText = fields["customTickerText"] ?: config.customTickerText,
                        rssBackgroundColor = fields["rssBackgroundColor"] ?: config.rssBackgroundColor,
                        rssTextColor = fields["rssTextColor"] ?: config.rssTextColor,
                        rssFontSize = fields["rssFontSize"]?.toIntOrNull() ?: config.rssFontSize
                    )
                    "voz" -> config = config.copy(
                        ttsEnabled = fields["ttsEnabled"] != null,
                        ttsVoiceName = fields["ttsVoiceName"] ?: config.ttsVoiceName,
                        ttsRate = fields["ttsRate"]?.toFloatOrNull() ?: config.ttsRate,
                        ttsPitch = fields["ttsPitch"]?.toFloatOrNull() ?: config.ttsPitch,
                        ttsVolume = fields["ttsVol"]?.toFloatOrNull() ?: config.ttsVolume,
                        ttsTemplate = fields["ttsTemplate"] ?: config.ttsTemplate
                    )
                    "clima" -> config = config.copy(
                        topRightEnabled = fields["trEnabled"] != null,
                        showClock = fields["clockToggle"] == "CLOCK",
                        use24HourFormat = fields["use24h"] != null,
                        weatherCity = fields["city"] ?: config.weatherCity,
                        weatherClockColor = fields["wColor"] ?: config.weatherClockColor,
                        weatherClockFontSize = fields["wSize"]?.toIntOrNull() ?: config.weatherClockFontSize,
                        weatherClockPosX = fields["wPosX"]?.toFloatOrNull() ?: config.weatherClockPosX,
                        weatherClockPosY = fields["wPosY"]?.toFloatOrNull() ?: config.weatherClockPosY
                    )
                    "clientes" -> {
                        // This is skipped when the same request deletes a client, so a delete sent
                        // from the clients form doesn't also insert that form's values.
                        if (fields["cNumber"] != null && action != "delete_client") {
                            // A missing or non-numeric cId becomes 0, and a non-numeric cNumber
                            // becomes 1. cGroupId falls back to group 1.
                            val id = fields["cId"]?.toIntOrNull() ?: 0
                            val inputNumber = fields["cNumber"]
                            // Example: cId "", cNumber "abc" and no cGroupId give id 0, number 1
                            // and group 1.
                            val num = inputNumber?.toIntOrNull() ?: 1
                            val grp = fields["cGroupId"]?.toIntOrNull() ?: 1

                            // The duplicate check runs over the full client list in memory, not in
                            // a query.
                            val all = servicio.repository.getAllClients()
                            // The record being edited is excluded by id, so re-saving a client
                            // with its own number passes. With id 0, any existing client with the
                            // same group and number blocks the insert.
                            val dup = all.find { it.groupId == grp && it.clientNumber == num && it.id != id }

                            // On a duplicate nothing is written, and the error becomes the
                            // redirect message.
                            if (dup != null) {
                                msgResultado = "Error: El puesto número $num ya existe en este grupo"
                            } else {
                                // The defaults apply only when the field is missing; an empty
                                // cName or cPass is saved empty.
                                val nom = fields["cName"] ?: "Puesto"
                                val pass = fields["cPass"] ?: "123"
                                // The same call serves new clients (id 0) and edits of an existing
                                // id; how an existing id is stored is decided by insertClient.
                                servicio.repository.insertClient(Client(id, nom, grp, num, pass))
                            }
                        }
                    }
                    "pantalla" -> {
                        // A missing theme counts as "CUSTOM", and whichever name is used is saved
                        // as themePreset.
                        val mTheme = fields["theme"] ?: "CUSTOM"
                        var current = config

                        // A named theme is applied to the config first, and the submitted fields
                        // below override it. So form values win over theme values, while unsent
                        // fields take the theme's values. "CUSTOM" starts from the stored config.
                        if (mTheme != "CUSTOM") {
                            current = Themes.applyTheme(current, mTheme)
                        }

                        config = current.copy(
                            themePreset = mTheme,
                            tvFontFamily = fields["tvFont"] ?: current.tvFontFamily,
                            turnPanelPosition = fields["turnPos"] ?: current.turnPanelPosition,
                            flashCount = fields["fCount"]?.toIntOrNull() ?: current.flashCount,
                            flashColor = fields["fColor"] ?: current.flashColor,
                            panelBackgroundColor = fields["panelBackgroundColor"] ?: current.panelBackgroundColor,
                            panelAlpha = fields["panelAlpha"]?.toFloatOrNull() ?: current.panelAlpha,
                            cornerRadius = fields["cornerRadius"]?.toIntOrNull() ?: current.cornerRadius,
                            topBlockHeightPercent = fields["topH"]?.toIntOrNull() ?: current.topBlockHeightPercent,
                            middleBlockHeightPercent = fields["midH"]?.toIntOrNull() ?: current.middleBlockHeightPercent,
                            bottomBlockHeightPercent = fields["botH"]?.toIntOrNull() ?: current.bottomBlockHeightPercent,
                            multimediaAsBackground = fields["mAsBg"] != null,
                            displayMode = fields["displayMode"] ?: current.displayMode,
                            mainPanelTitle = fields["mainTitle"] ?: current.mainPanelTitle,
                            showMainPanelTitle = fields["showMainTitle"] != null,
                            mainPanelTitleColor = fields["mainTitleColor"] ?: current.mainPanelTitleColor,
                            mainPanelTitleFontSize = fields["mainTitleSize"]?.toIntOrNull() ?: current.mainPanelTitleFontSize,
                            auxPanelTitle = fields["auxTitle"] ?: current.auxPanelTitle,
                            showAuxPanelTitle = fields["showAuxTitle"] != null,
                            auxPanelTitleColor = fields["auxTitleColor"] ?: current.auxPanelTitleColor,
                            auxPanelTitleFontSize = fields["auxTitleSize"]?.toIntOrNull() ?: current.auxPanelTitleFontSize,
                            auxPanelCount = fields["auxCount"]?.toIntOrNull() ?: current.auxPanelCount,
                            auxPanelMode = fields["auxMode"] ?: current.auxPanelMode
                        )
                    }
                    "multimedia" -> {
                        // selectedMediaFiles is rebuilt from this request's mediaFiles alone. For
                        // example, ["a.mp4", "b.jpg"] becomes "a.mp4,b.jpg", and no selection
                        // stores an empty string.
                        config = config.copy(
                            backgroundEnabled = fields["bgEnabled"] != null,
                            backgroundAlpha = fields["bgAlpha"]?.toFloatOrNull() ?: config.backgroundAlpha,
                            backgroundColor = fields["backgroundColor"] ?: config.backgroundColor,
                            logoEnabled = fields["logoEnabled"] != null,
                            logoSizePercent = fields["logoSize"]?.toFloatOrNull() ?: config.logoSizePercent,
                            logoPosX = fields["logoPosX"]?.toFloatOrNull() ?: config.logoPosX,
                            logoPosY = fields["logoPosY"]?.toFloatOrNull() ?: config.logoPosY,
                            multimediaEnabled = fields["mEnabled"] != null,
                            multimediaMode = fields["multiMode"] ?: config.multimediaMode,
                            mediaTransitionTime = fields["mediaTime"]?.toIntOrNull() ?: config.mediaTransitionTime,
                            multimediaVolume = fields["mVol"]?.toFloatOrNull() ?: config.multimediaVolume,
                            youtubeUrl = fields["ytUrl"] ?: config.youtubeUrl,
                            selectedMediaFiles = mediaFiles.joinToString(","),
                            mp3AlertEnabled = fields["mp3Enabled"] != null
                        )
                    }
                    "sistema" -> {
                        // Every setting here except language is a checkbox, so a save that sends
                        // none of them turns all five off.
                        config = config.copy(
                            language = fields["lang"] ?: config.language,
                            autoResetCounters = fields["autoReset"] != null,
                            showIpAddress = fields["showIp"] != null,
                            allowClientReset = fields["allowRes"] != null,
                            allowClientChangeGroup = fields["allowCh"] != null,
                            loggingEnabled = fields["logEnabled"] != null
                        )
                    }
                }
            }
            // This runs for every request. For action-only requests or an unknown category, the
            // config read at the start is written back unchanged.
            servicio.repository.updateConfig(config)

            // Launched only after updateConfig has returned, so listeners that reload the config
            // read the saved values. The redirect does not wait for the emit.
            servicio.serviceScope.launch {
                emitReloadConfig()
            }

            var redirect = "/admin"
            // Only the exact value "true" matches; values such as "on" or "1" do not.
            if (fields["stayOnPage"] == "true") {
                // With stayOnPage, the redirect returns to the submitted category, defaulting to
                // "pantalla", and carries the result as the msg query parameter. Otherwise it goes
                // to /admin.
                redirect = "/admin/config/${(fields["category"] ?: "pantalla").encodeURLPathPart()}?msg=${msgResultado.encodeURLParameter()}"
            }
            // Example: category "rss" after a client deletion gives
            // /admin/config/rss?msg=Cliente%20eliminado.
            context.call.respondRedirect(redirect)
}
