/*
 * Holds the string names shared by both sides of the Flutter bridge: names of events pushed from
 * native code to Flutter, and names of method calls from Flutter that a handler claims through its
 * methodName. Each string must match the Flutter side exactly, because events are sent by name and
 * the dispatcher finds handlers by plain lookup on call.method. MUSIC_PLAYER_INFO and
 * SHOW_MINI_BAR, for example, are event names used by FlutterEventChannel, while GET_CACHED_DATA
 * and BRIDGE_INVOKE are handler method names.
 */
package com.solnodex.symphony.communication

/**
 * When a constant serves as a handler methodName it has to be distinct: FlutterMethodDispatcher
 * keys handlers by that name, and with a duplicate only the last handler in its list is kept.
 */
object DynMethodNames {
    const val APP_INFO_EVENT = "updateAppInfoToFlutter"
    const val CARD_TRACK_CLICK = "cardTrackClick"
    const val CHECK_TO_UPLOAD_RECORD = "checkToUploadRecord"
    const val CLOSE_VIDE_DETAIL = "closeVideoPlay"
    const val DISCOGS_IMPORT_SUCCESS_TIME = "notifyDiscogsImportSuccessTime"
    const val GET_CACHED_DATA = "getCachedData"
    const val GET_DEVICE_INFO = "getDeviceInfo"
    const val GET_NOTIFICATION_SETTING = "getNotificationPermission"
    const val GET_PREFERENCE = "getPreference"
    const val GET_SENSORS_REFER_PAGE_NAME = "sensorsReferPageName"
    const val IMAGE_VIEWER = "imageViewer"
    const val IS_FLUTTER_PAGE = "isFlutterPage"
    const val IS_INSTALL_WX = "isInstallWx"
    const val IS_LOGIN_REQUIRED = "isLoginRequired"
    const val IS_SPEAKER_CONNECTED = "isConnectedSpeaker"
    const val MINI_BAR_EVENT = "miniBarEvent"
    const val MUSIC_PLAYER_INFO = "musicPlayerInfo"
    const val MUSIC_PLAY_PAUSE = "setPauseMusicPlay"
    const val NEED_TO_RE_LANDING = "needToReLanding"

    /** 新增 Flutter -> Native 路由请使用 bridge.invoke + route.open。旧入口仅保留兼容。 */
    @Deprecated("新增 Flutter -> Native 路由请使用 bridge.invoke + route.open。旧入口仅保留兼容。")
    const val OPEN_NATIVE_ROUTER = "openNativeRouter"
    const val OPEN_NOTIFICATION_SETTING = "openNotificationSetting"
    const val OPEN_VIDE_DETAIL = "openVideoPlay"
    const val PRELOAD_IMAGES = "preloadImages"
    const val RECORD_ARCHIVE_OPERATE_EVENT = "recordArchiveOperateEvent"
    const val RECORD_OPERATE_EVENT = "recordOperateEvent"
    const val REFRESH_PAGE = "refreshPage"
    const val RELEASE_RATING_REFRESH = "releaseRatingRefresh"
    const val RELEASE_SELL_ENTRY_VISIBLE = "releaseSellEntryVisible"
    const val SENSOR_TRACK = "sensorTrack"
    const val SET_PREFERENCE = "setPreference"
    const val SHARE_PLATFORMS = "sharePlatforms"
    const val SHOW_MINI_BAR = "showMiniBar"
    const val SHOW_TOAST = "showToast"
    const val SYNC_NOTE_NUMBER = "syncNoteNumber"
    const val SYNC_RECORD_RELATION_EVENT = "syncRecordRelationEvent"
    const val SYNC_STORE_FOLLOW_STATUS = "syncStoreFollowStatus"
    const val SYNC_TOPIC_NUMBER = "syncFollowTopicNumber"
    const val TO_MAIN_RECOMMEND = "toMainRecommend"
    const val TRACK_BEHAVIOR_EVENT = "trackBehaviorEvent"
    const val TRACK_BEHAVIOR_EVENTS_BATCH = "trackBehaviorEventsBatch"

    /**
     * FlutterEventChannel.notifyFollowStatusChanged sends this from native code to Flutter with
     * the keys uid and relationStatus; the TO_NATIVE name below is a separate string for the
     * opposite direction.
     */
    const val UPDATE_RELATION_STATUS_TO_FLUTTER = "updateRelationStatusToFlutter"

    const val UPDATE_RELATION_STATUS_TO_NATIVE = "updateRelationStatusToNative"

    /**
     * Bridge 调用入口
     */
    const val BRIDGE_INVOKE = "bridge.invoke"
}
