/*
 * Singleton injected with the wrapper factory and SpeakerManager that forwards play, seekTo,
 * changeVolume and each click call to the current IPlayerWrapper through a safe call, so those
 * calls do nothing while no wrapper is set. It exposes four LiveData streams for track, controls,
 * progress and volume, each a read-only view over a private MutableLiveData that only this class
 * can post to.
 */
package com.solnodex.symphony.player.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solnodex.symphony.speaker.manage.SpeakerManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 主实现类
 */
@Singleton
class DynaPlayerManagerCompatImpl @Inject constructor(
    private val playerWrapperFactory: IPlayerWrapper.Factory,
    private val speakerManager: SpeakerManager
) : IPlayerManagerCompat, LifecycleOwner {
    private var currentPlayerWrapper: IPlayerWrapper? = null

    //专辑相关信息
    private val _playerInfo = MutableLiveData<DynaPlayerShowInfo>()
    /**
     * Typed as LiveData so observers can read but not set values; updates go through _playerInfo.
     */
    override val playerInfo: LiveData<DynaPlayerShowInfo> = _playerInfo

    //控制相关信息
    private val _controllerInfo = MutableLiveData<DynaPlayerControllerInfo>()
    override val controllerInfo: LiveData<DynaPlayerControllerInfo> = _controllerInfo

    //进度相关信息
    private val _progressInfo = MutableLiveData<DynaPlayerProgressInfo>()
    override val progressInfo: LiveData<DynaPlayerProgressInfo> = _progressInfo

    //音量相关信息
    private val _volumeInfo = MutableLiveData<Int>()
    override val volumeInfo: LiveData<Int> = _volumeInfo

    override val lifecycle: Lifecycle
        get() = TODO("Not yet implemented")

    /**
     * song is typed Any and passed on unchanged, so the wrapper decides which types it accepts.
     */
    override fun play(song: Any) {
        currentPlayerWrapper?.play(song)
    }

    override fun playClick() {
        currentPlayerWrapper?.playClick()
    }

    override fun pauseClick() {
        currentPlayerWrapper?.pauseClick()
    }

    override fun previousClick() {
        currentPlayerWrapper?.previousClick()
    }

    override fun nextClick() {
        currentPlayerWrapper?.nextClick()
    }

    override fun stopClick() {
        currentPlayerWrapper?.stopClick()
    }

    override fun seekTo(position: Long) {
        currentPlayerWrapper?.seekTo(position)
    }

    override fun shuffleClick() {
        currentPlayerWrapper?.shuffleClick()
    }

    override fun repeatClick() {
        currentPlayerWrapper?.repeatClick()
    }

    override fun changeVolume(volume: Int) {
        currentPlayerWrapper?.changeVolume(volume)
    }

    override fun clear() {
        TODO("Not yet implemented")
    }
}
