/*
 * Drives a speaker's Wi-Fi setup: configureWifi sends the credentials through the repository and,
 * on an HTTP 200 reply, starts a progress animation, a 65-second failure timer, a watch of the
 * speaker list, a lookup of the speaker's MAC followed by Wi-Fi scans, and a connection suggestion
 * for the chosen network. Results reach the UI through two LiveData streams, one for progress
 * values and one for SpeakerConnectionState. Success is declared when the speaker list holds the
 * target uuid with an IP other than the Wi-Fi gateway, and notifySuccess then cancels the failure
 * timer. targetSpeaker must be set by configureWifi before any list update arrives.
 */
package com.solnodex.symphony.speaker.setup.connection

import android.Manifest
import android.animation.ValueAnimator
import android.app.Application
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.infra.tool.extensions.toIpAddress
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.database.speaker.entity.SpeakerModel
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.FoundWifiEntity
import com.solnodex.symphony.helper.SearchWifiHelper
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.setup.SpeakerSetupRepository
import com.solnodex.symphony.speaker.setup.searchwifi.connect.ConnectSpeakerWifiHelper
import com.kunminx.architecture.domain.message.MutableResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import splitties.init.appCtx
import javax.inject.Inject

/**
 * <pre>
 * desc   : 音箱连接viewmodel
 * remark :
 * </pre>
 */
class SpeakerSetupConnectionViewModel @Inject constructor(
    private val speakerSetupRepository: SpeakerSetupRepository,
    private val searchWifiHelper: SearchWifiHelper,
    private val connectSpeakerWifiHelper: ConnectSpeakerWifiHelper,
    private val speakerManager: SpeakerManager,
    app: Application
) : BaseViewModel() {

    /**
     * Assigned only in configureWifi; onSpeakerListUpdate reads it, and the list watch starts only
     * after configureWifi succeeds.
     */
    private lateinit var targetSpeaker: Speaker

    /**
     * Failure timer from startFindingSpeaker; notifySuccess cancels it so a found speaker is not
     * followed by the error jump.
     */
    private var delayJob: Job? = null

    /**
     * Current subscription to the speaker list, kept so that a repeated setup replaces it instead
     * of adding a second collector.
     */
    private var nsdSearchJob: Job? = null

    // 是否配置成功
    private var isSuccess = false

    /**
     * Fake progress from 20 to 98 over 50 seconds, so the bar stops short of 100 until a real
     * success sets it to 100.
     */
    private val valueAnimator = ValueAnimator.ofFloat(20f, 98f).apply {
        duration = 50_000
        addUpdateListener {
            _currentProgress.setSafeValue(it.animatedValue as Float)
        }
    }

    private val _currentProgress = MutableLiveData<Float>()
    val currentProgress: LiveData<Float> = _currentProgress

    /**
     * Carries loading flags, toast text and the jump target (success with a speaker, or error) for
     * the screen.
     */
    private val _connectionState = MutableResult<SpeakerConnectionState>()
    internal val connectionState: LiveData<SpeakerConnectionState> = _connectionState

    private val wifiManager: WifiManager = ContextCompat.getSystemService(app, WifiManager::class.java)!!

    /**
     * Cancels any earlier subscription, waits 5 seconds, then passes each speaker list to
     * onSpeakerListUpdate.
     */
    private fun beginNsdSearcher() {
        launch {
            nsdSearchJob?.cancel()
            delay(5_000)
            nsdSearchJob = launchInViewModel(
                speakerManager.speakerListLiveData.asFlow()
                    .onEach {
                        onSpeakerListUpdate(it)
                    }
            )
        }
    }

    /**
     * Stops the animator and any running Wi-Fi scan when the view model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        valueAnimator.cancel()
        searchWifiHelper.stopFinding()
    }

    /**
     * 发现新的音箱
     */
    private fun notifySuccess(speaker: Speaker) {
        AppTrackEvent.SpeakerSetSuccess(SpeakerModel.CODI).track()
        _connectionState.setSafeValue(
            SpeakerConnectionState(
                loading = false,
                jumpTarget = SpeakerConnectionState.JumpToSuccess(speaker)
            )
        )
        delayJob?.cancel()
        delayJob = null
    }

    /**
     * 通过nsd发现的音箱列表
     */
    private fun onSpeakerListUpdate(speakers: List<Speaker>) {
        // Once success is recorded, later list updates are ignored, so the success state is posted
        // at most once per successful match.
        if (isSuccess) return
        val targetId = targetSpeaker.uuid
        // An empty uuid would match nothing useful, so the comparison is skipped.
        if (targetId.isEmpty()) return
        for (speaker in speakers) {
            DynaLog.d("对比id: ${speaker.uuid}, ${targetId}")
            if (speaker.uuid == targetId) {
                DynaLog.d("通过nsd发现目标speaker，$speaker")
                val speakerIp = speaker.ip
                val wifiIp = wifiManager.dhcpInfo.gateway.toIpAddress()
                if (speakerIp != wifiIp) {
                    isSuccess = true
                    valueAnimator.cancel()
                    _currentProgress.setSafeValue(100f)
                    notifySuccess(speaker)
                }
            }
        }
    }

    /**
     * 用户手机上附近所有wifi
     */
    private fun onWifiListUpdate(mac: String, list: List<FoundWifiEntity>?) {
        // Both sides are uppercased so that a MAC such as aa:bb:cc matches a BSSID reported as
        // AA:BB:CC.
        val sourceMac = mac.uppercase()
        list?.find {
            it.bssid.uppercase() == sourceMac
        } ?: return
        // Reached only when a nearby network's BSSID equals the speaker MAC; it is logged and
        // nothing else changes.
        DynaLog.e("搜到音箱wifi了，结果可能不可信，忽略")
    }

    /**
     * 开始查找speaker
     */
    private fun startFindingSpeaker(speaker: Speaker, wifi: FoundWifiEntity, password: String?) {
        val animator = valueAnimator
        animator.cancel()
        // Rewinding to fraction 0 restarts the bar at 20 even if a previous run had advanced it.
        animator.setCurrentFraction(0f)
        animator.start()
        startQuerySpeakerMacInfo(speaker)
        beginNsdSearcher()
        tryBindToWifi(wifi, password)
        startLoopNetworkInfo(speaker, wifi)
        delayJob?.cancel()
        delayJob = launch {
            // After 65 seconds without notifySuccess cancelling this job, the screen is sent to
            // the error target.
            delay(65_000)
            _connectionState.setSafeValue(
                value = SpeakerConnectionState(
                    loading = false,
                    jumpTarget = SpeakerConnectionState.JumpToError
                )
            )
        }
    }

    private fun startLoopNetworkInfo(speaker: Speaker, wifi: FoundWifiEntity) {
    }

    /**
     * 查询音箱的网络信息，获取到音箱mac后开始扫描附近wifi
     */
    private fun startQuerySpeakerMacInfo(speaker: Speaker) {
        // Errors from the network-info call are printed and end the flow, so no Wi-Fi scan starts
        // in that case.
        launch {
            flow {
                emit(speakerSetupRepository.getNetworkInfo(speaker))
            }.catch {
                it.printStackTrace()
            }.onEach {
                // Only the first response is used, and its wireless MAC must be non-null to start
                // scanning.
                val response = it.firstOrNull()
                val mac = response?.networkInfo?.wireless?.mac
                mac?.let {
                    DynaLog.d("获取到音箱mac：$it")
                    launch {
                        startScanWifi(mac)
                    }
                }
            }.collect()
        }
    }

    /**
     * 开始扫描wifi
     */
    private fun startScanWifi(mac: String) {
        launch(Dispatchers.Main) {
            // 等待音箱重启
            delay(10_000)
            DynaLog.d("start scan wifi")
            // Without fine location permission the scan is skipped entirely and no listener is
            // attached.
            if (ContextCompat.checkSelfPermission(
                    appCtx,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // no permission
                return@launch
            }
            val wifiFlow = searchWifiHelper.wifiLiveData.asFlow()
            launchInViewModel(
                wifiFlow.onEach {
                    onWifiListUpdate(mac, it)
                }
            )
            // Scans are triggered three times, at 0, 15 and 30 seconds after the permission check.
            searchWifiHelper.startFinding()
            delay(15_000)
            searchWifiHelper.startFinding()
            delay(15_000)
            searchWifiHelper.startFinding()
        }
    }

    private fun tryBindToWifi(
        wifi: FoundWifiEntity,
        password: String?
    ) {
        connectSpeakerWifiHelper.suggestConnectToWifi(wifi, password)
    }

    /**
     * 配置wifi
     */
    fun configureWifi(speaker: Speaker, wifi: FoundWifiEntity, password: String?) {
        // Must precede the launch, because later list updates compare against this speaker's uuid.
        targetSpeaker = speaker
        DynaLog.i("start speaker connection. speaker:${speaker.name}, wifi:${wifi.name}")
        launch {
            flow {
                emit(
                    speakerSetupRepository.configureWifi(
                        speaker = speaker,
                        wifi = wifi,
                        password = password
                    )
                )
            }.catch {
                it.printStackTrace()
                _connectionState.setSafeValue(
                    value = SpeakerConnectionState(
                        loading = false,
                        jumpTarget = SpeakerConnectionState.JumpToError,
                        toastMessage = "网络连接失败，请稍后再试"
                    )
                )
            }.onStart {
                // Shows loading before the repository call begins.
                _connectionState.setSafeValue(SpeakerConnectionState(loading = true))
            }.filter {
                // Any HTTP code other than 200 posts the error state and stops the flow here, so
                // startFindingSpeaker is not reached.
                val isSuccess = it.code() == 200
                if (!isSuccess) {
                    _connectionState.setSafeValue(
                        value = SpeakerConnectionState(
                            loading = false,
                            jumpTarget = SpeakerConnectionState.JumpToError,
                            toastMessage = "网络连接失败，请稍后再试"
                        )
                    )
                }
                isSuccess
            }.onEach {
                // Matches the animator's start value, so the bar does not jump when the animation
                // begins.
                _currentProgress.setSafeValue(20f)
                DynaLog.i("设置网络信息成功，等待音箱重启")
                startFindingSpeaker(speaker, wifi, password)
            }.collect()
        }
        // Runs right after launch returns; a successful reply restarts the animator inside
        // startFindingSpeaker.
        valueAnimator.cancel()
    }
}
