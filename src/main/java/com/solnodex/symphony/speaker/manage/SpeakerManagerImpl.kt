/*
 * Tracks discovered speakers, keeps one controller per speaker uuid, and records which speaker is
 * current. Discovery calls onSpeakerFound, which creates or refreshes the controller and, for a
 * new uuid or a changed ip, adds the speaker to a set published as a uuid-sorted list. Controllers
 * report back through speakerInfoUpdate and onSpeakerLost. The speaker set is changed on the Main
 * dispatcher, and a mutex serializes controller creation. selectSpeaker and unselectSpeaker move
 * status fetching between controllers and persist the chosen uuid so that resumeSelectedSpeaker
 * can find it again.
 */
package com.solnodex.symphony.speaker.manage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.infra.tool.extensions.toUnmodifiableList
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spClean
import com.solnodex.symphony.common.utils.spString
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SpeakerManagerImpl @Inject constructor(

) : SpeakerManager, CoroutineScope {

    companion object {
        private const val KEY_LATEST_SPEAKER_UUID = "key_latest_speaker_uuid"
    }

    override val coroutineContext: CoroutineContext
        get() = CoroutineScope(Dispatchers.IO).coroutineContext

    @Inject
    lateinit var controllerFactory: SpeakerControllerWithStatusSync.Factory

    /**
     * Concurrent set holding the known speakers; its contents are what the list LiveData
     * publishes.
     */
    private val speakers = ConcurrentHashMap.newKeySet<Speaker>()
    private val _speakerListLiveData = MutableLiveData<List<Speaker>>()
    override val speakerListLiveData: LiveData<List<Speaker>> = _speakerListLiveData

    private val _currentSpeakerStateFlow = MutableStateFlow<Speaker?>(null)
    override val currentSpeakerStateFlow: StateFlow<Speaker?>
        get() = _currentSpeakerStateFlow.asStateFlow()

    /**
     * Keyed by speaker uuid. An entry can outlive the speaker's presence in the set when
     * onSpeakerLost is called without clearController.
     */
    private val controllerMap = ConcurrentHashMap<String, SpeakerControllerWithStatusSync>()
    private val controllerMutex = Mutex()

    private val _speakerInfoUpdateFlow: MutableSharedFlow<Speaker> = MutableSharedFlow()
    override val speakerInfoUpdateFlow: MutableSharedFlow<Speaker> = _speakerInfoUpdateFlow

    override fun hasSpeaker(): Boolean {
        // The value is null until the first publication, so this is false before any speaker is
        // cached.
        return !speakerListLiveData.value.isNullOrEmpty()
    }

    override fun onSpeakerFound(speaker: Speaker) {
        // The lock only covers starting the coroutine; fetchController guards the controller lookup
        // and caching with its own mutex.
        synchronized(this) {
            DynaLog.e("speaker found: $speaker")
            if (speaker.ip.isNotEmpty()) {
                launch {
                    fetchController(speaker)
                    val inList = withContext(Dispatchers.Main) {
                        // This is true only when the uuid is already known with the same ip. For
                        // example, a known speaker that reappears at a new ip gives false and is
                        // cached again.
                        speakers.find { it.uuid == speaker.uuid }?.ip == speaker.ip
                    }
                    if (!inList) {
                        // 新的音箱 缓存
                        cacheSpeaker(speaker)
                    }
                }

            } else {
                DynaLog.e("获取到音箱空IP，请检查原因")
            }
        }
    }

    /**
     * The remove comes before the add so that the newly passed instance, with its current ip,
     * replaces an equal one already in the set; the list is then republished sorted by uuid.
     */
    private suspend fun cacheSpeaker(speaker: Speaker) {
        withContext(Dispatchers.Main) {
            speakers.remove(speaker)
            speakers.add(speaker)
            DynaLog.d("cacheSpeaker: ${speaker.name}")
            _speakerListLiveData.setSafeValue(speakers.sortedBy { it.uuid }.toUnmodifiableList())
        }
    }

    private suspend fun fetchController(speaker: Speaker) {
        val controller = controllerMutex.withLock {
            controllerMap[speaker.uuid]?.also {
                it.updateSpeakerIp(speaker.ip)
                // If a controller already exists, only its ip is refreshed and fetchController
                // returns here. withLock still releases the mutex, and updateSpeakerInfo below is
                // skipped.
                return
            }
            // The new controller reports back through speakerInfoUpdate and onSpeakerLost and is
            // cached under the uuid while the lock is held, so concurrent finds of one uuid create
            // a single controller.
            controllerFactory.create(
                speaker,
                this::speakerInfoUpdate,
                this::onSpeakerLost
            ).also { controllerMap[speaker.uuid] = it }
        }
        controller.updateSpeakerInfo(false)
    }

    private fun getSpeakerControllerInternal(speakerUuid: String?): SpeakerControllerWithStatusSync? {
        return speakerUuid?.let { controllerMap[it] }
    }

    private suspend fun speakerInfoUpdate(speaker: Speaker) {
        DynaLog.d("speakerInfoUpdate: $speaker")
        // Observers of speakerInfoUpdateFlow get every update, while the set only replaces a
        // speaker already present; an unknown speaker is not added, and the list LiveData is not
        // republished here.
        _speakerInfoUpdateFlow.emit(speaker)
        withContext(Dispatchers.Main) {
            if (speakers.remove(speaker)) {
                speakers.add(speaker)
            }
        }
    }

    override fun onSpeakerLost(speakerUuid: String, clearController: Boolean) {
        launch(Dispatchers.Main) {
            speakers.removeIf { it.uuid == speakerUuid }
            _speakerListLiveData.setSafeValue(speakers.sortedBy { it.uuid }.toUnmodifiableList())
            // If the lost speaker is the current one, current is cleared; the persisted uuid is
            // kept for resumeSelectedSpeaker.
            if (_currentSpeakerStateFlow.value?.uuid == speakerUuid) {
                _currentSpeakerStateFlow.value = null // 当前音箱断连
            }
            // Keeping the controller lets a later onSpeakerFound reuse it and only update its ip.
            if (clearController) {
                controllerMap.remove(speakerUuid)
            }
        }
    }

    override fun getSpeakerController(speaker: Speaker?): SpeakerController? {
        return getSpeakerControllerInternal(speaker?.uuid)
    }

    override fun getSpeakerController(speakerUuid: String): SpeakerController? {
        return getSpeakerControllerInternal(speakerUuid)
    }

    override val currentSpeakerController: SpeakerController?
        get() = getSpeakerController(_currentSpeakerStateFlow.value)

    override fun reconnectSpeakers() {
        launch(Dispatchers.Main) {
            speakers.forEach { speaker ->
                launch(Dispatchers.IO) {
                    getSpeakerControllerInternal(speaker.uuid)?.also {
                        // Each speaker's reconnection runs in its own IO coroutine and is told
                        // whether that speaker is the current one.
                        val currentUuid =
                            _currentSpeakerStateFlow.value?.uuid ?: "---"
                        it.reconnection(speaker.uuid == currentUuid)
                    }
                }
            }
        }
    }

    override fun resumeSelectedSpeaker(): Speaker? {
        // Reads the uuid stored by selectSpeaker. The result is null when no speaker in the set
        // matches it, has a non-empty uuid and is not at the excluded ip.
        val speaker = KEY_LATEST_SPEAKER_UUID.spString()
        return speakers.find {
            it.uuid.isNotEmpty() && it.uuid == speaker && it.ip != "192.168.255.249"
        }
    }

    override suspend fun selectSpeaker(speaker: Speaker) {
        // Selecting the already current uuid does nothing, so status fetching is not restarted.
        if (_currentSpeakerStateFlow.value?.uuid == speaker.uuid) {
            return
        }
        // 设置当前音箱
        // 第一步，移除上一个当前音箱的UI监听
        getSpeakerControllerInternal(_currentSpeakerStateFlow.value?.uuid)?.also {
            it.stopFetchStatus()
            it.isCurrentSpeaker = false
        }

        // 第二步，设置当前音箱的UI监听
        val controller = getSpeakerControllerInternal(speaker.uuid)
        // Without a controller the speaker still becomes current and is persisted, but no status
        // fetching starts.
        if (null == controller) {
            _currentSpeakerStateFlow.value = speaker
            speaker.uuid.putToSp(KEY_LATEST_SPEAKER_UUID)
            return
        }
        // The previous current controller was stopped above, so only this controller fetches
        // status.
        controller.updateSpeakerInfo(true)
        controller.startFetchStatus()
        controller.isCurrentSpeaker = true
        _currentSpeakerStateFlow.value = speaker
        speaker.uuid.putToSp(KEY_LATEST_SPEAKER_UUID)
    }

    override fun stopSyncSpeakers() {
        launch(Dispatchers.Main) {
            speakers.forEach { speaker ->
                getSpeakerControllerInternal(speaker.uuid)?.also {
                    // The flag tells each controller whether its speaker is the current one.
                    val currentUuid = _currentSpeakerStateFlow.value?.uuid ?: "---"
                    it.stopSync(speaker.uuid == currentUuid)
                }
            }
        }
    }

    override suspend fun unselectSpeaker(speaker: Speaker) {
        // Only the current speaker can be unselected; any other call is ignored.
        if (_currentSpeakerStateFlow.value?.uuid != speaker.uuid) {
            return
        }
        // 重置当前音箱
        // 移除当前音箱的UI监听
        getSpeakerControllerInternal(speaker.uuid)?.also {
            it.isCurrentSpeaker = false
            it.stopFetchStatus()
        }
        _currentSpeakerStateFlow.value = null
        // Removing the stored uuid means resumeSelectedSpeaker returns null until another
        // selection is made.
        KEY_LATEST_SPEAKER_UUID.spClean()
    }
}
