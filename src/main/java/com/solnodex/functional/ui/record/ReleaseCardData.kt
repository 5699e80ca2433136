/*
 * Holds the values one release card displays; the defaults give a blank, online, vinyl-type card,
 * so callers set only the fields they have.
 */
package com.solnodex.functional.ui.record

/**
 * Text fields default to empty strings, the rating to 0.0, and the image, sub-format and archive
 * position to null.
 */
data class ReleaseCardData(
    val releaseFormatType: Int = RecordMediumType.VINYL.value,
    val isOffline: Boolean = false,
    val imageUrl: String? = null,
    val releaseName: String = "",
    val releaseCreator: String = "",
    val releaseStyle: String = "",
    val releaseFormat: String = "",
    val releaseTimeText: String = "",
    val releaseRegion: String = "",
    val releasePrice: String = "",
    val releaseMark: Double = 0.0,
    val releaseRecDesc: String = "",
    val releaseCatalogText: String = "",
    val releaseFormatDescriptions: List<String> = emptyList(),
    val releaseSubFormatType: String? = null,
    val archiveIndex: Int? = null,
    val archiveCount: Int? = null
)
