package com.example.turnomaticserver.ui

import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.UiConfig
import com.example.turnomaticserver.databinding.ActivityMainBinding
import kotlinx.coroutines.launch

class MainActivity : FragmentActivity(), TextToSpeech.OnInitListener {

    private lateinit var binding: ActivityMainBinding
    private lateinit var repository: Repository

    companion object {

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

        fun applyWeatherClockConfig(activity: MainActivity, config: UiConfig) {
            val params = activity.binding.topRightContainer.layoutParams as ConstraintLayout.LayoutParams
            params.horizontalBias = config.weatherClockPosX / 100f
            params.verticalBias = config.weatherClockPosY / 100f
            activity.binding.topRightContainer.layoutParams = params
        }
    }

    private var currentGroupId: Int = 0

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
                lifecycleScope.launch {
                    // Sorting by id keeps the cycling order fixed whatever order the repository
                    // returns.
                    val groups = repository.getAllGroups().filter { it.isEnabled }.sortedBy { it.id }
                    if (groups.isNotEmpty()) {
                        // If currentGroupId is not an enabled group, indexOfFirst gives -1, which
                        // falls to the else branch and selects the last group, the same as from
                        // index 0.
                        val currentIndex = groups.indexOfFirst { it.id == currentGroupId }
                        currentGroupId = if (currentIndex > 0) {
                            groups[currentIndex - 1].id
                        } else {
                            groups.last().id
                        }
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

}
