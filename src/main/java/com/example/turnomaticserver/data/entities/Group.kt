/*
 * Room entity for the groups table, holding each group's display settings, enabled flag and turn
 * counter state (prefix, current letter and number, last reset date).
 */
package com.example.turnomaticserver.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Counter fields are var so a loaded row can be updated in place.
 */
@Entity(tableName = "groups")
data class Group(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    var name: String,
    var prefix: String = "BOX",      // Ej: "PAGO"
    var currentLetter: String = "A", // Ej: "B"
    var currentNumber: Int = 0,
    var color: String = "#333333",
    var lastResetDate: String = "",
    var isEnabled: Boolean = true
)
