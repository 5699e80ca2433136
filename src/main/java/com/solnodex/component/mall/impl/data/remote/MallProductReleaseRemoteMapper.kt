/*
 * Converts a possibly null release DTO into a MallReleaseSummary, turning missing fields into
 * empty strings or nulls. List and string fields go through the private helpers, which trim, drop
 * blanks and join with "/", returning null when nothing is left.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallReleaseSummary

// 后端 DTO -> 前端领域模型映射。
internal fun MallProductReleaseDto?.toMallReleaseSummary(): MallReleaseSummary {
    // A null receiver gives a summary with empty releaseId, title and artist and every other field
    // null.
    return MallReleaseSummary(
        releaseId = this?.entityId?.toString().orEmpty(),
        title = this?.title.orEmpty(),
        artist = this?.artistNames.toReleaseInfoText().orEmpty(),
        coverUrl = this?.cover,
        catalogNo = this?.catNoList.toReleaseInfoText(),
        styleText = this?.styleOrGenre.toReleaseInfoText(),
        mediumText = this?.format,
        formatType = this?.formatType,
        releaseTimeText = this?.releaseYear?.let { "${it}发行" },
        countryText = this?.country.toReleaseInfoText(),
        releaseDetailId = this?.entityId?.toString(),
        subFormatType = this?.subFormatType
    )
}

/**
 * For example, [" A ", "", "B"] gives "A/B", while a null or all-blank list gives null.
 */
private fun List<String>?.toReleaseInfoText(): String? {
    return (this.orEmpty())
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .joinToString(separator = "/")
        .takeIf { it.isNotBlank() }
}

private fun String?.toReleaseInfoText(): String? {
    return this
        ?.trim()
        ?.takeIf { it.isNotBlank() }
}
