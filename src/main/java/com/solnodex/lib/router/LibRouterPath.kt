/*
 * Holds the route path constant that LibRouterTestActivity displays.
 */
package com.solnodex.lib.router

/**
 * 路由路径定义
 */
object LibRouterPath {
    const val TEST_ACTIVITY = "/lib_router/test/activity"
}
