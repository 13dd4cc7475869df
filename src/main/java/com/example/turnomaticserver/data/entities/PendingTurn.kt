/*
 * Room entity for the pending_turns table, one row per turn code waiting in a group, with fields
 * recording when and by which client it was called.
 */
package com.example.turnomaticserver.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * By default a turn starts uncalled: isCalled false, calledTimestamp and waitTimeSeconds 0, and
 * calledByClient null.
 */
@Entity(tableName = "pending_turns")
data class PendingTurn(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var groupId: Int,           // ID del grupo
    var turnCode: String,
    var creationTimestamp: Long,
    var personName: String? = null,
    var personDoc: String? = null,
    var isCalled: Boolean = false,
    var calledTimestamp: Long = 0,
    var calledByClient: String? = null,
    var waitTimeSeconds: Long = 0
)
