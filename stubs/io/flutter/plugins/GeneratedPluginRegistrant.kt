// Stand-in for Flutter's generated io.flutter.plugins.GeneratedPluginRegistrant: the Flutter module has no
// plugins to register here.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {}
}
