package com.example.turnomaticserver.ui

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.databinding.ActivityMainBinding
import com.example.turnomaticserver.server.KtorServerService
import com.example.turnomaticserver.utils.MultimediaManager
import com.example.turnomaticserver.utils.RssManager
import com.example.turnomaticserver.utils.WeatherManager
import com.google.android.gms.ads.MobileAds
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : FragmentActivity(), TextToSpeech.OnInitListener {

    // ── Propiedades ───────────────────────────────────────────────────────────
    lateinit var binding: ActivityMainBinding
    lateinit var repository: Repository
    private val viewModel: MainViewModel by viewModels()

    lateinit var historyAdapter: HistoryAdapter

    private lateinit var tts: TextToSpeech
    private lateinit var multimediaManager: MultimediaManager
    private lateinit var bgMultimediaManager: MultimediaManager
    private var mediaPlayer: MediaPlayer? = null

    private val weatherManager = WeatherManager()
    private val rssManager = RssManager()

    var currentGroupId: Int = 1

    private val httpClient = HttpClient(OkHttp)

    // ── onCreate ──────────────────────────────────────────────────────────────
    /**
     * Inicializa todos los componentes: repositorio, anuncios, TTS reproductores,
     * adapters y RecyclerView del historial.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repository = Repository(this)
        MobileAds.initialize(this) {}

        // 1. Iniciar el servicio del servidor
        try {
            startService(Intent(this, KtorServerService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 2. Iniciar TTS y Multimedia
        tts = TextToSpeech(this, this)
        multimediaManager = MultimediaManager(this, binding.ivCarousel, binding.playerView)
        bgMultimediaManager = MultimediaManager(this, binding.ivCarouselBg, binding.playerViewBg)

        // 3. Configurar RecyclerView Historial
        // Inicializamos el adaptador de historial
        historyAdapter = HistoryAdapter()
        binding.rvHistory.layoutManager = LinearLayoutManager(this)
        binding.rvHistory.adapter = historyAdapter

        // 4. Configurar UI y Loops
        setupUI()
        observeEvents()
        observeViewModel()

        // 5. Mostrar IP
        displayIpAddress()

        viewModel.loadConfig()
        startWeatherUpdates()
        startRssUpdates()

        // 6. Auto-reset contadores al inicio del dia
        checkAutoReset()

        // 7. Validacion de licencia diaria
        checkLicenseDaily()
    }

    private fun checkLicenseDaily() {
        lifecycleScope.launch(Dispatchers.IO) {
            val config = repository.getConfig()
            val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())

            val serial = if (config.serialKey != "demo" && config.serialKey.isNotEmpty()) {
                config.serialKey
            } else {
                android.provider.Settings.Secure.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID)
            }

            if (config.lastValidationDate == today && config.isRegistered) {
                return@launch 
            }

            try {
                val response: HttpResponse = httpClient.get("https://license.example/validate/validar.php?uid=" + serial) {
                    header(HttpHeaders.UserAgent, "Mozilla/5.0 (Android TV)")
                }
                val body = response.bodyAsText().trim()
                val isValid = body.contains("true", ignoreCase = true)

                repository.updateConfig(config.copy(
                    serialKey = serial,
                    isRegistered = isValid,
                    lastValidationDate = today
                ))

                withContext(Dispatchers.Main) {
                    onLicenseChecked()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Verifica si los contadores de los grupos deben reiniciarse automaticamente
     * al inicio de un nuevo dia calendario.
     */
    private fun checkAutoReset() {
        lifecycleScope.launch {
            val config = repository.getConfig()
            if (!config.autoResetCounters) return@launch

            val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())
            val groups = repository.getAllGroups()

            groups.forEach { group ->
                if (group.lastResetDate != today) {
                    repository.updateGroup(group.copy(currentLetter = "A", lastResetDate = today))
                }
            }
        }
    }
}
