/*
 * Value object saying which tabs, group definitions, statistics and bar info need refreshing.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

data class RecordArchiveRefreshPlan(
    val refreshAllRegisteredTabs: Boolean,
    val tabIds: Set<Int>,
    val refreshGroupDefinitions: Boolean,
    val refreshStatistics: Boolean,
    val refreshBarInfo: Boolean,
)
