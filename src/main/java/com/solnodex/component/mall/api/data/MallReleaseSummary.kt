/*
 * Holds display data for one release, keyed by releaseId.
 */
package com.solnodex.component.mall.api.data

/**
 * Only releaseId, title and artist are required; every other field is nullable, defaults to null
 * and can be skipped with named arguments.
 */
data class MallReleaseSummary(
    val releaseId: String,
    val title: String,
    val artist: String,
    val coverUrl: String? = null,
    val catalogNo: String? = null,
    val genreText: String? = null,
    val styleText: String? = null,
    val mediumText: String? = null,
    val formatType: Int? = null,
    val releaseTimeText: String? = null,
    val countryText: String? = null,
    val releaseDetailId: String? = null,
    val subFormatType: String? = null
)
