/*
 * Turns a legacy deep-link string into a DynaRouteRequest. parse checks the scheme and host
 * prefix, cuts out the text after the params marker, reads it as a JSON object through
 * parseParamsJson, and maps its action type, page path, nested param object and trace id into the
 * request. Any failure along the way, from the prefix check to a JSON error, is caught by
 * runCatching and returned as a failed Result instead of being thrown.
 */
package com.solnodex.symphony.route.codec

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource
import java.net.URLDecoder

class LegacyDynaUriParser(
    private val scheme: String = DEFAULT_SCHEME,
    private val host: String = DEFAULT_HOST,
) {
    fun parse(uri: String, source: RouteSource = RouteSource.UNKNOWN): Result<DynaRouteRequest> = runCatching {
        // The prefix is built from the constructor's scheme and host, so a parser made with other
        // values accepts only links starting with those.
        require(uri.startsWith("$scheme://$host")) { "Invalid route scheme or host" }
        // Everything after the first "params=" is taken, including any later "&" pairs; an absent
        // or blank value becomes an IllegalArgumentException.
        val query = uri.substringAfter(PARAMS_PREFIX, missingDelimiterValue = "").takeIf { it.isNotBlank() }
            ?: throw IllegalArgumentException("Missing params query")
        val paramsJson = parseParamsJson(query)
        // A missing actionType becomes "", which is both passed to RouteActionType.from and kept
        // as rawActionType.
        val actionTypeRaw = paramsJson.getString(KEY_ACTION_TYPE).orEmpty()
        val paramJson = paramsJson.getJSONObject(KEY_PARAM)
        DynaRouteRequest(
            actionType = RouteActionType.from(actionTypeRaw),
            path = paramsJson.getString(KEY_PAGE_PATH).orEmpty(),
            params = RouteParamCodec.fromJsonObject(paramJson),
            source = source,
            rawUri = uri,
            traceId = paramsJson.getString(KEY_TRACE_ID)?.takeIf { it.isNotBlank() },
            rawActionType = actionTypeRaw,
        )
    }

    // Params may arrive raw or URL-encoded; fall back to decoding when the raw parse fails.
    private fun parseParamsJson(rawParams: String): JSONObject = runCatching {
        JSON.parseObject(rawParams)
    }.getOrElse {
        JSON.parseObject(URLDecoder.decode(rawParams, Charsets.UTF_8.name()))
    }

    companion object {
        const val DEFAULT_SCHEME = "dyna"
        const val DEFAULT_HOST = "app"
        private const val PARAMS_PREFIX = "params="
        private const val KEY_ACTION_TYPE = "actionType"
        private const val KEY_PAGE_PATH = "pagePath"
        private const val KEY_PARAM = "param"
        private const val KEY_TRACE_ID = "traceId"
    }
}
