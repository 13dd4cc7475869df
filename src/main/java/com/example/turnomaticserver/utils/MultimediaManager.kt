/*
 * Cycles through a list of files in the given image and player views, looping back to the first
 * file after the last. setFiles resets the index and calls playCurrent, which chooses video or
 * image by file extension. A video advances when the player reports STATE_ENDED, and an image
 * advances through a runnable posted on the image view after transitionTimeMs. Both paths call
 * next, which increments the index. stop cancels the pending runnable and hides both views;
 * release also frees the player, and a later setFiles or video builds a new one.
 */
package com.example.turnomaticserver.utils

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import java.io.File

/**
 * Maneja la reproducción de archivos multimedia (imagen o video)
 * con temporizador de transición y control de volumen.
 */
class MultimediaManager(
    private val context: Context,
    private val imageView: ImageView,
    private val playerView: PlayerView
) {
    private var files: List<File> = listOf()
    private var currentIndex = 0
    /**
     * Default is 10 s; a change applies only to images scheduled after it, not one already
     * waiting.
     */
    private var transitionTimeMs: Long = 10000
    private var exoPlayer: ExoPlayer? = null

    init {
        ensurePlayer()
    }

    private fun ensurePlayer() {
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context).build().also { player ->
                playerView.player = player
                // Without looping, a single video reaches STATE_ENDED, and that event is what
                // drives the sequence forward.
                player.repeatMode = Player.REPEAT_MODE_OFF
                player.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        if (state == Player.STATE_ENDED) {
                            next()
                        }
                    }
                })
            }
        }
    }

    /**
     * Carga los archivos a mostrar y comienza la secuencia multimedia.
     */
    fun setFiles(newFiles: List<File>) {
        // Copies into a new list, so later changes to the caller's list do not alter the sequence.
        files = newFiles.toMutableList()
        currentIndex = 0
        if (files.isNotEmpty()) {
            ensurePlayer()
            playCurrent()
        } else {
            // Si no hay archivos, detenemos cualquier reproducción activa
            stop()
        }
    }

    /**
     * Define el tiempo (en segundos) entre cambios de imagen.
     */
    fun setTransitionTime(seconds: Int) {
        // Seconds to milliseconds, e.g. 15 → 15000; the Long operand keeps the product out of Int
        // arithmetic.
        transitionTimeMs = seconds * 1000L
    }

    /**
     * Ajusta el volumen (de 0.0f a 1.0f)
     */
    fun setVolume(volume: Float) {
        // Does nothing while the player is released (null).
        exoPlayer?.volume = volume
    }

    /**
     * One shared instance, so removeCallbacks can cancel exactly the advance that was posted.
     */
    private val nextRunnable = Runnable { next() }

    private fun playCurrent() {
        if (files.isEmpty()) return
        // The modulo wraps the growing index: with 3 files, index 3 plays file 0 and index 4 plays
        // file 1.
        val file = files[currentIndex % files.size]

        // Cancels any pending image advance so the sequence cannot move forward twice.
        imageView.removeCallbacks(nextRunnable)

        when (file.extension.lowercase()) {
            "mp4", "mkv", "mov", "avi", "3gp" -> {
                imageView.visibility = View.GONE
                playerView.visibility = View.VISIBLE
                ensurePlayer()
                val mediaItem = MediaItem.fromUri(Uri.fromFile(file))
                exoPlayer?.setMediaItem(mediaItem)
                exoPlayer?.prepare()
                exoPlayer?.play()
            }
            else -> {
                playerView.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                // Halts any playing video, so its sound stops while the image is shown.
                exoPlayer?.stop()
                Glide.with(context).load(file).into(imageView)
                imageView.postDelayed(nextRunnable, transitionTimeMs)
            }
        }
    }

    private fun next() {
        // Guards against a late runnable or end event arriving after the list was cleared.
        if (files.isEmpty()) return
        currentIndex++
        playCurrent()
    }

    /**
     * Detiene la presentación actual y oculta las vistas.
     */
    fun stop() {
        imageView.removeCallbacks(nextRunnable)
        exoPlayer?.stop()
        imageView.visibility = View.GONE
        playerView.visibility = View.GONE
    }

    /**
     * Libera por completo el reproductor.
     */
    fun release() {
        stop()
        exoPlayer?.release()
        // Cleared so ensurePlayer builds a fresh player the next time one is needed.
        exoPlayer = null
    }
}
