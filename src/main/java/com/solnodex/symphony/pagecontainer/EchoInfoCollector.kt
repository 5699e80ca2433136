/*
 * Mirrors playback state onto the page container's status views. When idle it shows the pause
 * icon; when playing it shows the animated icon and runs its animation.
 */
package com.solnodex.symphony.pagecontainer

import android.view.View
import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.solnodex.symphony.databinding.FragmentMainPageContainerBinding

/**
 * EchoInfo 收集逻辑。
 */
internal fun collectEchoInfo(
    echoInfo: EchoInfo,
    binding: FragmentMainPageContainerBinding
) {
    // 非播放状态展示暂停图标；播放状态展示播放动画图标。
    binding.listenPlayStatusPause.visibility = if (echoInfo.isPlaying) View.GONE else View.VISIBLE
    val playStatusPlayingVisibility = if (echoInfo.isPlaying) View.VISIBLE else View.GONE
    binding.listenPlayStatusPlaying.visibility = playStatusPlayingVisibility

    // The isAnimating check stops repeated playing updates from calling resumeAnimation again.
    // Whenever the icon is hidden, its animation is paused.
    if (playStatusPlayingVisibility == View.VISIBLE) {
        if (!binding.listenPlayStatusPlaying.isAnimating) {
            binding.listenPlayStatusPlaying.resumeAnimation()
        }
    } else {
        binding.listenPlayStatusPlaying.pauseAnimation()
    }
}
