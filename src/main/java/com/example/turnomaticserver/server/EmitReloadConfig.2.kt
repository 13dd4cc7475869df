package com.example.turnomaticserver.server

import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus

/**
 * Asks AppEventBus listeners to reload the configuration; suspends while emitting.
 */
internal suspend fun emitReloadConfig() {
    AppEventBus.emit(AppEvent.ReloadConfig)
}
