// Stand-in for the networked speaker (the device the app drives over plain HTTP through DynaSpeakerApi:
// /api/getData, /api/setData, /api/getRows, /api/event/*). It keeps one speaker's state: name, volume, play state
// and track, play mode, presets, input source, room adaption, balance, Wi-Fi, WiSA, Bluetooth and firmware, so
// that each set is seen by the next get. The first state comes from standin/speaker.json (class path):
//   "values":   {"<path>": <typed value, e.g. {"type":"i32_","i32_":30}>}   answered by getData as [value]
//   "rows":     {"<path>": [<row>, ...]}                                    answered by getRows
//   "setAnswers": {"<path>": <answer>}   answer of a setData on that path (default {"value":v,"timestamp":t})
//   "activate": {"<path>": {"answer": <answer>, "set": {"<path>": <value>, ...}}}   activate-role setData: the
//               values (or whole row lists) it sets and what it answers (default null).
// setData with roles=value stores the "value" parameter at "path"; a path "<rows path>/0N" or "<rows path>/N"
// sets row N of that list. The player control commands move player:player/data's "state": pause and the
// play/pause toggles switch between "playing" and "paused", next and previous play, stop stops.
// Event queues: /api/event/modifyQueue?subscribe=[{"path":p,"type":"item"|"rows"},...] makes a queue for those paths
// and answers its id (a JSON string). Each change of a subscribed path (a setData by any client, the values an
// activate sets, a move of the player state; a row N also changes "<rows path>/0N") queues {"path":p,"itemType":type}
// on every queue subscribed to it, once until polled. /api/event/pollQueue?queueId=id answers the queued events at
// once, or waits up to 1 s for one and answers what came (maybe []); an unknown id gets 400 "Unknown queue id!".
// reset() drops the queues. Every request is logged. Started by HostStandIns.start(), which sets symphony.speaker.host.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange

internal object SpeakerStandIn : StandInHttp("speaker") {

    private const val PLAYER_DATA = "player:player/data"
    private lateinit var values: JsonObject
    private lateinit var rows: JsonObject
    private lateinit var setAnswers: JsonObject
    private lateinit var activate: JsonObject
    private val lock = Object()

    // One event queue: the subscribed paths with their types, and the changed paths not polled yet.
    private class Queue(val types: Map<String, String>, val pending: MutableSet<String> = linkedSetOf())
    private val queues = HashMap<String, Queue>()
    private var queueCount = 0

    init {
        reset()
    }

    /** Back to the state in speaker.json. */
    fun reset() = synchronized(lock) {
        val state = resourceText("speaker.json")?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        values = state.getAsJsonObject("values") ?: JsonObject()
        rows = state.getAsJsonObject("rows") ?: JsonObject()
        setAnswers = state.getAsJsonObject("setAnswers") ?: JsonObject()
        activate = state.getAsJsonObject("activate") ?: JsonObject()
        queues.clear()
        (lock as Object).notifyAll()
        requests.clear()
    }

    /** The stored value at [path] (for a test's check), or null. */
    fun value(path: String): JsonElement? = synchronized(lock) { values[path] }

    override fun serve(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().let { if (it.isEmpty()) null else String(it) }
        log(exchange.requestMethod, exchange.requestURI.toString(), body)
        val q = parseQuery(exchange.requestURI.rawQuery)
        val path = q["path"].orEmpty()
        val answer: JsonElement? = synchronized(lock) {
            when (exchange.requestURI.path) {
                "/api/getData" -> JsonArray().apply { values[path]?.let { add(it) } }
                "/api/getRows" -> getRows(path, q["from"]?.toIntOrNull() ?: 0, q["to"]?.toIntOrNull())
                "/api/setData" -> {
                    val request = body?.let { parseLenient(it) }?.takeIf { it.isJsonObject }?.asJsonObject
                    val setPath = request?.get("path")?.asString ?: path
                    val value = request?.get("value") ?: q["value"]?.let { parseLenient(it) } ?: JsonNull.INSTANCE
                    val role = request?.get("role")?.asString ?: q["roles"] ?: q["role"] ?: "value"
                    if (role == "activate") activate(setPath, value) else setValue(setPath, value)
                }
                "/api/event/modifyQueue" -> {
                    val subscribe = parseLenient(q["subscribe"].orEmpty()).takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
                    val types = subscribe.map { it.asJsonObject }.associate { it["path"].asString to (it["type"]?.asString ?: "item") }
                    JsonPrimitive("standin-queue-${++queueCount}").also { queues[it.asString] = Queue(types) }
                }
                "/api/event/pollQueue" -> queues[q["queueId"]]?.let { poll(it) }
                else -> JsonNull.INSTANCE
            }
        }
        if (answer == null) respond(exchange, 400, "text/plain", "Unknown queue id!".toByteArray())
        else respondJson(exchange, answer)
    }

    // The queued events of [queue], waiting up to 1 s for one when there are none.
    private fun poll(queue: Queue): JsonArray {
        val end = System.currentTimeMillis() + 1000
        while (queue.pending.isEmpty() && System.currentTimeMillis() < end) (lock as Object).wait(maxOf(1, end - System.currentTimeMillis()))
        return JsonArray().apply {
            queue.pending.forEach { p -> add(JsonObject().apply { addProperty("path", p); addProperty("itemType", queue.types[p]) }) }
            queue.pending.clear()
        }
    }

    // Queues an event for [path] on each queue subscribed to it, when [old] and [new] differ.
    private fun changed(path: String, old: JsonElement?, new: JsonElement?) {
        if (old == new) return
        queues.values.filter { it.types.containsKey(path) }.forEach { it.pending += path }
        (lock as Object).notifyAll()
    }

    private fun getRows(path: String, from: Int, to: Int?): JsonObject {
        val all = rows.getAsJsonArray(path) ?: JsonArray()
        val part = JsonArray()
        for (i in from until minOf(all.size(), (to ?: all.size() - 1) + 1)) part.add(all[i])
        return JsonObject().apply {
            add("rows", part)
            addProperty("rowsCount", all.size())
            addProperty("rowsVersion", 1)
        }
    }

    private fun setValue(path: String, value: JsonElement): JsonElement {
        val row = Regex("^(.*)/0?(\\d+)$").find(path)?.takeIf { rows.has(it.groupValues[1]) }
        if (row != null) {
            val list = rows.getAsJsonArray(row.groupValues[1])
            val index = row.groupValues[2].toInt()
            while (list.size() <= index) list.add(JsonArray())
            val old = list.set(index, JsonArray().apply { add(value) })
            changed(row.groupValues[1], old, list[index])
            changed("%s/%02d".format(row.groupValues[1], index), old, list[index])
        } else {
            changed(path, values.get(path).also { values.add(path, value) }, value)
        }
        return setAnswers[path] ?: JsonObject().apply {
            add("value", value)
            addProperty("timestamp", System.currentTimeMillis())
        }
    }

    private fun activate(path: String, value: JsonElement): JsonElement {
        val control = if (value.isJsonObject) value.asJsonObject["control"]?.asString else null
        val player = values.getAsJsonObject(PLAYER_DATA)
        if (player != null && (path.endsWith("player/control") || path == "solnodex:playPause")) {
            val state = player["state"]
            player.addProperty("state", when {
                control == "stop" -> "stopped"
                (control == "pause" || control == null) && state?.asString == "playing" -> "paused"
                else -> "playing"
            })
            changed(PLAYER_DATA, state, player["state"])
        }
        val action = activate.getAsJsonObject(path)
        action?.getAsJsonObject("set")?.entrySet()?.forEach { (p, v) ->
            val target = if (rows.has(p)) rows else values
            changed(p, target.get(p).also { target.add(p, v.deepCopy()) }, v)
        }
        return action?.get("answer") ?: JsonNull.INSTANCE
    }
}
