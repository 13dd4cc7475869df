/*
 * Runs an Android foreground service that hosts an embedded Ktor HTTP server on port 8080,
 * together with a text-to-speech engine and an OkHttp-backed HTTP client. onCreate builds the
 * repository and the TTS engine, posts the persistent notification and then starts the server,
 * while the TTS callback fills the voice list later and asynchronously. Every request first passes
 * a session interceptor that redirects callers without the needed login to "/" before routing
 * hands the call to handler functions. Most of those handlers receive this service, and others
 * receive the call context. The service also turns UiConfig into XML and back by reflection over
 * its fields, and onDestroy tears the server, coroutines, TTS and client down.
 */
package com.example.turnomaticserver.server

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.speech.tts.TextToSpeech

import androidx.core.app.NotificationCompat

import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.UiConfig

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.gson.gson
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.engine.embeddedServer
import io.ktor.server.http.content.files
import io.ktor.server.http.content.static
import io.ktor.server.netty.Netty
import io.ktor.server.netty.NettyApplicationEngine
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.plugins.statuspages.StatusPages
import io.ktor.server.request.path
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.server.sessions.SessionStorageMemory
import io.ktor.server.sessions.Sessions
import io.ktor.server.sessions.cookie
import io.ktor.server.sessions.get
import io.ktor.server.sessions.sessions

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class KtorServerService : Service(), TextToSpeech.OnInitListener {

    /**
     * Stays null until startServer assigns it, so onDestroy uses a safe call.
     */
    private var server: NettyApplicationEngine? = null

    private val serviceJob = Job()
    /**
     * Every coroutine launched here is a child of serviceJob, so cancelling that job in onDestroy
     * cancels all of them.
     */
    val serviceScope = CoroutineScope(Dispatchers.IO + serviceJob)
    /**
     * Assigned first in onCreate, so reading it before then throws.
     */
    lateinit var repository: Repository
    
    // TTS Instance
    private var tts: TextToSpeech? = null
    /**
     * Stays empty until onInit reports success, and stays empty if initialisation fails or the
     * engine lists no voices.
     */
    var availableVoices: List<String> = emptyList()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        repository = Repository(this)
        // Initialisation is asynchronous: the service is both context and listener, and onInit
        // runs later, so availableVoices may still be empty while the server is already answering.
        tts = TextToSpeech(this, this)
        startForegroundService()
        startServer()
    }



    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // Load voices
            availableVoices = tts?.voices?.map { it.name }?.sorted() ?: emptyList()
        }
    }

    /**
     * Example: "es-es-x-eed-local" splits into es, es, x, eed, local; the two-letter parts give
     * "es-es", so the language is Español, neither word matches so gender is Voz, there are no
     * digits, and the result is "Español - Voz".
     */
    internal fun formatVoiceName(name: String): String {
        try {
            val gender = when {
                // "female" is tested before "male" because every female name also contains "male".
                name.contains("female", ignoreCase = true) -> "Mujer"
                name.contains("male", ignoreCase = true) -> "Hombre"
                else -> "Voz"
            }
            
            // Try to extract language code from the two-letter parts of the name
            val parts = name.split("-", "_", "#")
            // At most two two-letter segments are kept; if there are none, localeStr is empty and
            // the result starts with "- ".
            val localeStr = parts.filter { it.length == 2 }.take(2).joinToString("-").lowercase()

            val lang = when {
                localeStr.startsWith("es") -> "Español"
                localeStr.startsWith("en") -> "Inglés"
                localeStr.startsWith("pt") -> "Portugués"
                localeStr.startsWith("it") -> "Italiano"
                localeStr.startsWith("fr") -> "Francés"
                else -> localeStr.uppercase()
            }

            // Only the first run of digits is kept; without digits the id is empty and trim drops
            // the trailing space.
            val id = Regex("\\d+").find(name)?.value ?: ""
            return "$lang - $gender $id".trim()
        } catch (e: Exception) {
            // On any exception the unformatted name is shown instead.
            return name
        }
    }


    private fun startForegroundService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the channel id given to the builder below, or the notification has no
            // channel on API 26 and above.
            val channelId = "ktor_server_channel"
            val channel = NotificationChannel(
                channelId,
                "Ktor Server Service",
                NotificationManager.IMPORTANCE_LOW
            )
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(this, "ktor_server_channel")
            .setContentTitle("Turn-o-Matic Server")
            .setContentText("Servidor local activo")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .build()

        // Promotes the service to the foreground with notification id 1 before the server starts.
        startForeground(1, notification)
    }

    private fun startServer() {
        // wait = false lets onCreate return while Netty serves on its own threads.
        server = embeddedServer(Netty, port = 8080) {
            install(ContentNegotiation) {
                gson {
                    setPrettyPrinting()
                }
            }
            install(StatusPages) {
                // Any uncaught Throwable is logged and answered with a plain-text 500, so handler
                // errors never reach the client as stack traces.
                exception<Throwable> { call, cause ->
                    cause.printStackTrace()
                    call.respondText("500: Internal Server Error", status = HttpStatusCode.InternalServerError)
                }
            }
            install(Sessions) {
                // Sessions live only in memory, so every login is lost when the process ends.
                cookie<LoginSession>("TURNOMATIC_SESSION", SessionStorageMemory())
            }
            // Without the login that a page needs, the request goes back to the login page.
            intercept(ApplicationCallPipeline.Plugins) {
                val path = call.request.path()
                val login = call.sessions.get<LoginSession>()
                val allowed = when {
                    // This branch is checked before the "/admin" prefix, so any logged-in user,
                    // not only an admin, may reach reset_group, and "/client" likewise needs only
                    // a login.
                    path == "/admin/action/reset_group" || path.startsWith("/client") -> login != null
                    path.startsWith("/admin") -> login?.isAdmin == true
                    else -> true
                }
                if (!allowed) {
                    call.respondRedirect("/")
                    // finish() ends the pipeline after the redirect so routing never runs the
                    // protected handler.
                    finish()
                }
            }
            routing {
                // Serves files from the app's private media folder under the /media path.
                static("/media") {
                    files(File(filesDir, "media"))
                }

                get("/app_logo.png") { IconRouteHandler(this@KtorServerService).invoke(this) }

                post("/api/register_turn") { TurnRouteHandler(this@KtorServerService).invoke(this) }

                get("/") { respondLoginPage(this@KtorServerService) }
                
                post("/login") { handleLoginSubmit(this@KtorServerService) }

                // Admin Routes
                get("/admin") { handleAdminPage(this) }
                
                // Admin Dynamic Content
                get("/admin/stats") { with(StatsPageHandler(this@KtorServerService)) { invoke() } }
                get("/admin/config/{category}") { handleAdminConfigPage(this) }
                
                get("/admin/action/export_config") { exportConfigXml(this@KtorServerService) }
                post("/admin/action/test_voice") { respondToTestVoice(this) }
                get("/admin/action/check_city") { respondWithCheckedCity(this) }
                get("/admin/action/validate_registration") { validateProduct(this@KtorServerService) }
                get("/admin/action/export_csv") { exportTurnsCsv(this@KtorServerService) }

                post("/admin/save") { handleAdminSave(this, this@KtorServerService) }
                get("/admin/action/reset_group") { handleResetGroup(this@KtorServerService) }
                
                // Client Routes
                get("/client") { handleClientPage(this@KtorServerService) }
                post("/client/action") { handleClientRoute(this) }
            }
        }.start(wait = false)
    }

    // --- Configuration Export/Import ---
    internal fun exportConfigToXml(config: UiConfig): String {
        val docFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance()
        val docBuilder = docFactory.newDocumentBuilder()
        val doc = docBuilder.newDocument()
        val rootElement = doc.createElement("UiConfig")
        doc.appendChild(rootElement)

        // Each declared field becomes a child element named after the field, in the order
        // reflection returns them, and a null value is written as empty text.
        UiConfig::class.java.declaredFields.forEach { field ->
            field.isAccessible = true
            val element = doc.createElement(field.name)
            val value = field.get(config)?.toString() ?: ""
            element.appendChild(doc.createTextNode(value))
            rootElement.appendChild(element)
        }

        val transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
        // INDENT makes the transformer emit line breaks between elements.
        transformer.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes")
        val source = javax.xml.transform.dom.DOMSource(doc)
        val writer = java.io.StringWriter()
        val result = javax.xml.transform.stream.StreamResult(writer)
        transformer.transform(source, result)
        return writer.toString()
    }

    internal fun importConfigFromXml(xml: String): UiConfig? {
        return try {
            val factory = javax.xml.parsers.DocumentBuilderFactory.newInstance()
            // Reject DTDs and entity expansion where the parser supports it
            try { factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) } catch (e: Exception) { }
            factory.isExpandEntityReferences = false
            val builder = factory.newDocumentBuilder()
            val doc = builder.parse(xml.byteInputStream())
            val root = doc.documentElement
            // Fields missing from the XML keep the defaults of a fresh UiConfig.
            val config = UiConfig()
            
            val children = root.childNodes
            for (i in 0 until children.length) {
                val node = children.item(i)
                if (node.nodeType == org.w3c.dom.Node.ELEMENT_NODE) {
                    val name = node.nodeName
                    val value = node.textContent
                    
                    // Elements whose name matches no UiConfig field are ignored.
                    val field = try { UiConfig::class.java.getDeclaredField(name) } catch (e: Exception) { null }
                    if (field != null) {
                        field.isAccessible = true
                        // Unparseable numbers become 0, the Boolean is true only for "true" in any
                        // case, and a field of any other type is left at its default.
                        val fieldValue: Any? = when (field.type) {
                            String::class.java -> value
                            Int::class.java -> value.toIntOrNull() ?: 0
                            Float::class.java -> value.toFloatOrNull() ?: 0f
                            Boolean::class.java -> value.toBoolean()
                            else -> null
                        }
                        if (fieldValue != null) field.set(config, fieldValue)
                    }
                }
            }
            config
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Allows a one-second grace period and forces shutdown after five seconds.
        server?.stop(1000, 5000)
        serviceJob.cancel()
        tts?.stop()
        tts?.shutdown()
        // The client is closed last, after the server that could still use it has stopped.
        httpClient.close()
    }

    /**
     * Created along with the service instance, so it exists before onCreate runs.
     */
    val httpClient = HttpClient(OkHttp)
}
