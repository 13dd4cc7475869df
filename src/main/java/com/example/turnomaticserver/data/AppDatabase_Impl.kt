package com.example.turnomaticserver.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.example.turnomaticserver.data.dao.ClientDao
import com.example.turnomaticserver.data.dao.ClientDao_Impl
import com.example.turnomaticserver.data.dao.GroupDao
import com.example.turnomaticserver.data.dao.GroupDao_Impl
import com.example.turnomaticserver.data.dao.PendingTurnDao
import com.example.turnomaticserver.data.dao.PendingTurnDao_Impl
import com.example.turnomaticserver.data.dao.TurnDao
import com.example.turnomaticserver.data.dao.TurnDao_Impl
import com.example.turnomaticserver.data.dao.UiConfigDao
import com.example.turnomaticserver.data.dao.UiConfigDao_Impl

import javax.annotation.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST"])
public class AppDatabase_Impl : AppDatabase() {
  private val _groupDao: Lazy<GroupDao> = lazy {
    GroupDao_Impl(this)
  }

  private val _clientDao: Lazy<ClientDao> = lazy {
    ClientDao_Impl(this)
  }

  private val _turnDao: Lazy<TurnDao> = lazy {
    TurnDao_Impl(this)
  }

  private val _uiConfigDao: Lazy<UiConfigDao> = lazy {
    UiConfigDao_Impl(this)
  }

  private val _pendingTurnDao: Lazy<PendingTurnDao> = lazy {
    PendingTurnDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(20,
        "817d21d956f3f581d779da07c940e309", "098908367868217fb035329cedc5506e") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `prefix` TEXT NOT NULL, `currentLetter` TEXT NOT NULL, `currentNumber` INTEGER NOT NULL, `color` TEXT NOT NULL, `lastResetDate` TEXT NOT NULL, `isEnabled` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `clients` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `groupId` INTEGER NOT NULL, `clientNumber` INTEGER NOT NULL, `password` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `turns_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupId` INTEGER NOT NULL, `groupName` TEXT NOT NULL, `clientName` TEXT NOT NULL, `prefix` TEXT NOT NULL, `letter` TEXT NOT NULL, `number` INTEGER NOT NULL, `rawCode` TEXT, `waitTimeSeconds` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `date` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ui_config` (`id` INTEGER NOT NULL, `adminPassword` TEXT NOT NULL, `serialKey` TEXT NOT NULL, `isRegistered` INTEGER NOT NULL, `lastValidationDate` TEXT NOT NULL, `language` TEXT NOT NULL, `tvFontFamily` TEXT NOT NULL, `turnPanelPosition` TEXT NOT NULL, `themePreset` TEXT NOT NULL, `callingMode` TEXT NOT NULL, `displayMode` TEXT NOT NULL, `mainPanelTitle` TEXT NOT NULL, `showMainPanelTitle` INTEGER NOT NULL, `mainPanelTitleColor` TEXT NOT NULL, `mainPanelTitleFontSize` INTEGER NOT NULL, `auxPanelTitle` TEXT NOT NULL, `showAuxPanelTitle` INTEGER NOT NULL, `auxPanelTitleColor` TEXT NOT NULL, `auxPanelTitleFontSize` INTEGER NOT NULL, `auxPanelEnabled` INTEGER NOT NULL, `auxPanelCount` INTEGER NOT NULL, `auxPanelMode` TEXT NOT NULL, `backgroundColor` TEXT NOT NULL, `backgroundEnabled` INTEGER NOT NULL, `backgroundImageUrl` TEXT NOT NULL, `backgroundAlpha` REAL NOT NULL, `panelBackgroundColor` TEXT NOT NULL, `panelAlpha` REAL NOT NULL, `cornerRadius` INTEGER NOT NULL, `currentTurnPosX` REAL NOT NULL, `currentTurnPosY` REAL NOT NULL, `currentTurnSizePercent` REAL NOT NULL, `flashCount` INTEGER NOT NULL, `flashColor` TEXT NOT NULL, `multimediaPosX` REAL NOT NULL, `multimediaPosY` REAL NOT NULL, `multimediaSizePercent` REAL NOT NULL, `logoEnabled` INTEGER NOT NULL, `logoUrl` TEXT NOT NULL, `logoSizePercent` REAL NOT NULL, `logoPosX` REAL NOT NULL, `logoPosY` REAL NOT NULL, `globalTurnColor` TEXT NOT NULL, `useGlobalColor` INTEGER NOT NULL, `showGroupName` INTEGER NOT NULL, `showClientNumber` INTEGER NOT NULL, `clientLabel` TEXT NOT NULL, `maxNumber` INTEGER NOT NULL, `maxLetter` TEXT NOT NULL, `showPrefix` INTEGER NOT NULL, `showLetter` INTEGER NOT NULL, `topBlockHeightPercent` INTEGER NOT NULL, `middleBlockHeightPercent` INTEGER NOT NULL, `bottomBlockHeightPercent` INTEGER NOT NULL, `multimediaEnabled` INTEGER NOT NULL, `multimediaAsBackground` INTEGER NOT NULL, `multimediaMode` TEXT NOT NULL, `youtubeUrl` TEXT NOT NULL, `mediaTransitionTime` INTEGER NOT NULL, `multimediaVolume` REAL NOT NULL, `selectedMediaFiles` TEXT NOT NULL, `mp3AlertEnabled` INTEGER NOT NULL, `mp3AlertUrl` TEXT NOT NULL, `ttsEnabled` INTEGER NOT NULL, `ttsVolume` REAL NOT NULL, `ttsPitch` REAL NOT NULL, `ttsRate` REAL NOT NULL, `ttsVoiceName` TEXT NOT NULL, `ttsTemplate` TEXT NOT NULL, `topRightEnabled` INTEGER NOT NULL, `showClock` INTEGER NOT NULL, `use24HourFormat` INTEGER NOT NULL, `weatherEnabled` INTEGER NOT NULL, `weatherCity` TEXT NOT NULL, `googleWeatherApiKey` TEXT NOT NULL, `weatherClockColor` TEXT NOT NULL, `weatherClockFontSize` INTEGER NOT NULL, `weatherClockPosX` REAL NOT NULL, `weatherClockPosY` REAL NOT NULL, `rssEnabled` INTEGER NOT NULL, `rssUrl` TEXT NOT NULL, `rssSpeed` INTEGER NOT NULL, `rssRefreshInterval` INTEGER NOT NULL, `useCustomTicker` INTEGER NOT NULL, `customTickerText` TEXT NOT NULL, `rssBackgroundColor` TEXT NOT NULL, `rssTextColor` TEXT NOT NULL, `rssFontSize` INTEGER NOT NULL, `autoResetCounters` INTEGER NOT NULL, `showIpAddress` INTEGER NOT NULL, `allowClientReset` INTEGER NOT NULL, `allowClientChangeGroup` INTEGER NOT NULL, `loggingEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_turns` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupId` INTEGER NOT NULL, `turnCode` TEXT NOT NULL, `creationTimestamp` INTEGER NOT NULL, `personName` TEXT, `personDoc` TEXT, `isCalled` INTEGER NOT NULL, `calledTimestamp` INTEGER NOT NULL, `calledByClient` TEXT, `waitTimeSeconds` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '817d21d956f3f581d779da07c940e309')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `groups`")
        connection.execSQL("DROP TABLE IF EXISTS `clients`")
        connection.execSQL("DROP TABLE IF EXISTS `turns_history`")
        connection.execSQL("DROP TABLE IF EXISTS `ui_config`")
        connection.execSQL("DROP TABLE IF EXISTS `pending_turns`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsGroups: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGroups.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGroups.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGroups.put("prefix", TableInfo.Column("prefix", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGroups.put("currentLetter", TableInfo.Column("currentLetter", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGroups.put("currentNumber", TableInfo.Column("currentNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGroups.put("color", TableInfo.Column("color", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGroups.put("lastResetDate", TableInfo.Column("lastResetDate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGroups.put("isEnabled", TableInfo.Column("isEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGroups: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGroups: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGroups: TableInfo = TableInfo("groups", _columnsGroups, _foreignKeysGroups,
            _indicesGroups)
        val _existingGroups: TableInfo = read(connection, "groups")
        if (!_infoGroups.equals(_existingGroups)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |groups(com.example.turnomaticserver.data.entities.Group).
              | Expected:
              |""".trimMargin() + _infoGroups + """
              |
              | Found:
              |""".trimMargin() + _existingGroups)
        }
        val _columnsClients: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClients.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("groupId", TableInfo.Column("groupId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("clientNumber", TableInfo.Column("clientNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("password", TableInfo.Column("password", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClients: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClients: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoClients: TableInfo = TableInfo("clients", _columnsClients, _foreignKeysClients,
            _indicesClients)
        val _existingClients: TableInfo = read(connection, "clients")
        if (!_infoClients.equals(_existingClients)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |clients(com.example.turnomaticserver.data.entities.Client).
              | Expected:
              |""".trimMargin() + _infoClients + """
              |
              | Found:
              |""".trimMargin() + _existingClients)
        }
        val _columnsTurnsHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTurnsHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTurnsHistory.put("groupId", TableInfo.Column("groupId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTurnsHistory.put("groupName", TableInfo.Column("groupName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTurnsHistory.put("clientName", TableInfo.Column("clientName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTurnsHistory.put("prefix", TableInfo.Column("prefix", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTurnsHistory.put("letter", TableInfo.Column("letter", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTurnsHistory.put("number", TableInfo.Column("number", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTurnsHistory.put("rawCode", TableInfo.Column("rawCode", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTurnsHistory.put("waitTimeSeconds", TableInfo.Column("waitTimeSeconds", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTurnsHistory.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTurnsHistory.put("date", TableInfo.Column("date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTurnsHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTurnsHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTurnsHistory: TableInfo = TableInfo("turns_history", _columnsTurnsHistory,
            _foreignKeysTurnsHistory, _indicesTurnsHistory)
        val _existingTurnsHistory: TableInfo = read(connection, "turns_history")
        if (!_infoTurnsHistory.equals(_existingTurnsHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |turns_history(com.example.turnomaticserver.data.entities.Turn).
              | Expected:
              |""".trimMargin() + _infoTurnsHistory + """
              |
              | Found:
              |""".trimMargin() + _existingTurnsHistory)
        }
        val _columnsUiConfig: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUiConfig.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("adminPassword", TableInfo.Column("adminPassword", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("serialKey", TableInfo.Column("serialKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("isRegistered", TableInfo.Column("isRegistered", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("lastValidationDate", TableInfo.Column("lastValidationDate", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("language", TableInfo.Column("language", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("tvFontFamily", TableInfo.Column("tvFontFamily", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("turnPanelPosition", TableInfo.Column("turnPanelPosition", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("themePreset", TableInfo.Column("themePreset", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("callingMode", TableInfo.Column("callingMode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("displayMode", TableInfo.Column("displayMode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("mainPanelTitle", TableInfo.Column("mainPanelTitle", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("showMainPanelTitle",
            TableInfo.Column("showMainPanelTitle", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("mainPanelTitleColor",
            TableInfo.Column("mainPanelTitleColor", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("mainPanelTitleFontSize",
            TableInfo.Column("mainPanelTitleFontSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("auxPanelTitle", TableInfo.Column("auxPanelTitle", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("showAuxPanelTitle",
            TableInfo.Column("showAuxPanelTitle", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("auxPanelTitleColor",
            TableInfo.Column("auxPanelTitleColor", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("auxPanelTitleFontSize",
            TableInfo.Column("auxPanelTitleFontSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("auxPanelEnabled", TableInfo.Column("auxPanelEnabled", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("auxPanelCount", TableInfo.Column("auxPanelCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("auxPanelMode", TableInfo.Column("auxPanelMode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("backgroundColor", TableInfo.Column("backgroundColor", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("backgroundEnabled", TableInfo.Column("backgroundEnabled", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("backgroundImageUrl", TableInfo.Column("backgroundImageUrl", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("backgroundAlpha", TableInfo.Column("backgroundAlpha", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("panelBackgroundColor",
            TableInfo.Column("panelBackgroundColor", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("panelAlpha", TableInfo.Column("panelAlpha", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("cornerRadius", TableInfo.Column("cornerRadius", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("currentTurnPosX", TableInfo.Column("currentTurnPosX", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("currentTurnPosY", TableInfo.Column("currentTurnPosY", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("currentTurnSizePercent",
            TableInfo.Column("currentTurnSizePercent", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("flashCount", TableInfo.Column("flashCount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("flashColor", TableInfo.Column("flashColor", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("multimediaPosX", TableInfo.Column("multimediaPosX", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("multimediaPosY", TableInfo.Column("multimediaPosY", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("multimediaSizePercent",
            TableInfo.Column("multimediaSizePercent", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("logoEnabled", TableInfo.Column("logoEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("logoUrl", TableInfo.Column("logoUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("logoSizePercent", TableInfo.Column("logoSizePercent", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("logoPosX", TableInfo.Column("logoPosX", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("logoPosY", TableInfo.Column("logoPosY", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("globalTurnColor", TableInfo.Column("globalTurnColor", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("useGlobalColor", TableInfo.Column("useGlobalColor", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("showGroupName", TableInfo.Column("showGroupName", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("showClientNumber", TableInfo.Column("showClientNumber", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("clientLabel", TableInfo.Column("clientLabel", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("maxNumber", TableInfo.Column("maxNumber", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("maxLetter", TableInfo.Column("maxLetter", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("showPrefix", TableInfo.Column("showPrefix", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("showLetter", TableInfo.Column("showLetter", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("topBlockHeightPercent",
            TableInfo.Column("topBlockHeightPercent", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("middleBlockHeightPercent",
            TableInfo.Column("middleBlockHeightPercent", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("bottomBlockHeightPercent",
            TableInfo.Column("bottomBlockHeightPercent", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("multimediaEnabled", TableInfo.Column("multimediaEnabled", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("multimediaAsBackground",
            TableInfo.Column("multimediaAsBackground", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("multimediaMode", TableInfo.Column("multimediaMode", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("youtubeUrl", TableInfo.Column("youtubeUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("mediaTransitionTime",
            TableInfo.Column("mediaTransitionTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("multimediaVolume", TableInfo.Column("multimediaVolume", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("selectedMediaFiles", TableInfo.Column("selectedMediaFiles", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("mp3AlertEnabled", TableInfo.Column("mp3AlertEnabled", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("mp3AlertUrl", TableInfo.Column("mp3AlertUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("ttsEnabled", TableInfo.Column("ttsEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("ttsVolume", TableInfo.Column("ttsVolume", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("ttsPitch", TableInfo.Column("ttsPitch", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("ttsRate", TableInfo.Column("ttsRate", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("ttsVoiceName", TableInfo.Column("ttsVoiceName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("ttsTemplate", TableInfo.Column("ttsTemplate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("topRightEnabled", TableInfo.Column("topRightEnabled", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("showClock", TableInfo.Column("showClock", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("use24HourFormat", TableInfo.Column("use24HourFormat", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("weatherEnabled", TableInfo.Column("weatherEnabled", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("weatherCity", TableInfo.Column("weatherCity", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("googleWeatherApiKey", TableInfo.Column("googleWeatherApiKey", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("weatherClockColor", TableInfo.Column("weatherClockColor", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("weatherClockFontSize",
            TableInfo.Column("weatherClockFontSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("weatherClockPosX", TableInfo.Column("weatherClockPosX", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("weatherClockPosY", TableInfo.Column("weatherClockPosY", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("rssEnabled", TableInfo.Column("rssEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("rssUrl", TableInfo.Column("rssUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("rssSpeed", TableInfo.Column("rssSpeed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("rssRefreshInterval", TableInfo.Column("rssRefreshInterval", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("useCustomTicker", TableInfo.Column("useCustomTicker", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("customTickerText", TableInfo.Column("customTickerText", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("rssBackgroundColor", TableInfo.Column("rssBackgroundColor", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("rssTextColor", TableInfo.Column("rssTextColor", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("rssFontSize", TableInfo.Column("rssFontSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("autoResetCounters", TableInfo.Column("autoResetCounters", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("showIpAddress", TableInfo.Column("showIpAddress", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("allowClientReset", TableInfo.Column("allowClientReset", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("allowClientChangeGroup",
            TableInfo.Column("allowClientChangeGroup", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUiConfig.put("loggingEnabled", TableInfo.Column("loggingEnabled", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUiConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUiConfig: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUiConfig: TableInfo = TableInfo("ui_config", _columnsUiConfig, _foreignKeysUiConfig,
            _indicesUiConfig)
        val _existingUiConfig: TableInfo = read(connection, "ui_config")
        if (!_infoUiConfig.equals(_existingUiConfig)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ui_config(com.example.turnomaticserver.data.entities.UiConfig).
              | Expected:
              |""".trimMargin() + _infoUiConfig + """
              |
              | Found:
              |""".trimMargin() + _existingUiConfig)
        }
        val _columnsPendingTurns: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPendingTurns.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingTurns.put("groupId", TableInfo.Column("groupId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingTurns.put("turnCode", TableInfo.Column("turnCode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingTurns.put("creationTimestamp",
            TableInfo.Column("creationTimestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingTurns.put("personName", TableInfo.Column("personName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingTurns.put("personDoc", TableInfo.Column("personDoc", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingTurns.put("isCalled", TableInfo.Column("isCalled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingTurns.put("calledTimestamp",
            TableInfo.Column("calledTimestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingTurns.put("calledByClient", TableInfo.Column("calledByClient", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingTurns.put("waitTimeSeconds",
            TableInfo.Column("waitTimeSeconds", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingTurns: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingTurns: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPendingTurns: TableInfo = TableInfo("pending_turns", _columnsPendingTurns,
            _foreignKeysPendingTurns, _indicesPendingTurns)
        val _existingPendingTurns: TableInfo = read(connection, "pending_turns")
        if (!_infoPendingTurns.equals(_existingPendingTurns)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pending_turns(com.example.turnomaticserver.data.entities.PendingTurn).
              | Expected:
              |""".trimMargin() + _infoPendingTurns + """
              |
              | Found:
              |""".trimMargin() + _existingPendingTurns)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "groups", "clients",
        "turns_history", "ui_config", "pending_turns")
  }

  public override fun clearAllTables() {
    super.performClear(false, "groups", "clients", "turns_history", "ui_config", "pending_turns")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(GroupDao::class, GroupDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ClientDao::class, ClientDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TurnDao::class, TurnDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UiConfigDao::class, UiConfigDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingTurnDao::class, PendingTurnDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun groupDao(): GroupDao = _groupDao.value

  public override fun clientDao(): ClientDao = _clientDao.value

  public override fun turnDao(): TurnDao = _turnDao.value

  public override fun uiConfigDao(): UiConfigDao = _uiConfigDao.value

  public override fun pendingTurnDao(): PendingTurnDao = _pendingTurnDao.value
}
