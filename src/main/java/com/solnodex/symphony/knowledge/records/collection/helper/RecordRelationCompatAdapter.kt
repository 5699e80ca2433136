/*
 * Converts between legacy record-change broadcasts (an event name, a comma-separated id string and
 * an isAll integer) and RecordRelationEvent. The conversion works in both directions, and
 * parseApplyMode reads a mode back from its enum name. Its status codes match the ones
 * RecordRelationReducer writes when it patches lists.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

import java.util.UUID

object RecordRelationCompatAdapter {

    fun convertLegacy(
        eventName: String?,
        entityIds: String?,
        isAll: Int?,
        origin: OriginStack,
        source: String,
        explicitApplyMode: ApplyMode? = null,
        traceId: String? = null,
        refreshHints: RefreshHints = RefreshHints.None,
        traceIdProvider: () -> String = { UUID.randomUUID().toString() }
    ): RecordRelationEvent? {
        // Any value other than 1, including null, means "not all".
        val allFlag = isAll == 1
        val entityIdList = splitIds(entityIds)
        // Only these four legacy names produce an event. Any other name, including null, makes the
        // method return null.
        when (eventName) {
            RecordsManagerDataRefreshHelper.ADD_WANT_RECORD, RecordsManagerDataRefreshHelper.ADD, RecordsManagerDataRefreshHelper.DELETE_WANT_RECORD, RecordsManagerDataRefreshHelper.DELETE_RECORD -> Unit
            else -> return null
        }

        // 0 = none, 1 = owned, 2 = wanted
        val targetStatus = when (eventName) {
            RecordsManagerDataRefreshHelper.ADD_WANT_RECORD -> 2
            RecordsManagerDataRefreshHelper.ADD -> 1
            RecordsManagerDataRefreshHelper.DELETE_WANT_RECORD, RecordsManagerDataRefreshHelper.DELETE_RECORD -> 0
            else -> return null
        }

        // An explicit mode wins even when it contradicts the name or the flag. An add with isAll
        // == 1 has no mode, so, for example, ADD with isAll 1 returns null.
        val applyMode = explicitApplyMode ?: when (eventName) {
            RecordsManagerDataRefreshHelper.ADD_WANT_RECORD, RecordsManagerDataRefreshHelper.ADD -> if (allFlag) return null else ApplyMode.BY_IDS
            RecordsManagerDataRefreshHelper.DELETE_RECORD -> if (allFlag) ApplyMode.CLEAR_ALL_OWNED else ApplyMode.BY_IDS
            RecordsManagerDataRefreshHelper.DELETE_WANT_RECORD -> if (allFlag) ApplyMode.CLEAR_ALL_WANTED else ApplyMode.BY_IDS
            else -> return null
        }

        // traceIdProvider runs only when traceId is null, so a random UUID is generated only in
        // that case.
        return RecordRelationEvent(
            entityIds = entityIdList,
            targetStatus = targetStatus,
            applyMode = applyMode,
            source = source,
            traceId = traceId ?: traceIdProvider(),
            originStack = origin,
            refreshHints = refreshHints
        )
    }

    /**
     * Maps an event back to a legacy name, and the mapping loses information. BY_IDS with status 0
     * always becomes DELETE_RECORD, even when the event came from DELETE_WANT_RECORD. RELOAD_ONLY
     * and unknown statuses give null.
     */
    fun legacyEventNameOf(event: RecordRelationEvent): String? {
        return when (event.applyMode) {
            ApplyMode.CLEAR_ALL_OWNED -> RecordsManagerDataRefreshHelper.DELETE_RECORD
            ApplyMode.CLEAR_ALL_WANTED -> RecordsManagerDataRefreshHelper.DELETE_WANT_RECORD
            ApplyMode.BY_IDS -> when (event.targetStatus) {
                2 -> RecordsManagerDataRefreshHelper.ADD_WANT_RECORD
                1 -> RecordsManagerDataRefreshHelper.ADD
                0 -> RecordsManagerDataRefreshHelper.DELETE_RECORD
                else -> null
            }

            ApplyMode.RELOAD_ONLY -> null
        }
    }

    /**
     * Returns 1 only for the two clear-all modes and 0 for every other mode.
     */
    fun legacyIsAllOf(event: RecordRelationEvent): Int {
        return when (event.applyMode) {
            ApplyMode.CLEAR_ALL_OWNED,
            ApplyMode.CLEAR_ALL_WANTED -> 1

            else -> 0
        }
    }

    /**
     * Matches exact, case-sensitive enum names. Unknown or null input returns null instead of
     * throwing.
     */
    fun parseApplyMode(raw: String?): ApplyMode? {
        return when (raw) {
            ApplyMode.BY_IDS.name -> ApplyMode.BY_IDS
            ApplyMode.CLEAR_ALL_OWNED.name -> ApplyMode.CLEAR_ALL_OWNED
            ApplyMode.CLEAR_ALL_WANTED.name -> ApplyMode.CLEAR_ALL_WANTED
            ApplyMode.RELOAD_ONLY.name -> ApplyMode.RELOAD_ONLY
            else -> null
        }
    }

    /**
     * For example, " a, ,b " becomes ["a", "b"]. A null or empty string gives an empty list.
     */
    private fun splitIds(entityIds: String?): List<String> {
        return entityIds
            ?.takeIf { it.isNotEmpty() }
            ?.split(',')
            ?.mapNotNull { item -> item.trim().takeIf { it.isNotEmpty() } }
            ?: emptyList()
    }
}
