package com.solnodex.symphony.compiler.config

/**
 * Name pairs for the generated route table and the router manager it calls, filled from processor
 * options.
 */
object RouteConfig {
    /**
     * 路由表配置
     *
     * @param packageName 路由表包名
     * @param className 路由表类名
     */
    data class RouteTableConfig(
        val packageName: String,
        val className: String
    )


    /**
     * 路由管理器配置
     *
     * @param packageName 路由管理器包名
     * @param className 路由管理器类名
     */
    data class RouterManagerConfig(
        val packageName: String,
        val className: String
    )
}
