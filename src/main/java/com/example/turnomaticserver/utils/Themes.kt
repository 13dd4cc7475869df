package com.example.turnomaticserver.utils

import com.example.turnomaticserver.data.entities.UiConfig

object Themes {
    /**
     * Returns a modified copy and leaves config untouched. A preset overwrites only themePreset, the
     * background and panel colours, panelAlpha, globalTurnColor and weatherClockColor, so every
     * other UiConfig field carries over unchanged.
     */
    fun applyTheme(config: UiConfig, theme: String): UiConfig {
        // Matching is exact and case-sensitive, so "dark_blue" or an empty string falls to else.
        // That branch keeps the current colors and only relabels themePreset as "CUSTOM".
        return when (theme) {
            "MODERN_GREEN" -> config.copy(
                themePreset = "MODERN_GREEN",
                backgroundColor = "#f0fdf4", // bg-green-50
                panelBackgroundColor = "#ffffff",
                panelAlpha = 0.9f,
                globalTurnColor = "#15803d", // green-700
                weatherClockColor = "#15803d"
            )

            "SOFT_GREY" -> config.copy(
                themePreset = "SOFT_GREY",
                backgroundColor = "#f3f4f6", // bg-gray-100
                panelBackgroundColor = "#ffffff",
                panelAlpha = 0.8f,
                globalTurnColor = "#1f2937", // gray-800
                weatherClockColor = "#1f2937"
            )

            "DARK_BLUE" -> config.copy(
                themePreset = "DARK_BLUE",
                backgroundColor = "#001f3f", // Navy dark
                panelBackgroundColor = "#003366",
                panelAlpha = 0.9f,
                globalTurnColor = "#ffffff",
                weatherClockColor = "#ffffff"
            )

            "HIGH_CONTRAST" -> config.copy(
                themePreset = "HIGH_CONTRAST",
                backgroundColor = "#000000",
                panelBackgroundColor = "#000000",
                panelAlpha = 1f,
                globalTurnColor = "#ffff00", // Yellow
                weatherClockColor = "#00ff00" // Green
            )

            "CORPORATE" -> config.copy(
                themePreset = "CORPORATE",
                backgroundColor = "#ffffff",
                panelBackgroundColor = "#f1f5f9", // slate-100
                panelAlpha = 1f,
                globalTurnColor = "#1e40af", // blue-800
                weatherClockColor = "#1e40af"
            )

            else -> config.copy(themePreset = "CUSTOM")
        }
    }
}
