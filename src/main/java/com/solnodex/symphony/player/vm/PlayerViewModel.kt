/*
 * Holds one observable Boolean flag with no starting value; the class adds no methods of its own.
 */
package com.solnodex.symphony.player.vm

import androidx.lifecycle.MutableLiveData
import com.solnodex.common.base.BaseViewModel
import javax.inject.Inject

class PlayerViewModel @Inject constructor() : BaseViewModel() {

    /**
     * 是否正在播放本地音乐
     */
    var isLocalMusicPlaying: MutableLiveData<Boolean> = MutableLiveData()

}
