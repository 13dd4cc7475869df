/*
 * Exercises the web panel end to end. Each test starts the real KtorServerService on Robolectric
 * and logs in as the admin. It then sends requests through Http or open and checks status,
 * Location and body, plus the data in the service's own repository. Reads and writes go through
 * service.repository inside runBlocking, so assertions see exactly what the handlers stored.
 * Events the server sends to the TV are caught by expectEvent, which subscribes to AppEventBus
 * before the request is made. Because Http.session is global, the login from start applies to
 * every request unless a test clears or replaces it.
 */
package com.example.turnomaticserver

import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.Client
import com.example.turnomaticserver.data.entities.PendingTurn
import com.example.turnomaticserver.data.entities.Turn
import com.example.turnomaticserver.data.entities.UiConfig
import com.example.turnomaticserver.server.KtorServerService
import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class WebServerTest {
    private lateinit var controller: ServiceController<KtorServerService>
    /**
     * Read from the controller on every access, so helpers always reach the running instance.
     */
    private val service get() = controller.get()

    /** Starts the server and logs in as the admin, as the panel's pages need. */
    @Before fun start() {
        // Each test gets its own service instance, destroyed again in stop.
        controller = startServer()
        // The reply's Set-Cookie lands in Http.session. admin123 is the password the login tests
        // treat as the admin's.
        Http.postForm("/login", "password" to "admin123")
    }
    @After fun stop() { controller.destroy() }

    // ---- helpers ----
    private fun <T> db(block: suspend Repository.() -> T): T = runBlocking { service.repository.block() }
    /**
     * Reads the stored config fresh each time, so it reflects what the last request saved.
     */
    private fun config(): UiConfig = db { getConfig() }
    /**
     * The config is changed in place with apply on its var properties, and the whole object is
     * written back.
     */
    private fun setConfig(change: UiConfig.() -> Unit) = db { updateConfig(getConfig().apply(change)) }
    private fun defaults() = db { initDefaults() }
    private fun group(id: Int) = db { getGroupById(id)!! }
    private fun setCounter(id: Int, letter: String, number: Int) =
        db { updateGroup(getGroupById(id)!!.copy(currentLetter = letter, currentNumber = number)) }
    private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    /**
     * Every test turn is A 1 with prefix T. rawCode carries the code the tests look for in pages
     * and CSV, and date is the day it is filed under.
     */
    private fun turn(code: String, date: String, groupId: Int = 1, client: String = "Puesto 1", ts: Long = System.currentTimeMillis()) =
        db { insertTurn(Turn(groupId = groupId, groupName = "Grupo $groupId", clientName = client, prefix = "T",
            letter = "A", number = 1, rawCode = code, timestamp = ts, date = date)) }

    /** Posts /admin/save as the config pages do: hidden category and stayOnPage first. */
    private fun save(category: String, vararg fields: Pair<String, String>, files: List<Triple<String, String, ByteArray>> = emptyList()) =
        Http.postMultipart("/admin/save", listOf("category" to category, "stayOnPage" to "true") + fields, files)

    /** The msg carried by a redirect to a config page. */
    private fun msg(r: Response): String {
        // With stayOnPage true, every save answers with a redirect to its category page carrying
        // msg.
        assertEquals(302, r.code)
        // Everything after msg= is decoded. For example, /admin/config/rss?msg=Cambios+guardados
        // gives "Cambios guardados", so msg has to be the last parameter.
        return URLDecoder.decode(r.location!!.substringAfter("msg="), "UTF-8")
    }

    /** A raw GET, for binary bodies and request/response headers [Http] doesn't cover. */
    private fun open(path: String, vararg headers: Pair<String, String>): HttpURLConnection =
        (URL("http://127.0.0.1:8080$path").openConnection() as HttpURLConnection).apply {
            // Redirects are left unfollowed so tests can read the 302's Location header.
            instanceFollowRedirects = false
            readTimeout = 20_000
            // Sends the same session cookie as Http, so admin-only routes answer. Extra headers
            // such as Referer are added after it.
            Http.session?.let { setRequestProperty("Cookie", it) }
            headers.forEach { (k, v) -> setRequestProperty(k, v) }
        }

    /** Subscribes to the TV's event bus now (it has no replay) and waits there for the first match. */
    private fun expectEvent(match: (AppEvent) -> Boolean): Deferred<AppEvent> {
        // subscribed is completed inside onSubscription, which runs once the collector is
        // registered with the shared flow.
        val subscribed = CompletableDeferred<Unit>()
        val event = CoroutineScope(Dispatchers.IO).async {
            // first(match) skips other events and stops collecting at the first match. withTimeout
            // fails the Deferred if none arrives within 10 s.
            withTimeout(10_000) { AppEventBus.events.onSubscription { subscribed.complete(Unit) }.first(match) }
        }
        // Blocks the caller until the subscription exists, because an event emitted before then
        // would be lost to a flow with no replay.
        runBlocking { withTimeout(5_000) { subscribed.await() } }
        return event
    }

    /**
     * Waits on the test thread, and a timeout inside the async is rethrown here.
     */
    private fun <T> Deferred<T>.get(): T = runBlocking { await() }

    // ---- jobs ----

    @Test fun loginPageShowsFormLogoAndError() {
        val page = Http.get("/")
        assertEquals(200, page.code)
        assertTrue(page.body.contains("action=\"/login\"") && page.body.contains("type=\"password\" name=\"password\""))
        assertTrue(page.body.contains("src=\"/app_logo.png\""))
        assertFalse(page.body.contains("class=\"error\""))
        // The error parameter is echoed into the page. "Clave mala" is sent URL-encoded and shows
        // again decoded.
        assertTrue(Http.get("/?error=" + Http.enc("Clave mala")).body.contains("Clave mala"))
    }

    @Test fun loginSendsAdminDeskOrBackToLogin() {
        defaults()
        // Dropping the cookie makes this a new visitor: protected routes redirect to / and a save
        // without login stores nothing.
        Http.session = null
        assertEquals("/", Http.get("/admin").location)
        assertEquals("/", save("rss", "customTickerText" to "sin login").location)
        assertEquals("/", Http.get("/client?clientId=1").location)
        // customTickerText still equals a fresh UiConfig's default, which shows the save without
        // login changed nothing.
        assertEquals(UiConfig().customTickerText, config().customTickerText)

        val admin = Http.postForm("/login", "password" to "admin123")
        assertEquals(302, admin.code)
        assertEquals("/admin", admin.location)
        assertEquals(200, Http.get("/admin").code)
        // Password 123 logs in as desk 1 and lands on its page. From here the session belongs to a
        // desk, which cannot open admin pages.
        assertEquals("/client?clientId=1", Http.postForm("/login", "password" to "123").location)
        assertEquals(200, Http.get("/client?clientId=1").code)
        assertEquals("a desk is not the admin", "/", Http.get("/admin/config/sistema").location)
        assertTrue(Http.postForm("/login", "password" to "nope").location!!.startsWith("/?error="))
        // Loading the login page ends the session, so the desk page redirects to / afterwards.
        Http.get("/")
        assertEquals("the login page logs out", "/", Http.get("/client?clientId=1").location)
    }

    @Test fun adminDashboardLinksEverySection() {
        val page = Http.get("/admin")
        // The dashboard must link nine config categories plus the stats page.
        assertEquals(200, page.code)
        (listOf("pantalla", "turnos", "multimedia", "voz", "clima", "rss", "clientes", "sistema", "registro")
            .map { "/admin/config/$it" } + "/admin/stats")
            .forEach { assertTrue(it, page.body.contains("href=\"$it\"")) }
    }

    @Test fun configPagesRenderStoredValuesAndMsg() {
        defaults()
        // A file in filesDir/media makes the multimedia page list spot.mp4 with its checkbox,
        // ticked because selectedMediaFiles names it.
        File(service.filesDir, "media").apply { mkdirs() }.resolve("spot.mp4").writeText("x")
        setConfig {
            mainPanelTitle = "TituloPanelX"; clientLabel = "VentanillaX"; youtubeUrl = "https://yt.example/v/abc"
            selectedMediaFiles = "spot.mp4"; ttsTemplate = "Turno [NUMBER] por favor"; weatherCity = "Villa Rara"
            customTickerText = "Marquesina X"; language = "PT"; serialKey = "SERIE-ABC-123"
        }
        db { updateGroup(getGroupById(2)!!.copy(name = "GrupoRaro", currentLetter = "K", currentNumber = 7)) }
        db { insertClient(Client(name = "Caja Norte", groupId = 2, clientNumber = 7, password = "clave77")) }
        // Each category's page must contain its stored values. turnos shows group 2's counter K 7
        // padded as K07.
        val expected = mapOf(
            "pantalla" to listOf("TituloPanelX"),
            "turnos" to listOf("GrupoRaro", "K07", "VentanillaX"),
            "multimedia" to listOf("https://yt.example/v/abc", "name=\"selFile_spot.mp4\" value=\"on\" checked"),
            "voz" to listOf("Turno [NUMBER] por favor"),
            "clima" to listOf("Villa Rara"),
            "rss" to listOf("Marquesina X"),
            "clientes" to listOf("Caja Norte", "clave77"),
            "sistema" to listOf("value=\"PT\" selected"),
            "registro" to listOf("SERIE-ABC-123"),
        )
        // The same msg parameter is shown on every config page.
        expected.forEach { (category, values) ->
            val page = Http.get("/admin/config/$category?msg=" + Http.enc("Aviso $category"))
            assertEquals(category, 200, page.code)
            (values + "Aviso $category").forEach { assertTrue("$category: $it", page.body.contains(it)) }
        }
    }

    @Test fun saveStoresCategoryRedirectsAndReloadsTv() {
        // Subscribed before the save, since the bus drops events nobody is collecting.
        val reload = expectEvent { it is AppEvent.ReloadConfig }
        // rssSpeed arrives as the text "8" and is stored as the Int 8.
        val r = save("rss", "rssUrl" to "https://localhost/feed.xml", "customTickerText" to "Hola ticker", "rssSpeed" to "8")
        assertEquals("Cambios guardados", msg(r))
        assertTrue(r.location!!.startsWith("/admin/config/rss?msg="))
        val c = config()
        assertEquals("https://localhost/feed.xml", c.rssUrl)
        assertEquals("Hola ticker", c.customTickerText)
        assertEquals(8, c.rssSpeed)
        assertFalse("an unticked checkbox is not sent, so it means off", c.rssEnabled)
        assertEquals(AppEvent.ReloadConfig, reload.get())
    }

    @Test fun desksRegisterRefuseDuplicateModifyDelete() {
        defaults()
        fun desks() = db { getAllClients() }
        // cId 0 creates a new desk. The defaults hold one desk, id 1, so this makes two.
        assertEquals("Cambios guardados",
            msg(save("clientes", "cId" to "0", "cName" to "Caja 2", "cNumber" to "2", "cPass" to "pw2", "cGroupId" to "1")))
        val added = desks().single { it.clientNumber == 2 }
        assertEquals(listOf("Caja 2", "pw2", 1), listOf(added.name, added.password, added.groupId))

        // The same number in the same group is refused with a message, and nothing is added.
        val dup = save("clientes", "cId" to "0", "cName" to "Otra", "cNumber" to "2", "cPass" to "x", "cGroupId" to "1")
        assertEquals("Error: El puesto número 2 ya existe en este grupo", msg(dup))
        assertEquals(2, desks().size)

        // A non-zero cId edits that desk in place: id and number stay the same, while name,
        // password and group (now 3) change. The count stays at 2.
        save("clientes", "cId" to "${added.id}", "cName" to "Caja Dos", "cNumber" to "2", "cPass" to "pw2b", "cGroupId" to "3")
        assertEquals(listOf(added.copy(name = "Caja Dos", password = "pw2b", groupId = 3)), desks().filter { it.id == added.id })
        assertEquals(2, desks().size)

        // Deleting goes through the same /admin/save, selected by assetAction.
        assertEquals("Cliente eliminado", msg(save("clientes", "assetAction" to "delete_client", "idToDelete" to "${added.id}")))
        assertEquals(listOf(1), desks().map { it.id })
    }

    @Test fun mediaUploadServeSelectLogoDelete() {
        val media = File(service.filesDir, "media")
        val clip = "clip-bytes-123".toByteArray()
        // The mediaFile part is stored byte for byte in filesDir/media under the sent file name
        // and served back at /media/<name>.
        assertEquals("Archivo subido: clip.mp4", msg(save("multimedia", files = listOf(Triple("mediaFile", "clip.mp4", clip)))))
        assertArrayEquals(clip, media.resolve("clip.mp4").readBytes())
        val served = Http.get("/media/clip.mp4")
        assertEquals(200, served.code)
        assertEquals("clip-bytes-123", served.body)

        // selFile_<name> set to on selects that file. An uploaded logoFile is stored in media, and
        // its absolute path becomes logoUrl.
        save("multimedia", "selFile_clip.mp4" to "on", files = listOf(Triple("logoFile", "logo.png", byteArrayOf(1, 2, 3))))
        assertEquals(media.resolve("logo.png").absolutePath, config().logoUrl)
        assertEquals("clip.mp4", config().selectedMediaFiles)

        assertEquals("Archivo eliminado", msg(save("multimedia", "assetAction" to "delete_file", "fileNameToDelete" to "clip.mp4")))
        assertFalse(media.resolve("clip.mp4").exists())
    }

    @Test fun mediaDeleteRefusesNamesOutsideTheFolder() {
        File(service.filesDir, "media").mkdirs()
        val outside = File(service.filesDir, "keep.txt").apply { writeText("keep") }
        // ../keep.txt would resolve into filesDir, one level above media. The delete reports the
        // file as not found and keeps it.
        assertEquals("Archivo no encontrado", msg(save("multimedia", "assetAction" to "delete_file", "fileNameToDelete" to "../keep.txt")))
        assertTrue(outside.exists())
    }

    @Test fun exportedConfigImportsBackIgnoringCategoryFields() {
        setConfig { customTickerText = "Exportado"; maxNumber = 42; panelAlpha = 0.35f }
        val exported = config()
        // Read through open because the test needs the Content-Disposition header and the raw XML
        // bytes.
        val conn = open("/admin/action/export_config")
        assertEquals(200, conn.responseCode)
        assertTrue(conn.getHeaderField("Content-Disposition").startsWith("attachment"))
        assertTrue(conn.contentType.startsWith("application/xml"))
        val xml = conn.inputStream.use { it.readBytes() }
        assertTrue(String(xml).contains("<customTickerText>Exportado</customTickerText>"))

        setConfig { customTickerText = "Cambiado"; maxNumber = 7; language = "EN"; loggingEnabled = false }
        // importFile in a sistema save replaces the whole config. The stored language ends up as
        // exported, even though lang FR is sent alongside.
        val r = Http.postMultipart("/admin/save", listOf("category" to "sistema", "stayOnPage" to "true", "lang" to "FR"),
            listOf(Triple("importFile", "config.xml", xml)))
        assertEquals("Configuración importada correctamente", msg(r))
        assertEquals(exported, config())
    }

    @Test fun csvExportHasHeaderAndRowsInInclusiveRange() {
        // Five turns whose codes end in the day: C09, C10, C15, C20 and C21.
        listOf("2024-03-09", "2024-03-10", "2024-03-15", "2024-03-20", "2024-03-21").forEach { turn("C" + it.takeLast(2), it) }
        // Both bounds are inclusive: the 10th and 20th are listed, the 9th and 21st are not.
        val r = Http.get("/admin/action/export_csv?start=2024-03-10&end=2024-03-20")
        assertEquals(200, r.code)
        assertTrue(r.contentType!!.startsWith("text/csv"))
        val lines = r.body.trim().lines()
        assertEquals("Fecha/Hora,Grupo,Puesto,Turno,Demora (seg)", lines[0])
        assertEquals(setOf("C10", "C15", "C20"), lines.drop(1).map { it.split(",")[3] }.toSet())
        // A header plus three rows; this catches duplicates that the set check above would not.
        assertEquals(4, lines.size)
    }

    @Test fun statsFilterAndPage() {
        defaults()
        // Registered, so the requested date range is honoured; the next test shows unregistered
        // installs are limited to today.
        setConfig { isRegistered = true }
        // R001 to R055 are one second apart. Page 1 holds the newest 50 (R006..R055) and page 2
        // the oldest 5, so rows run newest first.
        val base = System.currentTimeMillis() - 100_000
        (1..55).forEach { turn("R%03d".format(it), "2024-05-10", ts = base + it * 1000L) }
        // Each of these three turns fails exactly one filter: another group, another desk, or a
        // date before start.
        turn("G2X1", "2024-05-10", groupId = 2)
        turn("P3X1", "2024-05-10", client = "Puesto 3")
        turn("OLD1", "2024-05-01")
        val q = "/admin/stats?start=2024-05-05&end=2024-05-15&groupId=1&client=" + Http.enc("Puesto 1") + "&pageSize=50"
        val p1 = Http.get("$q&page=1").body
        val p2 = Http.get("$q&page=2").body
        assertTrue(p1.contains("Página 1 de 2") && p2.contains("Página 2 de 2"))
        (1..5).forEach { assertTrue(p2.contains("<td>R%03d</td>".format(it))); assertFalse(p1.contains("<td>R%03d</td>".format(it))) }
        (6..55).forEach { assertTrue(p1.contains("<td>R%03d</td>".format(it))); assertFalse(p2.contains("<td>R%03d</td>".format(it))) }
        // Matched as >code<, so a code has to be a whole cell's text, not part of another string.
        listOf("G2X1", "P3X1", "OLD1").forEach { assertFalse(it, (p1 + p2).contains(">$it<")) }
    }

    @Test fun statsOfUnregisteredInstallAreLockedToToday() {
        defaults()
        turn("HOY1", today())
        turn("AYER1", "2020-01-01")
        val q = "/admin/stats?start=2000-01-01&end=2099-12-31"
        // Unregistered: the wide range is narrowed to today and the page shows the DEMO notice.
        val locked = Http.get(q).body
        assertTrue(locked.contains(">HOY1<"))
        assertFalse(locked.contains(">AYER1<"))
        assertTrue(locked.contains("Función bloqueada en modo DEMO"))
        setConfig { isRegistered = true }
        val open = Http.get(q).body
        assertTrue(open.contains(">HOY1<") && open.contains(">AYER1<"))
        assertFalse(open.contains("Función bloqueada en modo DEMO"))
    }

    @Test fun resetGroupZeroesCounterAndReturnsToReferer() {
        defaults()
        setCounter(3, "D", 42)
        // The Referer's path and query become the redirect target, without scheme and host.
        val back = open("/admin/action/reset_group?groupId=3", "Referer" to "http://127.0.0.1:8080/admin/config/turnos?x=1")
        assertEquals(302, back.responseCode)
        assertEquals("/admin/config/turnos?x=1", back.getHeaderField("Location"))
        assertEquals("A" to 0, group(3).let { it.currentLetter to it.currentNumber })
        setCounter(3, "D", 42)
        // Without a Referer, the redirect goes to /admin.
        assertEquals("/admin", Http.get("/admin/action/reset_group?groupId=3").location)
        assertEquals("A" to 0, group(3).let { it.currentLetter to it.currentNumber })
    }

    @Test fun deskPageShowsDeskAndLatestTurnOrSendsToLogin() {
        defaults()
        // A turn C 5 shows on the desk page padded as C05.
        db { insertTurn(Turn(groupId = 1, groupName = "Grupo 1", clientName = "Puesto 1", prefix = "T", letter = "C", number = 5, date = today())) }
        val page = Http.get("/client?clientId=1&tempGroupId=1")
        assertEquals(200, page.code)
        assertTrue(page.body.contains("Puesto 1"))
        assertTrue(page.body.contains("C05"))
        // An unknown desk id redirects back to the login page.
        val unknown = Http.get("/client?clientId=999")
        assertEquals(302, unknown.code)
        assertEquals("/", unknown.location)
    }

    @Test fun deskActionsMoveCounterLogAndNotifyTv() {
        defaults()
        fun post(action: String) = Http.postForm("/client/action", "clientId" to "1", "groupId" to "1", "action" to action)
        fun counter() = group(1).let { it.currentLetter to it.currentNumber }
        fun rows() = db { getRecentTurns() }

        // The event must name group 1.
        val newTurn = expectEvent { it == AppEvent.NewTurn(1) }
        val r = post("next")
        // Desk actions redirect back to the desk page, with tempGroupId set to the group acted on.
        assertEquals("/client?clientId=1&tempGroupId=1", r.location)
        assertEquals("A" to 1, counter())
        assertTrue(rows().single().let { it.clientName == "Puesto 1" && it.letter == "A" && it.number == 1 })
        assertEquals(AppEvent.NewTurn(1), newTurn.get())

        // prev moves the counter back and logs another row.
        post("prev")
        assertEquals("A" to 0, counter())
        assertEquals(2, rows().size)

        // announce neither moves the counter nor adds a row.
        post("announce")
        assertEquals("A" to 0, counter())
        assertEquals(2, rows().size)
    }

    @Test fun callPendingCallsTheWebServiceTurn() {
        defaults()
        setConfig { callingMode = "WEBSERVICE" }
        // Created 5 s ago, so the stored wait time is at least 5 s.
        db { insertPendingTurn(PendingTurn(groupId = 1, turnCode = "AB12", creationTimestamp = System.currentTimeMillis() - 5_000)) }
        val pending = db { getPendingTurnsForGroup(1) }.single()
        val r = Http.postForm("/client/action", "clientId" to "1", "groupId" to "1", "action" to "call_pending", "pendingId" to "${pending.id}")
        assertEquals("/client?clientId=1&tempGroupId=1", r.location)
        val called = db { getPendingTurnById(pending.id) }!!
        assertTrue(called.isCalled)
        assertEquals("Puesto 1", called.calledByClient)
        assertTrue(called.waitTimeSeconds >= 5)
        // Calling AB12 sets group 1's counter from the code: prefix A, letter B, number 12.
        assertEquals(listOf("A", "B", 12), group(1).let { listOf(it.prefix, it.currentLetter, it.currentNumber) })
        assertEquals("AB12", db { getRecentTurns() }.single().rawCode)
        // A called turn no longer counts as pending for its group.
        assertTrue(db { getPendingTurnsForGroup(1) }.isEmpty())
    }

    @Test fun counterWrapsAtConfiguredLimits() {
        defaults()
        // With maxNumber 3 and maxLetter C, next from A 3 gives B 0 and next from C 3 wraps to A
        // 0. prev from B 0 gives A 3 and prev from A 0 wraps to C 3.
        setConfig { maxNumber = 3; maxLetter = "C" }
        // The counter is set before each step, so the four cases do not depend on each other.
        fun step(from: Pair<String, Int>, action: String): Pair<String, Int> {
            setCounter(1, from.first, from.second)
            Http.postForm("/client/action", "clientId" to "1", "groupId" to "1", "action" to action)
            return group(1).let { it.currentLetter to it.currentNumber }
        }
        assertEquals("B" to 0, step("A" to 3, "next"))
        assertEquals("A" to 0, step("C" to 3, "next"))
        assertEquals("A" to 3, step("B" to 0, "prev"))
        assertEquals("C" to 3, step("A" to 0, "prev"))
    }

    @Test fun registerTurnStoresPendingOrRequiresGroup() {
        // Answers the text true and stores the turn as an uncalled pending turn for group 2, with
        // the person fields as sent.
        val ok = Http.postForm("/api/register_turn", "groupId" to "2", "turnCode" to "AB07", "personName" to "Ana", "personDoc" to "30111222")
        assertEquals(200, ok.code)
        assertEquals("true", ok.body)
        val p = db { getPendingTurnsForGroup(2) }.single()
        assertEquals(listOf("AB07", "Ana", "30111222"), listOf(p.turnCode, p.personName, p.personDoc))
        assertFalse(p.isCalled)

        // Without groupId the reply is a 400 with a plain-text reason.
        val missing = Http.postForm("/api/register_turn", "turnCode" to "AB08")
        assertEquals(400, missing.code)
        assertEquals("Falta groupId", missing.body)
    }

    @Test fun appLogoIsTheIconPng() {
        val conn = open("/app_logo.png")
        assertEquals(200, conn.responseCode)
        assertEquals("image/png", conn.contentType)
        // The build's aapt re-encodes (crunches) the PNG, so the image is compared pixel by pixel.
        fun pixels(bytes: ByteArray) = ImageIO.read(bytes.inputStream()).let { it.getRGB(0, 0, it.width, it.height, null, 0, it.width) }
        // The path is relative to the module directory the tests run in. getRGB reads every pixel
        // row by row, so two encodings of the same image compare equal.
        assertArrayEquals(pixels(File("src/main/res/drawable/icono.png").readBytes()), pixels(conn.inputStream.use { it.readBytes() }))
    }

    @Test fun testVoiceSpeaksTemplateWithSampleValues() {
        // The sample values fill each placeholder: group Prueba, prefix T, letter A, number 01
        // (padded), and clientLabel followed by 1.
        setConfig { ttsTemplate = "[GROUP]/[PREFIX]/[LETTER]/[NUMBER]/[CLIENT]"; clientLabel = "Caja" }
        val voice = expectEvent { it is AppEvent.TestVoice }
        assertEquals(200, Http.postForm("/admin/action/test_voice").code)
        assertEquals(AppEvent.TestVoice("Prueba/T/A/01/Caja 1"), voice.get())
    }

    @Test fun checkCityShortensNameOrAnswersEmpty() {
        // A known city gets a shortened place name. An unknown one gets a 200 with an empty body.
        assertEquals("Madrid, España", Http.get("/admin/action/check_city?city=Madrid").body)
        val none = Http.get("/admin/action/check_city?city=Atlantis")
        assertEquals(200, none.code)
        assertEquals("", none.body)
    }

    @Test fun validateRegistrationStoresRefusedAnswer() {
        // The answer false is stored as isRegistered false, with the sent serial and today as
        // lastValidationDate. The redirect message quotes the answer.
        val r = Http.get("/admin/action/validate_registration?serial=SER-1&uid=UID-1")
        assertTrue(r.location!!.startsWith("/admin/config/registro?msg="))
        assertTrue(msg(r).contains("Respuesta del servidor: 'false'"))
        val c = config()
        assertEquals(listOf(false, "SER-1", today()), listOf(c.isRegistered, c.serialKey, c.lastValidationDate))
    }

    @Test fun validateRegistrationRejectsEmptyOrDemoUid() {
        val before = config()
        // An empty uid or the value demo is refused before any check, and the config stays exactly
        // as it was.
        listOf("uid=", "uid=demo").forEach {
            val r = Http.get("/admin/action/validate_registration?serial=SER-2&$it")
            assertTrue(it, msg(r).startsWith("Error: El UID"))
            assertEquals(it, before, config())
        }
    }
}
