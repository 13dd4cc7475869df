/*
 * Keeps turn history: inserts abort on key clashes, and reads return the five newest turns, every
 * row, or a group's newest by timestamp, while clearHistory empties the table.
 */
package com.example.turnomaticserver.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.turnomaticserver.data.entities.Turn

@Dao
interface TurnDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertTurn(turn: Turn)

    /**
     * Newest first; when fewer than five rows exist, all of them come back.
     */
    @Query("SELECT * FROM turns ORDER BY timestamp DESC LIMIT 5")
    suspend fun getRecentTurns(): List<Turn>

    @Query("SELECT * FROM turns")
    suspend fun getAllTurns(): List<Turn>

    @Query("DELETE FROM turns")
    suspend fun clearHistory()

    /**
     * Returns null when the group has no turns.
     */
    @Query("SELECT * FROM turns WHERE groupId = :groupId ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLatestTurnForGroup(groupId: Int): Turn?

    @Query("SELECT * FROM turns WHERE groupId = :groupId ORDER BY timestamp DESC LIMIT :limit")
    suspend fun getRecentTurnsForGroup(groupId: Int, limit: Int): List<Turn>
}
