// Shared plumbing of the stand-in host servers (backend API, speaker): a JDK HTTP server on 127.0.0.1 with
// daemon threads, request logging, and data files read from the class path (src/test/resources/standin).
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.Executors

internal abstract class StandInHttp(private val name: String) {

    private var server: HttpServer? = null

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
        return "http://127.0.0.1:${s.address.port}".also { baseUrl = it }
    }

    @Synchronized
    fun stopServer() {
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
        headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    protected fun respondJson(exchange: HttpExchange, json: JsonElement) =
        respond(exchange, 200, "application/json; charset=utf-8", json.toString().toByteArray())

    /** Text of the class-path resource standin/[path], or null when there is none. */
    protected fun resourceText(path: String): String? =
        StandInHttp::class.java.classLoader?.getResource("standin/$path")?.readText()
            ?.replace("{{host}}", baseUrl ?: "")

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
