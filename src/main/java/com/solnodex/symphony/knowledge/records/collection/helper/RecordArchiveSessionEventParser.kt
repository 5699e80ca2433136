/*
 * Turns an untyped argument map into a RecordArchiveSessionEvent, coercing each entry through
 * tolerant private converters that accept strings, numbers or booleans. A non-map input or an
 * action that fromWire rejects makes parse return null. Any other missing or malformed field
 * becomes null, an empty list or a default.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

import java.util.UUID

object RecordArchiveSessionEventParser {
    fun parse(arguments: Any?): RecordArchiveSessionEvent? {
        if (arguments !is Map<*, *>) return null
        // Entries whose key is not a String are dropped before any field lookup.
        val map = arguments.stringKeyMap()

        val action = RecordArchiveAction.fromWire(map["action"].asString()) ?: return null
        val entityId = map["entityId"].asString()
        val archiveId = map["archiveId"].asString()
        val archiveCount = map["archiveCount"].asInt()
        val nextArchiveId = map["nextArchiveId"].asString()
        val isFavourite = map["isFavourite"].asBoolean()
        val originGroupIds = map["originGroupIds"].asIntList()
        val targetGroupIds = map["targetGroupIds"].asIntList()
        val affectedGroupIds = map["affectedGroupIds"].asIntList()
        // When sortChanged is absent or unparseable, it defaults to true only for DELETE_ARCHIVE.
        val sortChanged = map["sortChanged"].asBoolean() ?: (action == RecordArchiveAction.DELETE_ARCHIVE)
        val source = map["source"].asString() ?: "flutter.recordArchiveOperateEvent"
        // A missing traceId gets a fresh random UUID, so the event will not match an earlier id in
        // RecordArchiveSessionSyncCenter's trace cache.
        val traceId = map["traceId"].asString() ?: UUID.randomUUID().toString()
        // A missing or unrecognised origin falls back to FLUTTER.
        val originStack = map["originStack"].asOriginStack() ?: OriginStack.FLUTTER

        return RecordArchiveSessionEvent(
            action = action,
            entityId = entityId,
            archiveId = archiveId,
            archiveCount = archiveCount,
            nextArchiveId = nextArchiveId,
            isFavourite = isFavourite,
            originGroupIds = originGroupIds,
            targetGroupIds = targetGroupIds,
            affectedGroupIds = affectedGroupIds,
            sortChanged = sortChanged,
            source = source,
            traceId = traceId,
            originStack = originStack
        )
    }

    private fun Map<*, *>.stringKeyMap(): Map<String, Any?> {
        return entries.mapNotNull { (key, value) ->
            val k = key as? String ?: return@mapNotNull null
            k to value
        }.toMap()
    }

    /**
     * Blank or whitespace-only strings become null. Numbers become their toString text, so 7
     * becomes "7".
     */
    private fun Any?.asString(): String? {
        return when (this) {
            is String -> trim().takeIf { it.isNotEmpty() }
            is Number -> toString()
            else -> null
        }
    }

    /**
     * Numbers truncate through toInt, so 2.9 gives 2. Strings must parse as whole integers after
     * trimming.
     */
    private fun Any?.asInt(): Int? {
        return when (this) {
            is Number -> toInt()
            is String -> trim().toIntOrNull()
            else -> null
        }
    }

    private fun Any?.asBoolean(): Boolean? {
        // Any nonzero number is true. Strings accept only true, false, 1 or 0, ignoring case and
        // surrounding spaces, and anything else gives null.
        return when (this) {
            is Boolean -> this
            is Number -> toInt() != 0
            is String -> when (trim().lowercase()) {
                "true", "1" -> true
                "false", "0" -> false
                else -> null
            }
            else -> null
        }
    }

    /**
     * Accepts an iterable or a comma-separated string, skips items that do not parse and removes
     * duplicates while keeping first-seen order. For example, " 3,x,3, 5" gives [3, 5].
     */
    private fun Any?.asIntList(): List<Int> {
        return when (this) {
            is Iterable<*> -> mapNotNull { it.asInt() }.distinct()
            is String -> this.split(',').mapNotNull { it.trim().toIntOrNull() }.distinct()
            else -> emptyList()
        }
    }

    /**
     * Matches enum names ignoring case, so "native" resolves to NATIVE.
     */
    private fun Any?.asOriginStack(): OriginStack? {
        val wire = asString() ?: return null
        return OriginStack.entries.firstOrNull { it.name.equals(wire, ignoreCase = true) }
    }
}
