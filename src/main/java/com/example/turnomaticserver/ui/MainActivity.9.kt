package com.example.turnomaticserver.ui

import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.Group
import com.example.turnomaticserver.data.entities.Turn
import com.example.turnomaticserver.data.entities.UiConfig
import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus
import com.example.turnomaticserver.utils.MultimediaManager
import io.ktor.client.HttpClient
import java.io.File
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class MainActivity : FragmentActivity(), TextToSpeech.OnInitListener {

    private lateinit var repository: Repository
    private val httpClient = HttpClient()
    private var tts: TextToSpeech? = null
    private var mediaPlayer: MediaPlayer? = null
    private var multimediaManager: MultimediaManager? = null
    private var bgMultimediaManager: MultimediaManager? = null
    private var currentGroupId: Int = 0

    private fun announceTurn(turn: Turn, group: Group, config: UiConfig) {
        if (config.ttsEnabled || config.mp3AlertEnabled) {
            // The label is removed and then re-added so it is never doubled, e.g. label "Caja"
            // with name "caja 3" gives "Caja 3", not "Caja caja 3".
            val cleanClientName =
                turn.clientName.replace(config.clientLabel, "", ignoreCase = true).trim()
            val fullClientPhrase = "${config.clientLabel} $cleanClientName"
            val textToSpeak = config.ttsTemplate
                .replace("[GROUP]", group.name)
                .replace("[CLIENT]", fullClientPhrase)
                .let { base ->
                    if (!turn.rawCode.isNullOrEmpty()) {
                        // A raw code stands for the whole turn code, so the prefix and letter
                        // placeholders are blanked to keep them from being spoken twice.
                        base.replace("[PREFIX]", "").replace("[LETTER]", "")
                            .replace("[NUMBER]", turn.rawCode)
                    } else {
                        base.replace("[PREFIX]", turn.prefix).replace("[LETTER]", turn.letter)
                            .replace("[NUMBER]", turn.number.toString())
                    }
                }

            if (config.mp3AlertEnabled && config.mp3AlertUrl.isNotEmpty()) {
                val file = File(config.mp3AlertUrl)
                if (file.exists()) {
                    // The previous player is released before it is replaced, so its resources are
                    // freed.
                    mediaPlayer?.release()
                    mediaPlayer = MediaPlayer().apply {
                        setDataSource(file.absolutePath)
                        prepare()
                        setOnCompletionListener {
                            // Speech starts only when the chime completes, so the chime is always
                            // heard before the announcement.
                            if (config.ttsEnabled) speakText(textToSpeak, config)
                        }
                        start()
                    }
                } else if (config.ttsEnabled) {
                    speakText(textToSpeak, config)
                }
            } else if (config.ttsEnabled) {
                speakText(textToSpeak, config)
            }
        }
    }

    fun speakText(text: String, config: UiConfig) {
        tts?.setPitch(config.ttsPitch)
        tts?.setSpeechRate(config.ttsRate)
        if (config.ttsVoiceName.isNotEmpty()) {
            val voice = tts?.voices?.find { it.name == config.ttsVoiceName }
            // An unknown voice name leaves the current voice in place.
            if (voice != null) tts?.voice = voice
        }
        // QUEUE_FLUSH drops any announcement still being spoken, so a newer call interrupts an
        // older one.
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "TURN_CALL")
    }

    private fun callPreviousTurn() {
        lifecycleScope.launch {
            val group = repository.getGroupById(currentGroupId)
            val config = repository.getConfig()

            // In WEBSERVICE mode this does nothing; the group and turn list stay unchanged.
            if (group == null || config.callingMode == "WEBSERVICE") return@launch

            var nextNum = group.currentNumber - 1
            var nextLetter = group.currentLetter
            // Throws if maxLetter is empty.
            val minLetter = config.maxLetter[0]

            // Stepping back past zero moves to the previous letter, or wraps to the highest letter after 'A'
            if (nextNum < 0) {
                // For example, number 0 with letter 'B' becomes maxNumber with letter 'A'.
                nextNum = config.maxNumber
                val currentLetter = nextLetter[0]
                nextLetter = if (currentLetter > 'A') {
                    (currentLetter - 1).toString()
                } else {
                    minLetter.toString()
                }
            }

            repository.updateGroup(group.copy(currentLetter = nextLetter, currentNumber = nextNum))
            val groupId = group.id
            val clientName = group.name
            val prefix = group.prefix
            val letter = nextLetter
            val number = nextNum

            val date = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            repository.insertTurn(
                Turn(
                    groupId = groupId,
                    clientName = clientName,
                    assignedDevice = "TV",
                    prefix = prefix,
                    letter = letter,
                    number = number,
                    localDate = date
                )
            )
            // Emitted only after the turn is stored, so listeners reading the repository find it.
            AppEventBus.emit(AppEvent.NewTurn(groupId))
        }
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // The language and listener are set only after a successful init.
            tts?.language = Locale("es", "ES")
            tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {
                }

                override fun onDone(utteranceId: String?) {
                }

                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) {
                }
            })
        }
    }

    override fun onDestroy() {
        tts?.stop()
        tts?.shutdown()
        mediaPlayer?.release()
        multimediaManager?.release()
        bgMultimediaManager?.release()
        httpClient.close()
        super.onDestroy()
    }
}
