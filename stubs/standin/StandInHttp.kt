// Shared plumbing of the stand-in host servers (backend API, speaker): a JDK HTTP server on 127.0.0.1 with
// daemon threads, request logging, and data files read from the class path (src/test/resources/standin).
// The JDK server answers 400 to a request target that java.net.URI rejects, such as the raw JSON ({...}) the app
// puts in the speaker's query strings, which the real speaker takes. So clients reach it through a front socket
// that escapes those characters in the request line and passes one request per connection.
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.Executors
import kotlin.concurrent.thread

internal abstract class StandInHttp(private val name: String) {

    private var server: HttpServer? = null
    private var front: ServerSocket? = null

    /** Every request served, as "METHOD /path?query body", oldest first. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** Base URL of the running server ("http://127.0.0.1:PORT"), or null while stopped. */
    @Volatile
    var baseUrl: String? = null
        private set

    @Synchronized
    fun startServer(): String {
        baseUrl?.let { return it }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "standin-$name").apply { isDaemon = true } }
        s.createContext("/") { exchange ->
            try {
                serve(exchange)
            } catch (e: Throwable) {
                System.err.println("[$name] ${exchange.requestMethod} ${exchange.requestURI} failed: $e")
                respond(exchange, 500, "text/plain", e.toString().toByteArray())
            } finally {
                exchange.close()
            }
        }
        s.start()
        server = s
        val f = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        front = f
        thread(isDaemon = true, name = "standin-$name-front") {
            while (!f.isClosed) runCatching { f.accept() }.getOrNull()?.let { client -> s.executor.execute { relay(client, s.address.port) } }
        }
        return "http://127.0.0.1:${f.localPort}".also { baseUrl = it }
    }

    // Passes one request from [client] to the server on [port], its request line escaped, and the answer back.
    private fun relay(client: Socket, port: Int): Unit = client.use {
        Socket("127.0.0.1", port).use inner@{ inner ->
            val input = client.getInputStream()
            val head = StringBuilder()
            while (!head.endsWith("\r\n\r\n")) head.append(input.read().takeIf { it >= 0 }?.toChar() ?: return@inner)
            val lines = head.trim().split("\r\n")
            val requestLine = lines[0].replace(Regex("[{}|\\\\^`]")) { "%%%02X".format(it.value[0].code) }
            val headers = lines.drop(1).filterNot { it.startsWith("Connection:", true) } + "Connection: close"
            inner.getOutputStream().write((listOf(requestLine) + headers).joinToString("\r\n", postfix = "\r\n\r\n").toByteArray(Charsets.ISO_8859_1))
            thread(isDaemon = true) { runCatching { input.copyTo(inner.getOutputStream()) } }
            inner.getInputStream().copyTo(client.getOutputStream())
        }
    }

    @Synchronized
    fun stopServer() {
        front?.close()
        front = null
        server?.stop(0)
        server = null
        baseUrl = null
    }

    protected abstract fun serve(exchange: HttpExchange)

    protected fun log(method: String, target: String, body: String?) {
        val line = "$method $target" + if (body.isNullOrEmpty()) "" else " " + body.take(500)
        requests += line
        println("[$name] $line")
    }

    protected fun respond(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray, headers: Map<String, String> = emptyMap()) {
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.responseHeaders.add("Connection", "close")
        headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        // A HEAD request gets the headers (the length included) and no body.
        val head = exchange.requestMethod == "HEAD"
        if (head) exchange.responseHeaders.add("Content-Length", bytes.size.toString())
        exchange.sendResponseHeaders(status, if (bytes.isEmpty() || head) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty() && !head) exchange.responseBody.use { it.write(bytes) }
    }

    protected fun respondJson(exchange: HttpExchange, json: JsonElement) =
        respond(exchange, 200, "application/json; charset=utf-8", json.toString().toByteArray())

    /** Bytes of the class-path resource standin/[path], or null when there is none. */
    protected fun resourceBytes(path: String): ByteArray? =
        StandInHttp::class.java.classLoader?.getResource("standin/$path")?.readBytes()

    /** Text of the class-path resource standin/[path], or null when there is none. */
    protected fun resourceText(path: String): String? =
        resourceBytes(path)?.toString(Charsets.UTF_8)?.replace("{{host}}", baseUrl ?: "")

    companion object {
        fun parseQuery(raw: String?): Map<String, String> =
            raw?.split('&')?.filter { it.isNotEmpty() }?.associate {
                val i = it.indexOf('=')
                if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
            } ?: emptyMap()

        private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

        /** [text] as JSON, or as a JSON string when it is not JSON. */
        fun parseLenient(text: String): JsonElement =
            runCatching { JsonParser.parseString(text) }.getOrNull()?.takeUnless { it.isJsonNull && text.isNotBlank() }
                ?: com.google.gson.JsonPrimitive(text)

        fun JsonObject.copyDeep(): JsonObject = deepCopy()
    }
}
