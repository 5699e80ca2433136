/*
 * Builds the release-creation web page URL and keeps a flag for whether a local draft exists.
 * getH5Url takes the template from cloud config and the auth cookie from the current session.
 * buildReleaseCreationH5Url fills the barcode, catNo and cookie placeholders, then
 * appendReleaseCreationRouteParams adds ids and the draft flag as encoded query parameters. The
 * draft flag is stored in SpUtils under one key and defaults to false.
 */
package com.solnodex.symphony.record.helper

import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.common.utils.SpUtils
import java.net.URLEncoder

object ReleaseCreationHelper {
    private const val LOCAL_DRAFT_STATUS_KEY = "release_creation_local_draft_status"

    fun getH5Url(
        barcode: String = "",
        catNo: String = "",
        masterId: String? = null,
        releaseId: String? = null,
        draft: Boolean? = null
    ): String {
        val webUrl = CloudConfigHelper.releaseCreationH5Page
        val authCookie = AccountSessionProvider.accountSessionSnapshot.authCookie
        return buildReleaseCreationH5Url(
            template = webUrl,
            authCookie = authCookie,
            barcode = barcode,
            catNo = catNo,
            masterId = masterId,
            releaseId = releaseId,
            draft = draft
        )
    }

    fun hasLocalDraft(): Boolean {
        return SpUtils.getValue(LOCAL_DRAFT_STATUS_KEY, false)
    }

    fun setLocalDraftStatus(status: Boolean) {
        SpUtils.putValue(LOCAL_DRAFT_STATUS_KEY, status)
    }
}

private const val COOKIE_PLACEHOLDER = "{cookie}"

private const val BARCODE_PLACEHOLDER = "{Barcode}"

private const val CATNO_PLACEHOLDER = "{catNo}"

internal const val MASTER_ID_ROUTE_PARAM = "masterId"

internal const val RELEASE_ID_ROUTE_PARAM = "releaseId"

internal const val DRAFT_ROUTE_PARAM = "draft"

internal fun buildReleaseCreationH5Url(
    template: String,
    authCookie: String,
    barcode: String,
    catNo: String,
    masterId: String? = null,
    releaseId: String? = null,
    draft: Boolean? = null
): String {
    // Every occurrence of each placeholder gets the raw value with no URL encoding, so the empty
    // default barcode or catNo just removes its placeholder.
    val replaced = template
        .replace(BARCODE_PLACEHOLDER, barcode)
        .replace(CATNO_PLACEHOLDER, catNo)
        .replace(COOKIE_PLACEHOLDER, authCookie)
    return when {
        // A blank result, such as one from an empty template, is returned unchanged, so no query
        // string is added to it.
        replaced.isBlank() -> replaced
        else -> appendReleaseCreationRouteParams(replaced, masterId, releaseId, draft)
    }
}

internal fun appendReleaseCreationRouteParams(
    url: String,
    masterId: String?,
    releaseId: String?,
    draft: Boolean? = null
): String {
    // Ids that are null or blank after trimming are skipped, while draft is added whenever it is
    // non-null, as true or false.
    val routeParams = listOfNotNull(
        masterId.normalizedRouteParam()?.let { MASTER_ID_ROUTE_PARAM to it },
        releaseId.normalizedRouteParam()?.let { RELEASE_ID_ROUTE_PARAM to it },
        draft?.let { DRAFT_ROUTE_PARAM to it.toString() }
    )
    if (routeParams.isEmpty()) {
        return url
    }

    // Parameters must go before any fragment, so the URL is split at the first '#'.
    val fragmentStart = url.indexOf('#')
    val urlWithoutFragment = if (fragmentStart >= 0) url.substring(0, fragmentStart) else url
    val fragment = if (fragmentStart >= 0) url.substring(fragmentStart) else ""
    // Example: "p?a=1#x" with masterId " 12 " and draft true gives
    // "p?a=1&masterId=12&draft=true#x", and "p?" gets no extra separator.
    val separator = when {
        !urlWithoutFragment.contains('?') -> "?"
        urlWithoutFragment.endsWith('?') || urlWithoutFragment.endsWith('&') -> ""
        else -> "&"
    }
    val query = routeParams.joinToString("&") { (key, value) ->
        "${key.urlQueryEncode()}=${value.urlQueryEncode()}"
    }
    return "$urlWithoutFragment$separator$query$fragment"
}

private fun String?.normalizedRouteParam(): String? {
    return this?.trim()?.takeIf { it.isNotEmpty() }
}

internal inline fun shouldPromptReleaseCreationDraftResume(
    hasLocalDraft: () -> Boolean,
    onError: (Exception) -> Unit = {}
): Boolean {
    // Any Exception from the check goes to onError and counts as no draft.
    return try {
        hasLocalDraft()
    } catch (e: Exception) {
        onError(e)
        false
    }
}

private fun String.urlQueryEncode(): String {
    // URLEncoder uses form encoding, so a space becomes '+'.
    return URLEncoder.encode(this, Charsets.UTF_8.name())
}
