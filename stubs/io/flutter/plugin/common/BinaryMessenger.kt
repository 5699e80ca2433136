// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger: in this stand-in it holds the
// MethodChannels opened on an engine by name, so the stand-in Dart side (FlutterEngine.dartCall) reaches them.
package io.flutter.plugin.common

open class BinaryMessenger {
    internal val channels = java.util.concurrent.ConcurrentHashMap<String, MethodChannel>()
    internal var dartHandler: MethodChannel.MethodCallHandler? = null
    /** Every call the app sent to the Dart side, in order: channel name and call. */
    val sentToDart: MutableList<Pair<String, MethodCall>> = java.util.Collections.synchronizedList(mutableListOf())
}
