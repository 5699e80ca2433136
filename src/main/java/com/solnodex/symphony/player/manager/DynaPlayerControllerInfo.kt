package com.solnodex.symphony.player.manager

import com.solnodex.symphony.common.data.network.dyna.ControlsButton

/**
 * 播放器控制器相关状态
 */
data class DynaPlayerControllerInfo(
    val buttons: List<ControlsButton>
)
