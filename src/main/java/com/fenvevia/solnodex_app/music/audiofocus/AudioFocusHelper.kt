/*
 * Arbitrates one app-wide audio focus among several listeners kept in a queue, where only the head
 * of the queue receives focus callbacks. requestAudioFocus moves the caller to the head and tells
 * the other listeners they lost focus, then either reuses a GAIN it already holds or asks
 * AudioManager for focus. abandonAudioFocus does the reverse. System focus changes and the GAIN or
 * LOSS dispatched by hand both pass through handleFocusChange, which notifies the head, records
 * currentFocusState and updates hasFocusLiveData. A full LOSS also emits on lossFocusFlow.
 */
package com.fenvevia.solnodex_app.music.audiofocus

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.AUDIOFOCUS_LOSS
import android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.setSafeValue

import java.util.LinkedList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import splitties.init.appCtx

object AudioFocusHelper {
    /**
     * Main-dispatcher scope used only to emit lossFocusFlow from the focus callback, because emit
     * is a suspending call.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private val audioManager: AudioManager =
        ContextCompat.getSystemService(appCtx, AudioManager::class.java)!!

    interface AudioFocusRequestListener {
        fun onLoss()
        fun onGain()
        fun onLossTransient()
        fun onLossTransientCanDuck()
    }

    private val listenerQueue = LinkedList<AudioFocusRequestListener>()

    /**
     * Last focus change seen, with -1 before any change. Code compares it only with
     * AUDIOFOCUS_GAIN, which decides whether a request reuses focus and whether abandon calls
     * AudioManager.
     */
    private var currentFocusState = -1

    private val _hasFocusLiveData = MutableLiveData(false)
    val hasFocusLiveData: LiveData<Boolean> = _hasFocusLiveData

    /**
     * This flow has no replay and no buffer, so emit waits for active collectors, and a Unit
     * emitted with no collectors is dropped.
     */
    private val _lossFocusFlow = MutableSharedFlow<Unit>()
    val lossFocusFlow: SharedFlow<Unit> = _lossFocusFlow.asSharedFlow()

    private val appAudioFocusStateListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        handleFocusChange(focusChange)
    }

    // 焦点变化：分发给队首的监听器，并记录当前焦点状态
    private fun handleFocusChange(focusChange: Int) {
        DynaLog.e("focusChange === $focusChange")
        val firstOrNull = listenerQueue.firstOrNull()
        DynaLog.e(listenerQueue.size.toString() + " current first" + (if (listenerQueue.size > 0) firstOrNull else "null"))
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                // With an empty queue, no listener is called and lossFocusFlow is not emitted, but
                // the state below is still recorded.
                if (listenerQueue.size > 0) {
                    firstOrNull?.onLoss()
                    coroutineScope.launch {
                        _lossFocusFlow.emit(Unit)
                    }
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (listenerQueue.size > 0) {
                    firstOrNull?.onLossTransient()
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (listenerQueue.size > 0) {
                    firstOrNull?.onLossTransientCanDuck()
                }
            }

            AudioManager.AUDIOFOCUS_GAIN -> {
                if (listenerQueue.size > 0) {
                    firstOrNull?.onGain()
                }
            }
        }
        // Recorded for every change, including kinds not handled above. hasFocusLiveData is true
        // only for an exact GAIN, so for example LOSS_TRANSIENT sets it to false.
        currentFocusState = focusChange
        _hasFocusLiveData.setSafeValue(focusChange == AudioManager.AUDIOFOCUS_GAIN)
    }

    /**
     * Kept so that abandonAudioFocusAPI26 abandons the same request object. Each new request on
     * API 26+ overwrites it.
     */
    private var audioFocusRequest26: AudioFocusRequest? = null

    @RequiresApi(Build.VERSION_CODES.O)
    private fun abandonAudioFocusAPI26(): Int {
        // When no request has been stored, this returns GRANTED, so abandonAudioFocus then
        // dispatches LOSS locally.
        return audioFocusRequest26?.let {
            audioManager.abandonAudioFocusRequest(it)
        } ?: AUDIOFOCUS_REQUEST_GRANTED
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestAudioFocusAPI26(streamType: Int, focusGain: Int): Int {
        val requestBuilder = AudioFocusRequest.Builder(focusGain)
        // setLegacyStreamType maps the stream to attributes, so the API 26 path uses the same
        // STREAM_MUSIC as the older call.
        val audioAttributes = AudioAttributes.Builder().setLegacyStreamType(streamType).build()
        val audioFocusRequest = requestBuilder.setAudioAttributes(audioAttributes)
            .setOnAudioFocusChangeListener(appAudioFocusStateListener)
            .build()
        audioFocusRequest26 = audioFocusRequest
        return audioManager.requestAudioFocus(audioFocusRequest)
    }

    /**
     * 会重复回调，谨慎需要使用
     */
    fun abandonAudioFocus(request: AudioFocusRequestListener? = null) {
        val size = listenerQueue.size
        DynaLog.e("abandonAudioFocus $request  listenerQueue.size=$size")

        //队列中除request外的监听器都收到失去焦点，request被排到队首
        listenerQueue.forEach {
            // The loop runs before any reordering, so every listener except request gets onLoss,
            // including the current head.
            if (it != request) {
                it.onLoss() //放弃了
            }
        }
        // request is moved to the head so that the LOSS dispatched below reaches it through
        // handleFocusChange.
        request?.run {
            listenerQueue.remove(this)
            listenerQueue.addFirst(this)
        }

        // AudioManager is called only while focus is GAIN; otherwise only request gets onLoss. For
        // example, after LOSS_TRANSIENT nothing is abandoned with the system.
        if (currentFocusState == AudioManager.AUDIOFOCUS_GAIN) {
            val abandonResult =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    abandonAudioFocusAPI26()
                } else {
                    @Suppress("DEPRECATION")
                    audioManager.abandonAudioFocus(appAudioFocusStateListener)
                }
            DynaLog.e("abandonResult = $abandonResult")
            if (abandonResult == AUDIOFOCUS_REQUEST_GRANTED) {
                //放弃焦点后不会收到回调，手动分发LOSS
                appAudioFocusStateListener.onAudioFocusChange(AUDIOFOCUS_LOSS)
            }
        } else {
            //没焦点
            request?.onLoss()
        }
    }

    /**
     * 请求音频焦点，request会排到队首，队列中其他监听器收到失去焦点
     */
    fun requestAudioFocus(request: AudioFocusRequestListener? = null) {
        DynaLog.e("requestAudioFocus $request")
        request?.apply {
            // request is removed first, so it is not told it lost focus and appears only once
            // after addFirst.
            listenerQueue.remove(this)
            listenerQueue.forEach {
                it.onLoss()
            }
            listenerQueue.addFirst(this)
        }

        // When focus is already GAIN, no system request is made; the new head gets onGain directly
        // and the state stays GAIN.
        if (currentFocusState == AUDIOFOCUS_GAIN) {
            listenerQueue.firstOrNull()?.onGain()
            _hasFocusLiveData.value = true
        } else {
            val requestResult =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    requestAudioFocusAPI26(
                        AudioManager.STREAM_MUSIC, AUDIOFOCUS_GAIN
                    )
                } else {
                    @Suppress("DEPRECATION") audioManager.requestAudioFocus(
                        appAudioFocusStateListener,
                        AudioManager.STREAM_MUSIC, AUDIOFOCUS_GAIN
                    )
                }
            // A granted request goes through handleFocusChange as GAIN, which updates the state
            // and notifies the head. Any other result leaves the state unchanged and triggers no
            // callback.
            if (requestResult == AUDIOFOCUS_REQUEST_GRANTED) {
                //请求成功，手动分发GAIN
                appAudioFocusStateListener.onAudioFocusChange(AUDIOFOCUS_GAIN)
            }
        }
    }
}
