package com.example.turnomaticserver.ui

import android.speech.tts.TextToSpeech
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.Turn
import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class MainActivity : FragmentActivity(), TextToSpeech.OnInitListener {
    private var currentGroupId: Int = 1

    private lateinit var repository: Repository

    private fun callNextTurn() {
        lifecycleScope.launch {
            val grupo = repository.getGroupById(currentGroupId)
            val config = repository.getConfig()
            if (grupo == null) return@launch

            // Any mode other than "WEBSERVICE" advances the group's own counter.
            if (config.callingMode != "WEBSERVICE") {
                // Llamada manual: avanza el contador del grupo
                var nextNumber = grupo.currentNumber + 1
                var nextLetter = grupo.currentLetter
                val maxLetter = config.maxLetter[0]
                // Past maxNumber the number restarts at 0, not 1, and the letter advances,
                // wrapping to "A" after maxLetter. With maxNumber 99 and maxLetter "C", C99
                // becomes A0 and B99 becomes C0.
                if (nextNumber > config.maxNumber) {
                    nextNumber = 0
                    nextLetter = if (nextLetter[0] < maxLetter) (nextLetter[0] + 1).toString() else "A"
                }

                repository.updateGroup(grupo.copy(
                    currentLetter = nextLetter,
                    currentNumber = nextNumber
                ))
                repository.insertTurn(Turn(
                    groupId = grupo.id,
                    groupName = grupo.name,
                    calledByClient = "TV",
                    prefix = grupo.prefix,
                    turnLetter = nextLetter,
                    turnNumber = nextNumber,
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                ))
                // The event is emitted only after the group update and the history insert.
                AppEventBus.emit(AppEvent.NewTurn(grupo.id))

            } else {
                // Llamada desde cola web: toma el primer turno pendiente del grupo
                val pendientes = repository.getPendingTurnsForGroup(currentGroupId)
                // With an empty queue nothing is updated or emitted.
                val siguiente = pendientes.firstOrNull() ?: return@launch

                val ahora = System.currentTimeMillis()
                siguiente.called = true
                siguiente.calledTimestamp = ahora
                siguiente.calledByClient = "TV"
                // Integer division truncates, so a wait of 4500 ms is stored as 4.
                siguiente.waitTimeSeconds = (ahora - siguiente.creationTimestamp) / 1000
                repository.updatePendingTurn(siguiente)

                // Si el turnCode sigue el formato PREFIJO+LETRA+NÚMERO,
                // ejemplo: "AB12", separamos el prefijo, la letra y el número.
                // Si tiene otro formato, lo guardamos completo en turnCode.
                val regex = Regex("([A-Z]*)?([A-Z])(\\d+)")
                // find matches anywhere in the code, not the whole string. The greedy prefix gives
                // back one letter for the letter group, so "XAB12" yields prefix "XA", letter "B"
                // and number 12.
                val match = regex.find(siguiente.turnCode)

                if (match != null) {
                    val prefix = match.groupValues[1]       // "A"
                    val letter = match.groupValues[2]       // "B"
                    val number = match.groupValues[3].toInt()  // "12" → 12

                    // Actualiza el grupo con el último turno llamado
                    repository.updateGroup(grupo.copy(
                        prefix = prefix,
                        currentLetter = letter,
                        currentNumber = number
                    ))
                    repository.insertTurn(Turn(
                        groupId = grupo.id,
                        groupName = grupo.name,
                        calledByClient = "TV",
                        prefix = prefix,
                        turnLetter = letter,
                        turnNumber = number,
                        turnCode = siguiente.turnCode,
                        waitTimeSeconds = siguiente.waitTimeSeconds,
                        date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                    ))
                } else {
                    // Codes without a letter-digit pair leave the group counter unchanged and are
                    // recorded with an empty prefix, an empty letter and number 0.
                    repository.insertTurn(Turn(
                        groupId = grupo.id,
                        groupName = grupo.name,
                        calledByClient = "TV",
                        prefix = "",
                        turnLetter = "",
                        turnNumber = 0,
                        turnCode = siguiente.turnCode,
                        waitTimeSeconds = siguiente.waitTimeSeconds,
                        date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                    ))
                }

                AppEventBus.emit(AppEvent.NewTurn(grupo.id))
            }
        }
    }
}
