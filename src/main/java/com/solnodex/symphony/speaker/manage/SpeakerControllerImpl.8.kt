package com.solnodex.symphony.speaker.manage

import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApi
import com.solnodex.symphony.common.data.network.dyna.GoerdynaContentSource
import com.solnodex.symphony.common.data.network.dyna.SpeakerDetailsInfoEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerGdTag
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayAppendSourceEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlaySolnodexListRequestEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlaySolnodexListRequestValueEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlaySolnodexRequestEntity
import com.solnodex.symphony.common.data.network.dyna.SpeakerPlayItem
import com.solnodex.symphony.common.data.network.dyna.toSpeakerRequestEntity
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect

internal class SpeakerControllerImpl : SpeakerControllerWithStatusSync {

    private var isCurrentSpeaker: Boolean = false

    /**
     * SupervisorJob keeps one failed background fetch from cancelling the scope, so later fetches
     * launched by the getters still run.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Both lateinit fields must be assigned before any call that uses them; reading either earlier
     * throws UninitializedPropertyAccessException, including speakerUuid.
     */
    internal lateinit var speakerApi: DynaSpeakerApi
    internal lateinit var speaker: Speaker

    private val _speakerName: MutableStateFlow<String> = MutableStateFlow("")

    private val _muteStatus: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val _volume: MutableStateFlow<Int> = MutableStateFlow(0)

    private val _standBy: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private var syncPresets: Boolean = true

    private val _soundBalance: MutableStateFlow<Int> = MutableStateFlow(0)

    override val speakerImageRes: StateFlow<Int>
        get() = _speakerImageRes.asStateFlow()

    override val speakerName: StateFlow<String>
        get() = _speakerName.asStateFlow()

    override val speakerUuid: String
        get() = speaker.uuid

    override fun isCurrentSpeaker(): Boolean {
        return isCurrentSpeaker
    }

    override suspend fun mute() {
        speakerNetwork(_muteStatus) {
            val toGet = speakerApi.mute(
                toSpeakerRequestEntity(true)
            )
            toGet.data.value
        }
    }


    override val standBy: StateFlow<Boolean>
        get() = _standBy.asStateFlow()

    override fun getSyncPresets(): Boolean {
        return syncPresets
    }

    override val soundBalance: StateFlow<Int>
        get() {
            // Every read of this property launches a new fetch and returns at once with the
            // current value; the fetched value arrives later through the flow.
            coroutineScope.launch {
                fetchSoundBalance().collectWhileFinish()
            }
            return _soundBalance.asStateFlow()
        }

    override val volume: StateFlow<Int>
        get() = _volume.asStateFlow()

    override fun playSolnodexMusic(
        echoId: Long,
        contentType: Int,
        source: GoerdynaContentSource,
        groupTitle: String
    ): Flow<SpeakerResult<Unit>> =
        speakerNetworkForResponse {
            // Token sync and play-mode setup run before the play request inside the same flow, so
            // the request goes out only after both have returned.
            SpeakerTokenSyncHelper.setTokenIfNeed(speakerApi, speaker)
            fixPlayMode()
            speakerApi.playMusic(
                SpeakerPlaySolnodexRequestEntity(
                    AccountSessionProvider.accountSessionSnapshot.authCookie,
                    echoId,
                    contentType,
                    SpeakerGdTag(groupTitle, source.sourceType).toEncodeString()
                ).toJson()
            )
        }

    override fun playSolnodexMusicList(
        echos: List<SpeakerPlayItem>,
        source: GoerdynaContentSource,
        groupTitle: String,
        appendData: SpeakerPlayAppendSourceEntity?
    ): Flow<SpeakerResult<Unit>> =
        speakerNetworkForResponse {
            // Same order as the single-item play: token, then play mode, then the request.
            SpeakerTokenSyncHelper.setTokenIfNeed(speakerApi, speaker)
            fixPlayMode()
            speakerApi.playMusicList(
                SpeakerPlaySolnodexListRequestEntity(
                    SpeakerPlaySolnodexListRequestValueEntity(
                        AccountSessionProvider.accountSessionSnapshot.authCookie,
                        // at most the first 100 items are sent
                        echos.take(100),
                        SpeakerGdTag(
                            groupTitle,
                            source.sourceType,
                            appendData?.contentType,
                            appendData?.echoIds
                        ).toEncodeString()
                    )
                )
            )
        }

    override val wisaRate: StateFlow<WisaRate>
        get() {
            // As with soundBalance, each read starts a fetch and returns the current value without
            // waiting.
            coroutineScope.launch {
                fetchWisaRate().collect()
            }
            return _wisaRate.asStateFlow()
        }

    override val wisaStates: StateFlow<WisaStatus>
        get() {
            coroutineScope.launch {
                fetchWisaStatus().collect()
            }
            return _wisaStates.asStateFlow()
        }

    private val _wisaStates: MutableStateFlow<WisaStatus>

    private val _wisaRate: MutableStateFlow<WisaRate>

    private val _softStandby: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val softStandby: StateFlow<Boolean>
        get() {
            coroutineScope.launch {
                fetchSoftStandby().collectWhileFinish()
            }
            return _softStandby.asStateFlow()
        }

    override suspend fun getSpeakerDetailsInfo(): Flow<SpeakerResult<SpeakerDetailsInfoEntity>> {
        return speakerNetwork {
            // The details request and validity check run on the IO dispatcher, off the caller's
            // thread.
            withContext(Dispatchers.IO) {
                speakerApi.getDetailsInfo().data.checkValid(true)
            }
        }
    }

    /**
     * Starts at -1, which speakerImageRes exposes until another value is set.
     */
    private val _speakerImageRes: MutableStateFlow<Int> = MutableStateFlow(-1)
}
