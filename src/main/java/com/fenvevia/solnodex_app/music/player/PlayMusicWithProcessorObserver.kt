/*
 * Receives the playable bean requested by playMusicWithProcessor on the main thread and passes
 * each one, with the processor that was active before the switch, to handleProcessorPlay. It
 * stores its subscription so the next switch can dispose it. On failure it releases the player and
 * shows the network-error toast.
 */
package com.fenvevia.solnodex_app.music.player

import com.fenvevia.solnodex_app.R
import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.fenvevia.solnodex_app.music.vm.BasePlayableAlbumProcessor
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

internal class PlayMusicWithProcessorObserver(
    private val lastProcessor: BasePlayableAlbumProcessor<out BaseAlbumItemInfoBean>?
) : Observer<MusicPlayerChangePlayBean> {

    override fun onSubscribe(d: Disposable) {
        MusicPlayManager.requestPlayableBeanDisposable = d
    }

    override fun onNext(t: MusicPlayerChangePlayBean) {
        DynaLog.e("playMusicWithPosition onNext:$t")
        MusicPlayManager.handleProcessorPlay(t, lastProcessor)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        MusicPlayManager.releaseMusicPlayer()
        DynaToast.show(R.string.net_error)
    }

    /**
     * Completion needs no action, because each bean was handled in onNext.
     */
    override fun onComplete() {}

}
