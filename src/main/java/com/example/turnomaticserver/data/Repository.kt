package com.example.turnomaticserver.data

import android.content.Context

import androidx.room.Room

import com.example.turnomaticserver.data.entities.Client
import com.example.turnomaticserver.data.entities.Group
import com.example.turnomaticserver.data.entities.PendingTurn
import com.example.turnomaticserver.data.entities.Turn
import com.example.turnomaticserver.data.entities.UiConfig

class Repository(context: Context) {
    /**
     * An upgrade with no matching Migration deletes all stored data. initDefaults then recreates
     * only the default groups, client and config.
     */
    private val db = Room.databaseBuilder(
        context.applicationContext,
        AppDatabase::class.java,
        "turnomatic-db"
    )
        .fallbackToDestructiveMigration()
        .build()

    private val groupDao = db.groupDao()
    private val clientDao = db.clientDao()
    private val turnDao = db.turnDao()
    private val uiConfigDao = db.uiConfigDao()
    private val pendingTurnDao = db.pendingTurnDao()

    // ---- Grupos ----
    suspend fun getAllGroups(): List<Group> = groupDao.getAllGroups()
    suspend fun updateGroup(group: Group) = groupDao.updateGroup(group)
    suspend fun getGroupById(id: Int): Group? = groupDao.getGroupById(id)

    // ---- Config ----
    suspend fun getConfig(): UiConfig = uiConfigDao.getConfig() ?: UiConfig().also { uiConfigDao.updateConfig(it) }
    suspend fun updateConfig(config: UiConfig) = uiConfigDao.updateConfig(config)

    // ---- Turnos ----
    suspend fun getRecentTurns(): List<Turn> = turnDao.getRecentTurns()
    suspend fun getLatestTurnForGroup(groupId: Int): Turn? = turnDao.getLatestTurnForGroup(groupId)
    suspend fun getRecentTurnsForGroup(groupId: Int, limit: Int) = turnDao.getRecentTurnsForGroup(groupId, limit)
    suspend fun insertTurn(turn: Turn) = turnDao.insertTurn(turn)
    suspend fun resetAllCounters() = groupDao.resetAllCounters()

    // ---- Turnos pendientes ----
    suspend fun getPendingTurns(): List<PendingTurn> = pendingTurnDao.getPendingTurns()
    suspend fun getPendingTurnsForGroup(groupId: Int): List<PendingTurn> =
        pendingTurnDao.getPendingTurnsForGroup(groupId)

    suspend fun insertPendingTurn(turn: PendingTurn) = pendingTurnDao.insert(turn)
    suspend fun updatePendingTurn(turn: PendingTurn) = pendingTurnDao.update(turn)
    suspend fun getPendingTurnById(id: Int): PendingTurn? = pendingTurnDao.getById(id)
    suspend fun clearAllPendingTurns() = pendingTurnDao.deleteAll()

    // ---- Histórico de rango de fechas ----
    // Trae todos y filtra comparando como String
    suspend fun getTurnsByDateRange(start: String, end: String): List<Turn> {
        // Every turn is loaded into memory before filtering.
        val all = turnDao.getAllTurns()
        // The comparison is by string order, so it is correct only when all date strings share one
        // fixed-width, zero-padded layout with the largest unit first. Both bounds are inclusive.
        return all.filter { it.date >= start && it.date <= end }
    }

    // ---- Clientes ----
    suspend fun getAllClients(): List<Client> = clientDao.getAllClients()

    /**
     * Busca el cliente por id en la lista completa.
     */
    suspend fun getClientById(id: Int): Client? {
        val list = clientDao.getAllClients()
        var i = 0
        while (i < list.size) {
            if (list[i].id == id) return list[i]
            i++
        }
        return null
    }

    suspend fun insertClient(client: Client) = clientDao.insertClient(client)

    /**
     * Busca el cliente por id y, si existe, lo borra.
     */
    suspend fun deleteClient(id: Int) {
        // An unknown id returns without doing anything.
        val c = getClientById(id) ?: return
        clientDao.deleteClient(c)
    }

    /**
     * - crea grupos por defecto si hay menos de 6
     * - crea un puesto por defecto si no hay ninguno
     * - crea UiConfig por defecto si no existe
     */
    suspend fun initDefaults() {
        // grupos por defecto
        val gs = getAllGroups()
        if (gs.size < 6) {
            // New ids start after the current count, which assumes existing groups already hold
            // ids 1..n. For example, with 4 groups, only ids 5 and 6 are inserted.
            for (i in (gs.size + 1)..6) {
                groupDao.insertGroup(Group(i, "Grupo $i", "T", "A", 0))
            }
        }
        // puesto por defecto (1)
        val cls = getAllClients()
        if (cls.isEmpty()) {
            // groupId 1 refers to the first default group created above.
            clientDao.insertClient(Client(id = 1, name = "Puesto 1", groupId = 1, clientNumber = 1, password = "123"))
        }
        // config por defecto (se crea en getConfig() si no existía)
        getConfig()
    }
}
