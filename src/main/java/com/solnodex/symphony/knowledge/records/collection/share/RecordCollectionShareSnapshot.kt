package com.solnodex.symphony.knowledge.records.collection.share

import com.solnodex.infra.tool.extensions.takeEmoji
import com.solnodex.infra.tool.format.NumberUtils
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFavouriteStatistics

/**
 * State passed into the share renderer.
 */
data class RecordCollectionShareSnapshot(
    val groupId: Int,
    val groupName: String,
    val layout: RecordCollectionShareLayout,
    val records: List<RecordCollectionShareRecord>,
    val avatarUrl: String?,
    val username: String,
    val statistics: RecordCollectionShareStatistics?,
    val sortCode: Int?,
    val filterFingerprint: String,
    val firstVisibleRecordIdentity: String,
)

/**
 * Maximum number of records shown in the grid layout.
 */
private const val GRID_RECORD_LIMIT = 8

/**
 * Maximum number of records shown in the list layout.
 */
private const val LIST_RECORD_LIMIT = 6

/**
 * Limit passed to takeEmoji for the shared username.
 */
private const val USERNAME_CHARACTER_LIMIT = 16

fun formatRecordCollectionShareUsername(username: String): String =
    username.takeEmoji(USERNAME_CHARACTER_LIMIT)

/**
 * A null or blank price falls back to notRecordedText. Otherwise the comma-formatted value gets a
 * ¥ prefix.
 */
fun formatRecordCollectionSharePurchasePrice(
    totalPurchasePrice: String?,
    notRecordedText: String,
): String = totalPurchasePrice
    ?.takeIf { it.isNotBlank() }
    ?.let { "¥${NumberUtils.formatStringWithComma(it)}" }
    ?: notRecordedText

/**
 * Lists the non-blank release fields in style, format, time, region order.
 */
fun recordCollectionShareMetadataFields(
    releaseStyle: String,
    releaseFormat: String,
    releaseTimeText: String,
    releaseRegion: String,
): List<String> = listOf(
    releaseStyle,
    releaseFormat,
    releaseTimeText,
    releaseRegion,
).filter { it.isNotBlank() }

/**
 * Share card height in dp: the record area's top offset and height, the footer
 * gap, plus a fixed 36 dp.
 */
fun recordCollectionShareCardHeightDp(
    recordCount: Int,
    layout: RecordCollectionShareLayout,
    showStatistics: Boolean,
): Int {
    val recordAreaTop = RecordCollectionShareLayoutContract.recordsTop(
        layout = layout,
        showStatistics = showStatistics,
    )
    val recordAreaHeight = RecordCollectionShareLayoutContract.recordsHeight(
        recordCount = recordCount,
        layout = layout,
    )
    val footerGap = RecordCollectionShareLayoutContract.footerGap(
        layout = layout,
        showStatistics = showStatistics,
    )

    return (
        recordAreaTop +
            recordAreaHeight +
            footerGap +
            36
        )
}

/**
 * Takes up to the layout's record limit, starting at the first visible record.
 */
fun selectRecordCollectionShareRecords(
    loadedRecords: List<RecordCollectionShareRecord>,
    firstVisibleRecordIndex: Int,
    layout: RecordCollectionShareLayout,
): List<RecordCollectionShareRecord> {
    // An empty list or an out-of-range index yields no records instead of throwing.
    if (firstVisibleRecordIndex !in loadedRecords.indices) return emptyList()

    val maxRecords = when (layout) {
        RecordCollectionShareLayout.GRID -> GRID_RECORD_LIMIT
        RecordCollectionShareLayout.LIST -> LIST_RECORD_LIMIT
    }
    // For example, with 20 loaded, index 15 and LIST, drop(15) leaves 5 and take(6) keeps all 5
    // (records 15–19).
    return loadedRecords
        .drop(firstVisibleRecordIndex)
        .take(maxRecords)
}

fun RecordFavouriteStatistics?.toRecordCollectionShareStatistics(
    isAllGroup: Boolean,
): RecordCollectionShareStatistics? {
    val source = this ?: return null
    // Statistics appear only for the all group and only when totalCount is present; otherwise
    // null.
    if (!isAllGroup || source.totalCount == null) return null
    return RecordCollectionShareStatistics(
        totalCount = requireNotNull(source.totalCount).toInt(),
        totalPurchasePrice = source.totalPurchasePrice,
    )
}
