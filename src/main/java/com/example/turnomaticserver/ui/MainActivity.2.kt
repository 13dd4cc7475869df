package com.example.turnomaticserver.ui

import android.speech.tts.TextToSpeech
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.databinding.ActivityMainBinding
import com.example.turnomaticserver.utils.MultimediaManager
import com.example.turnomaticserver.utils.WeatherManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : FragmentActivity(), TextToSpeech.OnInitListener {

    private lateinit var binding: ActivityMainBinding
    private lateinit var repository: Repository
    private val weatherManager: WeatherManager = WeatherManager()
    private var multimediaManager: MultimediaManager? = null
    private var bgMultimediaManager: MultimediaManager? = null

    private fun loadMultimediaFiles() {
        lifecycleScope.launch {
            val config = repository.getConfig()
            
            // Early exit - check if multimedia is enabled
            if (!config.multimediaEnabled) {
                runOnUiThread {
                    hideMultimediaPanel()
                    binding.bgMultimediaContainer.visibility = View.GONE
                    bgMultimediaManager?.release()
                }
                return@launch
            }

            // Collect media files, skipping the logo, background image and alert sound
            val files = mutableListOf<File>()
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
                if (config.multimediaAsBackground) {
                    // Background mode
                    hideMultimediaPanel()
                    binding.bgMultimediaContainer.visibility = View.VISIBLE
                    bgMultimediaManager?.setTransitionTime(config.mediaTransitionTime)
                    bgMultimediaManager?.setVolume(config.multimediaVolume)
                    if (config.multimediaMode == "FILES") {
                        bgMultimediaManager?.setFiles(files)
                    }
                    // Stop the panel player so only the background one plays.
                    multimediaManager?.stop()
                } else {
                    // Panel mode
                    binding.bgMultimediaContainer.visibility = View.GONE
                    bgMultimediaManager?.stop()
                    
                    // YOUTUBE mode needs no local files, so an empty list only hides the panel in
                    // other modes.
                    if (files.isEmpty() && config.multimediaMode != "YOUTUBE") {
                        hideMultimediaPanel()
                    } else {
                        val displayMode = config.displayMode
                        if (displayMode != "MULTIMEDIA") {
                            hideMultimediaPanel()
                        } else {
                            showMultimediaPanel()
                            binding.multimediaContainer.visibility = View.VISIBLE
                            multimediaManager?.setTransitionTime(config.mediaTransitionTime)
                            multimediaManager?.setVolume(config.multimediaVolume)
                            // Files are only pushed in FILES mode. Other modes leave the manager's
                            // current source as it is.
                            if (config.multimediaMode == "FILES") {
                                multimediaManager?.setFiles(files)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun hideMultimediaPanel() {
        runOnUiThread {
            // Solo ocultar panel admin si estamos en modo MULTIMEDIA
            val config = viewModel.uiConfig.value
            // Layout only changes when the view model's display mode is MULTIMEDIA. In any other
            // mode this returns without touching visibility or constraints, whatever config the
            // caller holds.
            if (config?.displayMode != "MULTIMEDIA") return@runOnUiThread

            binding.adminContentContainer.visibility = View.GONE
            val mainParams = binding.mainPanelContainer.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            // Width 0 means match-constraint, which is what lets matchConstraintPercentWidth take
            // effect. 0.95 with both parent edges centres the main panel.
            mainParams.width = 0
            mainParams.matchConstraintPercentWidth = 0.95f
            mainParams.endToEnd = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            mainParams.startToStart = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            binding.mainPanelContainer.layoutParams = mainParams
        }
    }
    
    private fun showMultimediaPanel() {
        runOnUiThread {
            binding.adminContentContainer.visibility = View.VISIBLE
            val mainParams = binding.mainPanelContainer.layoutParams as ConstraintLayout.LayoutParams
            val adminParams = binding.adminContentContainer.layoutParams as ConstraintLayout.LayoutParams
            
            mainParams.width = 0
            // Two panels at 0.49 each fill 98% of the parent, leaving a small gap.
            mainParams.matchConstraintPercentWidth = 0.49f
            adminParams.width = 0
            adminParams.matchConstraintPercentWidth = 0.49f

            val config = viewModel.uiConfig.value
            if (config?.turnPanelPosition == "RIGHT") {
                adminParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                adminParams.endToStart = binding.mainPanelContainer.id
                // -1 clears a constraint left over from the other arrangement. Without it,
                // switching sides would leave the view anchored to both neighbours.
                adminParams.endToEnd = -1
                
                mainParams.startToStart = -1
                mainParams.startToEnd = binding.adminContentContainer.id
                mainParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                mainParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                mainParams.endToStart = binding.adminContentContainer.id
                mainParams.endToEnd = -1
                
                adminParams.startToStart = -1
                adminParams.startToEnd = binding.mainPanelContainer.id
                adminParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            
            // Reassigning the params applies the edits and requests a new layout.
            binding.mainPanelContainer.layoutParams = mainParams
            binding.adminContentContainer.layoutParams = adminParams
        }
    }
    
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
    
    private fun refreshWeather() {
        // This runs in its own lifecycleScope coroutine, so leaving STARTED does not cancel a
        // fetch already in progress.
        lifecycleScope.launch {
            val config = viewModel.uiConfig.value
            // Weather is fetched only when the top-right slot is enabled, not showing the clock,
            // and weather is on.
            if (config?.topRightEnabled != true || 
                config.showClock || 
                !config.weatherEnabled) return@launch
                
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
}
