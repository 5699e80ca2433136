package com.solnodex.symphony.helper

/**
 * 深链辅助类，用于处理深链（deep link）的各种操作。
 */
object DeepLinkHelper {
    
    /**
     * 待处理的深链 URI 字符串。
     */
    var pendingUri: String? = null
}
