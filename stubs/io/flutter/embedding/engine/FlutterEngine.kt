// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine: no engine runs here. It holds a
// DartExecutor whose messenger connects the app's MethodChannels with the stand-in Dart side below, which answers
// isFlutterPage as the Dart module holding the Flutter pages would (FLUTTER_PAGES) unless a test sets a handler.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.systemchannels.LifecycleChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterEngine @JvmOverloads constructor(context: Context? = null) {

    val dartExecutor: DartExecutor = DartExecutor().apply { dartHandler = DART_MODULE }

    val lifecycleChannel: LifecycleChannel = LifecycleChannel()

    /**
     * Stand-in Dart side: calls [method] on the app's channel [channel], as Dart code would, and hands the
     * app's answer to [result]. notImplemented when no channel of that name is open.
     */
    fun dartCall(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        val ch = dartExecutor.channels[channel]
        if (ch == null) result.notImplemented() else ch.deliver(MethodCall(method, arguments), result)
    }

    /** Stand-in Dart side: answers the calls the app sends to Dart in place of [DART_MODULE]; null restores it. */
    fun setDartHandler(handler: MethodChannel.MethodCallHandler?) {
        dartExecutor.dartHandler = handler ?: DART_MODULE
    }

    fun destroy() {}

    private companion object {
        /**
         * The Flutter pages the app names: FlutterActivityStartConfig paths, FlutterBoost page names, the feed's
         * card pages, and the NavigateRoutePath routes that no native page registers.
         */
        val FLUTTER_PAGES = setOf(
            "/user/badge_award_dialog", "/user/badge_list", "/user/followOrFans", "/home/mark_record_guide_dialog",
            "/common/imageViewer", "/common/imageViewer/fade", "masterAllAlbumListPage", "/record/select",
            "/records/filter_dialog", "/records/sort_dialog", "/user/records_collection/group",
            "/user/records_collection/edit", "/record/search", "/user/records_want", "/record/scan/result",
            "/user/records_list", "/message/center", "footprintListPage", "projectHomePage", "proxy",
            "knowledgeAlbumListPage", "mainFeaturedRecommendPage", "mainFeaturedFollowPage", "mainFeaturedActivitiesPage",
            "/knowledge/album_release_detail", "/know_center/album", "/know_center/artist", "/know_center/works",
            "/knowledge/evaluation/edit", "/content_music/podcast_list", "/content_music/playlist_list",
        )

        /** The Dart module's answers: isFlutterPage true for [FLUTTER_PAGES] only; other calls notImplemented. */
        val DART_MODULE = MethodChannel.MethodCallHandler { call, result ->
            if (call.method == "isFlutterPage") result.success(call.arguments in FLUTTER_PAGES) else result.notImplemented()
        }
    }
}
