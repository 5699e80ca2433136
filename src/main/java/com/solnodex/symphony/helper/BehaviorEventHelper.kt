/*
 * Queues user behavior events and forwards them in batches to the Flutter side over
 * DynMethodChannel. The public track methods fix the behavior and content types and call
 * trackEvent. trackEvent appends the event to pendingEvents and schedules a 100 ms debounced
 * flush. For immediate events it also schedules a 500 ms debounced upload check. All jobs run on a
 * Main-dispatched supervisor scope, so one failed job does not cancel the others.
 */
package com.solnodex.symphony.helper

import android.os.Trace
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.communication.DynMethodChannel
import com.solnodex.symphony.communication.DynMethodNames
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 行为事件上传助手 - 通过Flutter侧上传行为事件
 * 
 * 功能：
 * - 事件先缓存并防抖批量上传
 * - immediately标识的关键事件会触发上传检查
 */
object BehaviorEventHelper {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    
    /** 待上传的事件列表 */
    private val pendingEvents = mutableListOf<Map<String, Any>>()
    
    /** 批量上传防抖任务 */
    private var pendingFlushJob: Job? = null
    
    /** 上传检查防抖任务 */
    private var pendingUploadCheckJob: Job? = null
    
    /** 批量上传防抖延迟 (毫秒) */
    private const val FLUSH_DEBOUNCE_MS = 100L
    
    /** 立即上传防抖延迟 (毫秒) */
    private const val IMMEDIATE_UPLOAD_DEBOUNCE_MS = 500L

    // ========== 公共方法 ==========
    
    /**
     * 发送笔记曝光事件
     * @param noteId 笔记ID
     */
    fun trackNoteExposure(noteId: String) {
        if (noteId.isBlank()) return
        // Exposure is sent as behavior type 1 with content type 105, which is the same content
        // type used for note detail clicks.
        trackEvent(entityId = noteId, bhvType = 1, immediately = true, contentType = 105)
    }
    
    /**
     * 发送分享事件
     * @param entityId 实体ID
     * @param contentType 内容类型（可选）
     */
    fun trackShare(entityId: String, contentType: Int? = null) {
        // contentType may be null, in which case trackEvent substitutes the default 113.
        trackEvent(entityId = entityId, bhvType = 7, immediately = true, contentType = contentType)
    }
    
    /**
     * 发送笔记点击事件
     * @param noteId 笔记ID
     */
    fun trackNoteDetailClick(noteId: String) {
        if (noteId.isBlank()) return
        trackEvent(entityId = noteId, bhvType = 2, immediately = true, contentType = 105)
    }

    /**
     * 发送录音盒展示事件
     * @param entityId 实体ID
     */
    fun trackRecordBoxShow(entityId: String) {
        // No content type is passed here, so the event goes out with the default 113.
        trackEvent(entityId = entityId, bhvType = 1, immediately = true)
    }

    // ========== 通用私有方法 ==========
    
    /**
     * 发送Flutter行为事件
     * @param entityId 实体ID（必填，不能为空）
     * @param bhvType 行为类型
     * @param immediately 是否立即上传（关键事件使用true）
     * @param contentType 可选的内容类型参数，如果提供则使用，否则使用默认值
     */
    private fun trackEvent(entityId: String, bhvType: Int, immediately: Boolean = false, contentType: Int? = null) {
        // entityId 为空时不上传
        if (entityId.isBlank()) return
        
        // 使用传入的 contentType，如果没有则使用默认值 113
        val finalContentType = contentType ?: 113
        
        DynaLog.d("通过Flutter上传行为事件: contentType=$finalContentType, entityId=$entityId, bhvType=$bhvType")
        
        // 构建事件参数
        val event = mapOf(
            "contentType" to finalContentType.toString(),
            "entityId" to entityId,
            "bhvType" to bhvType,
            "bhvValue" to 1
        )
        
        // 添加到待上传列表
        pendingEvents.add(event)
        // A flush is scheduled for every event, immediate or not; the immediately flag only adds
        // the separate upload check.
        scheduleFlush()
        
        // 如果需要立即上传，触发检查队列
        if (immediately) {
            scheduleUploadCheck()
        }
    }
    
    /**
     * 批量上传待处理的事件
     */
    private suspend fun flushEvents() {
        if (pendingEvents.isEmpty()) return
        
        // 构建批量上传参数
        val batchEvents = pendingEvents.toList()
        // The queue is copied and cleared before the dispatcher switch, so events added while the
        // JSON is built go to the next loop pass instead of being lost or sent twice.
        pendingEvents.clear()
        
        // Each event map becomes one JSON object in an array, and the array is serialized to a
        // single string argument.
        val batchArg = withContext(Dispatchers.Default) {
            val jsonArray = JSONArray()
            batchEvents.forEach { event ->
                jsonArray.put(JSONObject(event))
            }
            jsonArray.toString()
        }
        
        // The trace section is ended after the try/catch, so it closes even when the channel call
        // throws an Exception.
        Trace.beginSection("BHE.flush(${batchEvents.size})")
        try {
            DynMethodChannel.instance()
                .invokeMethod(DynMethodNames.TRACK_BEHAVIOR_EVENTS_BATCH, batchArg)
        } catch (e: Exception) {
            DynaLog.e("批量上传行为事件失败", e)
        }
        Trace.endSection()
    }
    
    /**
     * 调度批量上传（防抖）
     */
    private fun scheduleFlush() {
        // While a flush loop is running, new events need no new job because the loop's while
        // condition picks them up. For example, events at 0 ms and 50 ms both go out in one batch
        // at about 100 ms.
        if (pendingFlushJob?.isActive == true) return
        
        pendingFlushJob = scope.launch {
            do {
                delay(FLUSH_DEBOUNCE_MS)
                flushEvents()
            } while (pendingEvents.isNotEmpty())
        }
    }
    
    /**
     * 触发上传检查（防抖）
     */
    @Synchronized
    private fun scheduleUploadCheck() {
        // Each call cancels the previous check, so a burst of immediate events produces one
        // CHECK_TO_UPLOAD_RECORD call 500 ms after the last event. With a single event, the 100 ms
        // flush normally runs before the check.
        pendingUploadCheckJob?.cancel()
        pendingUploadCheckJob = scope.launch {
            delay(IMMEDIATE_UPLOAD_DEBOUNCE_MS)
            try {
                DynMethodChannel.instance()
                    .invokeMethod(DynMethodNames.CHECK_TO_UPLOAD_RECORD)
            } catch (e: Exception) {
                DynaLog.e("触发行为事件上传检查失败", e)
            }
        }
    }
}
