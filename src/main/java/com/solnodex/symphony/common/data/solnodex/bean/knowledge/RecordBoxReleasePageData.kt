/*
 * Holds one page of records with a total count, group name and metadata.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

data class RecordBoxReleasePageData(
    val items: List<RecordEntity> = listOf(),
    val total: Int = 0,
    val groupName: String? = "",
    val metadata: RecordBoxMetadata? = null,
)
