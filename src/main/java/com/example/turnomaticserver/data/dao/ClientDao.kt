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
     * REPLACE: inserting a client whose key already exists overwrites that row, so a desk is
     * modified by saving it again under its id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertClient(client: Client)

    /**
     * Sorted by groupId, then clientNumber, so each group's clients come out together and in a stable
     * order.
     */
    @Query("SELECT * FROM clients ORDER BY groupId, clientNumber")
    suspend fun getAllClients(): List<Client>

    @Query("SELECT * FROM clients WHERE groupId = :groupId")
    suspend fun getClientsByGroup(groupId: Int): List<Client>

    @Delete
    suspend fun deleteClient(client: Client)
}
