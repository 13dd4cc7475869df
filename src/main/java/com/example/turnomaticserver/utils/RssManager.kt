/*
 * Downloads a feed over HTTP on the IO dispatcher and turns it into one line of item titles joined
 * by a bullet separator. No error reaches the caller. A failed request returns an error message,
 * and a parse error keeps the titles read so far. When there are no titles, a fixed fallback
 * message is returned.
 */
package com.example.turnomaticserver.utils

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import java.io.StringReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Obtiene y parsea canales RSS, devolviendo un texto listo para el marquesina.
 */
class RssManager {
    private val client = HttpClient()

    /**
     * Descarga y parsea un canal RSS devolviendo una cadena con los títulos unidos.
     * Se ejecuta en el dispatcher IO.
     */
    suspend fun fetchRss(url: String): String = withContext(Dispatchers.IO) {
        try {
            val response = client.get(url) {
                // A fixed User-Agent header is sent on every request.
                header("User-Agent", "Mozilla/5.0 (Android TV)")
            }
            val text = response.bodyAsText()
            parseRss(text)
        } catch (e: Exception) {
            // The error text is returned as the result, so callers always get a string to display.
            e.printStackTrace()
            "Error cargando noticias: ${e.localizedMessage}"
        }
    }

    /**
     * Analiza el XML RSS y extrae los títulos de los <item> o <entry>.
     */
    private fun parseRss(xml: String): String {
        val items = mutableListOf<String>()
        try {
            val factory = XmlPullParserFactory.newInstance()
            // Tag names are compared raw, so a prefixed tag such as atom:entry would not match.
            factory.isNamespaceAware = false
            val parser = factory.newPullParser()
            parser.setInput(StringReader(xml))
            var insideItem = false
            var eventType = parser.eventType

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Lowercasing lets ITEM or Title match too; the name is null on text and document
                // events.
                val name = parser.name?.lowercase()
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        // Titles count only inside item or entry, so the channel's own title is
                        // skipped.
                        if (name == "item" || name == "entry") insideItem = true
                        if (insideItem && name == "title") {
                            // nextText leaves the parser on the title's END_TAG, and a title with
                            // child elements throws here, ending the loop.
                            val title = parser.nextText()
                            if (!title.isNullOrBlank()) {
                                items.add(title.trim())
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if (name == "item" || name == "entry") insideItem = false
                    }
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return if (items.isNotEmpty()) {
            // For example, titles A and B give "A  •  B".
            items.joinToString("  •  ")
        } else {
            "No hay noticias disponibles en esta fuente"
        }
    }
}
