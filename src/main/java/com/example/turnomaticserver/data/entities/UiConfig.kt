/*
 * Holds the display and behavior settings as one Room row in the ui_config table, with every
 * column given a default so that UiConfig() yields a complete starting configuration. Every
 * property is a mutable var in a data class, so a loaded instance can be changed in place or
 * derived with copy() before being written back through Room. Mode-like settings such as
 * callingMode, displayMode, themePreset and auxPanelMode are plain strings. Room stores whatever
 * text is set, and nothing here checks it against a fixed set. Colors are hex strings, and alpha,
 * volume and TTS values are floats with no range checks here.
 */
package com.example.turnomaticserver.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With id defaulting to 1, every default-constructed instance carries the same key, so callers
 * that keep it work with a single configuration record. The block height percentages default to
 * 15, 70 and 15, which sum to 100, but nothing in this class keeps that sum when one of them
 * changes. Likewise auxPanelCount, maxNumber, flashCount and the font sizes are unbounded Ints,
 * and the position and size floats accept any value.
 */
@Entity(tableName = "ui_config")
data class UiConfig(
    @PrimaryKey var id: Int = 1,
    var adminPassword: String = "admin123",
    var serialKey: String = "demo",
    var isRegistered: Boolean = false,
    var lastValidationDate: String = "",
    var language: String = "ES",
    var tvFontFamily: String = "Segoe UI",
    var turnPanelPosition: String = "LEFT",
    var themePreset: String = "CUSTOM",
    var callingMode: String = "LIBRE",
    var displayMode: String = "MULTIMEDIA",
    
    var mainPanelTitle: String = "Turno actual",
    var showMainPanelTitle: Boolean = false,
    var mainPanelTitleColor: String = "#333333",
    var mainPanelTitleFontSize: Int = 14,
    
    var auxPanelTitle: String = "Multimedia",
    var showAuxPanelTitle: Boolean = false,
    var auxPanelTitleColor: String = "#333333",
    var auxPanelTitleFontSize: Int = 14,
    var auxPanelEnabled: Boolean = false,
    var auxPanelCount: Int = 5,
    var auxPanelMode: String = "MIXED",
    
    var backgroundColor: String = "#F5F5F5",
    var backgroundEnabled: Boolean = false,
    var backgroundImageUrl: String = "",
    var backgroundAlpha: Float = 1.0f,
    
    var panelBackgroundColor: String = "#E0E0E0",
    var panelAlpha: Float = 0.8f,
    var cornerRadius: Int = 24,
    
    var currentTurnPosX: Float = 2f,
    var currentTurnPosY: Float = 20f,
    var currentTurnSizePercent: Float = 48f,
    
    var flashCount: Int = 3,
    var flashColor: String = "#FFFFFF",
    
    var multimediaPosX: Float = 50f,
    var multimediaPosY: Float = 20f,
    var multimediaSizePercent: Float = 48f,
    
    var logoEnabled: Boolean = false,
    var logoUrl: String = "",
    var logoSizePercent: Float = 15f,
    var logoPosX: Float = 2f,
    var logoPosY: Float = 2f,
    
    var globalTurnColor: String = "#333333",
    var useGlobalColor: Boolean = true,
    var showGroupName: Boolean = false,
    var showClientNumber: Boolean = false,
    var clientLabel: String = "Puesto",
    var maxNumber: Int = 99,
    var maxLetter: String = "Z",
    var showPrefix: Boolean = false,
    var showLetter: Boolean = true,
    
    var topBlockHeightPercent: Int = 15,
    var middleBlockHeightPercent: Int = 70,
    var bottomBlockHeightPercent: Int = 15,
    
    // Multimedia
    var multimediaEnabled: Boolean = true,
    var multimediaAsBackground: Boolean = false,
    var multimediaMode: String = "FILES",
    var youtubeUrl: String = "",
    var mediaTransitionTime: Int = 10,
    var multimediaVolume: Float = 1.0f,
    var selectedMediaFiles: String = "",
    
    // Audio & Alerts
    var mp3AlertEnabled: Boolean = true,
    var mp3AlertUrl: String = "",
    var ttsEnabled: Boolean = true,
    var ttsVolume: Float = 1.0f,
    var ttsPitch: Float = 1.0f,
    var ttsRate: Float = 1.0f,
    var ttsVoiceName: String = "",
    var ttsTemplate: String = "Atención, [LETTER] [NUMBER]",
    
    // Top Right Widget
    var topRightEnabled: Boolean = false,
    var showClock: Boolean = false,
    var use24HourFormat: Boolean = true,
    var weatherEnabled: Boolean = true,
    var weatherCity: String = "Buenos Aires",
    var googleWeatherApiKey: String = "",
    var weatherClockColor: String = "#333333",
    var weatherClockFontSize: Int = 28,
    var weatherClockPosX: Float = 80f,
    var weatherClockPosY: Float = 2f,
    
    // RSS / Ticker
    var rssEnabled: Boolean = true,
    var rssUrl: String = "https://news.google.com/rss?hl=es-419&gl=AR&ceid=AR:es-419",
    var rssSpeed: Int = 5,
    var rssRefreshInterval: Int = 30,
    
    // Ticker
    var useCustomTicker: Boolean = false,
    var customTickerText: String = "Bienvenido a Turn-o-Matic",
    var rssBackgroundColor: String = "#CC0000",
    var rssTextColor: String = "#FFFFFF",
    var rssFontSize: Int = 24,
    
    // Behavior
    var autoResetCounters: Boolean = true,
    var showIpAddress: Boolean = true,
    var allowClientReset: Boolean = false,
    var allowClientChangeGroup: Boolean = true,
    var loggingEnabled: Boolean = true
)
