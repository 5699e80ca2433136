// Stand-in for the app's backend API server (the host behind @Named("api_host"), https://api.backend.example, and the
// Aliyun OSS endpoint the app uploads to). Plain HTTP on 127.0.0.1:
// - GET of an API path answers its data file standin/backend/<path>.json (class path), or what was stored there by
//   an earlier write, wrapped in the app's envelope {"code":"000000","message":"success","success":true,"data":...};
//   a path with neither answers data null. A GET with a query answers first from the file named by the longest run
//   of its leading query values that has one: <path>@<v1>&<v2>.json, then <path>@<v1>.json (order/detail@OD1001.json
//   for ?orderNo=OD1001, playlist/episodes@5100&1.json for ?echoId=5100&pageNo=1). A file <path>.raw.json is
//   sent as it is, with no envelope (the OSS STS token). "{{host}}" in a data file stands for this server's base URL
//   (e.g. the OSS endpoint of the STS token). gen-oss-uri answers one upload target on this server for each of the
//   request's `count` files. account/info answers for the session's own user (the request's userId): the
//   signed-in user's profile (its data file), or the guest's as the guest login gave it. A list answer gives the
//   page that the request's pageNo/pageSize or lastId asks for, and an empty page past the end.
// - A POST/PUT/DELETE of an API path is kept by the rule standin/backend-rules.json names for it, so that a later
//   read of the resource it changes shows it. Rules: {"<write path>": {"op": "merge"|"upsert"|"append"|"remove"|
//   "update", "target": "<read path>", "list": "<list field of the target object, if not the data itself>",
//   "key": "<id field>",
//   "set": {<fields>}, "add": {<counts>}, "when": {<request fields>}}} (or a list of such rules, when one write changes
//   several reads; the first one's item is the answer); a "{name}" in the target is the request's field name
//   (detail@{orderNo}); a rule with "when" applies only to a request whose fields have those values; a rule with
//   "each": "<list field>" applies once to each item of the request's list of that name, as if it were the request.
//   merge: the request's fields (JSON body, form and query), or the rule's "set" fields, are merged into the target
//   object; upsert/append: the
//   request object goes into the target list (replacing the item with the same key, or with a new key); remove:
//   the item whose key equals the request's is removed; update: the item whose key equals the request's takes the
//   rule's "set" fields and its "add" counts are raised by theirs (a like: likeStatus 1, totalLike +1). The answer
//   is the data file of the write path if any (first <path>@<field>=<value>.json for a field of the request, e.g.
//   keyword/v2@entityType=3.json), else the stored item, as the page its query's pageNo/pageSize ask for.
// - A PUT or POST of a non-API path is an OSS object upload: the bytes are kept and served back by GET of that path
//   (a Range "bytes=a-b" gets that part, 206); HEAD answers the headers alone. A GET of a non-API path that nothing
//   was uploaded to answers the file standin/backend/<path> (class path), e.g. the covers the data files name.
// Every request is logged (stdout and [requests]). Started by HostStandIns.start(), which sets symphony.api.host.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

internal object BackendStandIn : StandInHttp("backend") {

    private val API_PREFIXES = listOf("/dyna-")
    private val store = ConcurrentHashMap<String, JsonElement>()
    private val objects = ConcurrentHashMap<String, ByteArray>()
    private val nextId = AtomicLong(100000)
    private val rules: JsonObject by lazy {
        resourceText("backend-rules.json")?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
    }

    /** Forgets everything the app wrote, so each data file answers again. */
    fun reset() {
        store.clear()
        objects.clear()
        requests.clear()
    }

    override fun serve(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val bytes = exchange.requestBody.readBytes()
        val isApi = API_PREFIXES.any { path.startsWith(it) }
        val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val text = if (isApi && !contentType.startsWith("multipart")) String(bytes) else "(${bytes.size} bytes)"
        log(method, exchange.requestURI.toString(), if (bytes.isEmpty()) null else text)

        if (!isApi) {
            if (method == "PUT" || method == "POST") {
                objects[path] = bytes
                respond(exchange, 200, "text/plain", ByteArray(0), mapOf("ETag" to "\"${bytes.contentHashCode()}\"", "x-oss-request-id" to "standin"))
            } else {
                val data = objects[path] ?: resourceBytes("backend$path")
                val range = exchange.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d+)-(\\d*)").matchEntire(it) }
                if (data == null) respond(exchange, 404, "text/plain", ByteArray(0))
                else if (range == null) respond(exchange, 200, "application/octet-stream", data)
                else {
                    val from = range.groupValues[1].toInt()
                    val to = minOf(range.groupValues[2].toIntOrNull() ?: (data.size - 1), data.size - 1)
                    respond(exchange, 206, "application/octet-stream", data.copyOfRange(from, to + 1), mapOf("Content-Range" to "bytes $from-$to/${data.size}"))
                }
            }
            return
        }

        resourceText("backend$path.raw.json")?.let {
            respond(exchange, 200, "application/json; charset=utf-8", it.toByteArray())
            return
        }
        val query = parseQuery(exchange.requestURI.rawQuery)
        if (method == "GET") {
            val values = query.values.toList()
            val own = (values.size downTo 1).firstNotNullOfOrNull { n -> read("$path@${values.take(n).joinToString("&")}").takeUnless { it.isJsonNull } }
            val answer = when (path) {
                "/dyna-trade/order/confirm" -> confirmation(query)
                "/dyna-foundation/tool/gen-oss-uri/v2" -> uploadTargets(query)
                "/dyna-passport/user/account/info" -> sessionUser(path, query)
                else -> own ?: read(path)
            }
            respondJson(exchange, envelope(page(answer, query)))
            return
        }
        val request = requestObject(text.takeIf { bytes.isNotEmpty() && !contentType.startsWith("multipart") }, contentType, query)
        val item = rules.get(path)?.let { r -> (if (r.isJsonArray) r.asJsonArray.map { it.asJsonObject } else listOf(r.asJsonObject)).map { applyRule(it, request) }.first() }
        val own = (request.entrySet().firstNotNullOfOrNull { (k, v) -> resourceText("backend$path@$k=${v.takeIf { it.isJsonPrimitive }?.asString}.json") }
            ?: resourceText("backend$path.json"))?.let { JsonParser.parseString(it) }
        respondJson(exchange, envelope(page(own ?: item ?: JsonNull.INSTANCE, query)))
    }

    /**
     * The page of [data]'s list (the data itself, or its items/records/list field) that the request's paging params ask
     * for: pageSize items from pageNo (1-based), or from the item after the one that holds lastId; an empty page past
     * the end. The page's hasMore and lastId (in the field of the items that held the data's lastId) follow it.
     */
    private fun page(data: JsonElement, query: Map<String, String>): JsonElement {
        val lastId = query["lastId"]?.takeIf { it.isNotEmpty() }
        if (query["pageNo"] == null && query["pageSize"] == null && lastId == null) return data
        val answer = data.deepCopy()
        val answerObject = answer.takeIf { it.isJsonObject }?.asJsonObject
        val field = listOf("items", "records", "list").firstOrNull { answerObject?.get(it)?.isJsonArray == true }
        val list = (if (answerObject == null) answer.takeIf { it.isJsonArray } else field?.let { answerObject[it] })?.asJsonArray ?: return data
        val all = list.toList()
        fun JsonElement.fieldOf(id: String?) = takeIf { it.isJsonObject }?.asJsonObject?.entrySet()
            ?.firstOrNull { (_, v) -> v.isJsonPrimitive && v.asString == id }?.key
        val from = if (lastId != null) all.indexOfFirst { it.fieldOf(lastId) != null }.let { if (it < 0) all.size else it + 1 }
            else ((query["pageNo"]?.toIntOrNull() ?: 1) - 1) * (query["pageSize"]?.toIntOrNull() ?: all.size)
        val to = minOf(all.size, from + (query["pageSize"]?.toIntOrNull() ?: all.size))
        val key = answerObject?.get("lastId")?.takeIf { it.isJsonPrimitive }?.asString.let { id -> all.firstNotNullOfOrNull { it.fieldOf(id) } }
        while (list.size() > 0) list.remove(0)
        all.subList(minOf(from, to), to).forEach { list.add(it) }
        if (answerObject?.has("hasMore") == true) answerObject.addProperty("hasMore", to < all.size)
        if (key != null && list.size() > 0) answerObject?.add("lastId", list[list.size() - 1].asJsonObject[key])
        return answer
    }

    /**
     * The checkout confirmation for the product that the request's productId names, from the product data served here
     * (its product-detail, else the shop's product list), with the request's productVersion and skuCode.
     */
    private fun confirmation(query: Map<String, String>): JsonElement {
        val id = query["productId"]
        val shopItems = read("/dyna-trade/product/shop-product-list").let { if (it.isJsonObject) it.asJsonObject.getAsJsonArray("items")?.toList() else null }
        val product = (listOf(read("/dyna-trade/product/product-detail@$id"), read("/dyna-trade/product/product-detail")) + shopItems.orEmpty())
            .firstOrNull { it.isJsonObject && it.asJsonObject["productId"]?.asString == id }?.asJsonObject ?: return JsonNull.INSTANCE
        val release = product.getAsJsonObject("release") ?: JsonObject()
        val shop = read("/dyna-trade/product/shop-detail").let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
        val owner = product.getAsJsonObject("owner")
        fun money(e: JsonElement?) = (e?.takeIf { it.isJsonPrimitive }?.asString?.toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO).setScale(2)
        val price = money(product["price"])
        val freightType = product["freightType"]?.asInt ?: 10
        val freight = money(product["fixedFreightAmount"].takeIf { freightType == 30 })
        return JsonParser.parseString(
            """{"productVersion": ${query["productVersion"]},
               "seller": {"sellerUid": ${owner?.get("uid") ?: shop["ownerUid"]}, "name": ${owner?.get("nickname") ?: shop["ownerNickname"]}},
               "item": {"productId": $id, "skuCode": ${JsonPrimitive(query["skuCode"].orEmpty())}, "cover": ${product["cover"]},
                 "title": ${release["title"]}, "artistNames": ${release["artistNames"]}, "format": ${release["format"]},
                 "releaseYear": ${release["releaseYear"]}, "releaseQualityDesc": ${product["releaseQualityDesc"]},
                 "coverQualityDesc": ${product["coverQualityDesc"]}, "price": "$price", "quantity": 1},
               "delivery": {"freightType": $freightType, "freightAmount": "$freight",
                 "shipProvinceName": ${product["shipProvinceName"]}, "shipCityName": ${product["shipCityName"]}},
               "fee": {"productAmount": "$price", "freightAmount": "$freight", "payableAmount": "${price + freight}"}}"""
        )
    }

    /**
     * The account info of the session's own user (the request's userId): the signed-in user's profile at [path], or
     * the guest's as the guest login gave it; data null for a session this server does not know.
     */
    private fun sessionUser(path: String, query: Map<String, String>): JsonElement =
        listOf(read(path), read("/dyna-passport/user/guest/visit"))
            .firstOrNull { it.isJsonObject && it.asJsonObject["uid"]?.asString == query["userId"] } ?: JsonNull.INSTANCE

    /**
     * One OSS upload target on this server for each of the request's count files: images/upload/<fileType>-<n>.<fileExt>,
     * n new for each target of this server's run, so no upload replaces an earlier one.
     */
    private fun uploadTargets(query: Map<String, String>) = JsonObject().apply {
        add("items", JsonArray().apply {
            repeat(query["count"]?.toIntOrNull() ?: 1) { add(JsonObject().apply {
                val name = "upload/${query["fileType"]}-${nextId.incrementAndGet()}.${query["fileExt"] ?: "jpg"}"
                addProperty("bucketName", "images")
                addProperty("objectName", name)
                addProperty("url", "$baseUrl/images/$name")
                addProperty("endpoint", baseUrl)
            }) }
        })
    }

    private fun envelope(data: JsonElement) = JsonObject().apply {
        addProperty("code", "000000")
        addProperty("message", "success")
        addProperty("success", true)
        add("data", data)
    }

    /** The stored resource at [path], loaded from its data file on first read. */
    private fun read(path: String): JsonElement =
        store[path] ?: (resourceText("backend$path.json")?.let { JsonParser.parseString(it) } ?: JsonNull.INSTANCE)
            .also { if (!it.isJsonNull) store.putIfAbsent(path, it) }

    private fun requestObject(body: String?, contentType: String, query: Map<String, String>): JsonObject {
        val o = JsonObject()
        query.forEach { (k, v) -> o.add(k, parseLenient(v)) }
        if (body != null) {
            val parsed = if (contentType.startsWith("application/x-www-form-urlencoded")) {
                JsonObject().also { f -> parseQuery(body).forEach { (k, v) -> f.add(k, parseLenient(v)) } }
            } else parseLenient(body)
            if (parsed.isJsonObject) parsed.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, v) } else o.add("value", parsed)
        }
        return o
    }

    @Synchronized
    private fun applyRule(rule: JsonObject, request: JsonObject): JsonElement? {
        rule["each"]?.let { each -> return (request[each.asString] as? JsonArray)?.map { applyRule(rule.deepCopy().apply { remove("each") }, it.asJsonObject) }?.firstOrNull() }
        if (rule.getAsJsonObject("when")?.entrySet()?.any { (k, v) -> request[k] != v } == true) return null
        val target = rule["target"]?.asString?.replace(Regex("\\{(\\w+)\\}")) { request[it.groupValues[1]]?.asString.orEmpty() } ?: return null
        val op = rule["op"]?.asString ?: "merge"
        val key = rule["key"]?.asString ?: "id"
        val listField = rule["list"]?.asString
        val resource = read(target).deepCopy().let { if (it.isJsonNull) (if (op == "merge" || listField != null) JsonObject() else JsonArray()) else it }
        if (op == "merge") {
            val merged = resource.asJsonObject
            (rule.getAsJsonObject("set") ?: request).entrySet().forEach { (k, v) -> merged.add(k, v.deepCopy()) }
            store[target] = merged
            return merged
        }
        val list = if (listField != null) {
            resource.asJsonObject.getAsJsonArray(listField) ?: JsonArray().also { resource.asJsonObject.add(listField, it) }
        } else resource.asJsonArray
        val id = request[key]
        val index = if (id == null || id.isJsonNull) -1 else list.indexOfFirst { it.isJsonObject && it.asJsonObject[key] == id }
        var result: JsonElement? = request
        when (op) {
            "remove" -> { if (index >= 0) list.remove(index); result = null }
            "update" -> result = list.takeIf { index >= 0 }?.get(index)?.asJsonObject?.also { item ->
                rule.getAsJsonObject("set")?.entrySet()?.forEach { (k, v) -> item.add(k, v.deepCopy()) }
                rule.getAsJsonObject("add")?.entrySet()?.forEach { (k, v) -> item.addProperty(k, (item[k]?.asInt ?: 0) + v.asInt) }
            }
            "upsert", "append" -> {
                if (index >= 0 && op == "upsert") {
                    val merged = list[index].asJsonObject
                    request.entrySet().forEach { (k, v) -> merged.add(k, v) }
                    result = merged
                } else {
                    if (id == null || id.isJsonNull) request.addProperty(key, nextId.incrementAndGet().toString())
                    list.add(request)
                }
            }
        }
        if (listField != null) {
            resource.asJsonObject.get("total")?.takeIf { it.isJsonPrimitive }?.let { resource.asJsonObject.addProperty("total", list.size()) }
        }
        store[target] = resource
        return result
    }
}
