// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostDelegate: how the app opens native and
// Flutter pages asked for by the Flutter side.
package com.idlefish.flutterboost

interface FlutterBoostDelegate {
    fun pushNativeRoute(options: FlutterBoostRouteOptions)
    fun pushFlutterRoute(options: FlutterBoostRouteOptions)
}
