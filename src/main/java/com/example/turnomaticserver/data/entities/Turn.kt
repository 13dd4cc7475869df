package com.example.turnomaticserver.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * History row keeps group name, prefix, letter and number as separate columns for filtering;
 * timestamp defaults to construction time in epoch milliseconds.
 */
@Entity(tableName = "history")
data class Turn(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    // --- DATOS ESTRUCTURADOS PARA FILTROS ---
    val groupId: Int,           // ID Numérico del grupo
    val groupName: String,      // Nombre del grupo

    val clientName: String,

    val prefix: String,         // Ej: "BOX"
    val letter: String,         // Ej: "A"
    val number: Int,            // Ej: 13

    val rawCode: String? = null,

    val waitTimeSeconds: Long = 0,
    val timestamp: Long = System.currentTimeMillis(),
    val date: String
)
