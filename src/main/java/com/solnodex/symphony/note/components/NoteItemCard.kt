/*
 * Renders one note as a tappable card in a list. From top to bottom it shows an author row with an
 * optional label, a title, up to three lines of body text, a wrapping row of record-store and
 * topic chips, images, one or several records, a divider and a like/comment/collect bar.
 * NoteItemCard lays these sections out and hands pieces of the same nullable NoteDetailsEntity to
 * NoteTopicStoreFlow, NoteRecordStoreItem and InteractionItem. Taps route the entity's action
 * values through handleRouter, and the like, collect and record callbacks are passed the ids they
 * need. Each section whose data is null or empty is left out.
 */
package com.solnodex.symphony.note.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteRecordStoreEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteTopicStoreItem
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.note.details.NoteDetailsActivity
import com.solnodex.symphony.widget.compose.AuthorInfoView
import com.solnodex.symphony.widget.compose.FavoriteButton
import com.solnodex.symphony.widget.compose.LikeButton

/**
 * 笔记列表Item项
 */
@Composable
fun NoteItemCard(
    data: NoteDetailsEntity?,
    modifier: Modifier = Modifier,
    showTopic: Boolean = true,
    onItemClick: (NoteDetailsEntity?) -> Unit,
    onLikeClick: ((String) -> Unit)? = null,
    onCollectClick: ((String) -> Unit)? = null,
    onRecordClick: ((String?, Int?) -> Unit)? = null,
) {
    // This runs on every composition pass of the card, so the log shows how often each note's card
    // recomposes; with null data the id prints as null.
    DynaLog.d("NoteItemCard", "NoteItemCard recomposed with noteId: ${data?.noteId}")
    // The context is read here because the record play lambda runs outside composition, where
    // LocalContext cannot be read; it is handed to the login gate.
    val context = LocalContext.current
    
    // The click modifier comes before the padding, so the whole card, including the 14.dp top
    // padding, is tappable. A tap first routes the note's action when one exists, then always
    // calls onItemClick, even when data is null.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(DynaColors.white)
            .onClickWithDebounceFix(enable = true) {
                // 处理路由
                data?.action?.let { handleRouter(it) }
                // 调用回调
                onItemClick(data)
            }
            .padding(top = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start // 左对齐
    ) {
        // 顶部区域
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 14.dp left inset, the same side inset the images and the divider use.
            Spacer(modifier = Modifier.width(14.dp))
            
            // 1. 作者信息区域
            AuthorInfoView(
                Modifier.weight(1f),
                data?.owner?.pic,
                24.dp,
                data?.owner?.storeOwnerStatus,
                data?.owner?.name ?: "",
                14.sp,
                DynaColors.tertiary,
                8.dp,
                data?.owner?.wearBadges?.firstOrNull()?.iconUrl ?: "",
                10.dp
            ) {
                // 处理路由
                handleRouter(data?.owner?.action)
            }
            
            // 2. labelDesc标签
            if (!data?.labelDesc.isNullOrEmpty()) {
                // The label sits after the author view, which has weight 1f. Row measures
                // unweighted children first, so the label keeps its full width and the author view
                // shrinks to the space that is left.
                Box(
                    modifier = Modifier
                        .padding(start= 12.dp, end = 12.dp)
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .background(
                            color = DynaColors.brand1,
                            shape = RoundedCornerShape(2.dp)
                        ),
                    contentAlignment = Alignment.Center // 水平和垂直都居中
                    ) {
                    // The label text is kept to one line with an ellipsis, so a long label cannot
                    // wrap inside the 24.dp top row.
                    Text(
                        text = data?.labelDesc ?: "",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = DynaColor.colorFFFAFA,
                        style = DynaTextStyles.labelMedium.composeStyle
                    )
                }
            }
        }
        
        // 标题
        if (!data?.title.isNullOrEmpty()) {
            // The title is cut to one line. The ?: "" fallback only satisfies the type, because
            // the check above already rules out null and empty.
            Text(
                text = data?.title ?: "",
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp),
                color = DynaColors.primary,
                style = DynaTextStyles.titleMedium.composeStyle
            )
        }
                
        // 正文最大显示3行
        if (!data?.text.isNullOrEmpty()) {
            // The body is cut at three lines with an ellipsis. It sits 8.dp below the title, while
            // the title sits 12.dp below the top row.
            Text(
                text = data?.text ?: "",
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 12.dp),
                color = DynaColors.secondary,
                style = DynaTextStyles.bodyMedium.composeStyle
            )
        }
        
        // store和话题列表
        NoteTopicStoreFlow(
            data = data,
            showTopic = showTopic
        )
        
        // 图片展示区域
        if (!data?.images.isNullOrEmpty()) {
            // The images use the 14.dp side inset of the top row and the divider, while the text
            // blocks use 12.dp.
            NoteComponents.Images(
                images = data?.images ?: emptyList(),
                modifier = Modifier
                    .padding(start = 14.dp, top = 10.dp, end = 14.dp)
            )
        }
        
        // 处理唱片信息
        if (data?.records != null && data.records?.size!! > 0) {
            // With exactly one record, the single-record player is built from data.record, not
            // from the first element of records. With two or more records, the horizontal list is
            // shown and no play callback is wired to it here.
            if (data.records?.size == 1) {
                // 单个唱片
                NoteComponents.SingleRecordItem(
                    entity = data.record,
                    onPlayClick = { isFavorite ->
                        if(!AccountLoginGate.isLoginRequired(context)){
                            // The play tap reaches onRecordClick only when
                            // AccountLoginGate.isLoginRequired returns false. The callback gets
                            // the record's entityId and recordMarkStatus, and either may be null.
                            onRecordClick?.invoke(data.record?.entityId, data.record?.recordMarkStatus)
                        }
                    },
                    modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp),
                )
            } else {
                // 多个唱片
                NoteComponents.HorizontalMultipleRecordList(
                    list = data.records!!,
                    modifier = Modifier.padding(
                        top = 12.dp
                    )
                )
            }
        }
        
        // This fixed 12.dp gap sits above the divider whichever of the sections above were drawn.
        Spacer(modifier = Modifier.height(12.dp))
        
        // 分割线
        HorizontalDivider(
            color = DynaColors.outline,
            modifier = Modifier
                .height(1.dp)
                .padding(start = 14.dp, end = 14.dp)
        )
        
        // 底部功能区域
        InteractionItem(
            data = data,
            onLikeClick = onLikeClick,
            onCollectClick = onCollectClick
        )
    }
}

/**
 * store和话题列表，showTopic为false时不展示话题
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun NoteTopicStoreFlow(
    data: NoteDetailsEntity?,
    showTopic: Boolean,
) {
    // The chip order comes from orderedTopicStoreItems. When showTopic is false, only Topic
    // entries are dropped and record stores stay; for example, [Store, Topic, Topic] becomes
    // [Store].
    val items = (data?.orderedTopicStoreItems ?: emptyList())
        .filter { showTopic || it !is NoteTopicStoreItem.Topic }
    // Returning before any layout means an empty list adds no padding or height to the card.
    if (items.isEmpty()) {
        return
    }
    // hasTopic selects the top padding below: 4.dp when any topic remains, 8.dp when only record
    // stores are left.
    val hasTopic = items.any { it is NoteTopicStoreItem.Topic }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = if (hasTopic) 4.dp else 8.dp, end = 12.dp)
    ) {
        // maxWidth is the width inside the 12.dp side padding. Each chip is capped to it, so one
        // long title ellipsizes on its own line instead of running past the card.
        val maxItemWidth = maxWidth
        // Chips wrap onto new lines with 20.dp between chips on a line and no gap between lines;
        // each chip is 24.dp tall.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp),
        ) {
            items.forEach { item ->
                when (item) {
                    is NoteTopicStoreItem.Topic -> {
                        val topic = item.topic
                        Row(
                            modifier = Modifier
                                .widthIn(max = maxItemWidth)
                                .height(24.dp)
                                .onClickWithDebounceFix(enable = true) {
                                    // A topic whose action is null does nothing when tapped.
                                    topic.action?.let { handleRouter(it) }
                                },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_topic_marker),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = DynaColors.brand2
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            // weight(1f, fill = false) lets the title shrink into the width left
                            // after the 20.dp icon and the 2.dp spacer, but never stretch, so the
                            // chip stays as narrow as a short title.
                            Text(
                                text = topic.topicTitle,
                                modifier = Modifier.weight(1f, fill = false),
                                color = DynaColors.brand2,
                                fontWeight = FontWeight.W500,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = DynaTextStyles.titleSmall.composeStyle
                            )
                        }
                    }

                    is NoteTopicStoreItem.RecordStore -> {
                        // The record-store chip gets the same width cap through its modifier
                        // parameter.
                        NoteRecordStoreItem(
                            data = item.recordStore,
                            modifier = Modifier.widthIn(max = maxItemWidth)
                        )
                    }
                }
            }
        }
    }
}

/**
 * 唱片店条目
 */
@Composable
private fun NoteRecordStoreItem(
    data: NoteRecordStoreEntity,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first, so the width cap is in place before the height and
    // the click handler are added.
    Row(
        modifier = modifier
            .height(24.dp)
            .onClickWithDebounceFix(enable = true) {
                // The store's action is passed to handleRouter as it is, with no null check here,
                // unlike the topic chip.
                handleRouter(data.action)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_record_store),
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .align(Alignment.CenterVertically),
            tint = DynaColors.brand2
        )
        Spacer(modifier = Modifier.width(2.dp))
        // A null storeTitle shows an empty text next to the icon, and the chip stays tappable.
        Text(
            text = data.storeTitle ?: "",
            modifier = Modifier.weight(1f, fill = false),
            color = DynaColors.brand2,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = DynaTextStyles.titleSmall.composeStyle
        )
    }
}

/**
 * 底部功能区域
 */
@Composable
private fun InteractionItem(
    data: NoteDetailsEntity?,
    onLikeClick: ((String) -> Unit)? = null,
    onCollectClick: ((String) -> Unit)? = null,
) {
    // The context is needed to start NoteDetailsActivity from the comment click, which runs
    // outside composition.
    val context = LocalContext.current
    
    // The like, comment and collect slots each have weight 1f, so each gets a third of the row
    // width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 点赞按钮
        LikeButton(
            modifier = Modifier.weight(1f),
            status = data?.likeStatus ?: 0,
            number = data?.totalLike ?: 0,
            articleId = data?.noteId,
            isUpdateAnimal = data?.likeAnimalUpdate == true,
            onClick = onLikeClick
        )
        
        // 评论按钮
        Row (
            modifier = Modifier
                .weight(1f)
                .onClickWithDebounceFix(enable = true) {
                    // With null data, the comment tap does nothing. Otherwise it opens the details
                    // screen for this entity, with true as the third argument.
                    data?.let {
                        NoteDetailsActivity.start(context, it, true)
                    }
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_note_comment),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 4.dp)
                    .size(20.dp),
                tint =  DynaColors.tertiary
            )
            
            // A missing comment count is shown as "0".
            Text(
                text = (data?.totalComment ?: 0).toString(),
                color = DynaColors.tertiary,
                style = DynaTextStyles.bodySmall.composeStyle,
            )
        }
        
        // 收藏按钮
        FavoriteButton(
            modifier = Modifier
                .weight(1f),
            status = data?.collectStatus ?: 0,
            number = data?.totalCollect ?: 0,
            articleId = data?.noteId,
            isUpdateAnimal = data?.collectAnimalUpdate == true,
            onClick = onCollectClick
        )
    }
}
