/*
 * Loads a topic's related notes page by page through `communityApi.topicRelateNotes` for one tab,
 * using a cursor returned by each response. Page one may send a preferred note id so the backend
 * can place it. Each loaded page is merged into two lookups: note id to the entity as first
 * loaded, and note id to its position in load order. Local edits are not stored on those entities;
 * they are read and written through `updateMap`, keyed by the original entity's hashCode. Call
 * `setup` with the topic first, then start loading with `ensureInitialized`, `refreshWithNoteId`
 * or `autoRefresh`.
 */
package com.solnodex.symphony.note.topic

import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationReducer
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.data.PagingResult
import com.solnodex.symphony.widget.compose.paging.viewmodel.BasePagingViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Topic note data source: first page may carry preferred note to backend and keep list order. */
class TopicNotePagingViewModel(
    private val communityApi: DynaCommunityApi,
    private val tab: TopicDetailTab
) : BasePagingViewModel<NoteDetailsEntity>(
    getItemKey = ::noteKeyOf,
    ComposePagingConfig(pageSize = 20, initialLoadSize = 20),
    false,
) {

    /**
     * Stays blank until `setup` runs; while blank, `loadPage` returns an empty page with no more
     * to load.
     */
    private var topicId: String = ""

    /**
     * Cursor from the last response, sent back when asking for any page after the first.
     */
    private var lastId: String = ""

    /**
     * Sent only on page-one loads and not cleared after use, so later page-one loads send it again
     * until `setup` or `refreshWithNoteId` replaces it.
     */
    private var pendingNoteId: String? = null
    private val originalItemsById = linkedMapOf<String, NoteDetailsEntity>()
    private val noteIndexById = hashMapOf<String, Int>()

    private val _hasStarted = MutableStateFlow(false)
    val hasStarted: StateFlow<Boolean> = _hasStarted.asStateFlow()

    private val _dataVersion = MutableStateFlow(0)
    /**
     * Bumped after every merged page so observers know the id and index lookups changed.
     */
    val dataVersion: StateFlow<Int> = _dataVersion.asStateFlow()

    /** 仅在首次创建或 topicId 变化后清空状态并请求首页（自带关卡） */
    fun ensureInitialized() {
        // Once started, repeated calls do nothing; `setup` with autoRefresh false resets this so
        // the next call loads.
        if (_hasStarted.value) return
        refreshWithNoteId()
    }

    /** 以 [noteId] 为优先笔记请求首页，供「从指定笔记进入 Topic」使用 */
    fun refreshWithNoteId(noteId: String? = null) {
        lastId = ""

        pendingNoteId = noteId

        // Lookups are emptied before the refresh so they never mix notes from the previous load
        // with the new one.
        originalItemsById.clear()
        noteIndexById.clear()
        _hasStarted.value = true

        refresh()
    }

    override suspend fun loadPage(page: Int, pageSize: Int): PagingResult<NoteDetailsEntity> {
        val id = topicId
        if (id.isBlank()) {
            return PagingResult(emptyList(), false)
        }

        // A page-one load always starts from an empty cursor, even when a previous load left one
        // behind.
        if (page == 1) {
            lastId = ""
        }

        val noteId: String? = if (page == 1) pendingNoteId else null

        val lastIdForApi: String = if (page == 1) "" else lastId

        val response = communityApi.topicRelateNotes(
            topicId = id,
            targetType = tab.targetType,
            noteId = noteId,
            lastId = lastIdForApi,
            pageSize = pageSize
        )

        // A failed response becomes a paging error carrying the backend message instead of an
        // empty page.
        if (!response.isSuccess()) {
            throw createPagingBusinessException(response.message)
        }

        val listEntity = response.data
        val items: List<NoteDetailsEntity> = listEntity.items.orEmpty()
        lastId = listEntity.lastId.orEmpty()

        mergeLoadedItems(page, items)

        // When the backend omits hasMore, it is inferred. For example, 20 items with cursor "x"
        // gives true, while an empty cursor or no items gives false.
        val hasMore = listEntity.hasMore ?: (lastId.isNotEmpty() && items.isNotEmpty())
        return PagingResult(items, hasMore)
    }

    fun setup(topicId: String, autoRefresh: Boolean) {
        this.topicId = topicId
        lastId = ""

        pendingNoteId = null
        originalItemsById.clear()
        noteIndexById.clear()
        _hasStarted.value = autoRefresh
        clearUpdates()
        if (autoRefresh) {
            refresh()
        }
    }

    /**
     * Returns the locally edited copy if one was recorded for this note, else the note as loaded;
     * null if the id never loaded.
     */
    fun findNoteById(noteId: String): NoteDetailsEntity? {
        val original = originalItemsById[noteId] ?: return null
        return updateMap.value[original.hashCode()] ?: original
    }

    /**
     * Position in cumulative load order across pages, such as 20 for the first new note on page
     * two after 20 on page one.
     */
    fun findNoteIndex(noteId: String): Int? = noteIndexById[noteId]

    /**
     * The transform receives the current version, so successive edits build on each other; unknown
     * ids are ignored.
     */
    fun updateLoadedNote(noteId: String, transform: (NoteDetailsEntity) -> NoteDetailsEntity) {
        val original = originalItemsById[noteId] ?: return
        val currentNote = updateMap.value[original.hashCode()] ?: original
        updateItemByHash(original, transform(currentNote))
    }

    private fun mergeLoadedItems(
        page: Int,
        items: List<NoteDetailsEntity>,
    ) {
        if (page == 1) {
            originalItemsById.clear()
            noteIndexById.clear()
        }

        items.forEach { item ->
            val id = item.noteId ?: return@forEach
            // On later pages, ids already loaded are skipped, so a note keeps its first entity and
            // first index.
            if (page != 1 && originalItemsById.containsKey(id)) return@forEach

            // The map's size before insertion gives the next index in load order.
            noteIndexById[id] = noteIndexById.size
            originalItemsById[id] = item
        }
        _dataVersion.value += 1
    }

    fun applyRelationEvent(event: RecordRelationEvent) {
        // Events meant only to trigger a reload leave loaded notes untouched.
        if (event.applyMode == ApplyMode.RELOAD_ONLY) return
        val relationUpdates = originalItemsById.values
            .mapNotNull { original ->
                val current = updateMap.value[original.hashCode()] ?: original
                val relations = current.records ?: return@mapNotNull null
                val updatedRelations = RecordRelationReducer.patch(
                    items = relations,
                    event = event,
                    idOf = { it.entityId },
                    currentStatusOf = { it.recordMarkStatus ?: 0 },
                    copyWith = { relation, status -> relation.copy(recordMarkStatus = status) }
                )
                // Getting the same list instance back is treated as no change, so that note is
                // left out of the update.
                if (updatedRelations === relations) {
                    return@mapNotNull null
                }
                // The update is keyed by the original entity so it matches the hashCode lookups
                // used elsewhere.
                original to current.copy(records = updatedRelations)
            }
            .toMap()

        if (relationUpdates.isNotEmpty()) {
            updateItems(relationUpdates)
        }
    }

    companion object {
        /**
         * Notes without an id fall back to their hashCode as the paging key.
         */
        private fun noteKeyOf(entity: NoteDetailsEntity) = entity.noteId ?: entity.hashCode()
    }
}
