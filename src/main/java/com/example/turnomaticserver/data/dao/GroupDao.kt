/*
 * Reads and writes group rows through Room: inserts and updates abort on key conflicts, lookups go
 * by id, and one query sets every group's currentNumber back to 0.
 */
package com.example.turnomaticserver.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.turnomaticserver.data.entities.Group

@Dao
interface GroupDao {
    /**
     * A duplicate id throws rather than overwriting the existing group.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertGroup(group: Group)

    @Update(onConflict = OnConflictStrategy.ABORT)
    suspend fun updateGroup(group: Group)

    @Query("SELECT * FROM groups ORDER BY id")
    suspend fun getAllGroups(): List<Group>

    @Query("SELECT * FROM groups WHERE id = :id")
    suspend fun getGroupById(id: Int): Group?

    @Query("UPDATE groups SET currentNumber = 0")
    suspend fun resetAllCounters()
}
