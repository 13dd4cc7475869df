package com.example.turnomaticserver.ui

import android.graphics.Color
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.example.turnomaticserver.data.entities.Group
import com.example.turnomaticserver.data.entities.Turn
import com.example.turnomaticserver.data.entities.UiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : FragmentActivity(), TextToSpeech.OnInitListener {

    private fun updateTurnPanel(
        tvGroup: AppCompatTextView,
        tvTurn: AppCompatTextView,
        tvClient: AppCompatTextView,
        turn: Turn?,
        group: Group,
        config: UiConfig
    ) {
        tvGroup.text = group.name
        tvGroup.visibility = if (config.showGroupName) View.VISIBLE else View.GONE

        if (turn != null) {
            // 1. Quitamos la etiqueta de cliente del nombre guardado para poner la configurada
            val cleanClientName = turn.clientName.replace(config.clientLabel, "", ignoreCase = true).trim()
            // The stored name may already contain the label, so it is removed first,
            // case-insensitively. For example, "cliente 5" with label "Cliente" shows "Cliente 5",
            // not "Cliente cliente 5".
            tvClient.text = "${config.clientLabel} $cleanClientName"
            tvClient.visibility = if (config.showClientNumber) View.VISIBLE else View.GONE

            // A non-empty raw code is shown as is, and the prefix and letter flags do not apply to
            // it.
            if (!turn.rawCode.isNullOrEmpty()) {
                tvTurn.text = turn.rawCode
            } else {
                val parts = mutableListOf<String?>()
                if (config.showPrefix) parts.add(turn.prefix)
                if (config.showLetter) parts.add(turn.letter)

                // Padding follows the configured maximum. With maxNumber 150, turn 7 shows "007";
                // with 99 it shows "07".
                val format = if (config.maxNumber >= 100) "%03d" else "%02d"
                parts.add(String.format(format, turn.number))
                tvTurn.text = parts.joinToString(" ")
            }

            // 2. Aplicar colores a todo (Turno + Grupo + Cliente)
            val targetColor = if (config.useGlobalColor) {
                // Color.parseColor throws IllegalArgumentException for an unparseable string.
                Color.parseColor(config.globalTurnColor)
            } else {
                Color.parseColor(group.color)
            }
            tvTurn.setTextColor(targetColor)
            tvGroup.setTextColor(targetColor)
            tvClient.setTextColor(targetColor)

        } else {
            // With no turn, colors and client visibility keep their previous values.
            tvTurn.text = "---"
            tvClient.text = ""
        }
    }

    /**
     * EFECTO FLASH: destello con el color configurado sobre los paneles del turno.
     */
    private fun flashTurnEffect(
        config: UiConfig,
        targetColor: Int,
        groupColor: Int,
        clientColor: Int
    ) {
        val flashColor = Color.parseColor(config.flashColor)
        lifecycleScope.launch {
            flashTurnEffectCoroutine(
            config,
            this@MainActivity,
            flashColor,
            targetColor,
            groupColor,
            clientColor
        )
        }
    }

    /**
     * Resalta un ítem del historial
     */
    private fun flashHistoryItem(config: UiConfig) {
        lifecycleScope.launch(Dispatchers.Main) {
            flashHistoryItemCoroutine(config, this@MainActivity)
        }
    }

    fun applyConfig(config: UiConfig) {
        // Posts to the UI thread when called from another thread, or runs at once if already on
        // it.
        runOnUiThread {
            applyUiConfig(config, this@MainActivity)
        }
    }
}
