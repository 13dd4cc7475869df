/*
 * Orders turns by ascending timestamp, using compareValues on each turn's timestamp.
 */
package com.example.turnomaticserver.server

import com.example.turnomaticserver.data.entities.Turn

class TurnTimestampComparator : Comparator<Turn> {
    override fun compare(o1: Turn, o2: Turn): Int = compareValues(o1.timestamp, o2.timestamp)
}
