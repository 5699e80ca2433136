package com.solnodex.symphony.navigate.config

/**
 * Router跳转相关
 */
object NavigateRouterConfig {

    //用于Uri解析使用
    const val SCHEME = "dyna"
    const val HOST= "app"
}
