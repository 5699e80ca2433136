/*
 * Receives the resolved audio URL for one episode and starts it on the play controller. Before
 * playing, it resets the current time to the seek position and duration and emits a Start record.
 * When playback actually auto-starts, it resets the time listener for a fixed set of content
 * types. Errors pause the player.
 */
package com.fenvevia.solnodex_app.music.player

import com.fenvevia.solnodex_app.music.eventtrack.SubscribeTimeManage
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

internal class PreparePlayObserver(
    private val episodesPlayable: EpisodesBean,
    private val playBean: MusicPlayerChangePlayBean,
    private val seekPosition: Long?
) : Observer<String> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(url: String) {
        //当接口调用下来的时候已经不需要播放了，此时不播放
        val shouldIntercept = BeforeLoadMusicIntercept.shouldIntercept(episodesPlayable, playBean.playWhenReady)
        if(shouldIntercept) {
            DynaLog.e("接口获取Url后要播放的时候失败了，被BeforeLoadMusicIntercept拦截了")
            return
        }
        // An empty URL is dropped without touching time, record or controller state.
        if(url.isEmpty()) {
            return
        }
        // Pair of (position ms, duration); a null seek or duration becomes 0.
        MusicPlayManager.currentPlayTimeLiveData.value = Pair(seekPosition ?: 0L, episodesPlayable.duration ?: 0L)
        MusicPlayManager.safeEmit(
            MusicPlayManager._playRecordEventFlow,
            MusicPlayManager.PlayRecordEvent.Start
        )
        // Auto-start needs both playWhenReady and the interceptor's approval, while the play
        // status below follows playWhenReady alone.
        MusicPlayManager.playController?.play(
            url,
            episodesPlayable,
            playBean.playWhenReady &&
                    BeforeLoadMusicIntercept.canPlayWhenReady(episodesPlayable, playBean.playWhenReady),
            seekPosition ?: 0L
        )
        MusicPlayManager.setPlayStatus(playBean.playWhenReady);
        val canPlayWhenReady = BeforeLoadMusicIntercept.canPlayWhenReady(episodesPlayable, playBean.playWhenReady)
        // 播放中 开始计时上报
        if (playBean.playWhenReady && canPlayWhenReady) {
            val state = listOf(12, 10, 11, 118).contains(MusicPlayManager.getCurrentItem()?.contentType)
            // Unregistering first keeps the listener from being registered twice. For content
            // types outside the list it stays unregistered.
            SubscribeTimeManage.instance.unregister(MusicPlayManager.onTimeListener)
            if (state) {
                SubscribeTimeManage.instance.register(MusicPlayManager.onTimeListener)
            }
        }    }

    override fun onError(e: Throwable) {
        DynaLog.e("preparePlay失败${e.message}")
        e.printStackTrace()
        MusicPlayManager.pauseMusic(false)
    }

    override fun onComplete() {}

}
