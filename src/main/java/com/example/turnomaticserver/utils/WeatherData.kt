/*
 * Holds one weather reading as four immutable values with value-based equality.
 */
package com.example.turnomaticserver.utils

data class WeatherData(
    val temperature: Int,
    val condition: String,
    val iconUrl: String,
    val cityName: String
)
