/*
 * Orders files by bare name with String.compareTo, ignoring their directories.
 */
package com.example.turnomaticserver.server

import java.io.File

class FileNameComparator : Comparator<File> {
    override fun compare(o1: File, o2: File): Int = compareValues(o1.name, o2.name)
}
