/*
 * Keeps each note's like and collect status and its like, comment and collect counts, packed into
 * one Long per note id, so that note details loaded later can be corrected with locally changed
 * values. changeNoteNumber records a local change and marks its id as pending in changeHistory. It
 * then broadcasts the change on both flows and forwards it over the method channel.
 * updateNoteNumber stores incoming lists, clears pending ids and re-emits only the ids that had
 * been pending. fixNoteNumber copies the cached values back onto an entity. Every edit to
 * changeHistory, numbersCache and cacheOrder happens under lock, and each emission is launched on
 * the main dispatcher after the lock is released.
 */
package com.solnodex.symphony.note.helper

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.communication.DynMethodChannel
import com.solnodex.symphony.communication.DynMethodNames
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object NoteNumberHelper {
    /**
     * Caps changeHistory. trimCachesLocked drops the oldest pending ids beyond this from all three
     * collections.
     */
    private const val MAX_PENDING_HISTORY = 200
    /**
     * Bounds numbersCache. trimCachesLocked drops the ids cached longest ago beyond this, except
     * ids still in changeHistory.
     */
    private const val MAX_CACHED_NUMBERS = 1000
    /**
     * With no replay or buffer, emit suspends until every current subscriber has taken the value,
     * and a value emitted while nobody subscribes is lost.
     */
    private val _noteNumberChangeFlow = MutableSharedFlow<List<NoteNumberChangeEntity>>()
    val noteNumberChangeFlow = _noteNumberChangeFlow.asSharedFlow()

    private val _noteStateChangeFlow = MutableSharedFlow<NoteStateChangeEntity>()
    val noteStateChangeFlow = _noteStateChangeFlow.asSharedFlow()

    private val lock = Any()
    /**
     * Ids with a local change that updateNoteNumber has not yet seen, oldest touched first. The
     * size trim of numbersCache never evicts these ids.
     */
    private val changeHistory = LinkedHashSet<String>()
    /**
     * The SupervisorJob keeps one failed emitting coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val numbersCache = ConcurrentHashMap<String, Long>()
    /**
     * Ids in numbersCache, the one cached longest ago first.
     */
    private val cacheOrder = LinkedHashSet<String>()

    /**
     * Removing before adding moves the id to the end, because add alone keeps an existing
     * element's position.
     */
    private fun touchChangeHistoryLocked(noteId: String) {
        changeHistory.remove(noteId)
        changeHistory.add(noteId)
    }

    private fun touchCacheOrderLocked(noteId: String) {
        cacheOrder.remove(noteId)
        cacheOrder.add(noteId)
    }

    /**
     * Evicts in two passes. It walks cacheOrder with its own iterator so that removal does not
     * throw ConcurrentModificationException. For example, with 1001 numbers cached and the oldest
     * id pending, the second-oldest id is evicted instead.
     */
    private fun trimCachesLocked() {
        while (changeHistory.size > MAX_PENDING_HISTORY) {
            val eldestNoteId = changeHistory.firstOrNull() ?: break
            changeHistory.remove(eldestNoteId)
            numbersCache.remove(eldestNoteId)
            cacheOrder.remove(eldestNoteId)
        }
        val cached = cacheOrder.iterator()
        while (numbersCache.size > MAX_CACHED_NUMBERS && cached.hasNext()) {
            val noteId = cached.next()
            if (noteId !in changeHistory) {
                cached.remove()
                numbersCache.remove(noteId)
            }
        }
    }

    /**
     * Forgets the id entirely, so fixNoteNumber then leaves its entities untouched. Only a
     * deletion state is emitted; the numbers flow and the channel hear nothing.
     */
    fun changeDeletedNote(noteId:String, origin: NoteNumberChangeOrigin = NoteNumberChangeOrigin.NATIVE) {
        if (noteId.isBlank()) {
            return
        }
        synchronized(lock) {
            changeHistory.remove(noteId)
            numbersCache.remove(noteId)
            cacheOrder.remove(noteId)
        }
        scope.launch {
            _noteStateChangeFlow.emit(NoteStateChangeEntity(deletedNoteId = noteId, origin = origin))
        }
    }

    fun changeNoteNumber(noteId: String, likeStatus: Int, likeCount: Int, commentCount: Int,
                         collectStatus: Int, totalCollect: Int, likeKey: Int? = null, collectionKey: Int? = null,
                         origin: NoteNumberChangeOrigin = NoteNumberChangeOrigin.NATIVE) {
        // likeKey and collectionKey travel only in the emitted entity; they are neither packed nor
        // sent over the channel.
        val change = NoteNumberChangeEntity(noteId, likeStatus, likeCount, commentCount, collectStatus, totalCollect, likeKey, collectionKey, origin)
        synchronized(lock) {
            touchChangeHistoryLocked(noteId)
            numbersCache[noteId] = packNoteNumbers(
                likeStatus = likeStatus,
                collectStatus = collectStatus,
                likeCount = likeCount,
                commentCount = commentCount,
                totalCollect = totalCollect
            )
            touchCacheOrderLocked(noteId)
            trimCachesLocked()
        }
        scope.launch {
            _noteNumberChangeFlow.emit(listOf(change))
            _noteStateChangeFlow.emit(NoteStateChangeEntity(listOf(change), origin = origin))
            // A change that came from Flutter is not sent back to it.
            if (origin != NoteNumberChangeOrigin.FLUTTER) {
                DynMethodChannel.instance().invokeMethod(DynMethodNames.SYNC_NOTE_NUMBER, mapOf(
                    "noteId" to noteId, "likeStatus" to likeStatus, "likeCount" to likeCount, "commentCount" to commentCount,
                    "collectStatus" to collectStatus, "totalCollect" to totalCollect))
            }
        }
    }

    /**
     * Reads without the lock. Counts come back clipped by packing: a likeCount of 1,048,576
     * returns as 0.
     */
    fun fixNoteNumber(entity: NoteDetailsEntity) {
        val noteId = entity.noteId ?: return
        val packed = numbersCache[noteId]
        if (packed == null) {
            return
        }
        val numberChange = unpackNoteNumber(noteId, packed)
        entity.likeStatus = numberChange.likeStatus
        entity.totalLike = numberChange.likeCount
        entity.totalComment = numberChange.commentCount
        entity.collectStatus = numberChange.collectStatus
        entity.totalCollect = numberChange.totalCollect
    }

    /**
     * Items without an id are skipped, and null fields count as 0. Incoming numbers overwrite any
     * local ones. Changes for ids that were pending go out as one batch with the default origin.
     */
    fun updateNoteNumber(list: List<NoteDetailsEntity>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        val changes = mutableListOf<NoteNumberChangeEntity>()
        synchronized(lock) {
            for (item in list) {
                val noteId = item.noteId ?: continue
                val packedChange = packNoteNumbers(
                    likeStatus = item.likeStatus ?: 0,
                    collectStatus = item.collectStatus ?: 0,
                    likeCount = item.totalLike ?: 0,
                    commentCount = item.totalComment ?: 0,
                    totalCollect = item.totalCollect ?: 0,
                )
                numbersCache[noteId] = packedChange
                touchCacheOrderLocked(noteId)
                if (changeHistory.remove(noteId)) {
                    changes.add(NoteNumberChangeEntity(noteId, item.likeStatus ?: 0, item.totalLike ?: 0, item.totalComment ?: 0, item.collectStatus ?: 0, item.totalCollect ?: 0))
                }
            }
            trimCachesLocked()
        }
        if (changes.isEmpty()) {
            return
        }
        scope.launch {
            _noteNumberChangeFlow.emit(changes)
            _noteStateChangeFlow.emit(NoteStateChangeEntity(changes))
        }
    }
}

/**
 * Bit 63 holds likeStatus and bit 62 collectStatus, each keeping only its low bit, so a status of
 * 2 packs as 0. likeCount takes bits 42-61 (max 1,048,575), while commentCount and totalCollect
 * take bits 21-41 and 0-20 (max 2,097,151 each). Negative counts become 0, and larger counts keep
 * only their low bits. For example, likeStatus 1 and likeCount 3 with everything else 0 gives
 * 0x80000C0000000000.
 */
internal fun packNoteNumbers(
    likeStatus: Int,
    collectStatus: Int,
    likeCount: Int,
    commentCount: Int,
    totalCollect: Int,
): Long {
    // The conversion to Long must come before the shift, because an Int shifted by 63 would use a
    // distance of only 31.
    val likeStatusBits = (likeStatus and 0x1).toLong() shl 63
    val collectStatusBits = (collectStatus and 0x1).toLong() shl 62
    val likeCountBits = (likeCount.coerceAtLeast(0) and 0xFFFFF).toLong() shl 42
    val commentCountBits = (commentCount.coerceAtLeast(0) and 0x1FFFFF).toLong() shl 21
    val totalCollectBits = (totalCollect.coerceAtLeast(0) and 0x1FFFFF).toLong()
    return likeStatusBits or
            collectStatusBits or
            likeCountBits or
            commentCountBits or
            totalCollectBits
}

/**
 * Reverses packNoteNumbers, leaving the entity's remaining fields at their defaults.
 */
internal fun unpackNoteNumber(noteId: String, packed: Long): NoteNumberChangeEntity {
    return NoteNumberChangeEntity(
        noteId = noteId,
        likeStatus = ((packed ushr 63) and 0x1L).toInt(),
        likeCount = ((packed ushr 42) and 0xFFFFFL).toInt(),
        commentCount = ((packed ushr 21) and 0x1FFFFFL).toInt(),
        collectStatus = ((packed ushr 62) and 0x1L).toInt(),
        totalCollect = (packed and 0x1FFFFFL).toInt(),
    )
}
