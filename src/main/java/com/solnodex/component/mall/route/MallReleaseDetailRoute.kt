package com.solnodex.component.mall.route

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import org.json.JSONObject

object MallReleaseDetailRoute {
    const val PATH = "/knowledge/album_release_detail"

    private const val URI_PREFIX = "dyna://app?params="
    private const val ACTION_PAGE = "page"
    private const val KEY_ACTION_TYPE = "actionType"
    private const val KEY_PAGE_PATH = "pagePath"
    private const val KEY_PARAM = "param"
    private const val KEY_ID = "id"

    fun uri(releaseId: String): String? {
        val normalizedReleaseId = releaseId.trim()
        if (normalizedReleaseId.isEmpty()) return null

        val qrParams = JSONObject().put(
            KEY_ACTION_TYPE,
            ACTION_PAGE,
        ).put(
            KEY_PAGE_PATH,
            PATH,
        ).put(
            KEY_PARAM,
            JSONObject().put(
                KEY_ID,
                normalizedReleaseId,
            ),
        )
        val paramsJson = qrParams.toString()
        // URLEncoder does form encoding, so the slashes in PATH become %2F and spaces become "+".
        return URI_PREFIX + URLEncoder.encode(paramsJson, StandardCharsets.UTF_8.name())
    }
}
