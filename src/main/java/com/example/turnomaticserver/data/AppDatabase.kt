/*
 * Declares the Room database over five entity tables, with one DAO accessor per table. Room
 * generates the concrete class, and callers reach each table through the matching DAO on a built
 * instance.
 */
package com.example.turnomaticserver.data

import androidx.room.Database
import androidx.room.RoomDatabase

import com.example.turnomaticserver.data.dao.ClientDao
import com.example.turnomaticserver.data.dao.GroupDao
import com.example.turnomaticserver.data.dao.PendingTurnDao
import com.example.turnomaticserver.data.dao.TurnDao
import com.example.turnomaticserver.data.dao.UiConfigDao
import com.example.turnomaticserver.data.entities.Client
import com.example.turnomaticserver.data.entities.Group
import com.example.turnomaticserver.data.entities.PendingTurn
import com.example.turnomaticserver.data.entities.Turn
import com.example.turnomaticserver.data.entities.UiConfig

/**
 * Changing any listed entity needs a higher version number, or Room rejects the stored schema when
 * the database opens.
 */
@Database(
    entities = [Group::class, Client::class, Turn::class, UiConfig::class, PendingTurn::class],
    version = 5,
    exportSchema = true
)

abstract class AppDatabase : RoomDatabase() {
    abstract fun groupDao(): GroupDao
    abstract fun clientDao(): ClientDao
    abstract fun turnDao(): TurnDao
    abstract fun uiConfigDao(): UiConfigDao
    abstract fun pendingTurnDao(): PendingTurnDao
}
