/*
 * Emits the same NewTurn event for the group's id on AppEventBus as emitNewTurnForGroup.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.data.entities.Group
import com.example.turnomaticserver.utils.AppEvent
import com.example.turnomaticserver.utils.AppEventBus

internal suspend fun emitNewTurnForGroupAgain(group: Group) {
    AppEventBus.emit(AppEvent.NewTurn(group.id))
}
