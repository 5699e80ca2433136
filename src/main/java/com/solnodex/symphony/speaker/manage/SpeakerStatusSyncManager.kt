/*
 * Polls a speaker's status queue in background coroutines and republishes the parsed changes as an
 * event flow per speaker uuid. Each speaker has three sync channels (index 0, 1 and 2), and each
 * channel keeps a cached queue id in syncIdCache and a running job in syncJobCache. Starting a
 * channel cancels its old job, then launches a loop that gets a queue id from the speaker API,
 * pulls updates with it, converts the JSON list into events and emits them to the uuid's flow.
 * Starts are serialized by a mutex, while stops just cancel the stored job.
 */
package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerStatusUpdateEntity
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class SpeakerStatusSyncManager @Inject constructor(
    private val speakerApis: DynaSpeakerApis,
) {

    companion object {
        /**
         * A reply with code 400 and exactly the body text below means the cached queue id was
         * rejected; the loop clears it so the next pass asks for a new one.
         */
        private const val STATUS_CODE_RECEIVE_QUEUE_DATA_SUCCESS = 200
        private const val STATUS_CODE_AVOID_PULL_QUEUE_ID = 400
        private const val AVOID_PULL_QUEUE_ID_ERROR_INFO = "Unknown queue id!"
    }

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * key为uuid, value为大小为3的数组,每一位依次对应deviceList, currentSpeaker, setting
     */
    private val syncIdCache = ConcurrentHashMap<String, Array<String>>()
    /**
     * Holds one job per channel, indexed like syncIdCache; a null slot means that channel was
     * never started.
     */
    private val syncJobCache = ConcurrentHashMap<String, Array<Job?>>()
    /**
     * Held only while the old job is cancelled and the new one is launched, not while the loop
     * runs, so concurrent starts cannot leave two loops in one slot.
     */
    private val startSyncMutex = Mutex()

    internal val pullQueueResponseType: Type =
        object : TypeToken<List<DynaSpeakerStatusUpdateEntity>>() {}.type

    /**
     * key为uuid
     */
    private val statusUpdateFlowMap = ConcurrentHashMap<String, MutableSharedFlow<SpeakerStatusChangeEvent>>()

    private suspend fun dispatchStatusUpdate(
        speaker: Speaker,
        statusUpdate: List<SpeakerStatusChangeEvent>
    ) {
        // The flow has no replay or buffer, so emit suspends until every current collector takes
        // the event, and events emitted with no collector are dropped.
        val flow = getStatusUpdateFlowInternal(speaker.uuid)
        statusUpdate.forEach { flow.emit(it) }
    }

    // 如果已经发起过，就复用。如果没有发起，就重新请求一次
    private suspend fun getPullQueueId(speaker: Speaker, index: Int): String {
        val uuid = speaker.uuid
        // An empty string marks a slot with no id yet; a null id from the API is stored as empty,
        // so the next call asks again.
        val idList = syncIdCache.getOrPut(uuid) { arrayOf("", "", "") }
        val id = idList[index]
        if (id.isNotEmpty()) {
            return id
        }

        val api = speakerApis.get(speaker)
        val events = when (index) {
            0 -> SpeakerStatusChangeEvent.deviceListSyncStatus
            1 -> SpeakerStatusChangeEvent.currentSpeakerSyncStatus
            else -> SpeakerStatusChangeEvent.settingSyncStatus
        }
        return api.getStatusSyncId(with(SpeakerStatusChangeEvent) { events.convertToRequestParam() }).orEmpty().apply {
            idList[index] = this
        }
    }

    private fun getStatusUpdateFlowInternal(uuid: String): MutableSharedFlow<SpeakerStatusChangeEvent> =
        statusUpdateFlowMap.getOrPut(uuid) { MutableSharedFlow() }

    // index: 0为BasicInfo, 1为CurrentSpeaker, 2为SettingState
    private suspend fun handleStartSync(speaker: Speaker, index: Int) = startSyncMutex.withLock {
        // Example: startSyncCurrentSpeaker(s) runs this with index 1, cancelling s's previous
        // channel-1 job before launching a new one.
        handleStartSyncWithoutMutex(speaker, index)
    }

    private suspend fun handleStartSyncWithoutMutex(speaker: Speaker, index: Int) {
        require(index in 0..2) { "index must be in 0..2" }
        handleStopSync(speaker, index)

        // Speakers with this exact ip get no polling loop, but any old job for the channel has
        // already been cancelled above.
        if (speaker.ip == "192.168.255.249") {
            DynaLog.e("音箱${speaker.name}, ip = 192.168.255.249, 不开启同步${index}")
            return
        }

        // For settings sync the caller's context, including its Job, is added, so the loop becomes
        // a child of the caller and is cancelled with it; the other channels live only in this
        // class's scope.
        val coroutineContext =
            if (index == 2) Dispatchers.IO + kotlin.coroutines.coroutineContext
            else Dispatchers.IO
        val job = coroutineScope.launch(coroutineContext) {
            var runQueueFailCount = 0
            while (isActive) {
                // The count rises on failures and resets on any reply; after four failed calls in
                // a row the fifth pass emits the lost-speaker event and the loop ends.
                if (runQueueFailCount > 3) {
                    dispatchStatusUpdate(
                        speaker,
                        listOf((SpeakerStatusChangeEvent.BUILD_IN_EVENT_SPEAKER_LOST))
                    )
                    break
                } else {
                    val response = try {
                        val queueId = getPullQueueId(speaker, index)
                        speakerApis.get(speaker = speaker).getStatusUpdate(queueId)!!
                    } catch (exception: Exception) {
                        DynaLog.e("pullQueue失败, error=$exception")
                        runQueueFailCount++
                        delay(200L)
                        continue
                    }
                    val responseCode = response.code()
                    // 收到响应后重置失败计数
                    runQueueFailCount = 0
                    if (!response.isSuccessful) {
                        val errorBody =
                            withContext(Dispatchers.IO) { response.errorBody()?.string() ?: "" }
                        // Both the code and the exact body text must match; any other error reply
                        // counts as a failure instead.
                        if (responseCode == STATUS_CODE_AVOID_PULL_QUEUE_ID && errorBody == AVOID_PULL_QUEUE_ID_ERROR_INFO) {
                            DynaLog.e("id is avoid, reset pull queue id!")
                            setPullQueueIdEmpty(speaker, index)
                            delay(1000)
                        } else {
                            DynaLog.e("其他异常，code=${responseCode}, body=$errorBody")
                            runQueueFailCount++
                            delay(runQueueFailCount * 1000L)
                        }
                    } else {
                        val responseStr = response.body()?.string() ?: ""
                        DynaLog.e("pullQueue成功, code=${responseCode}, body=${responseStr}")
                        // Only code 200 with a non-empty body is parsed; other successful replies
                        // just start the next poll.
                        if (responseCode == STATUS_CODE_RECEIVE_QUEUE_DATA_SUCCESS && responseStr.isNotEmpty()) {
                            withContext(Dispatchers.IO) {
                                Gson()
                                    .fromJson<List<DynaSpeakerStatusUpdateEntity>>(
                                        responseStr,
                                        pullQueueResponseType
                                    )
                                    .let { with(SpeakerStatusChangeEvent) { it.convertToEnum() } }
                                    .let { dispatchStatusUpdate(speaker, it) }
                            }
                        }
                    }
                }
            }
        }
        // The new job replaces the cancelled one in its slot, so a later stop cancels this loop.
        syncJobCache.getOrPut(speaker.uuid) { arrayOf(null, null, null) }[index] = job
    }

    private fun handleStopSync(speaker: Speaker, index: Int) {
        require(index in 0..2) { "index must be in 0..2" }
        // cancel is cooperative; the loop ends at its next delay, emit or isActive check.
        syncJobCache.getOrPut(speaker.uuid) { arrayOf(null, null, null) }[index]
            ?.cancel()
    }

    private fun setPullQueueIdEmpty(speaker: Speaker, index: Int) {
        syncIdCache.getOrPut(speaker.uuid) { arrayOf("", "", "") }[index] = ""
    }

    /**
     * Turns any exception from apiCall into a Failure, with an empty message when the exception
     * has none.
     */
    private suspend fun <T> speakerNetwork(apiCall: suspend () -> T): SpeakerResult<T> =
        try {
            SpeakerResult.Success(apiCall.invoke())
        } catch (exception: Exception) {
            exception.printStackTrace()
            SpeakerResult.Failure(exception.message ?: "")
        }

    /**
     * speaker 不能为空
     */
    fun getStatusUpdateFlow(uuid: String): SharedFlow<SpeakerStatusChangeEvent> = getStatusUpdateFlowInternal(uuid)
        .run { asSharedFlow() }

    suspend fun startSyncBasicInfo(speaker: Speaker) = handleStartSync(speaker, 0)

    suspend fun startSyncCurrentSpeaker(speaker: Speaker) = handleStartSync(speaker, 1)

    /**
     * @param keepCurrent true: 保留BasicInfo与CurrentSpeaker同步, 只停止设置同步
     */
    fun stopAllSync(speaker: Speaker, keepCurrent: Boolean) {
        speaker.let {
            // With keepCurrent true only channel 2 (settings) is cancelled; otherwise all three
            // are.
            if (!keepCurrent) {
                handleStopSync(speaker, 0)
                handleStopSync(speaker, 1)
            }
            handleStopSync(speaker, 2)
        }
    }

    fun stopSyncCurrentSpeaker(speaker: Speaker) = handleStopSync(speaker, 1)

    /**
     * Settings sync uses the channel whose loop runs in the caller's context.
     */
    suspend fun syncSetting(speaker: Speaker) = handleStartSync(speaker, 2)
}
