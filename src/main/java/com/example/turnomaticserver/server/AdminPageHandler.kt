/*
 * Builds the admin dashboard as server-side HTML. It reads the current config from the repository
 * and checks the media folder under filesDir, then answers the call with a page built with the
 * kotlinx.html DSL. The page has three parts: a scaled TV mockup whose logo, panels and ticker
 * follow config values, a two-column grid of links to the config sections, and a link back to the
 * root path. The page text is looked up through Translations.get with the configured language,
 * except the sample turn numbers and panel labels inside the mockup.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.utils.Translations
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.html.respondHtml
import io.ktor.util.pipeline.PipelineContext
import java.io.File
import kotlinx.html.a
import kotlinx.html.body
import kotlinx.html.div
import kotlinx.html.h1
import kotlinx.html.h3
import kotlinx.html.h4
import kotlinx.html.head
import kotlinx.html.img
import kotlinx.html.meta
import kotlinx.html.span
import kotlinx.html.style
import kotlinx.html.title

/**
 * Config is read once before rendering, so every branch of the page uses the same snapshot. The
 * function suspends because both the repository call and respondHtml are called from a coroutine.
 */
internal suspend fun KtorServerService.handleAdminPage(context: PipelineContext<Unit, ApplicationCall>) {
                val config = repository.getConfig()
                val lang = config.language

            // Comprueba si hay archivos multimedia distintos del logo, el fondo y la alerta
                val mediaDir = File(filesDir, "media")
                // Creating the folder first lets the listing below work on a fresh install where
                // the media folder does not exist yet.
                mediaDir.mkdirs()
                // listFiles returns null when the path cannot be listed, so the elvis falls back
                // to an empty list. Subfolders are dropped.
                val currentMediaFiles = mediaDir.listFiles()?.filter { it.isFile } ?: emptyList()
                // True if at least one file's absolute path differs from all three configured
                // paths. For example, a folder holding logo.png (equal to logoUrl) and promo.mp4
                // gives true, while one holding only logo.png gives false. An empty folder always
                // gives false. The match is an exact string comparison, so a config path written
                // differently never counts as matching.
                val hasExtraMediaFiles = currentMediaFiles.any { file ->
                    file.absolutePath != config.logoUrl &&
                        file.absolutePath != config.backgroundImageUrl &&
                        file.absolutePath != config.mp3AlertUrl
                }
            
            // The builder runs fully and then the finished document is sent as the response. lang
            // and hasExtraMediaFiles are captured from the code above.
            context.call.respondHtml {
                head {
                    meta(name = "viewport", content = "width=device-width, initial-scale=1.0")
                    title { +Translations.get("admin_title", lang) }
                    // config.backgroundColor is inserted as text into the tv-mock rule, so the
                    // mock's base colour follows the config. The media query hides the whole
                    // preview below 768px and collapses the menu to one column.
                    style {
                            +"""
                                body { font-family: sans-serif; margin: 0; background: #f4f7f6; display: flex; flex-direction: column; align-items: center; min-height: 100vh; padding: 2rem; overflow-y: auto; }
                                .admin-header { text-align: center; margin-bottom: 1rem; }
                                .preview-box { width: 100%; max-width: 400px; margin-bottom: 2rem; background: #2c3e50; padding: 1.2rem; border-radius: 12px; display: flex; flex-direction: column; align-items: center; color: white; box-shadow: 0 10px 30px rgba(0,0,0,0.1); }
                                .tv-mock { width: 100%; aspect-ratio: 16/9; background: ${config.backgroundColor}; border: 8px solid #333; border-radius: 10px; position: relative; overflow: hidden; }
                                .menu-grid { display: grid; grid-template-columns: repeat(2, 1fr); gap: 15px; width: 100%; max-width: 800px; }
                                .menu-card { background: white; padding: 1.2rem; border-radius: 10px; text-align: center; cursor: pointer; transition: 0.3s; text-decoration: none; color: #2c3e50; border: 1px solid #eee; display: flex; align-items: center; justify-content: center; }
                                .menu-card:hover { background: #3498db; color: white; transform: translateY(-5px); box-shadow: 0 5px 15px rgba(0,0,0,0.1); }
                                .logout-btn { margin-top: 2.5rem; color: #e74c3c; text-decoration: none; font-weight: bold; padding: 12px 40px; border: 2px solid #e74c3c; border-radius: 50px; transition: 0.3s; }
                                .logout-btn:hover { background: #e74c3c; color: white; }
                                .mock-element { position: absolute; display: flex; align-items: center; justify-content: center; background: rgba(255,255,255,0.15); border: 1px dashed rgba(255,255,255,0.3); }
                                
                                @media (max-width: 768px) {
                                    .preview-box { display: none; }
                                    .menu-grid { grid-template-columns: 1fr; width: 90%; }
                                    .menu-card { padding: 1.5rem; }
                                }
                                """
                    }
                }
                body {
                    div(classes = "admin-header") {
                        h1 { +Translations.get("admin_title", lang) }
                    }
                
                // Mockup de la pantalla HD
                div(classes = "preview-box") {
                    h4 { attributes["style"] = "margin-top:0; margin-bottom:0.8rem; opacity:0.8;"; +Translations.get("screen_preview", lang) }
                    div(classes = "tv-mock") {
                        // Fondo dinámico (si hay imagen se usa overlay, si no color fijo)
                        div { 
                            // When a background image is enabled and set, a half-transparent black
                            // layer stands for it; the image itself is not loaded in the mock.
                            // Otherwise the layer repeats the configured colour.
                            attributes["style"] = "position:absolute; width:100%; height:100%; background: ${if (config.backgroundEnabled && config.backgroundImageUrl.isNotEmpty()) "rgba(0,0,0,0.5)" else config.backgroundColor};" 
                        }
                        
                        // 0. Logo (Respetando visibilidad)
                        if (config.logoEnabled) {
                            // The logo is served by file name under /media/. For example, a
                            // logoUrl ending in media/logo.png becomes "/media/logo.png". An empty
                            // or missing file falls back to the bundled /app_logo.png.
                            val logoSrc = if (config.logoUrl.isNotEmpty() && File(config.logoUrl).exists()) "/media/" + File(config.logoUrl).name else "/app_logo.png"
                            div(classes = "mock-element") {
                                // Position and width are percentages of the mock, so logoPosX 10
                                // and logoSizePercent 20 give left 10% and width 20%. The height
                                // stays fixed at 15%.
                                attributes["style"] = "left: ${config.logoPosX}%; top: ${config.logoPosY}%; width: ${config.logoSizePercent}%; height: 15%; border:none; background:transparent;"
                                img(src = logoSrc) { 
                                    attributes["style"] = "width:100%; height:100%; object-fit:contain;"
                                }
                            }
                        }

                        // 1. Panel de Llamando (Ajustado a Modos)
                        if (config.displayMode == "ONLY_HISTORY") {
                            // Solo historial: un único panel ancho con la lista de turnos
                            div(classes = "mock-element") {
                                // In this mode one panel spans 90% of the width and shows two
                                // sample history rows in the turn colour.
                                attributes["style"] = "left: 5%; top: 20%; width: 90%; height: 55%; background: ${config.panelBackgroundColor}; opacity: ${config.panelAlpha}; border-radius: 5px; flex-direction: column; align-items: flex-start; padding: 5px;"
                                span { attributes["style"] = "font-size: 0.5rem; font-weight: bold; color: ${config.globalTurnColor};"; +"A 01 - Puesto 1" }
                                span { attributes["style"] = "font-size: 0.4rem; opacity: 0.7; color: ${config.globalTurnColor};"; +"A 00 - Puesto 1" }
                            }
                        } else {
                            // Ajustamos el tamaño de los paneles según el layout elegido
                            div(classes = "mock-element") {
                                // The primary panel takes 43% of the width starting at 5%. The
                                // secondary panel starts at 52%, which leaves a 4% gap and a
                                // matching 5% right margin.
                                attributes["style"] = "left: 5%; top: 20%; width: 43%; height: 55%; background: ${config.panelBackgroundColor}; opacity: ${config.panelAlpha}; color: ${config.globalTurnColor}; border-radius: 5px; flex-direction: column;"
                                span { attributes["style"] = "font-size: 1rem; font-weight: bold; font-family:${config.tvFontFamily};"; +"A 01" }
                            }
                            // Panel secundario: en modo multimedia se oculta si no hay archivos propios
                            div(classes = "mock-element") {
                                // This panel is hidden only in MULTIMEDIA mode when the folder has
                                // no files besides the logo, background and alert. In every other
                                // case it is shown as a flex box.
                                attributes["style"] = "left: 52%; top: 20%; width: 43%; height: 55%; background: ${config.panelBackgroundColor}; opacity: ${config.panelAlpha}; border-radius: 5px; display: ${if (config.displayMode == "MULTIMEDIA" && !hasExtraMediaFiles) "none" else "flex"};"
                                span {
                                    attributes["style"] = "font-size: 0.6rem; color: #fff; font-weight: bold;"
                                    +(when (config.displayMode) {
                                        "HISTORY" -> "HISTÓRICO"
                                        "DUAL_GROUP" -> "GRUPO 2"
                                        else -> "MULTIMEDIA"
                                    })
                                }
                            }
                        }

                        // 3. Marquesina / RSS (Respetando visibilidad/Ads)
                        if (config.rssEnabled || !config.isRegistered) {
                            // The bottom strip appears when RSS is enabled or the install is
                            // unregistered. Being unregistered takes precedence: the strip turns
                            // black and shows the ad label even if RSS is on.
                            div(classes = "mock-element") {
                                attributes["style"] = "left: 0; bottom: 0; width: 100%; height: 10%; background: ${if(!config.isRegistered) "#000" else config.rssBackgroundColor}; opacity: 0.8; border: none;"
                                span { attributes["style"] = "font-size: 0.4rem; color: #fff;"; +(if(!config.isRegistered) "PUBLICIDAD ADMOB" else "MARQUESINA RSS NOTICIAS...") }
                            }
                        }
                    }
                }
                
                // These are ten fixed routes. The keys menu_1 to menu_10 give their translated
                // titles in the same order.
                div(classes = "menu-grid") {
                    a(href = "/admin/config/pantalla", classes = "menu-card") { h3 { +Translations.get("menu_1", lang) } }
                    a(href = "/admin/config/turnos", classes = "menu-card") { h3 { +Translations.get("menu_2", lang) } }
                    a(href = "/admin/config/multimedia", classes = "menu-card") { h3 { +Translations.get("menu_3", lang) } }
                    a(href = "/admin/config/voz", classes = "menu-card") { h3 { +Translations.get("menu_4", lang) } }
                    a(href = "/admin/config/clima", classes = "menu-card") { h3 { +Translations.get("menu_5", lang) } }
                    a(href = "/admin/config/rss", classes = "menu-card") { h3 { +Translations.get("menu_6", lang) } }
                    a(href = "/admin/config/clientes", classes = "menu-card") { h3 { +Translations.get("menu_7", lang) } }
                    a(href = "/admin/config/sistema", classes = "menu-card") { h3 { +Translations.get("menu_8", lang) } }
                    a(href = "/admin/stats", classes = "menu-card") { h3 { +Translations.get("menu_9", lang) } }
                    a(href = "/admin/config/registro", classes = "menu-card") { h3 { +Translations.get("menu_10", lang) } }
                }
                
                // This is a plain link to the root path. Nothing in this method clears any state
                // when it is followed.
                a(href = "/", classes = "logout-btn") { +Translations.get("logout", lang) }
                }
            }
            }
