package com.example.turnomaticserver.utils

import com.example.turnomaticserver.data.entities.UiConfig

object Themes {
    /**
     * Returns a modified copy and leaves config untouched. A preset overwrites only uiTheme, both
     * ambient colors, ambientOpacity, cardBorderColor, accentColor and clockDateColor, so every
     * other UiConfig field carries over unchanged.
     */
    fun applyTheme(config: UiConfig, theme: String): UiConfig {
        // Matching is exact and case-sensitive, so "dark_blue" or an empty string falls to else.
        // That branch keeps the current colors and only relabels uiTheme as "CUSTOM".
        return when (theme) {
            "MODERN_GREEN" -> config.copy(
                uiTheme = "MODERN_GREEN",
                ambient1 = "#f0fdf4", // bg-green-50
                ambient2 = "#ffffff",
                ambientOpacity = 0.9f,
                cardBorderColor = "#4ade80", // green-400
                accentColor = "#15803d", // green-700
                clockDateColor = "#15803d"
            )

            "SOFT_GREY" -> config.copy(
                uiTheme = "SOFT_GREY",
                ambient1 = "#f3f4f6", // bg-gray-100
                ambient2 = "#ffffff",
                ambientOpacity = 0.8f,
                cardBorderColor = "#9ca3af", // gray-400
                accentColor = "#1f2937", // gray-800
                clockDateColor = "#1f2937"
            )

            "DARK_BLUE" -> config.copy(
                uiTheme = "DARK_BLUE",
                ambient1 = "#001f3f", // Navy dark
                ambient2 = "#003366",
                ambientOpacity = 0.9f,
                cardBorderColor = "#3b82f6", // blue-500
                accentColor = "#ffffff",
                clockDateColor = "#ffffff"
            )

            "HIGH_CONTRAST" -> config.copy(
                uiTheme = "HIGH_CONTRAST",
                ambient1 = "#000000",
                ambient2 = "#000000",
                ambientOpacity = 1f,
                cardBorderColor = "#ffffff",
                accentColor = "#ffff00", // Yellow
                clockDateColor = "#00ff00" // Green
            )

            "CORPORATE" -> config.copy(
                uiTheme = "CORPORATE",
                ambient1 = "#ffffff",
                ambient2 = "#f1f5f9", // slate-100
                ambientOpacity = 1f,
                cardBorderColor = "#60a5fa", // blue-400
                accentColor = "#1e40af", // blue-800
                clockDateColor = "#1e40af"
            )

            else -> config.copy(uiTheme = "CUSTOM")
        }
    }
}
