/*
 * Describes one card by its id, optional sort number, layout template key and display strategy,
 * and can be passed as either a Parcelable or a Serializable. The companion lists the known
 * template keys and groups some of them into lookup sets. It also supplies CREATOR, which reads
 * the fields back in the same order that writeToParcel writes them. The optional sortNo is written
 * as a flag int before its value.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class UIModel(
    val cardId: Int,
    val sortNo: Int?,
    val layoutTpl: String,
    val displayStrategy: Int
) : Parcelable, Serializable {

    companion object {
        const val TYPE_TIMELINE = "timeline"
        const val TYPE_BANNER = "banner4"
        const val TYPE_RADIO = "recommend3"
        const val TYPE_NORMAL_ALBUM_LIST = "musiclist"//音乐榜单
        const val TYPE_RECORDED_ALBUM_LIST = "albumlist"//专辑榜单
        const val TYPE_SONG_LIST = "audiolist"//单曲榜单
        const val TYPE_3D = "banner3"
        const val TYPE_WHITE_NOISE = "banner2"
        const val TYPE_MY = "mypage"
        const val TYPE_BLOG = "podcast"
        const val TYPE_H5 = "h5page"
        const val TYPE_CLASSIFICATION = "classification"
        const val TYPE_CLASSIFICATION2 = "classification2"
        const val TYPE_IMMERSE_WHITE_DU = "immerse_white_du"
        const val TYPE_PHONE_MUSICLIST = "phone_musiclist"
        const val TYPE_PHONE_AUDIOLIST = "phone_audiolist"
        const val TYPE_PHONE_RADIO = "phone_radio"
        const val TYPE_PHONE_MUSIC_REC = "phone_music_rec"

        const val TYPE_PHONE_FEED_PODCAST = "phone_feed_podcast"
        const val TYPE_PHONE_FEED_VISS = "phone_feed_viss"
        const val TYPE_PHONE_FEED_VISB = "phone_feed_visb"
        const val TYPE_PHONE_FEED_FES = "phone_feed_fes"
        const val TYPE_PHONE_FEED_FEB = "phone_feed_feb"
        const val TYPE_PHONE_FEED_RECORD_NOTE = "phone_feed_record_note"
        const val TYPE_PHONE_FEED_MIX = "phone_feed_mix"

        const val TYPE_PHONE_FOLLOW_RECORD_NOTE = "phone_follow_record_note"
        const val TYPE_PHONE_BANNER_FF = "phone_banner_ff"
        const val TYPE_PHONE_BANNER_STATION = "phone_banner_station"
        const val TYPE_PHONE_VINYL_FEED = "phone_vinyl_feed"

        const val TYPE_RAKING_HOT = "phone_ranking_hot" // 热门、新品
        const val TYPE_DIGGING_SEARCH = "phone_search" // 搜索框
        const val TYPE_CRATE_DIGGING = "phone_cratedigging" // 背景图文卡片
        const val TYPE_DIGGING_NOTE_SMALL = "phone_topnotes_small" // 最近不听的唱片
        const val TYPE_DIGGING_NOTE_LARGE = "phone_topnotes_large" // 仓库里最久没听的唱片
        const val TYPE_DIGGING_HOTLIST = "phone_hotlist_aggregation" // 2个热榜
        const val TYPE_DIGGING_HOTLIST_GROUP = "phone_hotlist_group"
        const val TYPE_VINYL_DRAWER = "phone_vinyl_drawer" // 周边
        const val TYPE_BANNER_RADIO_LIVE = "banner_radio_live"
        const val TYPE_DIGGING_POST_AGGREGATION = "phone_post_aggregation"
        const val TYPE_DIGGING_RECORD_AGGREGATION = "phone_record_aggregation" // 仓库列表和发现页多条唱片

        const val TYPE_BANNER_CAMPAIGN = "banner_campaign" // 推荐转盘
        const val PHONE_TOPIC_SINGLE = "phone_topic_single" // 单条帖子
        const val PHONE_TOPIC_AGGREGATE = "phone_topic_aggregate" // 聚合广场帖子
        const val TYPE_PHONE_TOPIC_COMMUNITY = "phone_topic_community" // 社区帖子
        const val TYPE_RECORDS_WANT = "phone_wantlist" // 仓库-愿望单模块，title 是字符串
        const val TYPE_RECORDS_COLLECTION = "phone_record_manage"//仓库-藏品
        const val TYPE_FOLLOW_NOTE_CARD_LIST_EMPTY = "follow_note_card_list_empty"

        /**
         * Holds three of the template keys above for set membership tests.
         */
        val supportLayoutTpl = setOf(
            TYPE_RADIO,
            TYPE_CLASSIFICATION,
            TYPE_CLASSIFICATION2
        )

        /**
         * Groups thirteen of the keys, including TYPE_TIMELINE, into one set; because it is a Set,
         * a repeated entry would collapse into one.
         */
        val diggingTypes = setOf(
            TYPE_DIGGING_SEARCH,
            TYPE_CRATE_DIGGING, // 背景图文卡片
            TYPE_RAKING_HOT,
            TYPE_DIGGING_NOTE_SMALL,
            TYPE_DIGGING_NOTE_LARGE,
            TYPE_DIGGING_HOTLIST,
            TYPE_DIGGING_HOTLIST_GROUP,
            TYPE_VINYL_DRAWER,
            TYPE_DIGGING_POST_AGGREGATION,
            TYPE_DIGGING_RECORD_AGGREGATION,
            TYPE_PHONE_VINYL_FEED,
            TYPE_BANNER_CAMPAIGN,
            TYPE_TIMELINE
        )
        /**
         * Holds only TYPE_PHONE_TOPIC_COMMUNITY.
         */
        val communityTypes = setOf(
            TYPE_PHONE_TOPIC_COMMUNITY
        )



        @JvmField
        val CREATOR = object : Parcelable.Creator<UIModel> {
            // Reads in writeToParcel's order: cardId, then the sortNo flag (0 means null,
            // otherwise the next int is the value), then layoutTpl, then displayStrategy. Changing
            // one side without the other shifts every later read.
            override fun createFromParcel(parcel: Parcel) = UIModel(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()
            )
            override fun newArray(size: Int) = arrayOfNulls<UIModel>(size)
        }
    }


    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cardId)
        // The argument is evaluated first, so for sortNo = 5 the also block writes 1 and then 5 is
        // written, giving 1, 5. For null, only 0 is written. CREATOR depends on this
        // flag-then-value layout.
        dest.writeInt(sortNo?.also { dest.writeInt(1) } ?: 0)
        dest.writeString(layoutTpl)
        dest.writeInt(displayStrategy)
    }
}
