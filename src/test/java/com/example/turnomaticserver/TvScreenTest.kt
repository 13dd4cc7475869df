/*
 * Drives MainActivity against a real Repository. Each test saves config and rows through launch's
 * prepare block and starts the activity. It then feeds in AppEventBus events or remote key presses
 * and polls the database and the view binding with waitUntil until the expected state shows.
 * launch destroys any earlier activity, so one test can build the screen twice with different
 * configs, and close tears down the last one. Private fields such as tts and mediaPlayer are read
 * by reflection, and spoken text is read from Robolectric's ShadowTextToSpeech.
 */
package com.example.turnomaticserver

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.os.Looper
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.Group
import com.example.turnomaticserver.data.entities.PendingTurn
import com.example.turnomaticserver.data.entities.Turn
import com.example.turnomaticserver.data.entities.UiConfig
import com.example.turnomaticserver.ui.HistoryAdapter
import com.example.turnomaticserver.ui.MainActivity
import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import standins.OutsideServers
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** The TV screen (MainActivity) as the program runs it: saved config, events, remote keys, widgets. */
@RunWith(RobolectricTestRunner::class)
class TvScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Built on first use from the same Application the activity runs in.
     */
    private val repo by lazy { Repository(app) }
    /**
     * Same yyyy-MM-dd form as the stored lastValidationDate and lastResetDate values it is
     * compared with.
     */
    private val today: String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    /**
     * Null until the first launch. Both launch and close destroy whatever activity it holds.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before fun setUp() {
        // Started in every test, before any activity is launched.
        OutsideServers.start()
        // Robolectric keeps statics between tests: the view-model factory singleton would hand
        // MainViewModel the FIRST test's Application (and so its database) without this.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        // A device has an ANDROID_ID; Robolectric's is null. The licence check sends it as serial.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "tv-0001")
    }

    @After fun close() {
        // Does nothing if no activity was launched. The looper is then idled so work posted during
        // destroy runs inside this test.
        controller?.pause()?.stop()?.destroy()
        idleMain()
    }

    // ── helpers ─────────────────────────────────────────────────────────────────────────────────
    /**
     * Saves [config] applied over a quiet base (licence already valid today, no auto-reset, no
     * feed, no flashing), runs [prepare] on the repository, then starts the TV and waits for its
     * first config. Any TV already running is destroyed first.
     */
    private fun launch(config: (UiConfig) -> UiConfig = { it }, prepare: suspend Repository.() -> Unit = {}): MainActivity {
        // Tears down the earlier activity first, so only one MainActivity is collecting events
        // when emit checks subscriptionCount.
        controller?.pause()?.stop()?.destroy()
        db {
            // initDefaults runs before getConfig, so the config and groups exist for the copies
            // below. prepare runs after the quiet base is saved, so it can still change rows or
            // config.
            initDefaults()
            // config receives the quiet base and returns what gets saved. For example, {
            // it.copy(flashCount = 3) } turns flashing back on while the licence stays valid.
            updateConfig(config(getConfig().copy(isRegistered = true, lastValidationDate = today,
                autoResetCounters = false, rssEnabled = false, flashCount = 0)))
            prepare()
        }
        // The controller is stored before the wait, so close still destroys the activity if the
        // wait times out.
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        // uiConfig becomes non-null once the view model has loaded the config. Tests read the
        // screen only after that.
        waitUntil("first config", 30_000) { a.viewModel.uiConfig.value != null }
        return a
    }

    /**
     * Runs a repository call to completion on the test thread and returns its result.
     */
    private fun <T> db(block: suspend Repository.() -> T): T = runBlocking { repo.block() }
    /**
     * Reads one group, transforms it and writes it back. The !! turns a missing id into a
     * NullPointerException that fails the test.
     */
    private suspend fun Repository.group(id: Int, f: (Group) -> Group) = updateGroup(f(getGroupById(id)!!))
    private fun g(id: Int) = db { getGroupById(id)!! }
    /**
     * The turn is dated today, with groupName "Grupo <id>" and prefix T. raw, when given, is
     * stored as rawCode.
     */
    private fun turn(group: Int, letter: String, number: Int, ts: Long, client: String = "Puesto 1", raw: String? = null) =
        Turn(groupId = group, groupName = "Grupo $group", clientName = client, prefix = "T", letter = letter,
            number = number, rawCode = raw, timestamp = ts, date = today)

    /** Emits from a background coroutine once the TV is collecting (the bus has no buffer). */
    private fun emit(event: AppEvent) {
        // _events is reached by reflection only to read its subscriptionCount.
        val flow = AppEventBus::class.java.getDeclaredField("_events").apply { isAccessible = true }
            .get(AppEventBus) as MutableSharedFlow<*>
        // A shared flow with no buffer drops an emission nobody is collecting, so this waits until
        // the activity's collector has subscribed.
        waitUntil("TV listening") { flow.subscriptionCount.value > 0 }
        // Emitted off the test thread because emit can suspend until the collector takes the
        // event, and the test thread must keep idling the main looper so the TV can collect.
        CoroutineScope(Dispatchers.IO).launch { AppEventBus.emit(event) }
    }

    /**
     * Calls the activity's key handler directly, as a remote press would, without going through
     * the view hierarchy.
     */
    private fun MainActivity.key(code: Int) = onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
    private fun field(a: MainActivity, name: String): Any? =
        MainActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(a)
    private fun spoken(a: MainActivity): List<String> =
        Shadow.extract<ShadowTextToSpeech>(field(a, "tts") as TextToSpeech).spokenTextList
    /**
     * The main panel's turn text, such as A 03.
     */
    private fun shown(a: MainActivity) = a.binding.tvCurrentTurn.text.toString()

    /** The turn codes the history list's rows display, bound through the TV's own adapter. */
    private fun rows(a: MainActivity): List<String> {
        // Each row gets a fresh view holder bound at its position. The result is what the adapter
        // draws, without scrolling the RecyclerView.
        val ad: HistoryAdapter = a.historyAdapter
        return (0 until ad.itemCount).map { i ->
            ad.createViewHolder(a.binding.rvHistory, 0).also { ad.bindViewHolder(it, i) }.tvTurn.text.toString()
        }
    }

    /** For checks that something does NOT happen: lets the TV run for a while. */
    private fun settle(ms: Long = 1500) {
        // Unlike waitUntil, this never returns early. The default 1500 ms is about 30 idle rounds.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { idleMain(); Thread.sleep(50) }
    }

    // ── jobs ────────────────────────────────────────────────────────────────────────────────────
    @Test fun savedConfigShowsOnScreen() {
        // rssEnabled together with useCustomTicker shows customTickerText instead of a feed.
        // panelAlpha 1f leaves the panel colour opaque, so it reads back as Color.GREEN.
        val b = launch({ it.copy(displayMode = "HISTORY", backgroundColor = "#123456", rssEnabled = true,
            useCustomTicker = true, customTickerText = "Bienvenidos", panelBackgroundColor = "#00FF00", panelAlpha = 1f) }).binding
        // The ticker text is awaited as the sign that the config has reached the views; the other
        // checks then read them directly.
        waitUntil("look applied") { b.tvRSS.text.toString() == "Bienvenidos" }
        assertEquals(VISIBLE, b.historyLayout.visibility)
        assertEquals(GONE, b.dualGroup2Layout.visibility)
        assertEquals(Color.parseColor("#123456"), (b.rootLayout.background as ColorDrawable).color)
        assertEquals(Color.GREEN, (b.currentTurnLayout.background as GradientDrawable).color!!.defaultColor)

        // The second launch replaces the first. DUAL_GROUP shows group 1's latest turn in the main
        // panel and group 2's in the second panel, padded to two digits, so 3 shows as A 03.
        val d = launch({ it.copy(displayMode = "DUAL_GROUP") }) {
            insertTurn(turn(1, "A", 3, 1000)); insertTurn(turn(2, "C", 9, 2000))
        }.binding
        waitUntil("both groups shown") { d.tvCurrentTurn.text.toString() == "A 03" && d.tvCurrentTurn2.text.toString() == "C 09" }
        assertEquals(VISIBLE, d.dualGroup2Layout.visibility)
        assertEquals("Grupo 2", d.tvGroupName2.text.toString())
    }

    @Test fun reloadConfigAppliesSavedChangesAtOnce() {
        val a = launch({ it.copy(rssEnabled = true, useCustomTicker = true, customTickerText = "Antes") })
        waitUntil("first ticker") { a.binding.tvRSS.text.toString() == "Antes" }
        assertEquals(GONE, a.binding.historyLayout.visibility)
        // This only changes the database. The screen keeps the old ticker and layout until
        // ReloadConfig makes it read the config again.
        db { updateConfig(getConfig().copy(customTickerText = "Después", displayMode = "HISTORY")) }
        emit(AppEvent.ReloadConfig)
        waitUntil("new config on screen") {
            a.binding.tvRSS.text.toString() == "Después" && a.binding.historyLayout.visibility == VISIBLE
        }
    }

    @Test fun newTurnIsShownAndSpoken() {
        // The template is filled with group name, letter, unpadded number and client, so Caja, B,
        // 7 and Puesto 2 give "Caja B7 Puesto 2". The screen shows the padded form, B 07.
        val a = launch({ it.copy(ttsTemplate = "[GROUP] [LETTER][NUMBER] [CLIENT]") }) { group(2) { it.copy(name = "Caja") } }
        db { insertTurn(turn(2, "B", 7, System.currentTimeMillis(), client = "Puesto 2")) }
        emit(AppEvent.NewTurn(2))
        waitUntil("turn shown and spoken") { shown(a) == "B 07" && spoken(a).lastOrNull() == "Caja B7 Puesto 2" }
        // NewTurn(2) also makes group 2 the TV's current group.
        assertEquals(2, a.currentGroupId)
        assertEquals("Caja", a.binding.tvGroupName.text.toString())
    }

    @Test fun mp3AlertPlaysBeforeTheVoice() {
        // Only the file's path matters here. ShadowMediaPlayer takes the 2000 ms duration and zero
        // preparation delay from addMediaInfo.
        val mp3 = File(app.filesDir, "alerta.mp3").apply { writeBytes(ByteArray(64)) }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.absolutePath), ShadowMediaPlayer.MediaInfo(2000, 0))
        val a = launch({ it.copy(mp3AlertEnabled = true, mp3AlertUrl = mp3.absolutePath) })
        db { insertTurn(turn(1, "B", 7, System.currentTimeMillis())) }
        emit(AppEvent.NewTurn(1))
        waitUntil("chime playing") {
            (field(a, "mediaPlayer") as MediaPlayer?)?.let { shadowOf(it).state == ShadowMediaPlayer.State.STARTED } == true
        }
        // Nothing has been spoken while the chime plays.
        assertEquals(emptyList<String>(), spoken(a))
        // Advancing the looper clock 2.5 s runs past the 2 s duration, so the chime completes and
        // the voice follows with the text from the default template.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        waitUntil("voice after chime") { spoken(a) == listOf("Atención, B 7") }
    }

    @Test fun adminTestVoiceIsSpoken() {
        val a = launch()
        emit(AppEvent.TestVoice("Prueba de voz"))
        waitUntil("test voice") { spoken(a).lastOrNull() == "Prueba de voz" }
    }

    @Test fun remoteUpCallsNextAndDownStepsBack() {
        val a = launch { group(1) { it.copy(name = "Caja") } }
        // In the default calling mode, UP moves group 1 from A 00 to A 01 and logs a turn whose
        // client is TV.
        a.key(KeyEvent.KEYCODE_DPAD_UP)
        waitUntil("A 01 called") { g(1).currentNumber == 1 && shown(a) == "A 01" }
        val up = db { getRecentTurns() }.single()
        assertEquals(listOf("TV", "Caja", "A", "1"), listOf(up.clientName, up.groupName, up.letter, "${up.number}"))
        a.key(KeyEvent.KEYCODE_DPAD_DOWN)
        // DOWN does not remove the A 01 row. It logs a second turn for A 0, and getRecentTurns
        // lists it first, which is why first() is the DOWN row.
        waitUntil("back to A 00") { g(1).currentNumber == 0 && db { getRecentTurns() }.size == 2 }
        val down = db { getRecentTurns() }.first()
        assertEquals(listOf("TV", "Caja", "A", "0"), listOf(down.clientName, down.groupName, down.letter, "${down.number}"))
        assertEquals("A", g(1).currentLetter)
    }

    @Test fun remoteLeftRightCycleEnabledGroupsOnly() {
        // With groups 2, 4 and 5 disabled, the enabled ones are 1, 3 and 6. From group 1, RIGHT
        // goes to 3, then 6, then wraps to 1. LEFT wraps back to 6, then goes to 3.
        val a = launch { listOf(2, 4, 5).forEach { id -> group(id) { it.copy(isEnabled = false) } } }
        for ((code, id) in listOf(KeyEvent.KEYCODE_DPAD_RIGHT to 3, KeyEvent.KEYCODE_DPAD_RIGHT to 6,
            KeyEvent.KEYCODE_DPAD_RIGHT to 1, KeyEvent.KEYCODE_DPAD_LEFT to 6, KeyEvent.KEYCODE_DPAD_LEFT to 3)) {
            a.key(code)
            waitUntil("group $id") { a.currentGroupId == id && a.binding.tvGroupName.text.toString() == "Grupo $id" }
        }
    }

    @Test fun webserviceModeCallsOldestPendingTurn() {
        val now = System.currentTimeMillis()
        val a = launch({ it.copy(callingMode = "WEBSERVICE") }) {
            // AC13 is inserted first, but AB12 was created 4 s earlier. UP calls AB12, which is
            // the oldest by creationTimestamp, not the first inserted.
            insertPendingTurn(PendingTurn(groupId = 1, turnCode = "AC13", creationTimestamp = now - 1000))
            insertPendingTurn(PendingTurn(groupId = 1, turnCode = "AB12", creationTimestamp = now - 5000))
        }
        a.key(KeyEvent.KEYCODE_DPAD_UP)
        waitUntil("AB12 called") { shown(a) == "AB12" && db { getPendingTurns() }.map { it.turnCode } == listOf("AC13") }
        // AB12 is the second pending row inserted, hence id 2.
        val called = db { getPendingTurnById(2)!! }
        assertEquals("AB12", called.turnCode)
        assertTrue(called.isCalled)
        assertEquals("TV", called.calledByClient)
        // Wait time runs from creationTimestamp to the call, so a turn created 5 s earlier records
        // at least 5.
        assertTrue("waited ${called.waitTimeSeconds}s", called.waitTimeSeconds >= 5)
        val row = db { getRecentTurns() }.single()
        assertEquals(listOf("AB12", "TV"), listOf(row.rawCode, row.clientName))
        assertTrue(row.waitTimeSeconds >= 5)
        val grp = g(1)
        // The called code is split into the group's counter: AB12 sets prefix A, letter B and
        // number 12.
        assertEquals(listOf("A", "B", "12"), listOf(grp.prefix, grp.currentLetter, "${grp.currentNumber}"))
    }

    @Test fun historyListsDropOrKeepTheMainPanelTurn() {
        // Group 1's newest turn is A04, while the newest turn overall is B05 from group 2.
        val setup: suspend Repository.() -> Unit = {
            insertTurn(turn(1, "A", 1, 1000)); insertTurn(turn(1, "A", 3, 2000))
            insertTurn(turn(1, "A", 4, 3000)); insertTurn(turn(2, "B", 5, 4000))
        }
        // Group 1 is on the main panel with A04; the newest turn overall is group 2's B05.
        val h = launch({ it.copy(displayMode = "HISTORY", auxPanelCount = 2) }, setup)
        // HISTORY omits the turn already on the main panel (A04) and lists the rest newest first,
        // as B05 then A03, with no space between letter and number.
        waitUntil("HISTORY rows") { rows(h) == listOf("B05", "A03") }
        assertEquals("A 04", shown(h))
        // No prepare is passed here, so the second screen reads the same turns that were saved for
        // the first.
        val o = launch({ it.copy(displayMode = "ONLY_HISTORY", auxPanelCount = 2) })
        // ONLY_HISTORY hides the main panel and lists A04 as well, giving three rows.
        waitUntil("ONLY_HISTORY rows") { rows(o) == listOf("B05", "A04", "A03") }
        assertEquals(GONE, o.binding.mainPanelContainer.visibility)
        assertEquals(VISIBLE, o.binding.historyLayout.visibility)
    }

    @Test fun countersResetOnANewDayOnlyWhenEnabled() {
        // Group 1's lastResetDate is in the past, so it is reset to A 0 and stamped today. Group 2
        // was already reset today and keeps B 3.
        launch({ it.copy(autoResetCounters = true) }) {
            group(1) { it.copy(currentLetter = "C", currentNumber = 7, lastResetDate = "2000-01-01") }
            group(2) { it.copy(currentLetter = "B", currentNumber = 3, lastResetDate = today) }
        }
        // The wait is on group 6 having today's stamp; the checks on groups 1 and 2 come after it.
        waitUntil("groups reset") { g(6).lastResetDate == today }
        assertEquals(listOf("A", "0", today), g(1).let { listOf(it.currentLetter, "${it.currentNumber}", it.lastResetDate) })
        assertEquals(listOf("B", "3"), g(2).let { listOf(it.currentLetter, "${it.currentNumber}") })

        launch({ it.copy(autoResetCounters = false) }) {
            group(1) { it.copy(currentLetter = "C", currentNumber = 7, lastResetDate = "2000-01-01") }
        }
        // settle is used because nothing should change: with autoResetCounters off, group 1 keeps
        // C 7 and its old date.
        settle()
        assertEquals(listOf("C", "7", "2000-01-01"), g(1).let { listOf(it.currentLetter, "${it.currentNumber}", it.lastResetDate) })
    }

    @Test fun dailyLicenceCheckRefusedShowsAds() {
        // An empty lastValidationDate makes today's licence check due at launch.
        val a = launch({ it.copy(isRegistered = false, lastValidationDate = "") })
        // The check stamps today even though the answer is a refusal. isRegistered stays false,
        // and the ANDROID_ID set in setUp is stored as serialKey.
        waitUntil("licence checked") { db { getConfig() }.lastValidationDate == today }
        assertFalse(db { getConfig() }.isRegistered)
        assertEquals("tv-0001", db { getConfig() }.serialKey)
        waitUntil("ad banner") { a.binding.adContainer.visibility == VISIBLE && a.binding.adView.text.toString() == "PUBLICIDAD" }
    }

    @Test fun weatherWidgetShowsForecastOrClock() {
        // With showClock false and weatherEnabled on, the corner shows the forecast. The 30 s
        // timeout allows for the forecast arriving later than the config.
        val b = launch({ it.copy(topRightEnabled = true, showClock = false, weatherEnabled = true, weatherCity = "Madrid") }).binding
        waitUntil("weather", 30_000) { b.tvWeather.text.toString() == "9°C Lluvia" }
        assertEquals("Madrid", b.tvCityName.text.toString())
        assertEquals(listOf(VISIBLE, VISIBLE, GONE),
            listOf(b.topRightContainer.visibility, b.weatherContainer.visibility, b.textClock.visibility))

        // With showClock on, the clock takes the corner and the weather is hidden, even though
        // weatherEnabled is still true.
        val c = launch({ it.copy(topRightEnabled = true, showClock = true, weatherEnabled = true, weatherCity = "Madrid") }).binding
        waitUntil("clock") { c.topRightContainer.visibility == VISIBLE }
        assertEquals(VISIBLE, c.textClock.visibility)
        assertEquals(GONE, c.weatherContainer.visibility)
    }

    @Test fun rssTickerShowsConfiguredFeed() {
        // With useCustomTicker false, the ticker shows the titles from rssUrl joined by two
        // spaces, a bullet and two spaces.
        val a = launch({ it.copy(rssEnabled = true, useCustomTicker = false, rssUrl = "https://localhost/feed.xml") })
        waitUntil("feed titles", 30_000) {
            a.binding.tvRSS.text.toString() == "Titular de prueba 1  •  Titular de prueba 2  •  Titular de prueba 3"
        }
    }

    @Test fun mediaCarouselInPanelOrAsBackground() {
        // An 8x8 PNG in filesDir/media is the only media file, so the carousel shows an image and
        // the video player stays hidden.
        val media = File(app.filesDir, "media").apply { mkdirs() }
        File(media, "foto.png").outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val p = launch({ it.copy(displayMode = "MULTIMEDIA", multimediaEnabled = true, multimediaAsBackground = false) }).binding
        waitUntil("image in panel") { p.playerView.visibility == GONE && p.ivCarousel.visibility == VISIBLE }
        assertEquals(listOf(VISIBLE, VISIBLE, GONE),
            listOf(p.multimediaContainer.visibility, p.adminContentContainer.visibility, p.bgMultimediaContainer.visibility))

        // multimediaAsBackground moves the carousel into the background views and hides the
        // panel's multimedia container.
        val bg = launch({ it.copy(displayMode = "MULTIMEDIA", multimediaEnabled = true, multimediaAsBackground = true) }).binding
        waitUntil("image as background") {
            bg.bgMultimediaContainer.visibility == VISIBLE && bg.playerViewBg.visibility == GONE && bg.ivCarouselBg.visibility == VISIBLE
        }
        assertEquals(GONE, bg.multimediaContainer.visibility)
    }

    @Test fun logoAndCornerWidgetFollowSavedPlacement() {
        // Placement values are saved as 0 to 100 and become 0 to 1 fractions on the layout.
        // logoSizePercent 20 gives width percent 0.2, and logoPosX 10 and logoPosY 30 give biases
        // 0.1 and 0.3.
        val b = launch({ it.copy(logoEnabled = true, logoSizePercent = 20f, logoPosX = 10f, logoPosY = 30f,
            topRightEnabled = true, showClock = true, weatherClockPosX = 70f, weatherClockPosY = 5f) }).binding
        waitUntil("logo and widget") { b.ivLogo.visibility == VISIBLE && b.topRightContainer.visibility == VISIBLE }
        val logo = b.ivLogo.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(listOf(0.2f, 0.1f, 0.3f), listOf(logo.matchConstraintPercentWidth, logo.horizontalBias, logo.verticalBias))
        val corner = b.topRightContainer.layoutParams as ConstraintLayout.LayoutParams
        // The corner widget is scaled the same way: 70 and 5 become 0.7 and 0.05.
        assertEquals(listOf(0.7f, 0.05f), listOf(corner.horizontalBias, corner.verticalBias))
    }

    @Test fun turnPanelSwitchesSidesWithEvenMargins() {
        val b = launch({ it.copy(displayMode = "HISTORY", turnPanelPosition = "RIGHT") }).binding
        val main = b.mainPanelContainer; val aux = b.adminContentContainer
        // Both panels laid out with the same margin at either edge and the same gap between them.
        fun even(first: View, second: View): Boolean {
            val w = b.centralContainer.width
            // Example: width 1000 with panels at 20..480 and 500..980 gives a left margin of 20, a
            // right margin of 1000 − 980 = 20 and a gap of 500 − 480 = 20. Requiring w > 0 and
            // left > 0 keeps a screen that is not yet laid out from passing.
            return w > 0 && first.left > 0 && first.left == w - second.right && second.left - first.right == first.left
        }
        // With RIGHT, the auxiliary panel is the one nearer the left edge.
        waitUntil("turn panel on the right") { even(aux, main) }
        db { updateConfig(getConfig().copy(turnPanelPosition = "LEFT")) }
        emit(AppEvent.ReloadConfig)
        waitUntil("turn panel back on the left") { even(main, aux) }
    }

    @Test fun tapOpensAdminDialogAndIpIsShown() {
        val a = launch()
        // The IP label is filled in right after launch and ends in the server's port, 8080.
        assertTrue(a.binding.tvIpAddress.text.toString(), Regex("IP: \\S+:8080").matches(a.binding.tvIpAddress.text))
        a.binding.rootLayout.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // The positive button opens the admin page in a browser through an ACTION_VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://127.0.0.1:8080/admin", intent.dataString)
    }

    // ── rules ───────────────────────────────────────────────────────────────────────────────────
    @Test fun counterWrapsLettersBothWays() {
        // maxNumber 9 and maxLetter C give a cycle of letters A to C, each with numbers 0 to 9.
        val a = launch({ it.copy(maxNumber = 9, maxLetter = "C") }) { group(1) { it.copy(currentLetter = "B", currentNumber = 9) } }
        fun press(code: Int, letter: String, number: Int) {
            a.key(code)
            waitUntil("$letter$number") { g(1).let { it.currentLetter == letter && it.currentNumber == number } }
        }
        press(KeyEvent.KEYCODE_DPAD_UP, "C", 0)    // past maxNumber: number to 0, next letter
        press(KeyEvent.KEYCODE_DPAD_DOWN, "B", 9)  // below 0: maxNumber, previous letter
        // The counter is set directly in the database, and the next key press starts from that
        // stored value.
        db { group(1) { it.copy(currentLetter = "C", currentNumber = 9) } }
        press(KeyEvent.KEYCODE_DPAD_UP, "A", 0)    // past maxLetter: back to A
        press(KeyEvent.KEYCODE_DPAD_DOWN, "C", 9)  // below A0: maxLetter / maxNumber
    }

    @Test fun turnFormatPaddingPrefixAndRawCode() {
        // maxNumber 150 has three digits, so numbers are padded to three: 7 shows as 007.
        // showPrefix puts T in front of the letter.
        val a = launch({ it.copy(maxNumber = 150, showPrefix = true, ttsTemplate = "[PREFIX]-[LETTER]-[NUMBER]") })
        db { insertTurn(turn(1, "B", 7, System.currentTimeMillis())) }
        emit(AppEvent.NewTurn(1))
        waitUntil("padded turn") { shown(a) == "T B 007" && spoken(a).lastOrNull() == "T-B-7" }
        // A turn with rawCode shows that code unchanged. The spoken --X-45 is the template with
        // empty prefix and letter and the raw code in place of [NUMBER].
        db { insertTurn(turn(1, "Q", 3, System.currentTimeMillis() + 1000, raw = "X-45")) }
        emit(AppEvent.NewTurn(1))
        waitUntil("raw code") { shown(a) == "X-45" && spoken(a).lastOrNull() == "--X-45" }
    }

    @Test fun webserviceCodeWithoutLetterKeepsGroupCounter() {
        // The code 123 has no letter to split out, unlike AB12.
        val a = launch({ it.copy(callingMode = "WEBSERVICE") }) {
            group(1) { it.copy(currentLetter = "C", currentNumber = 4) }
            insertPendingTurn(PendingTurn(groupId = 1, turnCode = "123", creationTimestamp = System.currentTimeMillis()))
        }
        a.key(KeyEvent.KEYCODE_DPAD_UP)
        waitUntil("123 called") { shown(a) == "123" }
        val row = db { getRecentTurns() }.single()
        // The logged row keeps rawCode 123 with empty prefix and letter and number 0, and group
        // 1's counter stays at C 4.
        assertEquals(listOf("123", "", "", "0"), listOf(row.rawCode, row.prefix, row.letter, "${row.number}"))
        assertEquals(listOf("C", "4"), g(1).let { listOf(it.currentLetter, "${it.currentNumber}") })
    }

    @Test fun licenceRegisteredTodayIsNotRecheckedButStaleIs() {
        // The quiet base marks the licence as validated today, so no check should run at this
        // launch.
        val a = launch({ it.copy(backgroundColor = "#010203") })
        waitUntil("config applied") { (a.binding.rootLayout.background as? ColorDrawable)?.color == Color.parseColor("#010203") }
        assertEquals(GONE, a.binding.adContainer.visibility)
        // After settle, isRegistered is still true and the ad container stayed hidden, which shows
        // no refused check ran.
        settle()
        assertTrue(db { getConfig() }.isRegistered)

        // A validation date of 2000-01-01 is stale, so a check runs at launch. The refusal clears
        // isRegistered and brings the ads back.
        val s = launch({ it.copy(lastValidationDate = "2000-01-01") })
        waitUntil("stale licence rechecked") { db { getConfig() }.let { it.lastValidationDate == today && !it.isRegistered } }
        waitUntil("ads back") { s.binding.adContainer.visibility == VISIBLE }
    }
}
