/*
 * Publishes a TestVoice event carrying the given message on the app event bus.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus

internal suspend fun emitTestVoice(msg: String) {
    AppEventBus.emit(AppEvent.TestVoice(msg))
}
