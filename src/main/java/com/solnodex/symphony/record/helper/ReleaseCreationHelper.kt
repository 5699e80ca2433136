package com.solnodex.symphony.record.helper

import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.common.utils.SpUtils

object ReleaseCreationHelper {
    private const val LOCAL_DRAFT_STATUS_KEY = "release_creation_local_draft_status"

    /**
     * Empty barcode or catNo clears its placeholder; null route params are left out of the URL.
     */
    fun getH5Url(
        barcode: String = "",
        catNo: String = "",
        masterId: String? = null,
        releaseId: String? = null,
        draft: Boolean? = null
    ): String {
        val webUrl = CloudConfigHelper.releaseCreationH5Page
        // Read on each call, so the URL carries the current session's cookie.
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
        // False until a status has been stored.
        return SpUtils.getValue(LOCAL_DRAFT_STATUS_KEY, false)
    }

    fun setLocalDraftStatus(status: Boolean) {
        SpUtils.putValue(LOCAL_DRAFT_STATUS_KEY, status)
    }
}
