/*
 * Sends one ReloadConfig event through AppEventBus, so callers must be inside a coroutine.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus

internal suspend fun emitReloadConfig() {
    AppEventBus.emit(AppEvent.ReloadConfig)
}
