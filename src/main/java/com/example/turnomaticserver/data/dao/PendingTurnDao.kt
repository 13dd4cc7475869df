/*
 * Stores turns waiting to be called and lists those with isCalled = 0, oldest first, either across
 * all groups or for one group; writes abort on conflicts, and deleteAll empties the table.
 */
package com.example.turnomaticserver.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.turnomaticserver.data.entities.PendingTurn

@Dao
interface PendingTurnDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(turn: PendingTurn)

    @Update(onConflict = OnConflictStrategy.ABORT)
    suspend fun update(turn: PendingTurn)

    /**
     * Ascending creationTimestamp puts the longest-waiting turn first, so the head of the list is
     * next in line.
     */
    @Query("SELECT * FROM pending_turns WHERE isCalled = 0 ORDER BY creationTimestamp ASC")
    suspend fun getPendingTurns(): List<PendingTurn>

    @Query("SELECT * FROM pending_turns WHERE isCalled = 0 AND groupId = :groupId ORDER BY creationTimestamp ASC")
    suspend fun getPendingTurnsForGroup(groupId: Int): List<PendingTurn>

    @Query("SELECT * FROM pending_turns WHERE id = :id")
    suspend fun getById(id: Int): PendingTurn?

    @Query("DELETE FROM pending_turns")
    suspend fun deleteAll()
}
