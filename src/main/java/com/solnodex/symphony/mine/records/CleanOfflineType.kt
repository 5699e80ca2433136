/*
 * Two constants, one for a list-menu source and one for a page-bottom source.
 */
package com.solnodex.symphony.mine.records

enum class CleanOfflineType{
    LIST, //列表菜单
    PAGE_BOTTOM, // 页面底部
}
