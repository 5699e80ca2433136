// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterActivityLaunchConfigs.
package io.flutter.embedding.android

object FlutterActivityLaunchConfigs {
    enum class BackgroundMode { opaque, transparent }
}
