package com.solnodex.symphony.common.utils

/**
 * 应用状态辅助类，用于判断APP是否在前台
 */
object AppStateHelper {

    /**
     * APP是否在前台
     */
    var isAppForeground = false
}
