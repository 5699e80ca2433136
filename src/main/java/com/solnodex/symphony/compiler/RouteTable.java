/*
 * Maps sixteen route paths to fourteen activity classes by passing each path and class to
 * NavigateRouterManager, and marks two of those classes as needing a signed-in user. All of it
 * happens in the one static init method. The class keeps no state of its own, so every mapping
 * lives in the router manager. Two classes are each reached by two paths, so those screens can be
 * opened under more than one route.
 */
package com.solnodex.symphony.compiler;

import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsActivity;
import com.solnodex.symphony.knowledge.records.goods.RecordsGoodsListActivity;
import com.solnodex.symphony.knowledge.records.previewaudio.RecordsPreviewAudioDetailsActivity;
import com.solnodex.symphony.knowledge.records.rank.RecordsRankCollectionActivity;
import com.solnodex.symphony.knowledge.scan.ReleaseScanActivity;
import com.solnodex.symphony.mine.about.AboutActivity;
import com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsActivity;
import com.solnodex.symphony.navigate.NavigateRouterManager;
import com.solnodex.symphony.note.details.NoteDetailsActivity;
import com.solnodex.symphony.note.publish.NotePublishActivity;
import com.solnodex.symphony.note.user.profile.UserProfileActivity;
import com.solnodex.symphony.pagecontainer.video.PostVideoDetailsActivity;
import com.solnodex.symphony.player.PlayerActivity;
import com.solnodex.symphony.record.RecordUploadedHistoryActivity;
import com.solnodex.symphony.search.SearchActivity;

/**
 * Has no fields or instance methods, and init is its only member, so calling init again simply
 * repeats every registration with the router manager.
 */
public final class RouteTable {

    public static void init() {
        NavigateRouterManager.register("/note/details", NoteDetailsActivity.class);
        NavigateRouterManager.register("/user_profile", UserProfileActivity.class);
        NavigateRouterManager.register("/note/publish", NotePublishActivity.class);
        // This call takes only a class, not a path, so the flag is tied to NotePublishActivity
        // rather than to the /note/publish route as such.
        NavigateRouterManager.registerLoginRequired(NotePublishActivity.class);
        NavigateRouterManager.register("/user/upload_release", RecordUploadedHistoryActivity.class);
        NavigateRouterManager.register("/record/search", SearchActivity.class);
        NavigateRouterManager.register("/record/crate_digging", CrateDiggingDetailsActivity.class);
        NavigateRouterManager.register("/record/preview_audio_details", RecordsPreviewAudioDetailsActivity.class);
        NavigateRouterManager.register("/record/goods_list", RecordsGoodsListActivity.class);
        NavigateRouterManager.register("/record/rank_collection", RecordsRankCollectionActivity.class);
        // A second path to the same rank collection screen, so both /record/rank_collection and
        // this route open RecordsRankCollectionActivity.
        NavigateRouterManager.register("/knowledge/record_aggr", RecordsRankCollectionActivity.class);
        NavigateRouterManager.register("/know_center/release_scan", ReleaseScanActivity.class);
        NavigateRouterManager.register("/content_music/playlist_details", AlbumDetailsActivity.class);
        NavigateRouterManager.register("/content_music/podcast_details", AlbumDetailsActivity.class);
        // The flag is keyed by class, so this one call covers both the playlist and the podcast
        // paths above and cannot single out either of them.
        NavigateRouterManager.registerLoginRequired(AlbumDetailsActivity.class);
        NavigateRouterManager.register("/user/settings/about", AboutActivity.class);
        NavigateRouterManager.register("/post/video", PostVideoDetailsActivity.class);
        NavigateRouterManager.register("/content_music/fullscreen_player", PlayerActivity.class);
    }
}
