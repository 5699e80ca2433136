// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodCall (Flutter engine is not served here):
// a named call with its arguments, as delivered over a MethodChannel.
package io.flutter.plugin.common

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {

    /** The argument under [key] when the arguments are a Map (or a JSON object), else null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = when (val args = arguments) {
        null -> null
        is Map<*, *> -> args[key] as T?
        is org.json.JSONObject -> args.opt(key) as T?
        else -> throw ClassCastException()
    }

    fun hasArgument(key: String): Boolean = when (val args = arguments) {
        is Map<*, *> -> args.containsKey(key)
        is org.json.JSONObject -> args.has(key)
        else -> false
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> arguments(): T? = arguments as T?
}
