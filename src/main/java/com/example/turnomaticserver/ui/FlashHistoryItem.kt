/*
 * Blinks the first history row config.flashCount times, setting the adapter's flashing position to
 * 0, then to none.
 */
package com.example.turnomaticserver.ui

import androidx.recyclerview.widget.RecyclerView
import com.example.turnomaticserver.data.entities.UiConfig

suspend fun flashHistoryItem(config: UiConfig, activity: MainActivity) {
    // Each round takes 800 ms, so a count of 3 lasts 2.4 s; zero or negative does nothing.
    repeat(config.flashCount) {
        activity.historyAdapter.setFlashing(0)
        kotlinx.coroutines.delay(400)
        activity.historyAdapter.setFlashing(RecyclerView.NO_POSITION)
        kotlinx.coroutines.delay(400)
    }
}
