/*
 * Shows a card's display name as a tappable title, and a tap asks the card container to show the
 * album details for the bound card's content type and ID. The click handler and the speaker-only
 * check are passed as function references and read cardDetail when the click happens, so they use
 * whatever bind stored last.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.databinding.ItemChannelAlbumDetailsHeaderBinding
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainer
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerListAdapter.CardListDetailAdapterWrapper

/**
 * 专辑详情页头部 ViewHolder。
 *
 * 展示专辑名称，点击后展示专辑详情。
 *
 * @param binding 布局 ViewBinding
 * @param cardContainer 卡片容器接口
 * @param playingInfoGetter 当前播放信息获取函数
 */
class AlbumDetailsHeaderViewHolder(
    private val binding: ItemChannelAlbumDetailsHeaderBinding,
    private val cardContainer: CardContainer,
    private val playingInfoGetter: () -> PlayingInfo,
) : RecyclerView.ViewHolder(binding.root), CardItemHolder {

    private var cardDetail: CardListDetail? = null

    init {
        onClickWithSpeakerOnlyCheck(binding.title, ::readSpeakerOnly, ::onAlbumDetailsClicked)
        binding.title.bindViewTouchAlpha()
    }

    private fun readSpeakerOnly(): Boolean? = cardDetail?.speakerOnly

    /** 点击专辑名称 -> 展示专辑详情 */
    private fun onAlbumDetailsClicked(view: View) {
        // Both values must be present, so a tap before any bind, or on a card that lacks either
        // value, does nothing.
        val contentType = cardDetail?.contentType ?: return
        val echoId = cardDetail?.echoId ?: return
        cardContainer.showAlbumDetails(contentType, echoId)
    }

    override fun bind(data: CardListDetailAdapterWrapper, position: Int) {
        cardDetail = data.data
        binding.title.text = cardDetail?.showName
    }
}
