/*
 * Registers a fixed table of twenty-nine navigation routes, each pairing a path string with the
 * fully qualified name of an activity class, and keeps the same table as a JSON string constant.
 * Control enters through init from the IRouterMapAPT interface, which forwards to the static
 * addRoute, which hands one RouteItem per route to addRouteItem from top to bottom. Nothing here
 * holds state: every value is a literal, so each call passes the same items in the same order.
 */
package a

import com.therouter.router.IRouterMapAPT
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

/**
 * Has no fields and a no-argument constructor; its one instance method, init, only forwards to the
 * companion.
 */
public class RouterMap__TheRouter__532581192() : IRouterMapAPT {
  /**
   * All data and the registering function live in the companion, so they are reachable without an
   * instance.
   */
  public companion object {
    /**
     * A const val is inlined by Kotlin at each use site, so code compiled against it keeps the old
     * value until it is recompiled; the same holds for TAG and THEROUTER_APT_VERSION.
     */
    public const val COUNT: Int = 1

    /**
     * JvmStatic also emits addRoute as a static method on this class, so Java callers can invoke
     * it directly as well as through the companion.
     */
    @JvmStatic
    public fun addRoute() {
      // Each RouteItem takes the path, the activity class name, an action and a description, in
      // the same order as the JSON keys in ROUTERMAP0; the action is empty in every entry. Class
      // names are plain strings, so moving or renaming an activity is not checked at compile time
      // and this line has to be updated by hand.
      addRouteItem(RouteItem("/record/search","com.solnodex.symphony.search.SearchActivity","","搜索页面"))
      addRouteItem(RouteItem("/user/upload_release","com.solnodex.symphony.record.RecordUploadedHistoryActivity","","上传历史"))
      addRouteItem(RouteItem("/user/upload_release_enter","com.solnodex.symphony.record.RecordUploadedActivity","","手动上传唱片入口"))
      addRouteItem(RouteItem("/post/aggregation","com.solnodex.symphony.post.category.PostCategoryActivity","","帖子分类"))
      // The /content_music prefix spans the player here and the album details screen below, which
      // sit in different packages; paths in this table do not mirror package names.
      addRouteItem(RouteItem("/content_music/fullscreen_player","com.solnodex.symphony.player.PlayerActivity","","播放器页面"))
      addRouteItem(RouteItem("/post/video","com.solnodex.symphony.pagecontainer.video.PostVideoDetailsActivity","","视频详情"))
      // This path is a single segment, while the other user screens sit under /user/; callers need
      // this exact spelling.
      addRouteItem(RouteItem("/user_profile","com.solnodex.symphony.note.user.profile.UserProfileActivity","","用户主页"))
      addRouteItem(RouteItem("/topic/square","com.solnodex.symphony.note.topic.square.TopicSquareActivity","","话题广场"))
      addRouteItem(RouteItem("/topic/details","com.solnodex.symphony.note.topic.TopicDetailActivity","","话题详情"))
      addRouteItem(RouteItem("/note/publish","com.solnodex.symphony.note.publish.NotePublishActivity","","发布笔记"))
      addRouteItem(RouteItem("/note/details","com.solnodex.symphony.note.details.NoteDetailsActivity","","笔记详情"))
      // This line and the next map two paths to the same AlbumDetailsActivity, so playlists and
      // podcasts open one screen; with an empty action and no declared params, anything that tells
      // them apart has to come from the caller.
      addRouteItem(RouteItem("/content_music/playlist_details","com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsActivity","","歌单详情"))
      addRouteItem(RouteItem("/content_music/podcast_details","com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsActivity","","播客详情"))
      addRouteItem(RouteItem("/user/settings/about","com.solnodex.symphony.mine.about.AboutActivity","","关于页面"))
      // The two /mall/internal paths use hyphens where the rest of the table uses underscores, so
      // callers must use the hyphens.
      addRouteItem(RouteItem("/mall/internal/release-select","com.solnodex.symphony.mall.MallReleaseSelectBridgeActivity","","商城内部唱片选择桥接"))
      addRouteItem(RouteItem("/mall/internal/filter-sort-dialog","com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity","","商城内部筛选排序 Flutter 弹窗桥接"))
      // The path prefix /know_center differs from the /knowledge and /record prefixes of the other
      // routes into the same knowledge package.
      addRouteItem(RouteItem("/know_center/release_scan","com.solnodex.symphony.knowledge.scan.ReleaseScanActivity","","唱片扫描"))
      addRouteItem(RouteItem("/record/timeline_detail","com.solnodex.symphony.knowledge.records.timeline.TimelineDetailActivity","","UNHEARD时间轴"))
      // The five store-owner routes share the /record/store_owner_ prefix and one package, and
      // each maps to its own activity class.
      addRouteItem(RouteItem("/record/store_owner_region_select","com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRegionSelectActivity","","唱片店主-选择省市区"))
      addRouteItem(RouteItem("/record/store_owner_recommend_edit","com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRecommendEditActivity","","编辑唱片店推荐唱片"))
      addRouteItem(RouteItem("/record/store_owner_basic_edit","com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerBasicEditActivity","","编辑唱片店基础信息"))
      addRouteItem(RouteItem("/record/store_owner_activity_edit","com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerActivityEditActivity","","编辑唱片店活动"))
      addRouteItem(RouteItem("/record/store_owner_activity_create","com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerActivityCreateActivity","","创建唱片店活动"))
      // This line and the next map /knowledge/record_aggr and /record/rank_collection to
      // RecordsRankCollectionActivity; deleting one line leaves the class registered under the
      // other path.
      addRouteItem(RouteItem("/knowledge/record_aggr","com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionActivity","","唱片聚合"))
      addRouteItem(RouteItem("/record/rank_collection","com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionActivity","","唱片榜单"))
      addRouteItem(RouteItem("/record/preview_audio_details","com.solnodex.symphony.knowledge.records.previewaudio.RecordsPreviewAudioDetailsActivity","","预听详情"))
      addRouteItem(RouteItem("/record/goods_list","com.solnodex.symphony.knowledge.records.goods.RecordsGoodsListActivity","","唱片商品列表"))
      // crate_digging and crate_digging_v2 are two routes to two different classes in the same
      // details package, so editing one leaves the other intact.
      addRouteItem(RouteItem("/record/crate_digging","com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsActivity","","唱片盒详情"))
      addRouteItem(RouteItem("/record/crate_digging_v2","com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsActivity","","淘碟详情"))
    }

    /**
     * A fixed descriptive string; nothing in this class reads it.
     */
    public const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

    /**
     * The same version text also appears inside TAG; the two literals are separate, so a change to
     * one must be copied to the other to keep them equal.
     */
    public const val THEROUTER_APT_VERSION: String = "1.3.2"

    // JSON description of the same routes that addRoute registers
    public const val ROUTERMAP0: String =
        "[{\"path\":\"/record/search\",\"className\":\"com.solnodex.symphony.search.SearchActivity\",\"action\":\"\",\"description\":\"搜索页面\",\"params\":{}},{\"path\":\"/user/upload_release\",\"className\":\"com.solnodex.symphony.record.RecordUploadedHistoryActivity\",\"action\":\"\",\"description\":\"上传历史\",\"params\":{}},{\"path\":\"/user/upload_release_enter\",\"className\":\"com.solnodex.symphony.record.RecordUploadedActivity\",\"action\":\"\",\"description\":\"手动上传唱片入口\",\"params\":{}},{\"path\":\"/post/aggregation\",\"className\":\"com.solnodex.symphony.post.category.PostCategoryActivity\",\"action\":\"\",\"description\":\"帖子分类\",\"params\":{}},{\"path\":\"/content_music/fullscreen_player\",\"className\":\"com.solnodex.symphony.player.PlayerActivity\",\"action\":\"\",\"description\":\"播放器页面\",\"params\":{}},{\"path\":\"/post/video\",\"className\":\"com.solnodex.symphony.pagecontainer.video.PostVideoDetailsActivity\",\"action\":\"\",\"description\":\"视频详情\",\"params\":{}},{\"path\":\"/user_profile\",\"className\":\"com.solnodex.symphony.note.user.profile.UserProfileActivity\",\"action\":\"\",\"description\":\"用户主页\",\"params\":{}},{\"path\":\"/topic/square\",\"className\":\"com.solnodex.symphony.note.topic.square.TopicSquareActivity\",\"action\":\"\",\"description\":\"话题广场\",\"params\":{}},{\"path\":\"/topic/details\",\"className\":\"com.solnodex.symphony.note.topic.TopicDetailActivity\",\"action\":\"\",\"description\":\"话题详情\",\"params\":{}},{\"path\":\"/note/publish\",\"className\":\"com.solnodex.symphony.note.publish.NotePublishActivity\",\"action\":\"\",\"description\":\"发布笔记\",\"params\":{}},{\"path\":\"/note/details\",\"className\":\"com.solnodex.symphony.note.details.NoteDetailsActivity\",\"action\":\"\",\"description\":\"笔记详情\",\"params\":{}},{\"path\":\"/content_music/playlist_details\",\"className\":\"com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsActivity\",\"action\":\"\",\"description\":\"歌单详情\",\"params\":{}},{\"path\":\"/content_music/podcast_details\",\"className\":\"com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsActivity\",\"action\":\"\",\"description\":\"播客详情\",\"params\":{}},{\"path\":\"/user/settings/about\",\"className\":\"com.solnodex.symphony.mine.about.AboutActivity\",\"action\":\"\",\"description\":\"关于页面\",\"params\":{}},{\"path\":\"/mall/internal/release-select\",\"className\":\"com.solnodex.symphony.mall.MallReleaseSelectBridgeActivity\",\"action\":\"\",\"description\":\"商城内部唱片选择桥接\",\"params\":{}},{\"path\":\"/mall/internal/filter-sort-dialog\",\"className\":\"com.solnodex.symphony.mall.MallFilterSortDialogBridgeActivity\",\"action\":\"\",\"description\":\"商城内部筛选排序 Flutter 弹窗桥接\",\"params\":{}},{\"path\":\"/know_center/release_scan\",\"className\":\"com.solnodex.symphony.knowledge.scan.ReleaseScanActivity\",\"action\":\"\",\"description\":\"唱片扫描\",\"params\":{}},{\"path\":\"/record/timeline_detail\",\"className\":\"com.solnodex.symphony.knowledge.records.timeline.TimelineDetailActivity\",\"action\":\"\",\"description\":\"UNHEARD时间轴\",\"params\":{}},{\"path\":\"/record/store_owner_region_select\",\"className\":\"com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRegionSelectActivity\",\"action\":\"\",\"description\":\"唱片店主-选择省市区\",\"params\":{}},{\"path\":\"/record/store_owner_recommend_edit\",\"className\":\"com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerRecommendEditActivity\",\"action\":\"\",\"description\":\"编辑唱片店推荐唱片\",\"params\":{}},{\"path\":\"/record/store_owner_basic_edit\",\"className\":\"com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerBasicEditActivity\",\"action\":\"\",\"description\":\"编辑唱片店基础信息\",\"params\":{}},{\"path\":\"/record/store_owner_activity_edit\",\"className\":\"com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerActivityEditActivity\",\"action\":\"\",\"description\":\"编辑唱片店活动\",\"params\":{}},{\"path\":\"/record/store_owner_activity_create\",\"className\":\"com.solnodex.symphony.knowledge.records.storeowner.RecordStoreOwnerActivityCreateActivity\",\"action\":\"\",\"description\":\"创建唱片店活动\",\"params\":{}},{\"path\":\"/knowledge/record_aggr\",\"className\":\"com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionActivity\",\"action\":\"\",\"description\":\"唱片聚合\",\"params\":{}},{\"path\":\"/record/rank_collection\",\"className\":\"com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionActivity\",\"action\":\"\",\"description\":\"唱片榜单\",\"params\":{}},{\"path\":\"/record/preview_audio_details\",\"className\":\"com.solnodex.symphony.knowledge.records.previewaudio.RecordsPreviewAudioDetailsActivity\",\"action\":\"\",\"description\":\"预听详情\",\"params\":{}},{\"path\":\"/record/goods_list\",\"className\":\"com.solnodex.symphony.knowledge.records.goods.RecordsGoodsListActivity\",\"action\":\"\",\"description\":\"唱片商品列表\",\"params\":{}},{\"path\":\"/record/crate_digging\",\"className\":\"com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsActivity\",\"action\":\"\",\"description\":\"唱片盒详情\",\"params\":{}},{\"path\":\"/record/crate_digging_v2\",\"className\":\"com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsActivity\",\"action\":\"\",\"description\":\"淘碟详情\",\"params\":{}}]"
  }

  /**
   * The IRouterMapAPT entry point; it adds nothing of its own, so every route comes from addRoute
   * and each call passes all twenty-nine items again.
   */
  public override fun init() {
    addRoute()
  }
}
