/*
 * Publishes a NewTurn event carrying the group's id on AppEventBus, suspending until emit returns.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.data.entities.Group
import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus

internal suspend fun emitNewTurnForGroup(group: Group) {
    AppEventBus.emit(AppEvent.NewTurn(group.id))
}
