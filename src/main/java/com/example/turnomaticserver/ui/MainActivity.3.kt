package com.example.turnomaticserver.ui

import android.app.AlertDialog
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.example.turnomaticserver.data.entities.UiConfig
import com.example.turnomaticserver.databinding.ActivityMainBinding
import com.example.turnomaticserver.utils.RssManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// This file shows part 3 of 9 of the MainActivity class. This part holds the RSS refresh,
// IP address display, view model observers, display mode syncing, and the admin dialog setup.
// Members used here but declared in other parts:
//   val viewModel: MainViewModel
//   private fun hideMultimediaPanel()
//   private fun showMultimediaPanel()
class MainActivity : FragmentActivity(), TextToSpeech.OnInitListener {
    
    private lateinit var binding: ActivityMainBinding
    private val rssManager = RssManager()

    fun refreshRss() {
        lifecycleScope.launch {
            val config = viewModel.uiConfig.value ?: return@launch
            // Feed text is fetched only when RSS is enabled and no custom ticker text replaces it.
            // With no config yet, nothing is fetched.
            if (config.rssEnabled && !config.useCustomTicker) {
                val newText = rssManager.fetchRss(config.rssUrl)
                // Views are updated on the main thread once the fetch has returned.
                withContext(Dispatchers.Main) {
                    showRssText(newText)
                }
            }
        }
    }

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
            binding.tvIpAddress.text = "IP: Localhost:8080"
        }
    }

    private fun observeViewModel() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so the current config is
            // reapplied and RSS refetched on each start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiConfig.collect { config ->
                    if (config != null) {
                        syncDisplayMode(config)
                        // Every config emission triggers a new feed fetch.
                        refreshRss()
                    }
                }
            }
        }
    }

    fun syncDisplayMode(config: UiConfig) {
        // Wrapped so callers off the main thread can still touch views.
        runOnUiThread {
            // Resetear visibilidad base
            binding.adminContentContainer.visibility = View.VISIBLE
            binding.multimediaContainer.visibility = View.GONE
            binding.historyLayout.visibility = View.GONE
            binding.dualGroup2Layout.visibility = View.GONE
            
            val params = binding.adminContentContainer.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            
            if (config.displayMode == "ONLY_HISTORY") {
                binding.mainPanelContainer.visibility = View.GONE
                // Width 0 means match constraints, which lets the percent apply: 95% centered
                // between parent edges here, 49% (about half) otherwise.
                params.width = 0
                params.matchConstraintPercentWidth = 0.95f
                params.startToStart = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
                binding.historyLayout.visibility = View.VISIBLE
            } else {
                binding.mainPanelContainer.visibility = View.VISIBLE
                params.width = 0
                params.matchConstraintPercentWidth = 0.49f
            }
            
            // Unlisted modes, including ONLY_HISTORY, keep only the reset state above.
            when (config.displayMode) {
                "MULTIMEDIA" -> {
                    if (config.multimediaEnabled && !config.multimediaAsBackground) {
                        binding.multimediaContainer.visibility = View.VISIBLE
                        showMultimediaPanel()
                    } else {
                        hideMultimediaPanel()
                    }
                }
                "DUAL_GROUP" -> {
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
            val showMainTitle = config.showMainPanelTitle && config.displayMode != "ONLY_HISTORY"
            binding.tvMainPanelTitle.visibility = if (showMainTitle) View.VISIBLE else View.GONE
            binding.tvMainPanelTitle.background = null
            
            binding.tvAuxPanelTitle.text = config.auxPanelTitle
            binding.tvAuxPanelTitle.visibility = if (config.showAuxPanelTitle && binding.adminContentContainer.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            binding.tvAuxPanelTitle.background = null
            
            // Reassigning the params requests a layout pass, so the width and constraint changes
            // take effect.
            binding.adminContentContainer.layoutParams = params
        }
    }

    private fun setupUI() {
        // A marquee TextView scrolls only while selected.
        binding.tvRSS.isSelected = true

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
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .setNegativeButton("CANCELAR", null)
                .show()
        }
    }

    private fun observeEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                callEvents(this@MainActivity)
            }
        }
    }

}
