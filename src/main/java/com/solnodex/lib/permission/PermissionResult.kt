package com.solnodex.lib.permission

import com.hjq.permissions.permission.base.IPermission

/** 一次权限请求的结果，承载已授予与被拒绝的权限列表 */
public data class PermissionResult(
    /** 已被授予的权限列表 */
    val granted: List<IPermission>,
    /** 被拒绝的权限列表 */
    val denied: List<IPermission>,
)
