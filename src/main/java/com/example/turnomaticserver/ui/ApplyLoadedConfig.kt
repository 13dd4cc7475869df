/*
 * Pushes a loaded UiConfig into MainActivity: the config is applied, then the display mode, media
 * files, last turn, weather and RSS are refreshed from it.
 */
package com.example.turnomaticserver.ui

import com.example.turnomaticserver.data.entities.UiConfig

fun applyLoadedConfig(activity: MainActivity, config: UiConfig?) {
    // A null config does nothing; applyConfig runs before every load and refresh below.
    config?.let {
        activity.applyConfig(it)
        activity.syncDisplayMode(it)
        activity.loadMultimediaFiles()
        activity.updateUiWithLastTurn()
        activity.refreshWeather()
        activity.refreshRss()
    }
}
