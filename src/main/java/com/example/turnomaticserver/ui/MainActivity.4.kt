package com.example.turnomaticserver.ui

import android.speech.tts.TextToSpeech
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.Group
import com.example.turnomaticserver.data.entities.Turn
import com.example.turnomaticserver.data.entities.UiConfig
import com.example.turnomaticserver.databinding.ActivityMainBinding
import kotlinx.coroutines.launch

class MainActivity : FragmentActivity(), TextToSpeech.OnInitListener {

    lateinit var binding: ActivityMainBinding

    var historyAdapter: HistoryAdapter? = null

    lateinit var repository: Repository

    var currentGroupId = 1

    // --- Actualizar todo el UI con el último turno ---
    fun updateUiWithLastTurn() {
        lifecycleScope.launch {
            val config = repository.getConfig()

            val lastTurn = repository.getLatestTurnForGroup(currentGroupId)
            val group = repository.getGroupById(currentGroupId)

            val recentTurns = if (config.displayMode == "HISTORY" || config.displayMode == "ONLY_HISTORY") {
                if (config.auxPanelMode == "PER_GROUP") {
                    val groups = repository.getAllGroups().filter { it.isEnabled }.sortedBy { it.id }
                    groups.map { g ->
                        // Pedimos 2 turnos de cada grupo para tener margen de maniobra
                        val history = repository.getRecentTurnsForGroup(g.id, 2)

                        // Si el resumen está OCULTO (HISTORY), omitimos al grupo activo ocupando el índice 1
                        if (config.displayMode == "HISTORY" && g.id == currentGroupId) {
                            // Fewer than two turns yields a blank placeholder Turn, so the list
                            // always keeps one entry per enabled group, in id order.
                            if (history.size >= 2) history[1]
                            else Turn(0, g.id, g.name, "", "", "", 0, null, 0, 0, "")
                        } else {
                            // En el resto de casos mostramos el último turno del grupo
                            if (history.isNotEmpty()) history[0]
                            else Turn(0, g.id, g.name, "", "", "", 0, null, 0, 0, "")
                        }
                    }
                }else {
                    // Modo TOTAL: histórico simple de los últimos turnos globales.
                    val allGlobalTurns = repository.getRecentTurns()
                    if (config.displayMode == "HISTORY") {
                        // The turn already shown on the main panel is dropped before taking
                        // auxPanelCount, so it never appears twice.
                        allGlobalTurns
                            .filter { lastTurn == null || it.id != lastTurn.id }
                            .take(config.auxPanelCount)
                    } else {
                        // ONLY_HISTORY keeps the latest turn in the list, so one extra entry is
                        // taken: with auxPanelCount 4, five turns are shown.
                        allGlobalTurns.take(config.auxPanelCount + 1)
                    }
                }
            } else emptyList()

            // Obtener datos para el modo DUAL_GROUP
            val lastTurnPri = if (config.displayMode == "DUAL_GROUP") repository.getLatestTurnForGroup(1) else null
            val lastTurnSec = if (config.displayMode == "DUAL_GROUP") repository.getLatestTurnForGroup(2) else null
            val groupPri = if (config.displayMode == "DUAL_GROUP") repository.getGroupById(1) else null
            val groupSec = if (config.displayMode == "DUAL_GROUP") repository.getGroupById(2) else null

            val allGroups = repository.getAllGroups()
            // All groups are mapped, including disabled ones, so older turns from a disabled group
            // still get a color.
            val groupColorsMap = allGroups.associate { it.id to it.color }

            // Every repository read finishes above; only view updates run here.
            runOnUiThread {
                if (config.displayMode == "HISTORY" || config.displayMode == "ONLY_HISTORY") {
                    historyAdapter?.updateData(recentTurns, config, groupColorsMap)
                    // In ONLY_HISTORY the list item flashes, and only when the current group has a
                    // turn.
                    if (config.displayMode == "ONLY_HISTORY" && config.flashCount > 0 && lastTurn != null) {
                        flashHistoryItem(config)
                    }
                }

                // If group 1 or 2 is missing, DUAL_GROUP falls through to the single panel for
                // currentGroupId.
                if (config.displayMode == "DUAL_GROUP" && groupPri != null && groupSec != null) {
                    // CELDA SUPERIOR (Usando GroupName 1 y CurrentTurn 1)
                    updateTurnPanel(binding.tvGroupName, binding.tvCurrentTurn, binding.tvClientInfo, lastTurnPri, groupPri, config)
                    // CELDA INFERIOR (Usando GroupName 2 y CurrentTurn 2)
                    updateTurnPanel(binding.tvGroupName2, binding.tvCurrentTurn2, binding.tvClientInfo2, lastTurnSec, groupSec, config)
                } else if (group != null) {
                    updateTurnPanel(binding.tvGroupName, binding.tvCurrentTurn, binding.tvClientInfo, lastTurn, group, config)
                    if (lastTurn != null && config.flashCount > 0) {
                        // parseColor throws IllegalArgumentException if the stored color string
                        // cannot be parsed.
                        val flashColor = if (config.useGlobalColor) android.graphics.Color.parseColor(config.globalTurnColor) else android.graphics.Color.parseColor(group.color)
                        flashTurnEffect(config, flashColor, flashColor, flashColor)
                    }
                    // The turn is announced only in the single-panel branch; a full DUAL_GROUP
                    // update never announces.
                    lastTurn?.let { announceTurn(it, group, config) }
                }
            }
        }
    }
}
