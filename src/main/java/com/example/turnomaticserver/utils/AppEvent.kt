/*
 * Closed set of app events; only NewTurn and TestVoice carry a payload.
 */
package com.example.turnomaticserver.utils

sealed class AppEvent {
    object ReloadConfig : AppEvent()
    data class NewTurn(val groupId: Int) : AppEvent()
    data class TestVoice(val text: String) : AppEvent()
}
