/*
 * Keeps each user's unsaved store-activity drafts as JSON strings in SpUtils, one entry per store
 * and mode, plus the activity id for edits. A separate index entry lists every key written, so
 * clearAll can remove a user's drafts without scanning storage; save and delete keep that index in
 * step with the entries. Unreadable stored JSON is treated as absent instead of throwing. When the
 * class is first initialized, its companion registers a cancel-account listener that clears the
 * cancelled user's drafts.
 */
package com.solnodex.symphony.knowledge.records.storeowner.data

import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.utils.SpUtils
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreActivityForm
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerActivityMode
import com.google.gson.Gson

class RecordStoreOwnerActivityDraftCacheHelper(private val userId: String) {
    private val gson = Gson()
    /**
     * Shares the user's prefix with the draft keys but ends in index, so each user has one index
     * entry.
     */
    private val indexKey = "$DRAFT_CACHE_PREFIX$userId:index"

    fun clearAll() {
        // The index is read before it is deleted, because it is the only record of which draft
        // keys exist.
        readIndexKeys().forEach { SpUtils.removeValue(it) }
        SpUtils.removeValue(indexKey)
    }

    fun delete(
        storeId: String,
        activityId: String?,
        activityMode: RecordStoreOwnerActivityMode
    ) {
        val key = storageKey(storeId, activityId, activityMode)
        SpUtils.removeValue(key)
        removeIndexKey(key)
    }

    fun get(
        storeId: String,
        activityId: String?,
        activityMode: RecordStoreOwnerActivityMode
    ): RecordStoreOwnerActivityDraftData? {
        // A missing key yields the empty default, so get returns null for it.
        val raw = SpUtils.getValue(storageKey(storeId, activityId, activityMode), "")
        if (raw.isNullOrBlank()) return null
        // Corrupt or incompatible JSON yields null rather than an exception.
        return runCatching {
            gson.fromJson(raw, RecordStoreOwnerActivityDraftData::class.java)
        }.getOrNull()
    }

    fun save(
        storeId: String,
        activityId: String?,
        activityMode: RecordStoreOwnerActivityMode,
        form: RecordStoreActivityForm
    ) {
        val key = storageKey(storeId, activityId, activityMode)
        val data = RecordStoreOwnerActivityDraftData(
            storeId = storeId,
            activityId = activityId,
            activityMode = activityMode,
            form = form
        )
        SpUtils.putValue(key, gson.toJson(data))
        // Since the index is a set, saving the same draft again overwrites its entry and leaves
        // the index unchanged.
        addIndexKey(key)
    }

    private fun storageKey(
        storeId: String,
        activityId: String?,
        activityMode: RecordStoreOwnerActivityMode
    ): String = "$DRAFT_CACHE_PREFIX$userId:${draftKey(storeId, activityId, activityMode)}"

    private fun draftKey(
        storeId: String,
        activityId: String?,
        activityMode: RecordStoreOwnerActivityMode
    ): String = when (activityMode) {
        // Create drafts hold one per store, so starting a second create for a store replaces the
        // first.
        RecordStoreOwnerActivityMode.CREATE ->
            "activity_create_store_$storeId"

        // A null activityId is written into the key as the text null.
        RecordStoreOwnerActivityMode.EDIT ->
            "activity_edit_store_${storeId}_activity_$activityId"
    }

    private fun addIndexKey(key: String) {
        // Rewrites the whole index on each change, reading the current set first.
        writeIndexKeys(readIndexKeys() + key)
    }

    private fun removeIndexKey(key: String) {
        writeIndexKeys(readIndexKeys() - key)
    }

    private fun readIndexKeys(): Set<String> {
        val raw = SpUtils.getValue(indexKey, "")
        if (raw.isNullOrBlank()) return emptySet()
        return runCatching {
            // Unparseable index JSON becomes an empty set, which leaves existing drafts
            // unreachable by clearAll.
            gson.fromJson(raw, Array<String>::class.java)?.toSet() ?: emptySet()
        }.getOrDefault(emptySet())
    }

    private fun writeIndexKeys(keys: Set<String>) {
        // An empty index drops its key instead of storing an empty JSON array.
        if (keys.isEmpty()) {
            SpUtils.removeValue(indexKey)
            return
        }
        SpUtils.putValue(indexKey, gson.toJson(keys.toList()))
    }

    companion object {
        private const val DRAFT_CACHE_PREFIX = "RECORD_STORE_OWNER_ACTIVITY_DRAFT_"

        init {
            // Drop all drafts of a user whose account is cancelled
            AccountSessionProvider.addCancelAccountListener {
                RecordStoreOwnerActivityDraftCacheHelper(it).clearAll()
            }
        }
    }
}
