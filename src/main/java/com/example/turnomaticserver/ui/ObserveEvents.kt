/*
 * Suspends while collecting app bus events and handles each one: a new turn updates the group and
 * display, a reload reloads config, and a voice test speaks the text.
 */
package com.example.turnomaticserver.ui

import androidx.lifecycle.lifecycleScope
import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

suspend fun observeEvents(activity: MainActivity) {
    // collectLatest cancels an unfinished handler when a newer event arrives; the voice test is
    // not cut off because it is launched in the activity's lifecycle scope.
    AppEventBus.events.collectLatest { event ->
        when (event) {
            is AppEvent.NewTurn -> {
                activity.currentGroupId = event.groupId
                activity.updateUiWithLastTurn()
            }
            is AppEvent.ReloadConfig -> activity.viewModel.loadConfig()
            is AppEvent.TestVoice -> {
                activity.lifecycleScope.launch {
                    val config = activity.repository.getConfig()
                    activity.runOnUiThread {
                        activity.speakText(event.text, config)
                    }
                }
            }
        }
    }
}
