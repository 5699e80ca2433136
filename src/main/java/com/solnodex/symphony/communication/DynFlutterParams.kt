package com.solnodex.symphony.communication

/**
 * Flutter参数常量
 */
object DynFlutterParams {
    /**
     * 移动网络偏好设置
     */
    const val MOBILE_NET_PRE = "kMobileNetPreference"
}
