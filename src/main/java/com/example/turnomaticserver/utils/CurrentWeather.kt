/*
 * Gson maps the JSON key weathercode onto weatherCode; temperature maps by its own name.
 */
package com.example.turnomaticserver.utils

import com.google.gson.annotations.SerializedName

data class CurrentWeather(
    val temperature: Double,
    @SerializedName("weathercode") val weatherCode: Int
)
