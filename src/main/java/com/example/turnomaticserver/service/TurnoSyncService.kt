/*
 * Callers get exactly the repository's pending-turn list: nothing is filtered, merged or sent
 * elsewhere.
 */
package com.example.turnomaticserver.service

import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.PendingTurn

/**
 * Pending-turn sync, run after each answered licence validation. No remote queue is configured, so
 * the local queue is the only source: it gives back the uncalled turns, oldest first.
 */
object TurnoSyncService {
    suspend fun syncPendingTurns(repository: Repository): List<PendingTurn> = repository.getPendingTurns()
}
