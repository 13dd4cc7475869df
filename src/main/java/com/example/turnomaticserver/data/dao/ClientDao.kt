package com.example.turnomaticserver.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.turnomaticserver.data.entities.Client

@Dao
interface ClientDao {
    /**
     * ABORT: inserting a client whose key already exists throws instead of replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertClient(client: Client)

    /**
     * Sorted by groupId, then clientId, so each group's clients come out together and in a stable
     * order.
     */
    @Query("SELECT * FROM clients ORDER BY groupId, clientId")
    suspend fun getAllClients(): List<Client>

    @Query("SELECT * FROM clients WHERE groupId = :groupId")
    suspend fun getClientsByGroup(groupId: Int): List<Client>

    @Delete
    suspend fun deleteClient(client: Client)
}
