/*
 * Resolves a city name to coordinates with the Nominatim search service, then reads current
 * conditions for them from Open-Meteo, sharing one Ktor client that decodes JSON with Gson.
 * fetchWeather chains both requests and maps the weather code to a Spanish label and an image URL.
 * validateCity makes only the lookup and returns a shortened place name. Both run on the IO
 * dispatcher and turn any exception into null, so a failed request looks the same as an unknown
 * city.
 */
package com.example.turnomaticserver.utils

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.serialization.gson.gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URLEncoder

class WeatherManager {

    /**
     * One client serves every call, and the Gson plugin is what lets body() decode the JSON
     * replies into the typed results.
     */
    private val client = HttpClient {
        install(ContentNegotiation) {
            gson()
        }
    }

    /**
     * Sent only on the Nominatim requests; the Open-Meteo request goes without it.
     */
    private val userAgent = "TurnOMaticTV/1.0 (Android TV; contact@mail.example)"

    suspend fun fetchWeather(city: String, apiKey: String): WeatherData? = withContext(Dispatchers.IO) {
        try {
            // 1. Geocoding
            val nominatimUrl = "https://nominatim.openstreetmap.org/search?q=${URLEncoder.encode(city, "UTF-8")}&format=json&limit=1"
            
            val locations: List<NominatimResult> = client.get(nominatimUrl) {
                header("User-Agent", userAgent)
            }.body()

            // An unknown city gives an empty array, which ends here with null before the index
            // below.
            if (locations.isEmpty()) return@withContext null

            val topLoc = locations[0]
            // A coordinate that does not parse as a number throws, and the catch returns null.
            val lat = topLoc.lat.toDouble()
            val lon = topLoc.lon.toDouble()
            // Nombre simple para mostrar
            val displayName = topLoc.displayName.split(",").firstOrNull() ?: city

            // 2. Open-Meteo (No Key Needed)
            val weatherUrl = "https://api.open-meteo.com/v1/forecast?latitude=$lat&longitude=$lon&current_weather=true"

            val response: OpenMeteoResponse = client.get(weatherUrl).body()

            // toInt truncates toward zero, so 21.8 becomes 21 and -0.5 becomes 0.
            val temp = response.currentWeather.temperature.toInt()
            val code = response.currentWeather.weatherCode

            // Mapping WMO Codes to Descriptions/Icons
            val (desc, icon) = when (code) {
                // Any code not listed, for example 56, falls to the else branch and shows as
                // "Nublado".
                0 -> "Despejado" to "https://openweathermap.org/img/wn/01d@2x.png"
                1, 2, 3 -> "Parcialmente nublado" to "https://openweathermap.org/img/wn/02d@2x.png"
                45, 48 -> "Niebla" to "https://openweathermap.org/img/wn/50d@2x.png"
                51, 53, 55 -> "Llovizna" to "https://openweathermap.org/img/wn/10d@2x.png"
                61, 63, 65 -> "Lluvia" to "https://openweathermap.org/img/wn/10d@2x.png"
                71, 73, 75 -> "Nieve" to "https://openweathermap.org/img/wn/03d@2x.png"
                95, 96, 99 -> "Tormenta" to "https://openweathermap.org/img/wn/03d@2x.png"
                80, 81, 82 -> "Chubascos" to "https://openweathermap.org/img/wn/03d@2x.png"
                else -> "Nublado" to "https://openweathermap.org/img/wn/03d@2x.png"
            }

            // The icon field holds an image URL
            WeatherData(temp, desc, icon, displayName)

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun validateCity(city: String): String? = withContext(Dispatchers.IO) {
        try {
            val nominatimUrl = "https://nominatim.openstreetmap.org/search?q=${URLEncoder.encode(city, "UTF-8")}&format=json&limit=1"
            
            val locations: List<NominatimResult> = client.get(nominatimUrl) {
                header("User-Agent", userAgent)
            }.body()

            // Retorna el nombre completo del display si se encuentra, o null si no
            
            val loc = locations.firstOrNull() ?: return@withContext null
            
            // Intentar limpiar un poco el nombre
            val parts = loc.displayName.split(",")
            // For "Madrid, Comunidad de Madrid, España" this gives "Madrid, España"; a name with
            // one or two parts is returned as it stands.
            if (parts.size >= 3) {
                 // "City, Region, Country" -> "City, Country"
                 "${parts[0]}, ${parts.last().trim()}"
            } else {
                loc.displayName
            }

        } catch (e: Exception) {
            // Unlike fetchWeather, this drops the exception without printing a stack trace.
            null
        }
    }
}
