/*
 * Holds one archive change event and turns it into a RecordArchiveRefreshPlan by choosing which
 * group ids to refresh for each action. Add and delete refresh every group id involved plus
 * ALL_RECORDS_TAB_ID. Group moves refresh only the groups on the changed side.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

data class RecordArchiveSessionEvent(
    val action: RecordArchiveAction,
    val entityId: String?,
    val archiveId: String?,
    val archiveCount: Int?,
    val nextArchiveId: String?,
    val isFavourite: Boolean?,
    val originGroupIds: List<Int>,
    val targetGroupIds: List<Int>,
    val affectedGroupIds: List<Int>,
    val sortChanged: Boolean,
    val source: String,
    val traceId: String,
    val originStack: OriginStack
)

const val ALL_RECORDS_TAB_ID = -1

/**
 * The id lists are merged into a set, so duplicates collapse. For example, ADD_ARCHIVE with origin
 * [1, 2], target [2] and affected [] gives {1, 2, -1}.
 */
fun RecordArchiveSessionEvent.toRefreshPlan(): RecordArchiveRefreshPlan {
    return when (action) {
        RecordArchiveAction.ADD_ARCHIVE,
        RecordArchiveAction.DELETE_ARCHIVE -> {
            RecordArchiveRefreshPlan(
                true,
                (originGroupIds + targetGroupIds + affectedGroupIds).toSet() + ALL_RECORDS_TAB_ID,
                true,
                false,
                true
            )
        }

        RecordArchiveAction.ADD_TO_GROUPS -> {
            // The first argument is true exactly when targetGroupIds is empty, and in that case
            // the id set is empty too.
            RecordArchiveRefreshPlan(
                targetGroupIds.isEmpty(),
                targetGroupIds.toSet(),
                true,
                false,
                true
            )
        }

        RecordArchiveAction.REMOVE_FROM_GROUPS -> {
            // Origin [] with affected [] gives true and an empty set. Origin [3] with affected []
            // gives false and {3}.
            RecordArchiveRefreshPlan(
                originGroupIds.isEmpty() && affectedGroupIds.isEmpty(),
                (originGroupIds + affectedGroupIds).toSet(),
                true,
                false,
                true
            )
        }
    }
}
