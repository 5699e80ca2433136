/*
 * Holds the path strings that route requests are matched against. NavigateRouterManager compares
 * them by exact string equality, so case, the leading slash and any suffix must all match. Paths
 * it does not special-case go to DynaRouter unchanged.
 */
package com.solnodex.symphony.navigate

object NavigateRoutePath {

    /**
     * All three open the home tab in navigateToPage, so a page route whose path is empty or "/"
     * lands there.
     */
    val PAGE_HOMES = arrayOf("/main", "/", "")

    /**
     * One of the fixed login-required paths; its params also pass through
     * NotePublishActivity.withRouteEntryVerification before navigation.
     */
    const val NOTE_PUBLISH = "/note/publish";

    const val NOTE_DETAILS = "/note/details";
    const val POST_VIDEO = "/post/video"
    /**
     * Like POST_PODCAST, this opens the image-text WebView screen built from the route params
     * rather than going through DynaRouter.
     */
    const val POST_IMAGE_TEXT = "/post/image_text"

    const val POST_PODCAST = "/post/podcast"

    const val KNOWLEDGE_RECORD_AGGR = "/knowledge/record_aggr"

    const val KNOWLEDGE_EVALUATION_EDIT = "/knowledge/evaluation/edit"

    const val TOPIC_SQUARE = "/topic/square"
    const val TOPIC_DETAILS = "/topic/details"

    const val MUSIC_PODCAST_LIST= "/content_music/podcast_list"
    /**
     * Needs a signed-in user, as MUSIC_PLAYLIST_DETAIL does.
     */
    const val MUSIC_PODCAST_DETAIL = "/content_music/podcast_details"

    const val MUSIC_PLAYLIST_DETAIL = "/content_music/playlist_details"
    const val MUSIC_PLAYLIST_LIST = "/content_music/playlist_list"

    const val MUSIC_FULLSCREEN_PLAYER = "/content_music/fullscreen_player"

    const val FOLLOW_LIST = "/user/followOrFans"

    const val KNOW_CENTER_ALBUM = "/know_center/album"
    const val KNOW_CENTER_ARTIST = "/know_center/artist"
    /**
     * Sits under /knowledge/ rather than /know_center/ like its neighbours; matching always uses
     * the full string.
     */
    const val KNOW_CENTER_RELEASE_DETAIL = "/knowledge/album_release_detail"
    const val KNOW_CENTER_RELEASE_SCAN = "/know_center/release_scan"
    const val KNOW_CENTER_WORKS = "/know_center/works"

    //个人主页
    const val USER_PROFILE = "/user_profile"

    const val SETTING_ABOUT = "/user/settings/about"

    /**
     * Handled by the login gate directly, never by DynaRouter.
     */
    const val LOGIN_PAGE = "/user/login"

    /**
     * A bare name with no leading slash, like FOOTPRINT_PAGE, so a request must carry exactly this
     * text to match.
     */
    const val NETWORK_PROXY_PAGE = "proxy"


    const val USER_UPLOAD_RELEASE_ENTER = "/user/upload_release_enter"
    const val USER_UPLOAD_RELEASE = "/user/upload_release"
    const val MESSAGE_CENTER = "/message/center"

    //足迹
    const val FOOTPRINT_PAGE = "footprintListPage"

    //收藏/吐槽/TOP10 宝藏个人唱片列表
    const val RECORDS_COLLECTION = "/user/records_collection"
    const val RECORDS_WANT= "/user/records_want"
    const val RECORD_RANK_COLLECTION= "/record/rank_collection"
    const val USER_RECORDS_LIST = "/user/records_list"

    //记录页图标PopDialog，包含了扫码搜索和手动搜索结果页在内
    const val HOME_MARK_RECORD_GUIDE_DIALOG = "/home/mark_record_guide_dialog"

    //勋章列表
    const val BADGE_LIST = "/user/badge_list"
    const val BADGE_AWARD_DIALOG = "/user/badge_award_dialog"

    //活动创建与编辑页，以及选择页
    const val RECORD_STORE_OWNER_ACTIVITY_CREATE = "/record/store_owner_activity_create"
    const val RECORD_STORE_OWNER_ACTIVITY_EDIT = "/record/store_owner_activity_edit"

    const val RECORD_STORE_OWNER_BASIC_EDIT = "/record/store_owner_basic_edit"
    const val RECORD_STORE_OWNER_RECOMMEND_EDIT = "/record/store_owner_recommend_edit"
    const val RECORD_STORE_OWNER_REGION_SELECT = "/record/store_owner_region_select"

    //商家榜单页
    const val RECORD_GOODS_LIST = "/record/goods_list"

    //唱片搜索页
    const val RECORDS_SEARCH = "/record/search"
    const val RECORDS_SELECT = "/record/select"

    //时间线唱片详情页
    const val TIMELINE_DETAIL = "/record/timeline_detail"

    const val RECORDS_COLLECTION_LIST_EDIT = "/user/records_collection/edit"
    const val RECORDS_COLLECTION_GROUP_EDIT = "/user/records_collection/group"

    //通用图片预览
    const val IMAGE_VIEWER = "/common/imageViewer"
    /**
     * Treated like IMAGE_VIEWER: a non-empty "images" list opens the viewer directly, and neither
     * path supports ForResult.
     */
    const val IMAGE_VIEWER_FADE = "/common/imageViewer/fade"


    //通用记录列表相关弹窗
    const val RECORD_FILTER_DIALOG = "/records/filter_dialog"
    const val RECORD_SORT_DIALOG = "/records/sort_dialog"

    //挖掘 V1版本
    const val RECORD_CRATE_DIGGING = "/record/crate_digging"
    //挖掘 V2版本 重制版
    const val RECORD_CRATE_DIGGING_V2 = "/record/crate_digging_v2"

    //预览试听页面 V2版本
    const val RECORD_PREVIEW_AUDIO_DETAILS = "/record/preview_audio_details"

    //应用内扫码结果页
    const val RECORD_SCAN_RESULT= "/record/scan/result"

    /**
     * Holds the same string as RECORDS_SEARCH, so both names match the same route.
     */
    const val RECORD_SEARCH= "/record/search"

    //非首页的文章聚合页
    const val POST_AGGREGATION= "/post/aggregation"

    //商城相关
    const val MALL_SHOP_SELF= "/mall/shop/self"
    const val MALL_SHOP_GUEST= "/mall/shop/guest"
    const val MALL_PRODUCT_PUBLISH= "/mall/product/publish"
    const val MALL_SHOP= "/mall/shop"
    const val MALL_PRODUCT_DETAIL= "/mall/product/detail"
}
