package com.solnodex.symphony.compiler

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 路由注解，用于标注需要路由导航的类
 * 示例: @NavigateRoute(paths = ["home", "main"], requireLogin = true)
 *
 * @param paths 路由路径
 * @param description 页面描述
 * @param requireLogin 是否需要登录
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class NavigateRoute(
    val paths: Array<String>,  // 路由路径
    val description: String = "", // 页面描述
    val requireLogin: Boolean = false  // 是否需要登录
)
