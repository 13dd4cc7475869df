package com.example.turnomaticserver

import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.PendingTurn
import com.example.turnomaticserver.data.entities.Turn
import com.example.turnomaticserver.ui.MainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the data layer carries, through Repository over the Room code that runs. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val repository = Repository(RuntimeEnvironment.getApplication())

    @Test
    fun firstStartCreatesDefaultGroupsDeskAndConfigOnce() = runBlocking {
        repository.initDefaults()
        repository.initDefaults()
        val groups = repository.getAllGroups()
        assertEquals((1..6).map { "Grupo $it" }, groups.map { it.name })
        assertEquals(listOf("A0"), groups.map { "${it.currentLetter}${it.currentNumber}" }.distinct())
        val desks = repository.getAllClients()
        assertEquals(1, desks.size)
        assertEquals(listOf(1, 1, 1), desks[0].let { listOf(it.id, it.groupId, it.clientNumber) })
        assertEquals("123", desks[0].password)
        assertEquals("admin123", repository.getConfig().adminPassword)
    }

    @Test
    fun historyIsFilteredByInclusiveDateRange() = runBlocking {
        listOf("2026-01-31", "2026-02-01", "2026-02-15", "2026-02-28", "2026-03-01").forEach {
            repository.insertTurn(Turn(groupId = 1, groupName = "G", clientName = "Puesto 1", prefix = "", letter = "A", number = 1, date = it))
        }
        val dates = repository.getTurnsByDateRange("2026-02-01", "2026-02-28").map { it.date }.sorted()
        assertEquals(listOf("2026-02-01", "2026-02-15", "2026-02-28"), dates)
    }

    @Test
    fun pendingTurnsComeOldestFirstAndCalledOnesDropOut() = runBlocking {
        repository.insertPendingTurn(PendingTurn(groupId = 1, turnCode = "A2", creationTimestamp = 200))
        repository.insertPendingTurn(PendingTurn(groupId = 2, turnCode = "B1", creationTimestamp = 150))
        repository.insertPendingTurn(PendingTurn(groupId = 1, turnCode = "A1", creationTimestamp = 100))
        assertEquals(listOf("A1", "B1", "A2"), repository.getPendingTurns().map { it.turnCode })
        val first = repository.getPendingTurnsForGroup(1).first()
        assertEquals("A1", first.turnCode)
        repository.updatePendingTurn(first.apply { isCalled = true })
        assertEquals(listOf("A2"), repository.getPendingTurnsForGroup(1).map { it.turnCode })
        assertEquals(listOf("B1", "A2"), repository.getPendingTurns().map { it.turnCode })
    }

    @Test
    fun overlappingFirstStartLoadsCreateTheDefaultsOnce() {
        // The TV loads the config at start and again after its licence check or a reload event;
        // a failed load ends on the main thread's uncaught-exception handler (an app crash).
        var crash: Throwable? = null
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crash = e }
        try {
            val viewModel = MainViewModel(RuntimeEnvironment.getApplication())
            viewModel.loadConfig()
            viewModel.loadConfig()
            waitUntil("the config to load") { viewModel.uiConfig.value != null }
            idleMain()
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(null, crash)
        assertEquals(6, runBlocking { repository.getAllGroups() }.size)
    }
}
