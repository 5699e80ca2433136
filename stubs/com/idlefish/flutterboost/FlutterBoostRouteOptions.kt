// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostRouteOptions (flutter_boost is not served):
// a page name with its arguments.
package com.idlefish.flutterboost

class FlutterBoostRouteOptions private constructor(
    private val pageName: String?,
    private val arguments: Map<String, Any?>,
    private val requestCode: Int,
) {
    fun pageName(): String? = pageName
    fun arguments(): Map<String, Any?> = arguments
    fun requestCode(): Int = requestCode

    class Builder {
        private var pageName: String? = null
        private var arguments: Map<String, Any?> = emptyMap()
        private var requestCode: Int = 0

        fun pageName(pageName: String?): Builder = apply { this.pageName = pageName }
        fun arguments(arguments: Map<String, Any?>?): Builder = apply { this.arguments = arguments ?: emptyMap() }
        fun requestCode(requestCode: Int): Builder = apply { this.requestCode = requestCode }
        fun build(): FlutterBoostRouteOptions = FlutterBoostRouteOptions(pageName, arguments, requestCode)
    }
}
