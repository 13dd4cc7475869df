// Stand-in for the outside geocoding (Nominatim), forecast (Open-Meteo) and licence servers.
// The test JVM reaches it through the hosts file (-Djdk.net.hosts.file=stubs/standins/hosts,
// which points those host names at 127.0.0.1) and the trust store
// (-Djavax.net.ssl.trustStore=stubs/standins/truststore.p12), so the app's fixed https URLs stay
// unchanged. It ALWAYS refuses licences (answers "false"). It also serves a sample RSS feed at
// https://localhost/feed.xml. Certificates are remade with make-certs.sh.
package standins

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object OutsideServers {
    private const val PASSWORD = "changeit"
    private const val STARTED = "standins.started"

    private class Place(val lat: String, val lon: String, val display_name: String)

    // Keys are lower case without accents; see key().
    private val places = mapOf(
        "buenos aires" to Place("-34.6037", "-58.3816", "Buenos Aires, Comuna 1, Ciudad Autónoma de Buenos Aires, Argentina"),
        "madrid" to Place("40.4168", "-3.7038", "Madrid, Área metropolitana de Madrid y Corredor del Henares, Comunidad de Madrid, España"),
        "cordoba" to Place("-31.4135", "-64.1811", "Córdoba, Municipio de Córdoba, Departamento Capital, Córdoba, Argentina"),
        "montevideo" to Place("-34.9058", "-56.1913", "Montevideo, Montevideo, Uruguay"),
        "lisboa" to Place("38.7078", "-9.1366", "Lisboa, Grande Lisboa, Área Metropolitana de Lisboa, Portugal"),
    )

    // WMO weather codes picked by the rounded longitude.
    private val codes = intArrayOf(0, 1, 2, 3, 45, 51, 61, 71, 80, 95)

    private val gson = Gson()

    /** Starts the server on 127.0.0.1:443 once per JVM (Robolectric may load this class more than once). */
    fun start() {
        synchronized(System.getProperties()) {
            if (System.getProperty(STARTED) != null) return
            val dir = File(System.getProperty("standins.dir") ?: "stubs/standins")
            val keyStore = KeyStore.getInstance("PKCS12")
            File(dir, "keystore.p12").inputStream().use { keyStore.load(it, PASSWORD.toCharArray()) }
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            kmf.init(keyStore, PASSWORD.toCharArray())
            // The first provider's TLS: SunJSSE on a plain JVM, Conscrypt under Robolectric (there SunJSSE
            // fails on JDK 17: its EC set-up reaches Conscrypt's AlgorithmParameters, which reject F2m curves).
            val ssl = SSLContext.getInstance("TLS")
            ssl.init(kmf.keyManagers, null, null)
            ssl.createSSLEngine() // sets up SunJSSE's EC tables now, before Robolectric may put Conscrypt first

            val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
            server.httpsConfigurator = HttpsConfigurator(ssl)
            server.executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "standins").apply { isDaemon = true } }
            server.createContext("/") { ex -> ex.use { handle(it, dir) } }
            server.start()
            System.setProperty(STARTED, "true")
        }
    }

    private fun handle(ex: HttpExchange, dir: File) {
        val params = query(ex.requestURI.rawQuery)
        when (ex.requestURI.path) {
            "/search" -> {
                // Finds only the five listed places, matching the whole query after key();
                // anything else gives an empty array, as Nominatim does when nothing matches.
                val place = places[key(params["q"] ?: "")]
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(listOfNotNull(place)))
            }
            "/v1/forecast" -> {
                // A missing parameter throws here, instead of the 400 answer with a reason that
                // Open-Meteo gives.
                val lat = params.getValue("latitude").toDouble()
                val lon = params.getValue("longitude").toDouble()
                // Made-up weather: Buenos Aires (-34.6037, -58.3816) gives 30 - 17.30185 = 12.7
                // and codes[floorMod(-58, 10) = 2] = 2; Open-Meteo's current_weather also carries
                // wind and time fields, absent here.
                val temperature = Math.round((30 - Math.abs(lat) / 2) * 10) / 10.0
                val code = codes[Math.floorMod(Math.round(lon), codes.size.toLong()).toInt()]
                send(ex, 200, "application/json; charset=utf-8",
                    """{"current_weather":{"temperature":$temperature,"weathercode":$code}}""")
            }
            "/validate/validar.php" -> send(ex, 200, "text/plain; charset=utf-8", "false")
            "/feed.xml" -> send(ex, 200, "application/rss+xml; charset=utf-8", File(dir, "feed.xml").readText())
            else -> send(ex, 404, "text/plain; charset=utf-8", "not found")
        }
    }

    private fun key(name: String): String =
        Normalizer.normalize(name.trim().lowercase(Locale.ROOT), Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")

    private fun query(raw: String?): Map<String, String> =
        (raw ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            val k = if (i < 0) it else it.substring(0, i)
            val v = if (i < 0) "" else it.substring(i + 1)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun send(ex: HttpExchange, status: Int, type: String, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
