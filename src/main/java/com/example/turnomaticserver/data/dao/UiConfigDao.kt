/*
 * Reads and rewrites the ui_config table through Room; getConfig only ever reads the row with id
 * 1.
 */
package com.example.turnomaticserver.data.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update

import com.example.turnomaticserver.data.entities.UiConfig

@Dao
interface UiConfigDao {
    /**
     * Returns null when no row with id 1 exists, such as before one is inserted.
     */
    @Query("SELECT * FROM ui_config WHERE id = 1")
    suspend fun getConfig(): UiConfig?

    @Update
    suspend fun updateConfig(config: UiConfig)
}
