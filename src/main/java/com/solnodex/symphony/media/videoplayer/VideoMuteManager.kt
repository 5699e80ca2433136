/*
 * Holds one app-wide mute flag, stored in shared preferences and muted by default, and passes each
 * change to listeners held by weak references. switchMute flips and saves the flag, notifies the
 * live listeners, drops cleared references, then applies the flag to the GSY player.
 */
package com.solnodex.symphony.media.videoplayer

import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spBoolean

import java.lang.ref.WeakReference

import com.shuyu.gsyvideoplayer.GSYVideoManager

object VideoMuteManager {
    private const val KEY_MUTE_STATUS = "is_mute"
    private val listeners: MutableList<WeakReference<VideoMuteListener>> = mutableListOf()
    private var isMute by spBoolean(KEY_MUTE_STATUS, true)
    @Synchronized
    fun addListener(listener: VideoMuteListener) {
        listeners.add(
            WeakReference(listener)
        )

        listener.onMuteChanged(isMute)
    }

    fun applyMuteState() {
        GSYVideoManager.instance().setNeedMute(isMute)
    }

    fun disableMute() {
        // Unmutes the player without changing the stored flag, so a later applyMuteState brings
        // the saved choice back.
        GSYVideoManager.instance().setNeedMute(false)
    }

    @Synchronized
    fun switchMute() {

        isMute = !isMute
        isMute.putToSp(KEY_MUTE_STATUS)

        listeners.forEach {
            it.get()?.onMuteChanged(isMute)
        }

        // Cleared references were already skipped above because get() returned null; removing them
        // here stops dead views from piling up.
        listeners.removeAll(::isCleared)

        applyMuteState()
    }

    private fun isCleared(it: WeakReference<*>) = it.get() == null

    interface VideoMuteListener {
        fun onMuteChanged(isMute: Boolean)
    }
}
