package com.example.turnomaticserver.utils

import com.google.gson.annotations.SerializedName

data class OpenMeteoResponse(
    @SerializedName("current_weather") val currentWeather: CurrentWeather
)
