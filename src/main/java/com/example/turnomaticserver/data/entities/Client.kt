package com.example.turnomaticserver.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room assigns the id on insert while it is 0; password has a default.
 */
@Entity(tableName = "clients")
data class Client(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val name: String,
    val groupId: Int,
    val clientNumber: Int,
    val password: String = "1234"
)
