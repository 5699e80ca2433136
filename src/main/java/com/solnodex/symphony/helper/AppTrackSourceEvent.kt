/*
 * Builds the source fields (page, module, dialog) attached to tracking events. The last
 * non-keep-last values are kept in companion state shared by every implementer. When isKeepLast is
 * true, those stored values are used instead of the implementer's own. So the order of calls
 * across instances decides what a keep-last call reports.
 */
package com.solnodex.symphony.helper

/**
 * App打点来源事件
 */
interface AppTrackSourceEvent {

    /**
     * 页面名称
     */
    val pageName: String?

    /**
     * 模块名称
     */
    val moduleName: String?

    /**
     * 对话框名称，没有可以不传
     */
    val dialogName: String?

    /**
     * 是否继承最后一次保留的数据；为true时从上一次记录的值继承
     */
    val isKeepLast: Boolean

    fun getEventSourceTrackParams(): Map<String, @JvmSuppressWildcards Any> {
        val data = mutableMapOf<String, Any>()
        // A non-keep-last call overwrites the shared value even with null, so a later keep-last
        // call then leaves this key out.
        val pageName = (if (isKeepLast) lastPageName else {
            lastPageName = pageName
            pageName
        })
        if (pageName.isNullOrEmpty().not()) {
            data["dn_mobile_page_name"] = pageName!!
        }
        val moduleName = (if (isKeepLast) lastModuleName else {
            lastModuleName = moduleName
            moduleName
        })
        if (moduleName.isNullOrEmpty().not()) {
            data["dn_mobile_module_name"] = moduleName!!
        }
        val dialogName = (if (isKeepLast) lastDialogName else {
            lastDialogName = dialogName
            dialogName
        })
        if (dialogName.isNullOrEmpty().not()) {
            data["dn_mobile_dialog_name"] = dialogName!!
        }

        // Throws IllegalArgumentException when no non-empty name was added, unless in keep-last
        // mode, where an empty map is allowed.
        require(data.isNullOrEmpty().not() || isKeepLast) { "打点来源至少传一个" }
        return data
    }

    companion object {
        private var lastPageName: String? = null
        private var lastModuleName: String? = null
        private var lastDialogName: String? = null
    }
}
