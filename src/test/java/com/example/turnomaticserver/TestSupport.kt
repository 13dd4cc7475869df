/*
 * Shared helpers for the Robolectric tests. idleMain and waitUntil drive the main looper while the
 * real background threads (server, coroutines) keep running. startServer starts OutsideServers and
 * then creates KtorServerService, and Http talks to that server over real sockets. Http keeps one
 * session cookie in a global field, so every request shares that login until a test replaces it or
 * sets Http.session to null to act logged out. Tests use waitUntil's polling instead of fixed
 * sleeps.
 */
package com.example.turnomaticserver

import android.os.Looper
import com.example.turnomaticserver.server.KtorServerService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import standins.OutsideServers
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Runs what the main looper has due, as the app's main thread would. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Lets the main looper and the background threads run until [condition] holds. */
fun waitUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    // The deadline is absolute wall-clock time. With the default 15_000 ms and 50 ms sleeps, the
    // condition is checked roughly 300 times before giving up.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // The looper is idled before each check, so main-thread work that background threads have
        // posted has already run when condition() looks.
        idleMain()
        if (condition()) return
        // The deadline is tested after the condition, so a condition that holds at the last moment
        // still passes. The message names what was awaited.
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(50)
    }
}

/** The real KtorServerService (Netty on port 8080), with the outside servers' stand-ins up. */
fun startServer(): ServiceController<KtorServerService> {
    // Started before the service is created, so it is already up when the service runs.
    OutsideServers.start()
    // create() runs the service's onCreate. Callers stop it again with destroy() on the returned
    // controller.
    return Robolectric.buildService(KtorServerService::class.java).create()
}

/**
 * location and contentType are null when the reply has no Location or Content-Type header.
 */
class Response(val code: Int, val body: String, val location: String?, val contentType: String?)

/**
 * A plain HTTP client for the web panel on 127.0.0.1:8080; redirects are not followed. Like a
 * browser, it keeps the session cookie that the server last set and sends it back.
 */
object Http {
    private const val BASE = "http://127.0.0.1:8080"
    /**
     * Holds only the name=value part of the last Set-Cookie, without its attributes. When it is
     * null, no Cookie header is sent.
     */
    var session: String? = null

    fun get(path: String): Response = send(path, "GET", null, null)

    /**
     * Keys and values are URL-encoded and joined with &, so "password" to "admin123" becomes
     * password=admin123.
     */
    fun postForm(path: String, vararg fields: Pair<String, String>): Response =
        send(path, "POST", "application/x-www-form-urlencoded",
            fields.joinToString("&") { (k, v) -> enc(k) + "=" + enc(v) }.toByteArray())

    /** Fields first, then files (field name, file name, content), in that order. */
    fun postMultipart(path: String, fields: List<Pair<String, String>>, files: List<Triple<String, String, ByteArray>> = emptyList()): Response {
        // The same string goes into the Content-Type header, which is how the server splits the
        // parts.
        val boundary = "----turnomatic-test"
        val out = ByteArrayOutputStream()
        // Every header line and value ends in CRLF, as multipart requires. File bytes are written
        // raw and followed by an empty line that supplies their closing CRLF.
        fun line(s: String) = out.write((s + "\r\n").toByteArray())
        fields.forEach { (k, v) ->
            line("--$boundary"); line("Content-Disposition: form-data; name=\"$k\""); line(""); line(v)
        }
        files.forEach { (k, name, bytes) ->
            line("--$boundary"); line("Content-Disposition: form-data; name=\"$k\"; filename=\"$name\"")
            line("Content-Type: application/octet-stream"); line(""); out.write(bytes); line("")
        }
        // The closing delimiter is the boundary followed by --.
        line("--$boundary--")
        return send(path, "POST", "multipart/form-data; boundary=$boundary", out.toByteArray())
    }

    fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    private fun send(path: String, method: String, type: String?, body: ByteArray?): Response {
        val c = URL(BASE + path).openConnection() as HttpURLConnection
        // Redirects are not followed, so tests can assert on the 302 and its Location.
        c.instanceFollowRedirects = false
        c.requestMethod = method
        c.readTimeout = 20_000
        session?.let { c.setRequestProperty("Cookie", it) }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", type)
            // The body is written before responseCode is read, because reading the response is
            // what completes the request.
            c.outputStream.use { it.write(body) }
        }
        // For status 400 and above, inputStream throws, so the body comes from errorStream.
        // errorStream can be null, and then the text is empty.
        val stream = if (c.responseCode >= 400) c.errorStream else c.inputStream
        val text = stream?.use { String(it.readBytes(), Charsets.UTF_8) } ?: ""
        // Only one Set-Cookie header is read, and everything after its first ; is dropped. A reply
        // without one leaves the stored session in place.
        c.getHeaderField("Set-Cookie")?.let { session = it.substringBefore(";") }
        return Response(c.responseCode, text, c.getHeaderField("Location"), c.contentType)
    }
}
