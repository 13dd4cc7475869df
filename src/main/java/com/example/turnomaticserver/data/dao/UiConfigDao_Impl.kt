/*
 * Saves and loads a single UiConfig record in the ui_config table through a RoomDatabase. A write
 * goes through an insert adapter built once in init: its createQuery supplies an INSERT OR REPLACE
 * statement, and its bind copies every entity property into the numbered placeholders. A read
 * selects the row with id 1, finds each column's position by name, converts each stored value back
 * to its Kotlin type and builds a UiConfig, or returns null when no row matches. Both DAO methods
 * suspend and run their database work inside performSuspending, the write in a transaction and the
 * read as read-only. Booleans are stored as 1 or 0, Floats as doubles and Ints as longs, and
 * getConfig reverses each of these conversions.
 */
package com.example.turnomaticserver.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.turnomaticserver.data.entities.UiConfig
import kotlin.reflect.KClass

/**
 * Implements UiConfigDao on top of one RoomDatabase. After construction it holds only two fields,
 * the database and the insert adapter, and neither changes, so both methods can be called any
 * number of times and in any order. The annotation turns off three warning categories, one of
 * which is the naming rule that the underscore-prefixed locals in the method bodies would
 * otherwise break.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
class UiConfigDao_Impl(
  __db: RoomDatabase,
) : UiConfigDao {
  /**
   * Database handle given to every performSuspending call. It supplies the connection that each
   * lambda receives, so neither DAO method opens or closes a connection itself.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by every updateConfig call. It ties the SQL text from createQuery to the
   * parameter logic in bind, so the column order in the SQL and the placeholder positions in bind
   * must stay in step.
   */
  private val __insertAdapterOfUiConfig: EntityInsertAdapter<UiConfig>
  init {
    // Both fields are vals, so init is the only place they can be set. The adapter must exist
    // before the first DAO call, and nothing reassigns it after this block.
    this.__db = __db
    // Anonymous subclass that overrides only the two hooks the adapter needs: the statement text
    // and the way an entity is bound to it.
    this.__insertAdapterOfUiConfig = object : EntityInsertAdapter<UiConfig>() {
      // Lists every ui_config column by name, followed by one placeholder per column. With INSERT
      // OR REPLACE, a new row that conflicts with an existing row on a uniqueness constraint, such
      // as the key, makes SQLite delete the old row and insert this one. Saving a config whose id
      // already exists therefore overwrites the whole row instead of failing. A new column needs
      // its name here, a placeholder, a bind call and a read in getConfig.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ui_config` (`id`,`adminPassword`,`serialKey`,`isRegistered`,`lastValidationDate`,`language`,`tvFontFamily`,`turnPanelPosition`,`themePreset`,`callingMode`,`displayMode`,`mainPanelTitle`,`showMainPanelTitle`,`mainPanelTitleColor`,`mainPanelTitleFontSize`,`auxPanelTitle`,`showAuxPanelTitle`,`auxPanelTitleColor`,`auxPanelTitleFontSize`,`auxPanelEnabled`,`auxPanelCount`,`auxPanelMode`,`backgroundColor`,`backgroundEnabled`,`backgroundImageUrl`,`backgroundAlpha`,`panelBackgroundColor`,`panelAlpha`,`cornerRadius`,`currentTurnPosX`,`currentTurnPosY`,`currentTurnSizePercent`,`flashCount`,`flashColor`,`multimediaPosX`,`multimediaPosY`,`multimediaSizePercent`,`logoEnabled`,`logoUrl`,`logoSizePercent`,`logoPosX`,`logoPosY`,`globalTurnColor`,`useGlobalColor`,`showGroupName`,`showClientNumber`,`clientLabel`,`maxNumber`,`maxLetter`,`showPrefix`,`showLetter`,`topBlockHeightPercent`,`middleBlockHeightPercent`,`bottomBlockHeightPercent`,`multimediaEnabled`,`multimediaAsBackground`,`multimediaMode`,`youtubeUrl`,`mediaTransitionTime`,`multimediaVolume`,`selectedMediaFiles`,`mp3AlertEnabled`,`mp3AlertUrl`,`ttsEnabled`,`ttsVolume`,`ttsPitch`,`ttsRate`,`ttsVoiceName`,`ttsTemplate`,`topRightEnabled`,`showClock`,`use24HourFormat`,`weatherEnabled`,`weatherCity`,`googleWeatherApiKey`,`weatherClockColor`,`weatherClockFontSize`,`weatherClockPosX`,`weatherClockPosY`,`rssEnabled`,`rssUrl`,`rssSpeed`,`rssRefreshInterval`,`useCustomTicker`,`customTickerText`,`rssBackgroundColor`,`rssTextColor`,`rssFontSize`,`autoResetCounters`,`showIpAddress`,`allowClientReset`,`allowClientChangeGroup`,`loggingEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are numbered from 1, and the Nth column name in createQuery receives the
      // value bound at position N. For example, isRegistered is the fourth name and is bound at 4,
      // and loggingEnabled is the last name and is bound at 93. Skipping or repeating one position
      // moves every later value into the wrong column.
      protected override fun bind(statement: SQLiteStatement, entity: UiConfig) {
        // The Int id is widened to Long because SQLiteStatement binds integers only as 64-bit
        // values. This widening is exact for every Int.
        statement.bindLong(1, entity.id.toLong())
        // bindText takes a non-null String, so every text column bound here receives text and
        // never NULL.
        statement.bindText(2, entity.adminPassword)
        statement.bindText(3, entity.serialKey)
        // SQLite has no boolean storage type, so each Boolean is written as 1 for true and 0 for
        // false. getConfig turns it back into a Boolean with a nonzero test.
        val _tmp: Int = if (entity.isRegistered) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        // The date is kept as plain text with no parsing, so it is stored and returned in whatever
        // format the caller used.
        statement.bindText(5, entity.lastValidationDate)
        statement.bindText(6, entity.language)
        statement.bindText(7, entity.tvFontFamily)
        statement.bindText(8, entity.turnPanelPosition)
        statement.bindText(9, entity.themePreset)
        statement.bindText(10, entity.callingMode)
        statement.bindText(11, entity.displayMode)
        statement.bindText(12, entity.mainPanelTitle)
        val _tmp_1: Int = if (entity.showMainPanelTitle) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        statement.bindText(14, entity.mainPanelTitleColor)
        // Int sizes and counts are widened to Long without loss. getConfig narrows them back with
        // toInt.
        statement.bindLong(15, entity.mainPanelTitleFontSize.toLong())
        statement.bindText(16, entity.auxPanelTitle)
        val _tmp_2: Int = if (entity.showAuxPanelTitle) 1 else 0
        statement.bindLong(17, _tmp_2.toLong())
        statement.bindText(18, entity.auxPanelTitleColor)
        statement.bindLong(19, entity.auxPanelTitleFontSize.toLong())
        val _tmp_3: Int = if (entity.auxPanelEnabled) 1 else 0
        statement.bindLong(20, _tmp_3.toLong())
        // The count is stored exactly as given. No range check is made here, so zero or negative
        // values are written as they are.
        statement.bindLong(21, entity.auxPanelCount.toLong())
        statement.bindText(22, entity.auxPanelMode)
        statement.bindText(23, entity.backgroundColor)
        val _tmp_4: Int = if (entity.backgroundEnabled) 1 else 0
        statement.bindLong(24, _tmp_4.toLong())
        statement.bindText(25, entity.backgroundImageUrl)
        // Floats are widened to Double for bindDouble. The widening is exact, so a Float comes
        // back unchanged after toFloat in getConfig. For example, 0.8f is bound as
        // 0.800000011920929 and reads back as 0.8f.
        statement.bindDouble(26, entity.backgroundAlpha.toDouble())
        statement.bindText(27, entity.panelBackgroundColor)
        statement.bindDouble(28, entity.panelAlpha.toDouble())
        statement.bindLong(29, entity.cornerRadius.toLong())
        statement.bindDouble(30, entity.currentTurnPosX.toDouble())
        statement.bindDouble(31, entity.currentTurnPosY.toDouble())
        statement.bindDouble(32, entity.currentTurnSizePercent.toDouble())
        // flashCount is bound as an integer like the other counts, with no bounds applied.
        statement.bindLong(33, entity.flashCount.toLong())
        statement.bindText(34, entity.flashColor)
        statement.bindDouble(35, entity.multimediaPosX.toDouble())
        statement.bindDouble(36, entity.multimediaPosY.toDouble())
        statement.bindDouble(37, entity.multimediaSizePercent.toDouble())
        val _tmp_5: Int = if (entity.logoEnabled) 1 else 0
        statement.bindLong(38, _tmp_5.toLong())
        statement.bindText(39, entity.logoUrl)
        statement.bindDouble(40, entity.logoSizePercent.toDouble())
        statement.bindDouble(41, entity.logoPosX.toDouble())
        statement.bindDouble(42, entity.logoPosY.toDouble())
        statement.bindText(43, entity.globalTurnColor)
        val _tmp_6: Int = if (entity.useGlobalColor) 1 else 0
        statement.bindLong(44, _tmp_6.toLong())
        val _tmp_7: Int = if (entity.showGroupName) 1 else 0
        statement.bindLong(45, _tmp_7.toLong())
        val _tmp_8: Int = if (entity.showClientNumber) 1 else 0
        statement.bindLong(46, _tmp_8.toLong())
        statement.bindText(47, entity.clientLabel)
        statement.bindLong(48, entity.maxNumber.toLong())
        statement.bindText(49, entity.maxLetter)
        val _tmp_9: Int = if (entity.showPrefix) 1 else 0
        statement.bindLong(50, _tmp_9.toLong())
        val _tmp_10: Int = if (entity.showLetter) 1 else 0
        statement.bindLong(51, _tmp_10.toLong())
        // The three block height percentages are bound as three separate integers. This method
        // does not relate them to each other or to any total.
        statement.bindLong(52, entity.topBlockHeightPercent.toLong())
        statement.bindLong(53, entity.middleBlockHeightPercent.toLong())
        statement.bindLong(54, entity.bottomBlockHeightPercent.toLong())
        val _tmp_11: Int = if (entity.multimediaEnabled) 1 else 0
        statement.bindLong(55, _tmp_11.toLong())
        val _tmp_12: Int = if (entity.multimediaAsBackground) 1 else 0
        statement.bindLong(56, _tmp_12.toLong())
        statement.bindText(57, entity.multimediaMode)
        statement.bindText(58, entity.youtubeUrl)
        // mediaTransitionTime is stored as a whole number. The unit it stands for is decided by
        // whichever code reads it.
        statement.bindLong(59, entity.mediaTransitionTime.toLong())
        statement.bindDouble(60, entity.multimediaVolume.toDouble())
        // Bound as one text value with no conversion, so whatever format the string holds is
        // written as it is and read back the same way.
        statement.bindText(61, entity.selectedMediaFiles)
        val _tmp_13: Int = if (entity.mp3AlertEnabled) 1 else 0
        statement.bindLong(62, _tmp_13.toLong())
        statement.bindText(63, entity.mp3AlertUrl)
        val _tmp_14: Int = if (entity.ttsEnabled) 1 else 0
        statement.bindLong(64, _tmp_14.toLong())
        // The three speech settings are Floats and are widened to Double like the other Float
        // properties.
        statement.bindDouble(65, entity.ttsVolume.toDouble())
        statement.bindDouble(66, entity.ttsPitch.toDouble())
        statement.bindDouble(67, entity.ttsRate.toDouble())
        statement.bindText(68, entity.ttsVoiceName)
        statement.bindText(69, entity.ttsTemplate)
        val _tmp_15: Int = if (entity.topRightEnabled) 1 else 0
        statement.bindLong(70, _tmp_15.toLong())
        val _tmp_16: Int = if (entity.showClock) 1 else 0
        statement.bindLong(71, _tmp_16.toLong())
        val _tmp_17: Int = if (entity.use24HourFormat) 1 else 0
        statement.bindLong(72, _tmp_17.toLong())
        val _tmp_18: Int = if (entity.weatherEnabled) 1 else 0
        statement.bindLong(73, _tmp_18.toLong())
        statement.bindText(74, entity.weatherCity)
        statement.bindText(75, entity.googleWeatherApiKey)
        statement.bindText(76, entity.weatherClockColor)
        statement.bindLong(77, entity.weatherClockFontSize.toLong())
        statement.bindDouble(78, entity.weatherClockPosX.toDouble())
        statement.bindDouble(79, entity.weatherClockPosY.toDouble())
        val _tmp_19: Int = if (entity.rssEnabled) 1 else 0
        statement.bindLong(80, _tmp_19.toLong())
        statement.bindText(81, entity.rssUrl)
        // The speed and refresh interval are plain Ints, widened to Long for binding.
        statement.bindLong(82, entity.rssSpeed.toLong())
        statement.bindLong(83, entity.rssRefreshInterval.toLong())
        val _tmp_20: Int = if (entity.useCustomTicker) 1 else 0
        statement.bindLong(84, _tmp_20.toLong())
        statement.bindText(85, entity.customTickerText)
        statement.bindText(86, entity.rssBackgroundColor)
        statement.bindText(87, entity.rssTextColor)
        statement.bindLong(88, entity.rssFontSize.toLong())
        val _tmp_21: Int = if (entity.autoResetCounters) 1 else 0
        statement.bindLong(89, _tmp_21.toLong())
        val _tmp_22: Int = if (entity.showIpAddress) 1 else 0
        statement.bindLong(90, _tmp_22.toLong())
        val _tmp_23: Int = if (entity.allowClientReset) 1 else 0
        statement.bindLong(91, _tmp_23.toLong())
        val _tmp_24: Int = if (entity.allowClientChangeGroup) 1 else 0
        statement.bindLong(92, _tmp_24.toLong())
        val _tmp_25: Int = if (entity.loggingEnabled) 1 else 0
        // Position 93 is the final placeholder and matches loggingEnabled, the last name in the
        // column list. The number of bind calls must equal the number of columns named in
        // createQuery.
        statement.bindLong(93, _tmp_25.toLong())
      }
    }
  }

  /**
   * Writes the given config through the insert adapter. The two flags passed to performSuspending
   * mark the work as not read-only and as run inside a transaction, so an exception while
   * inserting rolls the statement back. The method suspends instead of blocking the caller's
   * thread. The row written is keyed by whatever id the entity carries, so getConfig returns it
   * later only if that id is 1.
   */
  public override suspend fun updateConfig(config: UiConfig) {
    // insert runs bind on this connection's statement and then executes it. No result is returned
    // to the caller.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfUiConfig.insert(_connection, config)
    }
  }

  /**
   * Returns the ui_config row whose id is 1, or null when there is no such row. It prepares the
   * query, finds every column index by name, advances once with step, converts each column to its
   * property type and builds the UiConfig.
   */
  public override suspend fun getConfig(): UiConfig? {
    // The id is written into the SQL as a literal, so the statement has no placeholders to bind.
    val _sql: String = "SELECT * FROM ui_config WHERE id = 1"
    // The flags mark this work as read-only and not run in a transaction. A single SELECT needs no
    // transaction to see a consistent row.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // This try pairs with the finally below, so the prepared statement is closed even if a
      // column lookup or a read throws.
      try {
        // Indices are looked up by name because SELECT * returns columns in table order, and the
        // code makes no assumption that this matches the insert list. getColumnIndexOrThrow throws
        // when a name is missing, so a table without any expected column fails at this point and
        // never produces a partly built config.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAdminPassword: Int = getColumnIndexOrThrow(_stmt, "adminPassword")
        val _columnIndexOfSerialKey: Int = getColumnIndexOrThrow(_stmt, "serialKey")
        val _columnIndexOfIsRegistered: Int = getColumnIndexOrThrow(_stmt, "isRegistered")
        val _columnIndexOfLastValidationDate: Int = getColumnIndexOrThrow(_stmt,
            "lastValidationDate")
        val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _columnIndexOfTvFontFamily: Int = getColumnIndexOrThrow(_stmt, "tvFontFamily")
        val _columnIndexOfTurnPanelPosition: Int = getColumnIndexOrThrow(_stmt,
            "turnPanelPosition")
        val _columnIndexOfThemePreset: Int = getColumnIndexOrThrow(_stmt, "themePreset")
        val _columnIndexOfCallingMode: Int = getColumnIndexOrThrow(_stmt, "callingMode")
        val _columnIndexOfDisplayMode: Int = getColumnIndexOrThrow(_stmt, "displayMode")
        val _columnIndexOfMainPanelTitle: Int = getColumnIndexOrThrow(_stmt, "mainPanelTitle")
        val _columnIndexOfShowMainPanelTitle: Int = getColumnIndexOrThrow(_stmt,
            "showMainPanelTitle")
        val _columnIndexOfMainPanelTitleColor: Int = getColumnIndexOrThrow(_stmt,
            "mainPanelTitleColor")
        val _columnIndexOfMainPanelTitleFontSize: Int = getColumnIndexOrThrow(_stmt,
            "mainPanelTitleFontSize")
        val _columnIndexOfAuxPanelTitle: Int = getColumnIndexOrThrow(_stmt, "auxPanelTitle")
        val _columnIndexOfShowAuxPanelTitle: Int = getColumnIndexOrThrow(_stmt,
            "showAuxPanelTitle")
        val _columnIndexOfAuxPanelTitleColor: Int = getColumnIndexOrThrow(_stmt,
            "auxPanelTitleColor")
        val _columnIndexOfAuxPanelTitleFontSize: Int = getColumnIndexOrThrow(_stmt,
            "auxPanelTitleFontSize")
        // Boolean columns are looked up like every other column. Their conversion from integer
        // happens only after a row has been read.
        val _columnIndexOfAuxPanelEnabled: Int = getColumnIndexOrThrow(_stmt, "auxPanelEnabled")
        val _columnIndexOfAuxPanelCount: Int = getColumnIndexOrThrow(_stmt, "auxPanelCount")
        val _columnIndexOfAuxPanelMode: Int = getColumnIndexOrThrow(_stmt, "auxPanelMode")
        val _columnIndexOfBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "backgroundColor")
        val _columnIndexOfBackgroundEnabled: Int = getColumnIndexOrThrow(_stmt, "backgroundEnabled")
        val _columnIndexOfBackgroundImageUrl: Int = getColumnIndexOrThrow(_stmt,
            "backgroundImageUrl")
        val _columnIndexOfBackgroundAlpha: Int = getColumnIndexOrThrow(_stmt, "backgroundAlpha")
        val _columnIndexOfPanelBackgroundColor: Int = getColumnIndexOrThrow(_stmt,
            "panelBackgroundColor")
        val _columnIndexOfPanelAlpha: Int = getColumnIndexOrThrow(_stmt, "panelAlpha")
        val _columnIndexOfCornerRadius: Int = getColumnIndexOrThrow(_stmt, "cornerRadius")
        val _columnIndexOfCurrentTurnPosX: Int = getColumnIndexOrThrow(_stmt, "currentTurnPosX")
        val _columnIndexOfCurrentTurnPosY: Int = getColumnIndexOrThrow(_stmt, "currentTurnPosY")
        val _columnIndexOfCurrentTurnSizePercent: Int = getColumnIndexOrThrow(_stmt,
            "currentTurnSizePercent")
        val _columnIndexOfFlashCount: Int = getColumnIndexOrThrow(_stmt, "flashCount")
        val _columnIndexOfFlashColor: Int = getColumnIndexOrThrow(_stmt, "flashColor")
        val _columnIndexOfMultimediaPosX: Int = getColumnIndexOrThrow(_stmt, "multimediaPosX")
        val _columnIndexOfMultimediaPosY: Int = getColumnIndexOrThrow(_stmt, "multimediaPosY")
        val _columnIndexOfMultimediaSizePercent: Int = getColumnIndexOrThrow(_stmt,
            "multimediaSizePercent")
        val _columnIndexOfLogoEnabled: Int = getColumnIndexOrThrow(_stmt, "logoEnabled")
        val _columnIndexOfLogoUrl: Int = getColumnIndexOrThrow(_stmt, "logoUrl")
        val _columnIndexOfLogoSizePercent: Int = getColumnIndexOrThrow(_stmt, "logoSizePercent")
        val _columnIndexOfLogoPosX: Int = getColumnIndexOrThrow(_stmt, "logoPosX")
        val _columnIndexOfLogoPosY: Int = getColumnIndexOrThrow(_stmt, "logoPosY")
        val _columnIndexOfGlobalTurnColor: Int = getColumnIndexOrThrow(_stmt, "globalTurnColor")
        val _columnIndexOfUseGlobalColor: Int = getColumnIndexOrThrow(_stmt, "useGlobalColor")
        val _columnIndexOfShowGroupName: Int = getColumnIndexOrThrow(_stmt, "showGroupName")
        val _columnIndexOfShowClientNumber: Int = getColumnIndexOrThrow(_stmt, "showClientNumber")
        val _columnIndexOfClientLabel: Int = getColumnIndexOrThrow(_stmt, "clientLabel")
        val _columnIndexOfMaxNumber: Int = getColumnIndexOrThrow(_stmt, "maxNumber")
        val _columnIndexOfMaxLetter: Int = getColumnIndexOrThrow(_stmt, "maxLetter")
        val _columnIndexOfShowPrefix: Int = getColumnIndexOrThrow(_stmt, "showPrefix")
        val _columnIndexOfShowLetter: Int = getColumnIndexOrThrow(_stmt, "showLetter")
        val _columnIndexOfTopBlockHeightPercent: Int = getColumnIndexOrThrow(_stmt,
            "topBlockHeightPercent")
        val _columnIndexOfMiddleBlockHeightPercent: Int = getColumnIndexOrThrow(_stmt,
            "middleBlockHeightPercent")
        val _columnIndexOfBottomBlockHeightPercent: Int = getColumnIndexOrThrow(_stmt,
            "bottomBlockHeightPercent")
        // Lookups continue in the same order as the UiConfig properties. The order is only for
        // readability, because each index is kept in its own variable.
        val _columnIndexOfMultimediaEnabled: Int = getColumnIndexOrThrow(_stmt, "multimediaEnabled")
        val _columnIndexOfMultimediaAsBackground: Int = getColumnIndexOrThrow(_stmt,
            "multimediaAsBackground")
        val _columnIndexOfMultimediaMode: Int = getColumnIndexOrThrow(_stmt, "multimediaMode")
        val _columnIndexOfYoutubeUrl: Int = getColumnIndexOrThrow(_stmt, "youtubeUrl")
        val _columnIndexOfMediaTransitionTime: Int = getColumnIndexOrThrow(_stmt,
            "mediaTransitionTime")
        val _columnIndexOfMultimediaVolume: Int = getColumnIndexOrThrow(_stmt, "multimediaVolume")
        val _columnIndexOfSelectedMediaFiles: Int = getColumnIndexOrThrow(_stmt,
            "selectedMediaFiles")
        val _columnIndexOfMp3AlertEnabled: Int = getColumnIndexOrThrow(_stmt, "mp3AlertEnabled")
        val _columnIndexOfMp3AlertUrl: Int = getColumnIndexOrThrow(_stmt, "mp3AlertUrl")
        val _columnIndexOfTtsEnabled: Int = getColumnIndexOrThrow(_stmt, "ttsEnabled")
        val _columnIndexOfTtsVolume: Int = getColumnIndexOrThrow(_stmt, "ttsVolume")
        val _columnIndexOfTtsPitch: Int = getColumnIndexOrThrow(_stmt, "ttsPitch")
        val _columnIndexOfTtsRate: Int = getColumnIndexOrThrow(_stmt, "ttsRate")
        val _columnIndexOfTtsVoiceName: Int = getColumnIndexOrThrow(_stmt, "ttsVoiceName")
        val _columnIndexOfTtsTemplate: Int = getColumnIndexOrThrow(_stmt, "ttsTemplate")
        val _columnIndexOfTopRightEnabled: Int = getColumnIndexOrThrow(_stmt, "topRightEnabled")
        val _columnIndexOfShowClock: Int = getColumnIndexOrThrow(_stmt, "showClock")
        val _columnIndexOfUse24HourFormat: Int = getColumnIndexOrThrow(_stmt, "use24HourFormat")
        val _columnIndexOfWeatherEnabled: Int = getColumnIndexOrThrow(_stmt, "weatherEnabled")
        val _columnIndexOfWeatherCity: Int = getColumnIndexOrThrow(_stmt, "weatherCity")
        val _columnIndexOfGoogleWeatherApiKey: Int = getColumnIndexOrThrow(_stmt,
            "googleWeatherApiKey")
        val _columnIndexOfWeatherClockColor: Int = getColumnIndexOrThrow(_stmt, "weatherClockColor")
        val _columnIndexOfWeatherClockFontSize: Int = getColumnIndexOrThrow(_stmt,
            "weatherClockFontSize")
        val _columnIndexOfWeatherClockPosX: Int = getColumnIndexOrThrow(_stmt, "weatherClockPosX")
        val _columnIndexOfWeatherClockPosY: Int = getColumnIndexOrThrow(_stmt, "weatherClockPosY")
        val _columnIndexOfRssEnabled: Int = getColumnIndexOrThrow(_stmt, "rssEnabled")
        val _columnIndexOfRssUrl: Int = getColumnIndexOrThrow(_stmt, "rssUrl")
        val _columnIndexOfRssSpeed: Int = getColumnIndexOrThrow(_stmt, "rssSpeed")
        val _columnIndexOfRssRefreshInterval: Int = getColumnIndexOrThrow(_stmt,
            "rssRefreshInterval")
        val _columnIndexOfUseCustomTicker: Int = getColumnIndexOrThrow(_stmt, "useCustomTicker")
        val _columnIndexOfCustomTickerText: Int = getColumnIndexOrThrow(_stmt, "customTickerText")
        val _columnIndexOfRssBackgroundColor: Int = getColumnIndexOrThrow(_stmt,
            "rssBackgroundColor")
        val _columnIndexOfRssTextColor: Int = getColumnIndexOrThrow(_stmt, "rssTextColor")
        val _columnIndexOfRssFontSize: Int = getColumnIndexOrThrow(_stmt, "rssFontSize")
        val _columnIndexOfAutoResetCounters: Int = getColumnIndexOrThrow(_stmt,
            "autoResetCounters")
        val _columnIndexOfShowIpAddress: Int = getColumnIndexOrThrow(_stmt, "showIpAddress")
        val _columnIndexOfAllowClientReset: Int = getColumnIndexOrThrow(_stmt, "allowClientReset")
        val _columnIndexOfAllowClientChangeGroup: Int = getColumnIndexOrThrow(_stmt,
            "allowClientChangeGroup")
        // All lookups finish before step is called, so a missing column is reported even when the
        // table holds no row with id 1.
        val _columnIndexOfLoggingEnabled: Int = getColumnIndexOrThrow(_stmt, "loggingEnabled")
        // Declared without a value. Kotlin's definite-assignment rule requires each branch of the
        // if below to set it exactly once before the return.
        val _result: UiConfig?
        if (_stmt.step()) {
          // step returned true, so the statement is positioned on the first result row. Only that
          // row is read, and any later rows are ignored.
          val _tmpId: Int
          // The value is read as a 64-bit integer and narrowed with toInt, which keeps only the
          // low 32 bits. A stored 1 becomes 1, and a stored 4294967297 would also become 1.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpAdminPassword: String
          // getText reads the column as text. These properties are non-null Strings, so each of
          // these columns is expected to hold text in the row.
          _tmpAdminPassword = _stmt.getText(_columnIndexOfAdminPassword)
          val _tmpSerialKey: String
          _tmpSerialKey = _stmt.getText(_columnIndexOfSerialKey)
          val _tmpIsRegistered: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRegistered).toInt()
          // Any nonzero integer reads as true, not only 1. A stored 2 or -1 gives true, and only 0
          // gives false.
          _tmpIsRegistered = _tmp != 0
          val _tmpLastValidationDate: String
          // The date text comes back exactly as it was stored. No date parsing happens on read.
          _tmpLastValidationDate = _stmt.getText(_columnIndexOfLastValidationDate)
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
          val _tmpTvFontFamily: String
          _tmpTvFontFamily = _stmt.getText(_columnIndexOfTvFontFamily)
          val _tmpTurnPanelPosition: String
          _tmpTurnPanelPosition = _stmt.getText(_columnIndexOfTurnPanelPosition)
          val _tmpThemePreset: String
          _tmpThemePreset = _stmt.getText(_columnIndexOfThemePreset)
          val _tmpCallingMode: String
          _tmpCallingMode = _stmt.getText(_columnIndexOfCallingMode)
          val _tmpDisplayMode: String
          _tmpDisplayMode = _stmt.getText(_columnIndexOfDisplayMode)
          val _tmpMainPanelTitle: String
          _tmpMainPanelTitle = _stmt.getText(_columnIndexOfMainPanelTitle)
          val _tmpShowMainPanelTitle: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfShowMainPanelTitle).toInt()
          _tmpShowMainPanelTitle = _tmp_1 != 0
          val _tmpMainPanelTitleColor: String
          _tmpMainPanelTitleColor = _stmt.getText(_columnIndexOfMainPanelTitleColor)
          val _tmpMainPanelTitleFontSize: Int
          // The font size is read as a Long and narrowed to Int, the reverse of the widening in
          // bind.
          _tmpMainPanelTitleFontSize = _stmt.getLong(_columnIndexOfMainPanelTitleFontSize).toInt()
          val _tmpAuxPanelTitle: String
          _tmpAuxPanelTitle = _stmt.getText(_columnIndexOfAuxPanelTitle)
          val _tmpShowAuxPanelTitle: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfShowAuxPanelTitle).toInt()
          _tmpShowAuxPanelTitle = _tmp_2 != 0
          val _tmpAuxPanelTitleColor: String
          _tmpAuxPanelTitleColor = _stmt.getText(_columnIndexOfAuxPanelTitleColor)
          val _tmpAuxPanelTitleFontSize: Int
          _tmpAuxPanelTitleFontSize = _stmt.getLong(_columnIndexOfAuxPanelTitleFontSize).toInt()
          val _tmpAuxPanelEnabled: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfAuxPanelEnabled).toInt()
          _tmpAuxPanelEnabled = _tmp_3 != 0
          val _tmpAuxPanelCount: Int
          // auxPanelCount is narrowed with toInt like every other integer column. Values that bind
          // wrote from an Int always fit.
          _tmpAuxPanelCount = _stmt.getLong(_columnIndexOfAuxPanelCount).toInt()
          val _tmpAuxPanelMode: String
          _tmpAuxPanelMode = _stmt.getText(_columnIndexOfAuxPanelMode)
          val _tmpBackgroundColor: String
          _tmpBackgroundColor = _stmt.getText(_columnIndexOfBackgroundColor)
          val _tmpBackgroundEnabled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfBackgroundEnabled).toInt()
          _tmpBackgroundEnabled = _tmp_4 != 0
          val _tmpBackgroundImageUrl: String
          _tmpBackgroundImageUrl = _stmt.getText(_columnIndexOfBackgroundImageUrl)
          val _tmpBackgroundAlpha: Float
          // Read as a Double and narrowed with toFloat. A value that came from a Float returns to
          // the same Float, and a value stored with more precision by other means is rounded to
          // the nearest Float.
          _tmpBackgroundAlpha = _stmt.getDouble(_columnIndexOfBackgroundAlpha).toFloat()
          val _tmpPanelBackgroundColor: String
          _tmpPanelBackgroundColor = _stmt.getText(_columnIndexOfPanelBackgroundColor)
          val _tmpPanelAlpha: Float
          _tmpPanelAlpha = _stmt.getDouble(_columnIndexOfPanelAlpha).toFloat()
          val _tmpCornerRadius: Int
          _tmpCornerRadius = _stmt.getLong(_columnIndexOfCornerRadius).toInt()
          val _tmpCurrentTurnPosX: Float
          _tmpCurrentTurnPosX = _stmt.getDouble(_columnIndexOfCurrentTurnPosX).toFloat()
          val _tmpCurrentTurnPosY: Float
          _tmpCurrentTurnPosY = _stmt.getDouble(_columnIndexOfCurrentTurnPosY).toFloat()
          val _tmpCurrentTurnSizePercent: Float
          _tmpCurrentTurnSizePercent =
              _stmt.getDouble(_columnIndexOfCurrentTurnSizePercent).toFloat()
          val _tmpFlashCount: Int
          _tmpFlashCount = _stmt.getLong(_columnIndexOfFlashCount).toInt()
          val _tmpFlashColor: String
          _tmpFlashColor = _stmt.getText(_columnIndexOfFlashColor)
          val _tmpMultimediaPosX: Float
          _tmpMultimediaPosX = _stmt.getDouble(_columnIndexOfMultimediaPosX).toFloat()
          val _tmpMultimediaPosY: Float
          _tmpMultimediaPosY = _stmt.getDouble(_columnIndexOfMultimediaPosY).toFloat()
          val _tmpMultimediaSizePercent: Float
          _tmpMultimediaSizePercent = _stmt.getDouble(_columnIndexOfMultimediaSizePercent).toFloat()
          val _tmpLogoEnabled: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfLogoEnabled).toInt()
          _tmpLogoEnabled = _tmp_5 != 0
          val _tmpLogoUrl: String
          _tmpLogoUrl = _stmt.getText(_columnIndexOfLogoUrl)
          val _tmpLogoSizePercent: Float
          _tmpLogoSizePercent = _stmt.getDouble(_columnIndexOfLogoSizePercent).toFloat()
          val _tmpLogoPosX: Float
          _tmpLogoPosX = _stmt.getDouble(_columnIndexOfLogoPosX).toFloat()
          val _tmpLogoPosY: Float
          _tmpLogoPosY = _stmt.getDouble(_columnIndexOfLogoPosY).toFloat()
          val _tmpGlobalTurnColor: String
          _tmpGlobalTurnColor = _stmt.getText(_columnIndexOfGlobalTurnColor)
          val _tmpUseGlobalColor: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfUseGlobalColor).toInt()
          _tmpUseGlobalColor = _tmp_6 != 0
          val _tmpShowGroupName: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfShowGroupName).toInt()
          _tmpShowGroupName = _tmp_7 != 0
          val _tmpShowClientNumber: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfShowClientNumber).toInt()
          _tmpShowClientNumber = _tmp_8 != 0
          val _tmpClientLabel: String
          _tmpClientLabel = _stmt.getText(_columnIndexOfClientLabel)
          val _tmpMaxNumber: Int
          // maxNumber goes through the same Long-to-Int narrowing. No bound is applied on read.
          _tmpMaxNumber = _stmt.getLong(_columnIndexOfMaxNumber).toInt()
          val _tmpMaxLetter: String
          _tmpMaxLetter = _stmt.getText(_columnIndexOfMaxLetter)
          val _tmpShowPrefix: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfShowPrefix).toInt()
          _tmpShowPrefix = _tmp_9 != 0
          val _tmpShowLetter: Boolean
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfShowLetter).toInt()
          _tmpShowLetter = _tmp_10 != 0
          val _tmpTopBlockHeightPercent: Int
          // The three height percentages come back as they were stored, with no normalisation on
          // read.
          _tmpTopBlockHeightPercent = _stmt.getLong(_columnIndexOfTopBlockHeightPercent).toInt()
          val _tmpMiddleBlockHeightPercent: Int
          _tmpMiddleBlockHeightPercent =
              _stmt.getLong(_columnIndexOfMiddleBlockHeightPercent).toInt()
          val _tmpBottomBlockHeightPercent: Int
          _tmpBottomBlockHeightPercent = _stmt.getLong(_columnIndexOfBottomBlockHeightPercent).toInt()
          val _tmpMultimediaEnabled: Boolean
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfMultimediaEnabled).toInt()
          _tmpMultimediaEnabled = _tmp_11 != 0
          val _tmpMultimediaAsBackground: Boolean
          val _tmp_12: Int
          _tmp_12 = _stmt.getLong(_columnIndexOfMultimediaAsBackground).toInt()
          _tmpMultimediaAsBackground = _tmp_12 != 0
          val _tmpMultimediaMode: String
          _tmpMultimediaMode = _stmt.getText(_columnIndexOfMultimediaMode)
          val _tmpYoutubeUrl: String
          _tmpYoutubeUrl = _stmt.getText(_columnIndexOfYoutubeUrl)
          val _tmpMediaTransitionTime: Int
          // mediaTransitionTime is read back as the same whole number that bind stored.
          _tmpMediaTransitionTime = _stmt.getLong(_columnIndexOfMediaTransitionTime).toInt()
          val _tmpMultimediaVolume: Float
          _tmpMultimediaVolume = _stmt.getDouble(_columnIndexOfMultimediaVolume).toFloat()
          val _tmpSelectedMediaFiles: String
          _tmpSelectedMediaFiles = _stmt.getText(_columnIndexOfSelectedMediaFiles)
          val _tmpMp3AlertEnabled: Boolean
          val _tmp_13: Int
          _tmp_13 = _stmt.getLong(_columnIndexOfMp3AlertEnabled).toInt()
          _tmpMp3AlertEnabled = _tmp_13 != 0
          val _tmpMp3AlertUrl: String
          _tmpMp3AlertUrl = _stmt.getText(_columnIndexOfMp3AlertUrl)
          val _tmpTtsEnabled: Boolean
          val _tmp_14: Int
          _tmp_14 = _stmt.getLong(_columnIndexOfTtsEnabled).toInt()
          _tmpTtsEnabled = _tmp_14 != 0
          val _tmpTtsVolume: Float
          // The speech volume, pitch and rate follow the same Double-to-Float path as the other
          // Float properties.
          _tmpTtsVolume = _stmt.getDouble(_columnIndexOfTtsVolume).toFloat()
          val _tmpTtsPitch: Float
          _tmpTtsPitch = _stmt.getDouble(_columnIndexOfTtsPitch).toFloat()
          val _tmpTtsRate: Float
          _tmpTtsRate = _stmt.getDouble(_columnIndexOfTtsRate).toFloat()
          val _tmpTtsVoiceName: String
          _tmpTtsVoiceName = _stmt.getText(_columnIndexOfTtsVoiceName)
          val _tmpTtsTemplate: String
          _tmpTtsTemplate = _stmt.getText(_columnIndexOfTtsTemplate)
          val _tmpTopRightEnabled: Boolean
          val _tmp_15: Int
          _tmp_15 = _stmt.getLong(_columnIndexOfTopRightEnabled).toInt()
          _tmpTopRightEnabled = _tmp_15 != 0
          val _tmpShowClock: Boolean
          val _tmp_16: Int
          _tmp_16 = _stmt.getLong(_columnIndexOfShowClock).toInt()
          _tmpShowClock = _tmp_16 != 0
          val _tmpUse24HourFormat: Boolean
          val _tmp_17: Int
          _tmp_17 = _stmt.getLong(_columnIndexOfUse24HourFormat).toInt()
          _tmpUse24HourFormat = _tmp_17 != 0
          val _tmpWeatherEnabled: Boolean
          val _tmp_18: Int
          _tmp_18 = _stmt.getLong(_columnIndexOfWeatherEnabled).toInt()
          _tmpWeatherEnabled = _tmp_18 != 0
          val _tmpWeatherCity: String
          _tmpWeatherCity = _stmt.getText(_columnIndexOfWeatherCity)
          val _tmpGoogleWeatherApiKey: String
          _tmpGoogleWeatherApiKey = _stmt.getText(_columnIndexOfGoogleWeatherApiKey)
          val _tmpWeatherClockColor: String
          _tmpWeatherClockColor = _stmt.getText(_columnIndexOfWeatherClockColor)
          val _tmpWeatherClockFontSize: Int
          _tmpWeatherClockFontSize = _stmt.getLong(_columnIndexOfWeatherClockFontSize).toInt()
          val _tmpWeatherClockPosX: Float
          _tmpWeatherClockPosX = _stmt.getDouble(_columnIndexOfWeatherClockPosX).toFloat()
          val _tmpWeatherClockPosY: Float
          _tmpWeatherClockPosY = _stmt.getDouble(_columnIndexOfWeatherClockPosY).toFloat()
          val _tmpRssEnabled: Boolean
          val _tmp_19: Int
          _tmp_19 = _stmt.getLong(_columnIndexOfRssEnabled).toInt()
          _tmpRssEnabled = _tmp_19 != 0
          val _tmpRssUrl: String
          _tmpRssUrl = _stmt.getText(_columnIndexOfRssUrl)
          val _tmpRssSpeed: Int
          _tmpRssSpeed = _stmt.getLong(_columnIndexOfRssSpeed).toInt()
          val _tmpRssRefreshInterval: Int
          // The refresh interval is read as an integer with no unit conversion.
          _tmpRssRefreshInterval = _stmt.getLong(_columnIndexOfRssRefreshInterval).toInt()
          val _tmpUseCustomTicker: Boolean
          val _tmp_20: Int
          _tmp_20 = _stmt.getLong(_columnIndexOfUseCustomTicker).toInt()
          _tmpUseCustomTicker = _tmp_20 != 0
          val _tmpCustomTickerText: String
          _tmpCustomTickerText = _stmt.getText(_columnIndexOfCustomTickerText)
          val _tmpRssBackgroundColor: String
          _tmpRssBackgroundColor = _stmt.getText(_columnIndexOfRssBackgroundColor)
          val _tmpRssTextColor: String
          _tmpRssTextColor = _stmt.getText(_columnIndexOfRssTextColor)
          val _tmpRssFontSize: Int
          _tmpRssFontSize = _stmt.getLong(_columnIndexOfRssFontSize).toInt()
          val _tmpAutoResetCounters: Boolean
          val _tmp_21: Int
          _tmp_21 = _stmt.getLong(_columnIndexOfAutoResetCounters).toInt()
          _tmpAutoResetCounters = _tmp_21 != 0
          val _tmpShowIpAddress: Boolean
          val _tmp_22: Int
          _tmp_22 = _stmt.getLong(_columnIndexOfShowIpAddress).toInt()
          _tmpShowIpAddress = _tmp_22 != 0
          val _tmpAllowClientReset: Boolean
          val _tmp_23: Int
          _tmp_23 = _stmt.getLong(_columnIndexOfAllowClientReset).toInt()
          _tmpAllowClientReset = _tmp_23 != 0
          val _tmpAllowClientChangeGroup: Boolean
          val _tmp_24: Int
          _tmp_24 = _stmt.getLong(_columnIndexOfAllowClientChangeGroup).toInt()
          _tmpAllowClientChangeGroup = _tmp_24 != 0
          val _tmpLoggingEnabled: Boolean
          val _tmp_25: Int
          _tmp_25 = _stmt.getLong(_columnIndexOfLoggingEnabled).toInt()
          _tmpLoggingEnabled = _tmp_25 != 0
          // Named arguments match each converted value to its constructor parameter, so the order
          // here does not depend on column order. Every column read above is passed by name.
          _result = UiConfig(id = _tmpId,
              adminPassword = _tmpAdminPassword,
              serialKey = _tmpSerialKey,
              isRegistered = _tmpIsRegistered,
              lastValidationDate = _tmpLastValidationDate,
              language = _tmpLanguage,
              tvFontFamily = _tmpTvFontFamily,
              turnPanelPosition = _tmpTurnPanelPosition,
              themePreset = _tmpThemePreset,
              callingMode = _tmpCallingMode,
              displayMode = _tmpDisplayMode,
              mainPanelTitle = _tmpMainPanelTitle,
              showMainPanelTitle = _tmpShowMainPanelTitle,
              mainPanelTitleColor = _tmpMainPanelTitleColor,
              mainPanelTitleFontSize = _tmpMainPanelTitleFontSize,
              auxPanelTitle = _tmpAuxPanelTitle,
              showAuxPanelTitle = _tmpShowAuxPanelTitle,
              auxPanelTitleColor = _tmpAuxPanelTitleColor,
              auxPanelTitleFontSize = _tmpAuxPanelTitleFontSize,
              auxPanelEnabled = _tmpAuxPanelEnabled,
              auxPanelCount = _tmpAuxPanelCount,
              auxPanelMode = _tmpAuxPanelMode,
              backgroundColor = _tmpBackgroundColor,
              backgroundEnabled = _tmpBackgroundEnabled,
              backgroundImageUrl = _tmpBackgroundImageUrl,
              backgroundAlpha = _tmpBackgroundAlpha,
              panelBackgroundColor = _tmpPanelBackgroundColor,
              panelAlpha = _tmpPanelAlpha,
              cornerRadius = _tmpCornerRadius,
              currentTurnPosX = _tmpCurrentTurnPosX,
              currentTurnPosY = _tmpCurrentTurnPosY,
              currentTurnSizePercent = _tmpCurrentTurnSizePercent,
              flashCount = _tmpFlashCount,
              flashColor = _tmpFlashColor,
              multimediaPosX = _tmpMultimediaPosX,
              multimediaPosY = _tmpMultimediaPosY,
              multimediaSizePercent = _tmpMultimediaSizePercent,
              logoEnabled = _tmpLogoEnabled,
              logoUrl = _tmpLogoUrl,
              logoSizePercent = _tmpLogoSizePercent,
              logoPosX = _tmpLogoPosX,
              logoPosY = _tmpLogoPosY,
              globalTurnColor = _tmpGlobalTurnColor,
              useGlobalColor = _tmpUseGlobalColor,
              showGroupName = _tmpShowGroupName,
              showClientNumber = _tmpShowClientNumber,
              clientLabel = _tmpClientLabel,
              maxNumber = _tmpMaxNumber,
              maxLetter = _tmpMaxLetter,
              showPrefix = _tmpShowPrefix,
              showLetter = _tmpShowLetter,
              topBlockHeightPercent = _tmpTopBlockHeightPercent,
              middleBlockHeightPercent = _tmpMiddleBlockHeightPercent,
              bottomBlockHeightPercent = _tmpBottomBlockHeightPercent,
              multimediaEnabled = _tmpMultimediaEnabled,
              multimediaAsBackground = _tmpMultimediaAsBackground,
              multimediaMode = _tmpMultimediaMode,
              youtubeUrl = _tmpYoutubeUrl,
              mediaTransitionTime = _tmpMediaTransitionTime,
              multimediaVolume = _tmpMultimediaVolume,
              selectedMediaFiles = _tmpSelectedMediaFiles,
              mp3AlertEnabled = _tmpMp3AlertEnabled,
              mp3AlertUrl = _tmpMp3AlertUrl,
              ttsEnabled = _tmpTtsEnabled,
              ttsVolume = _tmpTtsVolume,
              ttsPitch = _tmpTtsPitch,
              ttsRate = _tmpTtsRate,
              ttsVoiceName = _tmpTtsVoiceName,
              ttsTemplate = _tmpTtsTemplate,
              topRightEnabled = _tmpTopRightEnabled,
              showClock = _tmpShowClock,
              use24HourFormat = _tmpUse24HourFormat,
              weatherEnabled = _tmpWeatherEnabled,
              weatherCity = _tmpWeatherCity,
              googleWeatherApiKey = _tmpGoogleWeatherApiKey,
              weatherClockColor = _tmpWeatherClockColor,
              weatherClockFontSize = _tmpWeatherClockFontSize,
              weatherClockPosX = _tmpWeatherClockPosX,
              weatherClockPosY = _tmpWeatherClockPosY,
              rssEnabled = _tmpRssEnabled,
              rssUrl = _tmpRssUrl,
              rssSpeed = _tmpRssSpeed,
              rssRefreshInterval = _tmpRssRefreshInterval,
              useCustomTicker = _tmpUseCustomTicker,
              customTickerText = _tmpCustomTickerText,
              rssBackgroundColor = _tmpRssBackgroundColor,
              rssTextColor = _tmpRssTextColor,
              rssFontSize = _tmpRssFontSize,
              autoResetCounters = _tmpAutoResetCounters,
              showIpAddress = _tmpShowIpAddress,
              allowClientReset = _tmpAllowClientReset,
              allowClientChangeGroup = _tmpAllowClientChangeGroup,
              loggingEnabled = _tmpLoggingEnabled)
        } else {
          // step returned false, meaning no row has id 1. The method then returns null rather than
          // a default config, and callers must handle that case.
          _result = null
        }
        // The labelled return leaves the lambda, not getConfig. Its value becomes
        // performSuspending's result, which getConfig returns. The finally block runs before
        // control leaves.
        return@performSuspending _result
      } finally {
        // Releases the prepared statement. This runs after the result has been computed, and it
        // also runs when any step above throws.
        _stmt.close()
      }
    }
  }

  /**
   * Companion object that exposes the list of type converter classes this DAO needs.
   */
  public companion object {
    /**
     * Returns an empty list. Every property maps directly onto bindLong, bindDouble or bindText
     * and the matching getter, so no converter class is involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
