/*
 * Runs the turn-display screen: it starts the embedded server service, loads the saved UiConfig
 * through the view model and redraws the layout, panels, ticker, weather, logo and banner whenever
 * that config changes. D-pad keys step the current group's counter forward or back, or call the
 * next queued web turn, and each call writes the group and a Turn to the Repository before
 * emitting AppEvent.NewTurn on AppEventBus. updateUiWithLastTurn reads the repository again and
 * fills the single, dual or history panels, then flashes and announces the turn with an optional
 * chime followed by TextToSpeech. The activity's mutable state is currentGroupId, the alert
 * MediaPlayer and the two MultimediaManager instances. onCreate must assign binding, repository
 * and the managers before the coroutines it launches touch them, and onDestroy releases them.
 */
package com.example.turnomaticserver.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.turnomaticserver.R
import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.Group
import com.example.turnomaticserver.data.entities.Turn
import com.example.turnomaticserver.data.entities.UiConfig
import com.example.turnomaticserver.databinding.ActivityMainBinding
import com.example.turnomaticserver.server.KtorServerService
import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus
import com.example.turnomaticserver.utils.MultimediaManager
import com.example.turnomaticserver.utils.RssManager
import com.example.turnomaticserver.utils.WeatherData
import com.example.turnomaticserver.utils.WeatherManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements TextToSpeech.OnInitListener so that the engine created in onCreate reports its
 * start-up result to onInit on this same instance.
 */
class MainActivity : FragmentActivity(), TextToSpeech.OnInitListener {

    // ── Propiedades ───────────────────────────────────────────────────────────
    lateinit var binding: ActivityMainBinding
    /**
     * Assigned in onCreate before any coroutine launched there runs. Every turn, group and config
     * read and write on this screen goes through it.
     */
    lateinit var repository: Repository
    /**
     * Scoped to this activity. uiConfig is read both as a snapshot through value and as a stream
     * through collect, and value is null until loadConfig has produced a config.
     */
    val viewModel: MainViewModel by viewModels()

    /**
     * Created in onCreate and attached to rvHistory. updateUiWithLastTurn feeds it through
     * updateData only in the HISTORY and ONLY_HISTORY modes.
     */
    lateinit var historyAdapter: HistoryAdapter

    /**
     * Created in onCreate with this activity as its init listener. Language and listener are set
     * in onInit, and onDestroy stops and shuts it down.
     */
    private lateinit var tts: TextToSpeech
    /**
     * Panel player bound to ivCarousel and playerView. loadMultimediaFiles keeps only one of the
     * two managers playing: it stops this one in background mode and the other one in panel mode.
     */
    private lateinit var multimediaManager: MultimediaManager
    /**
     * Full-screen background player bound to ivCarouselBg and playerViewBg. It is used only when
     * multimediaAsBackground is set.
     */
    private lateinit var bgMultimediaManager: MultimediaManager
    /**
     * Holds the alert chime of the latest announcement. It is null until the first chime, is
     * released and replaced on each new chime, and is released in onDestroy.
     */
    private var mediaPlayer: MediaPlayer? = null

    private val weatherManager = WeatherManager()
    private val rssManager = RssManager()

    /**
     * Selects the group shown in single-panel mode and the group that the up and down keys call.
     * The left and right keys cycle it through the enabled groups in id order.
     */
    var currentGroupId: Int = 1

    /**
     * One client with the OkHttp engine, used here only for the license request and closed in
     * onDestroy.
     */
    private val httpClient = HttpClient(OkHttp)

    // ── onCreate ──────────────────────────────────────────────────────────────
    /**
     * Inicializa todos los componentes: repositorio, anuncios, TTS reproductores,
     * adapters y RecyclerView del historial.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters because binding must exist before the managers, the adapter and
        // setupUI reach into its views.
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Every coroutine launched below reads this repository, so it is created before them.
        repository = Repository(this)
        // The empty callback ignores the initialization result. Banner loading happens later, in
        // applyUiConfig, for unregistered installs.
        MobileAds.initialize(this) {}

        // 1. Iniciar el servicio del servidor
        try {
            // A failure to start the service is only printed, so the display still comes up and
            // the IP label is still shown.
            startService(Intent(this, KtorServerService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 2. Iniciar TTS y Multimedia
        tts = TextToSpeech(this, this)
        // Each manager is handed its own image view and player view, so the panel and background
        // players never share a surface.
        multimediaManager = MultimediaManager(this, binding.ivCarousel, binding.playerView)
        bgMultimediaManager = MultimediaManager(this, binding.ivCarouselBg, binding.playerViewBg)

        // 3. Configurar RecyclerView Historial
        // Inicializamos el adaptador de historial
        historyAdapter = HistoryAdapter()
        // A vertical LinearLayoutManager lays the history rows out top to bottom.
        binding.rvHistory.layoutManager = LinearLayoutManager(this)
        binding.rvHistory.adapter = historyAdapter

        // 4. Configurar UI y Loops
        setupUI()
        // Both collectors are wrapped in repeatOnLifecycle(STARTED). Because onCreate runs before
        // STARTED, they begin collecting only after this method returns.
        observeEvents()
        observeViewModel()

        // 5. Mostrar IP
        displayIpAddress()

        // uiConfig stays null until this load completes, and refreshWeather and refreshRss return
        // without fetching while it is null.
        viewModel.loadConfig()
        // The two loops only schedule periodic refreshes. Their first fetch comes after the
        // 30-minute delay.
        startWeatherUpdates()
        startRssUpdates()

        // 6. Auto-reset contadores al inicio del dia
        checkAutoReset()

        // 7. Validacion de licencia diaria
        checkLicenseDaily()
    }

    /**
     * Runs the license check on the IO dispatcher. It skips the network when a successful check
     * was already stored today, saves the outcome in the config, and then hands control to the
     * checkLicenseDaily overload that takes the activity, on the main thread.
     */
    private fun checkLicenseDaily() {
        lifecycleScope.launch(Dispatchers.IO) {
            val config = repository.getConfig()
            // The yyyy-MM-dd pattern in the default locale and time zone makes plain string
            // equality a same-calendar-day test.
            val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())

            // A stored key other than "demo" or empty is sent as is. Otherwise the device's
            // ANDROID_ID is used, and because that value is then saved as serialKey, later checks
            // send the stored ID.
            val serial = if (config.serialKey != "demo" && config.serialKey.isNotEmpty()) {
                config.serialKey
            } else {
                android.provider.Settings.Secure.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID)
            }

            // Both conditions must hold to skip. An install that was found unregistered today
            // repeats the request on every launch.
            if (config.lastValidationDate == today && config.isRegistered) {
                return@launch 
            }

            try {
                // The serial is appended as the uid query value, and the request carries a fixed
                // User-Agent header.
                val response: HttpResponse = httpClient.get("https://license.example/validate/validar.php?uid=" + serial) {
                    header(HttpHeaders.UserAgent, "Mozilla/5.0 (Android TV)")
                }
                // Any body that contains "true" in any letter case, after trimming, counts as
                // valid. For example, "TRUE" gives true and "false" gives false.
                val body = response.bodyAsText().trim()
                val isValid = body.contains("true", ignoreCase = true)

                // The copy keeps every other config field and stamps today's date whether the
                // result was valid or not, so an invalid answer also stops further checks until
                // the next day.
                repository.updateConfig(config.copy(
                    serialKey = serial,
                    isRegistered = isValid,
                    lastValidationDate = today
                ))

                // The overload receives the activity and runs on the main thread, after the new
                // config has been stored.
                withContext(Dispatchers.Main) {
                    checkLicenseDaily(this@MainActivity)
                }

            } catch (e: Exception) {
                // On a network or storage failure nothing is written, so lastValidationDate keeps
                // its old value and the next launch tries again.
                e.printStackTrace()
            }
        }
    }

    /**
     * Verifica si los contadores de los grupos deben reiniciarse automaticamente
     * al inicio de un nuevo dia calendario.
     */
    private fun checkAutoReset() {
        // Being private and called only from onCreate, this runs once for each creation of the
        // activity, on the main-thread lifecycleScope.
        lifecycleScope.launch {
            val config = repository.getConfig()
            if (!config.autoResetCounters) return@launch

            val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            val groups = repository.getAllGroups()

            // Only groups whose lastResetDate differs from today are rewritten, so a second run on
            // the same day changes nothing.
            groups.forEach { group ->
                if (group.lastResetDate != today) {
                    // The counter restarts at letter A and number 0, the same point that
                    // callNextTurn wraps to after maxLetter.
                    repository.updateGroup(group.copy(currentLetter = "A", currentNumber = 0, lastResetDate = today))
                }
            }
        }
    }

    /**
     * Reads the stored config, gathers the playable files from the app's media folder, and then
     * either hands them to the background player or shows and feeds the side panel, depending on
     * multimediaAsBackground and displayMode.
     */
    fun loadMultimediaFiles() {
        lifecycleScope.launch {
            // The config comes straight from the repository rather than from the view model, so
            // the decision reflects stored values even before uiConfig has loaded.
            val config = repository.getConfig()
            
            // Early exit - check if multimedia is enabled
            if (!config.multimediaEnabled) {
                // lifecycleScope runs on the main thread, so runOnUiThread runs this block at
                // once, before the early return.
                runOnUiThread {
                    hideMultimediaPanel()
                    binding.bgMultimediaContainer.visibility = View.GONE
                    bgMultimediaManager.release()
                }
                return@launch
            }

            // Collect media files, skipping the logo, background image and alert sound
            val files = mutableListOf<File>()
            // Only direct children of filesDir/media are considered. Subfolders are skipped by the
            // isFile check below.
            val mediaDir = File(filesDir, "media")
            if (mediaDir.exists() && mediaDir.isDirectory) {
                // listFiles() returns null on an I/O error, in which case the list stays empty.
                mediaDir.listFiles()?.let { entries ->
                    files.addAll(entries.filter {
                        // Exclusion compares absolute paths exactly, so a config value stored in
                        // any other form is not filtered out.
                        it.isFile &&
                            it.absolutePath != config.logoUrl &&
                            it.absolutePath != config.backgroundImageUrl &&
                            it.absolutePath != config.mp3AlertUrl
                    })
                }
            }

            // Setup UI and managers based on mode
            runOnUiThread {
                // In background mode the panel stays hidden and the whole screen plays behind the
                // other views.
                if (config.multimediaAsBackground) {
                    // Background mode
                    hideMultimediaPanel()
                    binding.bgMultimediaContainer.visibility = View.VISIBLE
                    // Transition time and volume are applied in every mode. Only FILES mode
                    // replaces the playlist.
                    bgMultimediaManager.setTransitionTime(config.mediaTransitionTime)
                    bgMultimediaManager.setVolume(config.multimediaVolume)
                    if (config.multimediaMode == "FILES") {
                        bgMultimediaManager.setFiles(files)
                    }
                    // Stop the panel player so only the background one plays.
                    multimediaManager.stop()
                } else {
                    // Panel mode
                    binding.bgMultimediaContainer.visibility = View.GONE
                    // Stopping the background player here keeps two players from running at once
                    // when switching back to panel mode.
                    bgMultimediaManager.stop()
                    
                    // YOUTUBE mode needs no local files, so an empty list only hides the panel in
                    // other modes.
                    if (files.isEmpty() && config.multimediaMode != "YOUTUBE") {
                        hideMultimediaPanel()
                    } else {
                        // With files present, the panel is still shown only in MULTIMEDIA display
                        // mode. Any other mode keeps it hidden.
                        if (config.displayMode != "MULTIMEDIA") {
                            hideMultimediaPanel()
                        } else {
                            // showMultimediaPanel restores the side-by-side layout that
                            // hideMultimediaPanel had collapsed.
                            showMultimediaPanel()
                            binding.multimediaContainer.visibility = View.VISIBLE
                            multimediaManager.setTransitionTime(config.mediaTransitionTime)
                            multimediaManager.setVolume(config.multimediaVolume)
                            // Files are only pushed in FILES mode. Other modes leave the manager's
                            // current source as it is.
                            if (config.multimediaMode == "FILES") {
                                multimediaManager.setFiles(files)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collapses the side panel so that the main turn panel spans 95% of the width, centered.
     */
    private fun hideMultimediaPanel() {
        runOnUiThread {
            // Solo ocultar panel admin si estamos en modo MULTIMEDIA
            val config = viewModel.uiConfig.value
            // Layout only changes when the view model's display mode is MULTIMEDIA. In any other
            // mode this returns without touching visibility or constraints, whatever config the
            // caller holds.
            if (config?.displayMode != "MULTIMEDIA") return@runOnUiThread

            // Hiding the admin container also hides the multimedia panel that it hosts.
            binding.adminContentContainer.visibility = View.GONE
            val mainParams = binding.mainPanelContainer.layoutParams as ConstraintLayout.LayoutParams
            // A MATCH_CONSTRAINT width is what lets matchConstraintPercentWidth take
            // effect. 0.95 with both parent edges centres the main panel.
            mainParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            mainParams.matchConstraintPercentWidth = 0.95f
            // Anchoring both edges to the parent and unsetting the sibling constraints removes the
            // side-by-side chain that showMultimediaPanel builds.
            mainParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            mainParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            mainParams.endToStart = ConstraintLayout.LayoutParams.UNSET
            mainParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
            binding.mainPanelContainer.layoutParams = mainParams
        }
    }
    
    /**
     * Places the main panel and the admin container side by side, each at 49% width.
     * turnPanelPosition RIGHT puts the turn panel on the right, and any other value puts it on the
     * left.
     */
    private fun showMultimediaPanel() {
        runOnUiThread {
            binding.adminContentContainer.visibility = View.VISIBLE
            val mainParams = binding.mainPanelContainer.layoutParams as ConstraintLayout.LayoutParams
            val adminParams = binding.adminContentContainer.layoutParams as ConstraintLayout.LayoutParams
            
            mainParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            // Two panels at 0.49 each fill 98% of the parent, leaving a small gap.
            mainParams.matchConstraintPercentWidth = 0.49f
            adminParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            adminParams.matchConstraintPercentWidth = 0.49f

            val config = viewModel.uiConfig.value
            // With RIGHT, the admin container runs from the parent start to the main panel, and
            // the main panel runs from the admin container to the parent end. The else branch
            // mirrors this.
            if (config?.turnPanelPosition == "RIGHT") {
                adminParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                adminParams.endToStart = binding.mainPanelContainer.id
                // UNSET clears a constraint left over from the other arrangement. Without it,
                // switching sides would leave the view anchored to both neighbours.
                adminParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
                adminParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
                
                mainParams.startToStart = ConstraintLayout.LayoutParams.UNSET
                mainParams.endToStart = ConstraintLayout.LayoutParams.UNSET
                mainParams.startToEnd = binding.adminContentContainer.id
                mainParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                mainParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                mainParams.endToStart = binding.adminContentContainer.id
                mainParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
                mainParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
                
                adminParams.startToStart = ConstraintLayout.LayoutParams.UNSET
                adminParams.endToStart = ConstraintLayout.LayoutParams.UNSET
                adminParams.startToEnd = binding.mainPanelContainer.id
                adminParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            
            // Reassigning the params applies the edits and requests a new layout.
            binding.mainPanelContainer.layoutParams = mainParams
            binding.adminContentContainer.layoutParams = adminParams
        }
    }
    
    /**
     * The loop only schedules refreshes. Immediate fetches happen wherever refreshWeather is
     * called directly.
     */
    private fun startWeatherUpdates() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Periodic updates every 30 minutes
                while (true) {
                    // 30 × 60 × 1000 = 1,800,000 ms. The first refresh comes only after a full
                    // wait. repeatOnLifecycle cancels the loop when the activity stops, so the
                    // wait starts over each time it returns to STARTED.
                    delay(30 * 60 * 1000L)
                    refreshWeather()
                }
            }
        }
    }
    
    /**
     * Public so that the weather can be refreshed on demand. It returns early while uiConfig is
     * null.
     */
    fun refreshWeather() {
        // This runs in its own lifecycleScope coroutine, so leaving STARTED does not cancel a
        // fetch already in progress.
        lifecycleScope.launch {
            val config = viewModel.uiConfig.value
            // Weather is fetched only when the top-right slot is enabled, not showing the clock,
            // and weather is on.
            if (config?.topRightEnabled != true || 
                config.showClock || 
                !config.weatherEnabled) return@launch
                
            // A null result leaves the previous weather text and icon on screen.
            val weatherData = weatherManager.fetchWeather(
                config.weatherCity, 
                config.googleWeatherApiKey
            )
            if (weatherData != null) {
                withContext(Dispatchers.Main) {
                    // Config is read again after the network call because it may have changed
                    // meanwhile.
                    val config = viewModel.uiConfig.value ?: return@withContext
                    showWeather(config, weatherData)
                }
            }
        }
    }
    
    /**
     * Shows the temperature and condition on one line. For example, temperature 21 and condition
     * "Clear" show "21°C Clear". The city name takes weatherClockColor, which Color.parseColor
     * must be able to read.
     */
    private fun showWeather(config: UiConfig, weatherData: WeatherData) {
        binding.tvWeather.text = "${weatherData.temperature}°C ${weatherData.condition}"
        binding.tvCityName.text = weatherData.cityName
        binding.tvCityName.setTextColor(Color.parseColor(config.weatherClockColor))
        // Glide ties the icon request to this activity's lifecycle.
        Glide.with(this).load(weatherData.iconUrl).into(binding.ivWeatherIcon)
    }

    /**
     * The text is shown as it is given. The marquee selection made in setupUI keeps long text
     * scrolling.
     */
    private fun showRssText(text: String) {
        binding.tvRSS.text = text
    }

    // RSS
    private fun startRssUpdates() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Periodic updates every 30 minutes
                while (true) {
                    delay(30 * 60 * 1000L)
                    refreshRss()
                }
            }
        }
    }

    /**
     * Public so that the feed can be refreshed on demand. It does nothing while uiConfig is null.
     */
    fun refreshRss() {
        lifecycleScope.launch {
            val config = viewModel.uiConfig.value ?: return@launch
            // Feed text is fetched only when RSS is enabled and no custom ticker text replaces it.
            // With no config yet, nothing is fetched.
            if (config.rssEnabled && !config.useCustomTicker) {
                // Whatever text fetchRss returns replaces the ticker content.
                val newText = rssManager.fetchRss(config.rssUrl)
                // Views are updated on the main thread once the fetch has returned.
                withContext(Dispatchers.Main) {
                    showRssText(newText)
                }
            }
        }
    }

    /**
     * Shows the device's Wi-Fi address with the port that the admin page uses, or a localhost
     * label when no address can be read.
     */
    private fun displayIpAddress() {
        try {
            val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as android.net.wifi.WifiManager
            val wifiInfo = wifiManager.connectionInfo
            // With no connection info, the IP label keeps whatever text it already had.
            if (wifiInfo != null) {
                val ip = android.text.format.Formatter.formatIpAddress(wifiInfo.ipAddress)
                if (ip != "0.0.0.0") {
                    binding.tvIpAddress.text = "IP: $ip:8080"
                } else {
                    binding.tvIpAddress.text = "IP: Localhost:8080"
                }
            }
        } catch (e: Exception) {
            // Any failure while reading Wi-Fi state, such as a failed cast, falls back to the same
            // localhost label.
            binding.tvIpAddress.text = "IP: Localhost:8080"
        }
    }

    /**
     * Reapplies the whole look each time the view model publishes a non-null config. Null
     * emissions are skipped.
     */
    private fun observeViewModel() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so the current config is
            // reapplied and RSS refetched on each start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiConfig.collect { config ->
                    if (config != null) {
                        // Every config emission applies the whole saved look and triggers a new
                        // feed fetch.
                        applyLoadedConfig(this@MainActivity, config)
                    }
                }
            }
        }
    }

    /**
     * Resets the four panels to a base state and then shows the ones that the display mode needs.
     * For example, HISTORY shows the history list in the admin container next to the turn panel,
     * each at 49% width, and ONLY_HISTORY hides the turn panel and widens the admin container to
     * 95%.
     */
    fun syncDisplayMode(config: UiConfig) {
        // Wrapped so callers off the main thread can still touch views.
        runOnUiThread {
            // Resetear visibilidad base
            binding.adminContentContainer.visibility = View.VISIBLE
            // Starting from these defaults makes a mode switch turn off the panels of the previous
            // mode.
            binding.multimediaContainer.visibility = View.GONE
            binding.historyLayout.visibility = View.GONE
            binding.dualGroup2Layout.visibility = View.GONE
            
            val params = binding.adminContentContainer.layoutParams as ConstraintLayout.LayoutParams
            
            // In ONLY_HISTORY the admin container is the only panel, so it is anchored to both
            // parent edges.
            if (config.displayMode == "ONLY_HISTORY") {
                binding.mainPanelContainer.visibility = View.GONE
                // A MATCH_CONSTRAINT width lets the percent apply: 95% centered
                // between parent edges here, 49% (about half) otherwise.
                params.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                params.matchConstraintPercentWidth = 0.95f
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                binding.historyLayout.visibility = View.VISIBLE
            } else {
                binding.mainPanelContainer.visibility = View.VISIBLE
                params.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                params.matchConstraintPercentWidth = 0.49f
            }
            
            // Unlisted modes, including ONLY_HISTORY, keep only the reset state above.
            when (config.displayMode) {
                "MULTIMEDIA" -> {
                    // MULTIMEDIA shows the side panel only when multimedia is on and not playing
                    // as background. Otherwise the turn panel is widened.
                    if (config.multimediaEnabled && !config.multimediaAsBackground) {
                        binding.multimediaContainer.visibility = View.VISIBLE
                        showMultimediaPanel()
                    } else {
                        hideMultimediaPanel()
                    }
                }
                "DUAL_GROUP" -> {
                    // DUAL_GROUP shows the second group's cell and keeps the side-by-side layout.
                    binding.dualGroup2Layout.visibility = View.VISIBLE
                    showMultimediaPanel()
                }
                "HISTORY" -> {
                    binding.historyLayout.visibility = View.VISIBLE
                    showMultimediaPanel()
                }
            }

            // Títulos
            binding.tvMainPanelTitle.text = config.mainPanelTitle
            // The main title is hidden in ONLY_HISTORY because its panel is gone.
            val showMainTitle = config.showMainPanelTitle && config.displayMode != "ONLY_HISTORY"
            binding.tvMainPanelTitle.visibility = if (showMainTitle) View.VISIBLE else View.GONE
            // Setting the background to null removes any drawable, so the titles sit directly on
            // their panel.
            binding.tvMainPanelTitle.background = null
            
            binding.tvAuxPanelTitle.text = config.auxPanelTitle
            // The visibility is read after the when block, and the nested runOnUiThread calls have
            // already run on this thread. If hideMultimediaPanel hid the admin container, the aux
            // title is hidden too.
            binding.tvAuxPanelTitle.visibility = if (config.showAuxPanelTitle && binding.adminContentContainer.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            binding.tvAuxPanelTitle.background = null
            
            // Reassigning the params requests a layout pass, so the width and constraint changes
            // take effect.
            binding.adminContentContainer.layoutParams = params
        }
    }

    /**
     * Makes the ticker scroll and turns a click on the root layout into a prompt that opens the
     * admin page in a browser.
     */
    private fun setupUI() {
        // A marquee TextView scrolls only while selected.
        binding.tvRSS.isSelected = true

        // Only clicks that reach the root layout itself, and not those consumed by child views,
        // open the dialog.
        binding.rootLayout.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Configuración")
                .setMessage("¿Desea abrir el Panel de Administración?")
                .setPositiveButton("SÍ, ABRIR") { _, _ ->
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The admin page is served on the loopback address, at the same port the
                        // IP label shows.
                        intent.data = android.net.Uri.parse("http://127.0.0.1:8080/admin")
                        // NEW_TASK opens the browser in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (e: Exception) {
                        // If no app can handle the URL, the exception is printed and the dialog
                        // simply closes.
                        e.printStackTrace()
                    }
                }
                .setNegativeButton("CANCELAR", null)
                .show()
        }
    }

    /**
     * Passes the activity to the observeEvents overload that takes it, inside a STARTED-bound
     * coroutine, so event handling stops while the activity is stopped and resumes when it
     * restarts.
     */
    private fun observeEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeEvents(this@MainActivity)
            }
        }
    }

    // --- Actualizar todo el UI con el último turno ---
    fun updateUiWithLastTurn() {
        // Reads everything from the repository first and then updates the views in one pass: the
        // history list, the single or dual turn panels, the flash and the spoken announcement. It
        // uses the stored config rather than the view model's copy.
        lifecycleScope.launch {
            val config = repository.getConfig()

            // This is the latest turn for currentGroupId, used by the single panel, the HISTORY
            // filter and the flash and announce steps.
            val lastTurn = repository.getLatestTurnForGroup(currentGroupId)
            val group = repository.getGroupById(currentGroupId)

            // The history list is built only for HISTORY and ONLY_HISTORY. Other modes pass no
            // list and leave the adapter untouched.
            val recentTurns = if (config.displayMode == "HISTORY" || config.displayMode == "ONLY_HISTORY") {
                if (config.auxPanelMode == "PER_GROUP") {
                    // PER_GROUP builds one row per enabled group, sorted by id, so row order
                    // matches the left and right key order.
                    val groups = repository.getAllGroups().filter { it.isEnabled }.sortedBy { it.id }
                    groups.map { g ->
                        // Pedimos 2 turnos de cada grupo para tener margen de maniobra
                        val history = repository.getRecentTurnsForGroup(g.id, 2)

                        // Si el resumen está OCULTO (HISTORY), omitimos al grupo activo ocupando el índice 1
                        if (config.displayMode == "HISTORY" && g.id == currentGroupId) {
                            // Fewer than two turns yields a blank placeholder Turn, so the list
                            // always keeps one entry per enabled group, in id order.
                            if (history.size >= 2) history[1]
                            else Turn(0, g.id, g.name, "", "", "", 0, null, 0, 0, "")
                        } else {
                            // En el resto de casos mostramos el último turno del grupo
                            if (history.isNotEmpty()) history[0]
                            else Turn(0, g.id, g.name, "", "", "", 0, null, 0, 0, "")
                        }
                    }
                }else {
                    // Modo TOTAL: histórico simple de los últimos turnos globales.
                    val allGlobalTurns = repository.getRecentTurns()
                    // In TOTAL mode with HISTORY, for example, turns with ids 9, 8, 7, 6, where 9
                    // is the main panel's turn and auxPanelCount is 2, show 8 and 7.
                    if (config.displayMode == "HISTORY") {
                        // The turn already shown on the main panel is dropped before taking
                        // auxPanelCount, so it never appears twice.
                        allGlobalTurns
                            .filter { lastTurn == null || it.id != lastTurn.id }
                            .take(config.auxPanelCount)
                    } else {
                        // ONLY_HISTORY keeps the latest turn in the list, so one extra entry is
                        // taken: with auxPanelCount 4, five turns are shown.
                        allGlobalTurns.take(config.auxPanelCount + 1)
                    }
                }
            } else emptyList()

            // Obtener datos para el modo DUAL_GROUP
            val lastTurnPri = if (config.displayMode == "DUAL_GROUP") repository.getLatestTurnForGroup(1) else null
            // DUAL_GROUP always shows groups 1 and 2, whatever currentGroupId is.
            val lastTurnSec = if (config.displayMode == "DUAL_GROUP") repository.getLatestTurnForGroup(2) else null
            val groupPri = if (config.displayMode == "DUAL_GROUP") repository.getGroupById(1) else null
            val groupSec = if (config.displayMode == "DUAL_GROUP") repository.getGroupById(2) else null

            // This second read of all groups is made in every mode, because the color map is
            // passed to the adapter in both history modes.
            val allGroups = repository.getAllGroups()
            // All groups are mapped, including disabled ones, so older turns from a disabled group
            // still get a color.
            val groupColorsMap = allGroups.associate { it.id to it.color }

            // Every repository read finishes above; only view updates run here.
            runOnUiThread {
                if (config.displayMode == "HISTORY" || config.displayMode == "ONLY_HISTORY") {
                    // The adapter receives the config and the color map together with the turns,
                    // so row coloring follows the same useGlobalColor rule as the main panel.
                    historyAdapter.updateData(recentTurns, config, groupColorsMap)
                    // In ONLY_HISTORY the list item flashes, and only when the current group has a
                    // turn.
                    if (config.displayMode == "ONLY_HISTORY" && config.flashCount > 0 && lastTurn != null) {
                        flashHistoryItem(config)
                    }
                }

                // If group 1 or 2 is missing, DUAL_GROUP falls through to the single panel for
                // currentGroupId.
                if (config.displayMode == "DUAL_GROUP" && groupPri != null && groupSec != null) {
                    // CELDA SUPERIOR (Usando GroupName 1 y CurrentTurn 1)
                    updateTurnPanel(binding.tvGroupName, binding.tvCurrentTurn, binding.tvClientInfo, lastTurnPri, groupPri, config)
                    // CELDA INFERIOR (Usando GroupName 2 y CurrentTurn 2)
                    updateTurnPanel(binding.tvGroupName2, binding.tvCurrentTurn2, binding.tvClientInfo2, lastTurnSec, groupSec, config)
                } else if (group != null) {
                    // The single panel shows currentGroupId. If that group no longer exists, the
                    // panel keeps its previous content and nothing is flashed or announced.
                    updateTurnPanel(binding.tvGroupName, binding.tvCurrentTurn, binding.tvClientInfo, lastTurn, group, config)
                    if (lastTurn != null && config.flashCount > 0) {
                        // parseColor throws IllegalArgumentException if the stored color string
                        // cannot be parsed.
                        val turnColor = if (config.useGlobalColor) Color.parseColor(config.globalTurnColor) else Color.parseColor(group.color)
                        // The same resolved color is passed for the turn, the group and the client
                        // text.
                        flashTurnEffect(config, turnColor, turnColor, turnColor)
                    }
                    // The turn is announced only in the single-panel branch; a full DUAL_GROUP
                    // update never announces.
                    lastTurn?.let { announceTurn(it, group, config) }
                }
            }
        }
    }

    /**
     * Fills one turn cell: the group name, then the turn code and the client line when a turn
     * exists, all in one color. Both the single panel and the two dual-group cells use it.
     */
    private fun updateTurnPanel(
        tvGroup: AppCompatTextView,
        tvTurn: AppCompatTextView,
        tvClient: AppCompatTextView,
        turn: Turn?,
        group: Group,
        config: UiConfig
    ) {
        // The group name is always written, even when showGroupName hides it.
        tvGroup.text = group.name
        tvGroup.visibility = if (config.showGroupName) View.VISIBLE else View.GONE

        if (turn != null) {
            // 1. Quitamos la etiqueta de cliente del nombre guardado para poner la configurada
            val cleanClientName = turn.clientName.replace(config.clientLabel, "", ignoreCase = true).trim()
            // The stored name may already contain the label, so it is removed first,
            // case-insensitively. For example, "cliente 5" with label "Cliente" shows "Cliente 5",
            // not "Cliente cliente 5".
            tvClient.text = "${config.clientLabel} $cleanClientName"
            tvClient.visibility = if (config.showClientNumber) View.VISIBLE else View.GONE

            // A non-empty raw code is shown as is, and the prefix and letter flags do not apply to
            // it.
            if (!turn.rawCode.isNullOrEmpty()) {
                // The raw code keeps the queued code exactly as the web queue stored it.
                tvTurn.text = turn.rawCode
            } else {
                // Parts are joined with single spaces. For example, prefix "P", letter "B", number
                // 7 and maxNumber 99 show "P B 07". With the prefix off, the same turn shows "B
                // 07".
                val parts = mutableListOf<String?>()
                if (config.showPrefix) parts.add(turn.prefix)
                if (config.showLetter) parts.add(turn.letter)

                // Padding follows the configured maximum. With maxNumber 150, turn 7 shows "007";
                // with 99 it shows "07".
                val format = if (config.maxNumber >= 100) "%03d" else "%02d"
                parts.add(String.format(format, turn.number))
                tvTurn.text = parts.joinToString(" ")
            }

            // 2. Aplicar colores a todo (Turno + Grupo + Cliente)
            val targetColor = if (config.useGlobalColor) {
                // Color.parseColor throws IllegalArgumentException for an unparseable string.
                Color.parseColor(config.globalTurnColor)
            } else {
                Color.parseColor(group.color)
            }
            // The turn, group and client text always share one color, either the global color or
            // the group's own.
            tvTurn.setTextColor(targetColor)
            tvGroup.setTextColor(targetColor)
            tvClient.setTextColor(targetColor)

        } else {
            // With no turn, colors and client visibility keep their previous values.
            tvTurn.text = "---"
            tvClient.text = ""
        }
    }

    /**
     * EFECTO FLASH: destello con el color configurado sobre los paneles del turno.
     */
    private fun flashTurnEffect(
        config: UiConfig,
        targetColor: Int,
        groupColor: Int,
        clientColor: Int
    ) {
        // The flash color is parsed on the caller's thread before the coroutine starts, so an
        // unparseable flashColor throws here and no flash begins.
        val flashColor = Color.parseColor(config.flashColor)
        lifecycleScope.launch {
            // The effect runs in lifecycleScope, so destroying the activity cancels a flash that
            // is still in progress.
            flashTurnEffect(
            config,
            this@MainActivity,
            flashColor,
            targetColor,
            groupColor,
            clientColor
        )
        }
    }

    /**
     * Resalta un ítem del historial
     */
    private fun flashHistoryItem(config: UiConfig) {
        // The flash runs on the main thread inside lifecycleScope, so it ends with the activity.
        lifecycleScope.launch(Dispatchers.Main) {
            flashHistoryItem(config, this@MainActivity)
        }
    }

    /**
     * Public entry point for callers on any thread. All view work then happens in applyUiConfig.
     */
    fun applyConfig(config: UiConfig) {
        // Posts to the UI thread when called from another thread, or runs at once if already on
        // it.
        runOnUiThread {
            applyUiConfig(config)
        }
    }

    /**
     * Applies a UiConfig to the whole screen. Every colour string goes through Color.parseColor,
     * which throws IllegalArgumentException on an unparseable value, so one bad colour stops the
     * remaining steps.
     */
    private fun applyUiConfig(config: UiConfig) {
        // ASIGNACIÓN DE FUENTES (Panel Principal y Auxiliar)
        val typeface = when (config.tvFontFamily) {
            "Courier New" -> Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
            "Georgia" -> Typeface.create(Typeface.SERIF, Typeface.BOLD)
            else -> Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        
        // One bold typeface is shared by every text view styled here. Any family name other than
        // the two listed gets sans-serif.
        binding.tvCurrentTurn.typeface = typeface
        binding.tvGroupName.typeface = typeface
        binding.tvClientInfo.typeface = typeface
        
        // Panel Auxiliar
        binding.tvCurrentTurn2.typeface = typeface
        binding.tvGroupName2.typeface = typeface
        binding.tvClientInfo2.typeface = typeface
        
        binding.tvWeather.typeface = typeface
        
        // Any exception here is swallowed so the remaining styling still runs.
        try { 
            binding.tvCityName.typeface = typeface 
        } catch (e: Exception) {}
        
        binding.textClock.typeface = typeface
        
        binding.tvRSS.typeface = typeface

        // POSICIÓN DEL CONTENEDOR CENTRAL
        val layoutParams = binding.centralContainer.layoutParams as ConstraintLayout.LayoutParams
        // Density converts the dp margins and the corner radius below into pixels.
        val density = resources.displayMetrics.density
        
        // Panel Principal
        val p1 = binding.tvGroupName.layoutParams as LinearLayout.LayoutParams
        val p2 = binding.tvCurrentTurn.layoutParams as LinearLayout.LayoutParams
        val p3 = binding.tvClientInfo.layoutParams as LinearLayout.LayoutParams
        
        // Los bloques ocultos ceden su peso al bloque central
        var totalExtra = 0f
        // Each block's weight is its configured percentage, so the three blocks split the panel
        // height in those proportions.
        if (config.showGroupName) {
            binding.tvGroupName.visibility = View.VISIBLE
            p1.weight = config.topBlockHeightPercent.toFloat()
        } else {
            binding.tvGroupName.visibility = View.GONE
            p1.weight = 0f
            totalExtra += config.topBlockHeightPercent
        }

        if (config.showClientNumber) {
            binding.tvClientInfo.visibility = View.VISIBLE
            p3.weight = config.bottomBlockHeightPercent.toFloat()
        } else {
            binding.tvClientInfo.visibility = View.GONE
            p3.weight = 0f
            totalExtra += config.bottomBlockHeightPercent
        }
        
        // Hidden top or bottom blocks hand their percentage to the middle block, so the weights
        // keep the same sum. With 20/60/20 and the group name hidden, the weights become 0, 80 and
        // 20.
        p2.weight = config.middleBlockHeightPercent + totalExtra

        // Panel Auxiliar (Secundario)
        val sp1 = binding.tvGroupName2.layoutParams as LinearLayout.LayoutParams
        val sp2 = binding.tvCurrentTurn2.layoutParams as LinearLayout.LayoutParams
        val sp3 = binding.tvClientInfo2.layoutParams as LinearLayout.LayoutParams
        
        // The second cell follows the same show and hide flags as the first, so both cells hide
        // their group names and client lines together.
        var sTotalExtra = 0f
        if (config.showGroupName) {
            binding.tvGroupName2.visibility = View.VISIBLE
            sp1.weight = config.topBlockHeightPercent.toFloat()
        } else {
            binding.tvGroupName2.visibility = View.GONE
            sp1.weight = 0f
            sTotalExtra += config.topBlockHeightPercent
        }
        
        if (config.showClientNumber) {
            binding.tvClientInfo2.visibility = View.VISIBLE
            sp3.weight = config.bottomBlockHeightPercent.toFloat()
        } else {
            binding.tvClientInfo2.visibility = View.GONE
            sp3.weight = 0f
            sTotalExtra += config.bottomBlockHeightPercent
        }
        
        // This is the same weight redistribution as the main panel, so both panels always split
        // their height identically.
        sp2.weight = config.middleBlockHeightPercent + sTotalExtra

        // Reassigning the params makes the new weights take effect in a layout pass.
        binding.tvGroupName.layoutParams = p1
        binding.tvCurrentTurn.layoutParams = p2
        binding.tvClientInfo.layoutParams = p3
        
        binding.tvGroupName2.layoutParams = sp1
        binding.tvCurrentTurn2.layoutParams = sp2
        binding.tvClientInfo2.layoutParams = sp3
        
        // The central container is always pinned to the parent top, and only its margin varies.
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        
        if (!config.logoEnabled && !config.topRightEnabled) {
            // Without a logo or corner widgets there is nothing to clear, so the margin is 4dp.
            // Otherwise it is 55dp, which is 110px at density 2.
            layoutParams.topMargin = (4 * density).toInt()
        } else {
            layoutParams.topMargin = (55 * density).toInt()
        }

        // CONFIGURACIÓN VISUAL DE NOTICIAS
        if (config.rssEnabled) {
            binding.tvRSS.visibility = View.VISIBLE
            // In ticker mode the custom text stays. Otherwise this placeholder shows until news
            // arrives.
            binding.tvRSS.text = if (config.useCustomTicker) config.customTickerText else "Cargando noticias..."
            // Only the RGB channels of rssBackgroundColor are kept. Any alpha in that string is
            // replaced by panelAlpha.
            val bgColor = Color.parseColor(config.rssBackgroundColor)
            // This maps panelAlpha (0..1) onto 0..255, truncating. For example, 0.8 becomes 204.
            val alpha = (config.panelAlpha * 255).toInt() // Usar el mismo alpha de los paneles
            val finalBgColor = Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor))
            binding.tvRSS.setBackgroundColor(finalBgColor)
            binding.tvRSS.setTextColor(Color.parseColor(config.rssTextColor))
            // Font sizes are applied in sp, so they follow the system text-size setting.
            binding.tvRSS.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.rssFontSize.toFloat())
        } else {
            binding.tvRSS.visibility = View.GONE
        }

        // LÓGICA DE PUBLICIDAD (AdMob Banner)
        if (config.isRegistered) {
            // Registered installs hide the banner and never request an ad.
            binding.adContainer.visibility = View.GONE
        } else {
            // Every config application on an unregistered install requests a new banner ad.
            binding.adContainer.visibility = View.VISIBLE
            val adRequest = AdRequest.Builder().build()
            binding.adView.loadAd(adRequest)
        }

        // The top anchor and margin set earlier take effect only once the params are reassigned
        // here.
        binding.centralContainer.layoutParams = layoutParams

        // 1. FONDO (IMAGEN O COLOR)
        if (config.backgroundEnabled && config.backgroundImageUrl.isNotEmpty()) {
            val file = File(config.backgroundImageUrl)
            if (file.exists()) {
                binding.ivBackground.visibility = View.VISIBLE
                Glide.with(this).load(file).into(binding.ivBackground)
                // backgroundAlpha fades the image itself, and the root layout's color shows
                // through where it is transparent.
                binding.ivBackground.alpha = config.backgroundAlpha
            } else {
                binding.ivBackground.visibility = View.GONE
                binding.rootLayout.setBackgroundColor(Color.parseColor(config.backgroundColor))
            }
        } else {
            binding.ivBackground.visibility = View.GONE
            binding.rootLayout.setBackgroundColor(Color.parseColor(config.backgroundColor))
        }

        // 2. LOGO
        if (config.logoEnabled) {
            binding.ivLogo.visibility = View.VISIBLE
            // An empty or missing logo path shows the bundled icon instead.
            if (config.logoUrl.isNotEmpty() && File(config.logoUrl).exists()) {
                // Glide loads the logo from the local file path stored in logoUrl.
                Glide.with(this).load(File(config.logoUrl)).into(binding.ivLogo)
            } else {
                Glide.with(this).load(R.drawable.icono).into(binding.ivLogo)
            }
            // Width (percent of the screen) and position (constraint biases) come from the saved
            // logoSizePercent, logoPosX and logoPosY.
            applyLogoConfig(this, config)
        } else {
            binding.ivLogo.visibility = View.GONE
        }

        // 3. WIDGETS CORNER
        val wColor = Color.parseColor(config.weatherClockColor)
        // Weather text and clock share one color and one size, applied even when the corner widget
        // is hidden.
        binding.tvWeather.setTextColor(wColor)
        binding.textClock.setTextColor(wColor)
        binding.tvWeather.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.weatherClockFontSize.toFloat())
        binding.textClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.weatherClockFontSize.toFloat())

        if (config.topRightEnabled) {
            binding.topRightContainer.visibility = View.VISIBLE
            
            // El clima solo se muestra cuando el reloj está oculto
            binding.weatherContainer.visibility = if (!config.showClock) View.VISIBLE else View.GONE
            
            binding.textClock.visibility = if (config.showClock) View.VISIBLE else View.GONE
            if (config.showClock) {
                if (config.use24HourFormat) {
                    // With one format null, TextClock falls back to the other. The chosen pattern
                    // is then used whatever the device's 24-hour setting is.
                    binding.textClock.format12Hour = null
                    binding.textClock.format24Hour = "HH:mm"
                } else {
                    binding.textClock.format12Hour = "hh:mm a"
                    binding.textClock.format24Hour = null
                }
            }
            
            // Placed at the saved weatherClockPosX and weatherClockPosY.
            applyWeatherClockConfig(this, config)
        } else {
            binding.topRightContainer.visibility = View.GONE
        }

        // 4. IP ADDRESS
        binding.networkInfoLayout.visibility = View.VISIBLE
        // The network row itself always stays visible. Only the separator and the IP label follow
        // showIpAddress.
        binding.tvSeparator.visibility = if (config.showIpAddress) View.VISIBLE else View.GONE
        binding.tvIpAddress.visibility = if (config.showIpAddress) View.VISIBLE else View.GONE

        // 5. APARIENCIA PANELES
        val panelColor = Color.parseColor(config.panelBackgroundColor)
        // panelAlpha is scaled to 0..255 the same way as for the ticker, so the ticker and the
        // panels share one transparency.
        val finalAlpha = (config.panelAlpha * 255).toInt()
        val panelRGBA = Color.argb(finalAlpha, Color.red(panelColor), Color.green(panelColor), Color.blue(panelColor))

        // The corner radius is converted from dp to px. For example, 12 * 2 = 24px at density 2.
        val cornerRadius = config.cornerRadius * density

        // This single drawable instance is set as the background of all four panels below.
        val panelDrawable = GradientDrawable().apply {
            setCornerRadius(cornerRadius)
            setColor(panelRGBA)
        }

        binding.currentTurnLayout.background = panelDrawable
        binding.dualGroup2Layout.background = panelDrawable
        binding.adminContentContainer.background = panelDrawable
        binding.historyLayout.background = panelDrawable
        
        // ESTILO TÍTULOS PANELES
        binding.tvMainPanelTitle.typeface = typeface
        // Title colors and sizes are set here, while text and visibility are set in
        // syncDisplayMode.
        binding.tvMainPanelTitle.setTextColor(Color.parseColor(config.mainPanelTitleColor))
        binding.tvMainPanelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.mainPanelTitleFontSize.toFloat())

        binding.tvAuxPanelTitle.typeface = typeface
        binding.tvAuxPanelTitle.setTextColor(Color.parseColor(config.auxPanelTitleColor))
        binding.tvAuxPanelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.auxPanelTitleFontSize.toFloat())
    }

    /**
     * These helpers reach the views through the activity passed in, so they can be called without
     * a MainActivity receiver.
     */
    companion object {

        /**
         * The percent width applies only if ivLogo is sized with MATCH_CONSTRAINT. The bias values
         * move the logo along its constraints: 0 is the start or top and 100 is the end or bottom.
         */
        fun applyLogoConfig(activity: MainActivity, config: UiConfig) {
            val params = activity.binding.ivLogo.layoutParams as ConstraintLayout.LayoutParams
            // Config values are percentages; 50 becomes 0.5, half the width or a centred bias.
            params.matchConstraintPercentWidth = config.logoSizePercent / 100f
            params.horizontalBias = config.logoPosX / 100f
            params.verticalBias = config.logoPosY / 100f
            // Assigning layoutParams back makes the view request a new layout, so the changed
            // values take effect.
            activity.binding.ivLogo.layoutParams = params
        }

        /**
         * Positions the top-right container by bias alone, so its size stays as the layout defines
         * it. For example, X 100 and Y 0 put it in the top-right corner.
         */
        fun applyWeatherClockConfig(activity: MainActivity, config: UiConfig) {
            val params = activity.binding.topRightContainer.layoutParams as ConstraintLayout.LayoutParams
            params.horizontalBias = config.weatherClockPosX / 100f
            params.verticalBias = config.weatherClockPosY / 100f
            activity.binding.topRightContainer.layoutParams = params
        }
    }


    /**
     * Up calls the next turn, down steps back one, and left and right change the current group.
     * Returning true marks these keys as handled, so the system does not act on them too.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {

            KeyEvent.KEYCODE_DPAD_UP -> {
                callNextTurn()
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                callPreviousTurn()
                return true
            }

            // Switch to the previous enabled group, wrapping around to the last one
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // The group change and the redraw happen in a coroutine, after onKeyDown has
                // already returned true.
                lifecycleScope.launch {
                    // Sorting by id keeps the cycling order fixed whatever order the repository
                    // returns.
                    val groups = repository.getAllGroups().filter { it.isEnabled }.sortedBy { it.id }
                    if (groups.isNotEmpty()) {
                        // If currentGroupId is not an enabled group, indexOfFirst gives -1, which
                        // falls to the else branch and selects the last group, the same as from
                        // index 0.
                        val currentIndex = groups.indexOfFirst { it.id == currentGroupId }
                        // For example, with enabled ids 1, 3 and 5, current 3 moves to 1, and
                        // current 1 wraps to 5.
                        currentGroupId = if (currentIndex > 0) {
                            groups[currentIndex - 1].id
                        } else {
                            groups.last().id
                        }
                        // updateUiWithLastTurn reads the new currentGroupId and redraws, flashes
                        // and announces that group's latest turn.
                        updateUiWithLastTurn()
                    }
                }
                return true
            }

            // Switch to the next enabled group, wrapping around to the first one
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                lifecycleScope.launch {
                    val groups = repository.getAllGroups().filter { it.isEnabled }.sortedBy { it.id }
                    if (groups.isNotEmpty()) {
                        // A missing currentGroupId gives -1 here, so -1 + 1 selects the first
                        // group; from the last index it wraps to the first.
                        val currentIndex = groups.indexOfFirst { it.id == currentGroupId }
                        // With ids 1, 3 and 5, current 3 moves to 5, and current 5 wraps to 1.
                        currentGroupId = if (currentIndex < groups.size - 1) {
                            groups[currentIndex + 1].id
                        } else {
                            groups.first().id
                        }
                        updateUiWithLastTurn()
                    }
                }
                return true
            }
        }
        // Keys not consumed above get the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Calls the next turn for currentGroupId. The local counter mode advances the group's letter
     * and number. WEBSERVICE mode takes the oldest pending web turn, marks it called and records
     * it. Both emit NewTurn for the group.
     */
    private fun callNextTurn() {
        lifecycleScope.launch {
            val grupo = repository.getGroupById(currentGroupId)
            val config = repository.getConfig()
            // An unknown group id ends the call before anything is written.
            if (grupo == null) return@launch

            // Any mode other than "WEBSERVICE" advances the group's own counter.
            if (config.callingMode != "WEBSERVICE") {
                // Llamada manual: avanza el contador del grupo
                var nextNumber = grupo.currentNumber + 1
                var nextLetter = grupo.currentLetter
                // Only the first character of maxLetter counts, and an empty maxLetter throws
                // here.
                val maxLetter = config.maxLetter[0]
                // Past maxNumber the number restarts at 0, not 1, and the letter advances,
                // wrapping to "A" after maxLetter. With maxNumber 99 and maxLetter "C", C99
                // becomes A0 and B99 becomes C0.
                if (nextNumber > config.maxNumber) {
                    nextNumber = 0
                    // Letters advance by character code, so letter B with maxLetter C becomes C,
                    // and letter C becomes A.
                    nextLetter = if (nextLetter[0] < maxLetter) (nextLetter[0] + 1).toString() else "A"
                }

                // The group's new counter is stored before the turn row, so both hold the same
                // letter and number when NewTurn is emitted.
                repository.updateGroup(grupo.copy(
                    currentLetter = nextLetter,
                    currentNumber = nextNumber
                ))
                repository.insertTurn(Turn(
                    groupId = grupo.id,
                    groupName = grupo.name,
                    clientName = "TV",
                    prefix = grupo.prefix,
                    letter = nextLetter,
                    number = nextNumber,
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                ))
                // The event is emitted only after the group update and the history insert.
                AppEventBus.emit(AppEvent.NewTurn(grupo.id))

            } else {
                // Llamada desde cola web: toma el primer turno pendiente del grupo
                val pendientes = repository.getPendingTurnsForGroup(currentGroupId)
                // With an empty queue nothing is updated or emitted.
                val siguiente = pendientes.firstOrNull() ?: return@launch

                // The time is read once, so calledTimestamp and the wait computation use the same
                // instant.
                val ahora = System.currentTimeMillis()
                siguiente.isCalled = true
                siguiente.calledTimestamp = ahora
                siguiente.calledByClient = "TV"
                // Integer division truncates, so a wait of 4500 ms is stored as 4.
                siguiente.waitTimeSeconds = (ahora - siguiente.creationTimestamp) / 1000
                // The queue entry is updated in place, marked as called by "TV".
                repository.updatePendingTurn(siguiente)

                // Si el turnCode sigue el formato PREFIJO+LETRA+NÚMERO,
                // ejemplo: "AB12", separamos el prefijo, la letra y el número.
                // Si tiene otro formato, lo guardamos completo en turnCode.
                val regex = Regex("([A-Z]*)?([A-Z])(\\d+)")
                // find matches anywhere in the code, not the whole string. The greedy prefix gives
                // back one letter for the letter group, so "XAB12" yields prefix "XA", letter "B"
                // and number 12.
                val match = regex.find(siguiente.turnCode)

                if (match != null) {
                    val prefix = match.groupValues[1]       // "A"
                    val letter = match.groupValues[2]       // "B"
                    // toInt throws NumberFormatException when the digit run is too long for an
                    // Int.
                    val number = match.groupValues[3].toInt()  // "12" → 12

                    // Actualiza el grupo con el último turno llamado
                    repository.updateGroup(grupo.copy(
                        prefix = prefix,
                        currentLetter = letter,
                        currentNumber = number
                    ))
                    repository.insertTurn(Turn(
                        groupId = grupo.id,
                        groupName = grupo.name,
                        clientName = "TV",
                        prefix = prefix,
                        letter = letter,
                        number = number,
                        rawCode = siguiente.turnCode,
                        waitTimeSeconds = siguiente.waitTimeSeconds,
                        date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                    ))
                } else {
                    // Codes without a letter-digit pair leave the group counter unchanged and are
                    // recorded with an empty prefix, an empty letter and number 0.
                    repository.insertTurn(Turn(
                        groupId = grupo.id,
                        groupName = grupo.name,
                        clientName = "TV",
                        prefix = "",
                        letter = "",
                        number = 0,
                        rawCode = siguiente.turnCode,
                        waitTimeSeconds = siguiente.waitTimeSeconds,
                        date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                    ))
                }

                // NewTurn is emitted in both branches, after the turn row is inserted.
                AppEventBus.emit(AppEvent.NewTurn(grupo.id))
            }
        }
    }

    /**
     * Builds the spoken text from ttsTemplate and then plays the chime, the speech, or the chime
     * followed by speech. For example, template "Turno [LETTER][NUMBER] [CLIENT]", letter "B",
     * number 7, label "Caja" and client "3" give "Turno B7 Caja 3". The number is not zero-padded
     * as it is on screen.
     */
    private fun announceTurn(turn: Turn, group: Group, config: UiConfig) {
        if (config.ttsEnabled || config.mp3AlertEnabled) {
            // The label is removed and then re-added so it is never doubled, e.g. label "Caja"
            // with name "caja 3" gives "Caja 3", not "Caja caja 3".
            val cleanClientName =
                turn.clientName.replace(config.clientLabel, "", ignoreCase = true).trim()
            val fullClientPhrase = "${config.clientLabel} $cleanClientName"
            // Placeholders are plain text replacements, so each occurrence of a marker is replaced
            // and unknown markers stay as they are.
            val textToSpeak = config.ttsTemplate
                .replace("[GROUP]", group.name)
                .replace("[CLIENT]", fullClientPhrase)
                .let { base ->
                    if (!turn.rawCode.isNullOrEmpty()) {
                        // A raw code stands for the whole turn code, so the prefix and letter
                        // placeholders are blanked to keep them from being spoken twice.
                        base.replace("[PREFIX]", "").replace("[LETTER]", "")
                            .replace("[NUMBER]", turn.rawCode)
                    } else {
                        base.replace("[PREFIX]", turn.prefix).replace("[LETTER]", turn.letter)
                            .replace("[NUMBER]", turn.number.toString())
                    }
                }

            if (config.mp3AlertEnabled && config.mp3AlertUrl.isNotEmpty()) {
                // A path that no longer exists skips the chime and speaks at once.
                val file = File(config.mp3AlertUrl)
                if (file.exists()) {
                    // The previous player is released before it is replaced, so its resources are
                    // freed.
                    mediaPlayer?.release()
                    mediaPlayer = MediaPlayer().apply {
                        setDataSource(file.absolutePath)
                        // prepare loads the file synchronously on the calling thread before start.
                        prepare()
                        setOnCompletionListener {
                            // Speech starts only when the chime completes, so the chime is always
                            // heard before the announcement.
                            if (config.ttsEnabled) speakText(textToSpeak, config)
                        }
                        start()
                    }
                } else if (config.ttsEnabled) {
                    speakText(textToSpeak, config)
                }
            } else if (config.ttsEnabled) {
                speakText(textToSpeak, config)
            }
        }
    }

    /**
     * Pitch and rate are applied on every call, so config changes take effect on the next
     * announcement. Public so that other code can speak through the same engine.
     */
    fun speakText(text: String, config: UiConfig) {
        tts.setPitch(config.ttsPitch)
        tts.setSpeechRate(config.ttsRate)
        if (config.ttsVoiceName.isNotEmpty()) {
            // voices can be null before the engine is ready, and the safe call then skips the
            // lookup.
            val voice = tts.voices?.find { it.name == config.ttsVoiceName }
            // An unknown voice name leaves the current voice in place.
            if (voice != null) tts.voice = voice
        }
        // QUEUE_FLUSH drops any announcement still being spoken, so a newer call interrupts an
        // older one.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "TURN_CALL")
    }

    /**
     * Steps the current group's counter back by one and records that as a new turn. In WEBSERVICE
     * mode it does nothing.
     */
    private fun callPreviousTurn() {
        lifecycleScope.launch {
            val group = repository.getGroupById(currentGroupId)
            val config = repository.getConfig()

            // In WEBSERVICE mode this does nothing; the group and turn list stay unchanged.
            if (group == null || config.callingMode == "WEBSERVICE") return@launch

            // Stepping back from zero with letter A wraps to maxLetter and maxNumber. For example,
            // A0 with maxLetter C and maxNumber 99 becomes C99.
            var nextNum = group.currentNumber - 1
            var nextLetter = group.currentLetter
            // Throws if maxLetter is empty.
            val maxLetter = config.maxLetter[0]

            // Stepping back past zero moves to the previous letter, or wraps to the highest letter after 'A'
            if (nextNum < 0) {
                // For example, number 0 with letter 'B' becomes maxNumber with letter 'A'.
                nextNum = config.maxNumber
                // Letters move back by character code, so C becomes B.
                val currentLetter = nextLetter[0]
                nextLetter = if (currentLetter > 'A') {
                    (currentLetter - 1).toString()
                } else {
                    maxLetter.toString()
                }
            }

            // Stepping back also inserts a new turn row, so the history gains an entry rather than
            // losing the last one.
            repository.updateGroup(group.copy(currentLetter = nextLetter, currentNumber = nextNum))
            repository.insertTurn(
                Turn(
                    groupId = group.id,
                    groupName = group.name,
                    clientName = "TV",
                    prefix = group.prefix,
                    letter = nextLetter,
                    number = nextNum,
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                )
            )
            // Emitted only after the turn is stored, so listeners reading the repository find it.
            AppEventBus.emit(AppEvent.NewTurn(group.id))
        }
    }

    /**
     * Sets the voice language to Spanish (Spain) after a successful start. On failure nothing is
     * set, and the engine keeps its defaults.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // The language and listener are set only after a successful init.
            tts.language = Locale("es", "ES")
            // The listener callbacks are empty, so utterance progress and errors are received but
            // not acted on.
            tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {
                }

                override fun onDone(utteranceId: String?) {
                }

                // The deprecated single-argument onError still has to be overridden because it is
                // abstract in UtteranceProgressListener.
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) {
                }
            })
        }
    }

    /**
     * Releases everything this activity created before calling super: the speech engine, the chime
     * player, both multimedia managers and the HTTP client.
     */
    override fun onDestroy() {
        // stop interrupts any speech in progress before shutdown frees the engine.
        tts.stop()
        tts.shutdown()
        mediaPlayer?.release()
        multimediaManager.release()
        bgMultimediaManager.release()
        httpClient.close()
        super.onDestroy()
    }
}
