/*
 * Robolectric tests that drive Repository and MainViewModel against the app's storage. They check
 * default seeding, group filtering of pending turns, and that two overlapping config loads neither
 * crash nor duplicate the groups.
 */
package com.example.turnomaticserver

import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.PendingTurn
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
        // Called twice to show that seeding runs once; otherwise the group and desk counts below
        // would double.
        repository.initDefaults()
        val groups = repository.getAllGroups()
        assertEquals((1..6).map { "Grupo $it" }, groups.map { it.name })
        // distinct collapses the six codes to one, so every group starts at letter A and number 0.
        assertEquals(listOf("A0"), groups.map { "${it.currentLetter}${it.currentNumber}" }.distinct())
        val desks = repository.getAllClients()
        assertEquals(1, desks.size)
        assertEquals(listOf(1, 1, 1), desks[0].let { listOf(it.id, it.groupId, it.clientNumber) })
    }

    @Test
    fun pendingTurnsAreFilteredByGroup() = runBlocking {
        repository.insertPendingTurn(PendingTurn(groupId = 1, turnCode = "A1", creationTimestamp = 100))
        repository.insertPendingTurn(PendingTurn(groupId = 2, turnCode = "B1", creationTimestamp = 150))
        // Only group 1's code comes back; the B1 turn in group 2 is excluded.
        assertEquals(listOf("A1"), repository.getPendingTurnsForGroup(1).map { it.turnCode })
    }

    @Test
    fun overlappingFirstStartLoadsCreateTheDefaultsOnce() {
        // The TV loads the config at start and again after its licence check or a reload event;
        // a failed load ends on the main thread's uncaught-exception handler (an app crash).
        var crash: Throwable? = null
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // The main thread's handler is swapped for one that records the exception, so a crashing
        // load fails the assertion below instead of the whole run.
        thread.setUncaughtExceptionHandler { _, e -> crash = e }
        try {
            val viewModel = MainViewModel(RuntimeEnvironment.getApplication())
            viewModel.loadConfig()
            // The second load starts before the first has finished, which is the overlap under
            // test.
            viewModel.loadConfig()
            waitUntil("the config to load") { viewModel.uiConfig.value != null }
            idleMain()
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(null, crash)
        // Six groups means the overlapping loads seeded the defaults only once.
        assertEquals(6, runBlocking { repository.getAllGroups() }.size)
    }
}
