/*
 * Blinks the turn, group and client texts config.flashCount times: all three take flashColor for
 * 400 ms, then each gets back its own color.
 */
package com.example.turnomaticserver.ui

import com.example.turnomaticserver.data.entities.UiConfig

suspend fun flashTurnEffect(
    config: UiConfig,
    activity: MainActivity,
    flashColor: Int,
    turnColor: Int,
    groupColor: Int,
    clientColor: Int
) {
    repeat(config.flashCount) {
        activity.binding.tvCurrentTurn.setTextColor(flashColor)
        activity.binding.tvGroupName.setTextColor(flashColor)
        activity.binding.tvClientInfo.setTextColor(flashColor)
        kotlinx.coroutines.delay(400)
        // Each round ends on the normal colors; a cancel during the flashColor delay would leave
        // them flashed.
        activity.binding.tvCurrentTurn.setTextColor(turnColor)
        activity.binding.tvGroupName.setTextColor(groupColor)
        activity.binding.tvClientInfo.setTextColor(clientColor)
        kotlinx.coroutines.delay(400)
    }
}
