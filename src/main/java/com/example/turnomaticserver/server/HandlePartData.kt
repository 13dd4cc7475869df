/*
 * Processes one part of a multipart request and reports results by writing into the mutable
 * holders it is given, not by returning a value. Form fields are stored in params, and
 * selFile_-prefixed fields also add their suffix to selectedFiles. A file part named importFile is
 * read as XML and, if the service parses it, replaces the current config and sets importDone.
 * Other file parts are copied into a media directory and may point a config path at the saved
 * file.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.data.entities.UiConfig
import io.ktor.http.content.PartData
import io.ktor.http.content.streamProvider
import java.io.File
import kotlin.jvm.internal.Ref

suspend fun handlePartData(
    data: PartData,
    params: MutableMap<String, String>,
    selectedFiles: MutableList<String>,
    service: KtorServerService,
    currentConfig: Ref.ObjectRef<UiConfig>,
    importDone: Ref.BooleanRef,
    debugMsg: Ref.ObjectRef<String?>
) {
    when (data) {
        is PartData.FormItem -> {
            val nm = data.name ?: ""
            params[nm] = data.value
            // For example, a field named selFile_a.mp3 adds a.mp3.
            if (nm.startsWith("selFile_")) selectedFiles.add(nm.substringAfter("selFile_"))
        }
        is PartData.FileItem -> {
            // File parts with no original file name, or an empty one, are skipped.
            val filename = data.originalFileName?.takeIf { it.isNotEmpty() } ?: return
            if (data.name == "importFile") {
                val xml = data.streamProvider().reader().use { it.readText() }
                // A null result leaves currentConfig and importDone unchanged.
                val imported = service.importConfigFromXml(xml)
                if (imported != null) {
                    currentConfig.element = imported
                    importDone.element = true
                    debugMsg.element = "Configuración importada correctamente"
                } else {
                    debugMsg.element = "Error al importar XML"
                }
            } else {
                val destFile = File(service.filesDir, "media").apply { mkdirs() }
                // Only the base name is used so uploads stay inside the media directory
                val file = File(destFile, File(filename).name)
                data.streamProvider().use { input -> file.outputStream().buffered().use { output -> input.copyTo(output) } }
                val absolute = file.absolutePath
                // Each of these part names sets one path field to the saved file's absolute path;
                // any other name only saves the file.
                if (data.name == "logoFile") currentConfig.element = currentConfig.element.copy(logoUrl = absolute)
                if (data.name == "bgFile") currentConfig.element = currentConfig.element.copy(backgroundImageUrl = absolute)
                if (data.name == "mp3File") currentConfig.element = currentConfig.element.copy(mp3AlertUrl = absolute)
                debugMsg.element = "Archivo subido: $filename"
            }
        }
        else -> data.dispose()
    }
}
