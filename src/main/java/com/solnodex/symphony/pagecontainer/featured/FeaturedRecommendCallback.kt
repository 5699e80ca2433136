/*
 * Callback contract for click events from the featured recommend cards. The host passes each
 * clicked card model back; the video click also hands over the card's own player instance. The
 * host also supplies an activity, which may be null, and a lifecycle owner for scoping work.
 */
package com.solnodex.symphony.pagecontainer.featured

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner

import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.media.videoplayer.DynaListVideoPlayer

interface FeaturedRecommendCallback {
    /**
     * Nullable, so implementations may have no activity to provide and callers must handle that.
     */
    val activity: AppCompatActivity?
    val lifecycleOwner: LifecycleOwner


    /**
     * 图文 大卡片点击
     */
    fun onImageTextLargeClick(item: CardListDetail)

    /**
     * 图文 小卡片点击
     */
    fun onImageTextSmallClick(item: CardListDetail)

    /**
     * 播客列表卡片点击
     */
    fun onPodcastClick(item: CardListDetail)

    /**
     * 电台列表卡片点击
     */
    fun onStationClick(item: CardListDetail)

    /**
     * Banner 卡片点击
     */
    fun onBannerClick(item: CardEpisodeModel)

    /**
     * 视频卡片点击
     */
    fun onVideoClick(item: CardListDetail, player: DynaListVideoPlayer)

    /**
     * 电台播放暂停点击
     */
    fun onStationPlayPauseClick(item: CardListDetail)
}
