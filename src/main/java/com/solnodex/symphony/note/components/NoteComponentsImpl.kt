/*
 * Provides the composables a note screen is built from: like, comment and collect counters driven
 * by Lottie animations, a release row with offline handling and a mark control, a grid of up to
 * six images that opens a full-screen viewer, author and quoted-title rows, and two layouts for
 * lists of releases. Each counter loads a raw Lottie resource and keeps a LottieAnimatable. It
 * hands both to the private likeStatusEffect from a LaunchedEffect keyed on the selected flag and
 * the loaded composition, so progress moves only when selection changes or loading finishes.
 * Images passes its list to RowImages or SingleImage, which use SingleRowImages, and every image
 * tap goes through one remembered callback. All three release layouts share one rule: tapping an
 * offline entry shows a toast instead of navigating.
 */
package com.solnodex.symphony.note.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.solnodex.common.base.compose.ExposureOnceBox
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.typography.toComposeTextStyle
import com.solnodex.functional.ui.record.DynaRecordCover
import com.solnodex.functional.ui.record.DynaReleaseCard
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.infra.tool.extensions.GridList
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.imageviewer.ImageViewerActivity
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteImageEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.widget.toReleaseCardData
import com.solnodex.symphony.widget.compose.UserAvatarImage
import kotlinx.coroutines.delay

/**
 * Groups the note composables under one internal name; the object holds no fields, so each call
 * depends only on its parameters and the Compose state it remembers.
 */
internal object NoteComponentsImpl {

    /**
     * 作用：评论或者更多项的点赞状态
     */
    @Composable
    fun CommentLikeStatus(count: Int, isLike: Boolean, isAnimate: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier,
                          iconSize: Dp = 35.dp, padding: Dp = 25.dp) {
        // The composition is null until the raw resource has been parsed, and the effect below is
        // keyed on it so that it runs again once loading ends.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.note_like_anim_v6))
        /*动画状态*/
        val lottieAnmState = rememberLottieAnimatable()
        // Only isLike and composition are keys, so a change of isAnimate alone does not restart
        // the effect. A key change cancels any running animation before the next one starts.
        LaunchedEffect(isLike, composition) {
            likeStatusEffect(isLike, isAnimate, lottieAnmState, composition)
        }

        // The caller's modifier comes first, so any size or padding passed in wraps both the
        // debounced click and the press effect.
        val msfModifier = modifier.onClickWithDebounce(onClick = { onClick() }).pressEffect()

        // Icon and count are both start-aligned, and a count of zero or less shows only the icon.
        // The text starts at padding (25dp by default) while the icon is iconSize wide (35dp), so
        // the number begins inside the icon's bounds.
        Box(modifier = msfModifier, contentAlignment = Alignment.CenterStart) {
            // Progress is read inside a lambda, so the animatable's changing progress is picked up
            // each time this is drawn rather than being captured once at composition.
            LottieAnimation(
                composition = composition,
                progress = {
                    lottieAnmState.progress
                },
                modifier = Modifier
                    .size(iconSize) // 调整大小
            )
            // 展示数字
            if (count > 0) Text(text = count.toFormattedNumberString(), modifier = Modifier.padding(start = padding), color = DynaColors.tertiary, style = DynaTextStyles.bodySmall.composeStyle)

        }
    }

    /**
     * 作用：喜欢，评论，收藏,更多点赞状态
     * @param isLikeAnimate 喜欢点赞是否要动画处理
     * @param isCollectAnimate 收藏点赞是否要动画处理
     * @param likeCount 喜欢的数量
     * @param commentCount 评论数量
     * @param onCommentClick 评论点击
     * @param collectionCount 收藏的数量
     */
    @Composable
    fun LikeCommentCollectionStatus(likeCount: Int, isLikeSelect: Boolean, isLikeAnimate: Boolean,
                                    onLikeClick: () -> Unit, commentCount: Int,
                                    onCommentClick: () -> Unit, modifier: Modifier = Modifier,
                                    collectionCount: Int, isCollectSelect: Boolean, isCollectAnimate: Boolean, onCollectClick: () -> Unit,) {
        /*like*/
        val likeComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.note_like_grey))
        /*动画状态*/
        val likeLottieAnmState = rememberLottieAnimatable()
        // Like and collect each own a separate LottieAnimatable and effect, so toggling one never
        // cancels or restarts the other's animation.
        LaunchedEffect(isLikeSelect, likeComposition) {
            likeStatusEffect(isLikeSelect, isLikeAnimate, likeLottieAnmState, likeComposition)
        }
        /*collect*/
        val collectComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.note_collect_star))
        /*动画状态*/
        val collectLottieAnmState = rememberLottieAnimatable()
        LaunchedEffect(isCollectSelect, collectComposition) {
            likeStatusEffect(isCollectSelect, isCollectAnimate, collectLottieAnmState, collectComposition)
        }

        // fillMaxHeight takes the caller's height, and every child links its top and bottom to the
        // parent, so all three are centred vertically.
        ConstraintLayout(modifier = modifier.fillMaxHeight()) {
            val (likeRef, commentCountRef, collectRef) = createRefs()
            /*喜欢按钮*/
            Box(modifier = Modifier
                .size(60.dp).constrainAs(likeRef) {
                    // The like button is a fixed 60dp box pinned to the start; the comment text
                    // and the collect button are both positioned from its end.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .pressEffect()
                .onClickWithDebounce(onClick = onLikeClick)) {
                LottieAnimation(
                    composition = likeComposition,
                    progress = {
                        likeLottieAnmState.progress
                    },
                    modifier = Modifier
                        .size(35.dp) // 调整大小
                        .align(Alignment.CenterStart)
                )


                // Unlike CommentLikeStatus, this count is shown even when it is zero.
                Text(text = likeCount.toFormattedNumberString(), fontSize = 14.sp, color = DynaColor.designColorA1, fontWeight = FontWeight.Medium, modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 25.dp))
            }


            // The comment count goes into the label as a raw integer, not through
            // toFormattedNumberString, and is shown even at zero. Its constraints centre it
            // between the like button's end and the collect box's start.
            Text(text = "评论$commentCount", color = DynaColor.designColorA1, fontSize = 13.sp, fontWeight = FontWeight.Medium, modifier = Modifier
                .constrainAs(commentCountRef) {
                    start.linkTo(likeRef.end)
                    end.linkTo(collectRef.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .onClickWithDebounce(onClick = onCommentClick)
                .pressEffect()
                .padding(horizontal = 15.dp))

            /*收藏按钮*/
            Box(modifier = Modifier
                .pressEffect()
                .constrainAs(collectRef) {
                    // The collect box is centred between the like button's end and the parent's
                    // end. This does not depend on the width of the comment text.
                    start.linkTo(likeRef.end)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .onClickWithDebounce(onClick = onCollectClick)) {
                LottieAnimation(
                    composition = collectComposition,
                    progress = {
                        collectLottieAnmState.progress
                    },
                    modifier = Modifier
                        .size(35.dp)
                        .align(Alignment.CenterStart)
                )

                // The extra 2dp bottom padding lifts this number slightly compared with the like
                // count.
                Text(text = collectionCount.toFormattedNumberString(), color = DynaColor.designColorA1, fontSize = 14.sp, fontWeight = FontWeight.Medium, modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 25.dp, bottom = 2.dp))
            }
        }
    }

    /**
     * 单个 release 记录组件
     */
    @Composable
    fun SingleRecordItem(entity: NoteReleaseEntity?, onRecordMarkClick: ((String) -> Unit)?,  onExpose: (() -> Unit)?, modifier: Modifier = Modifier, style: ReleaseCardViewStyle? = ReleaseCardViewStyle.ThreeLineStyleFormatStyle) {
        // A null entity renders nothing, so there is no exposure report and no click area.
        if (entity == null) return
        val context = LocalContext.current
        /*处理此页面，一些状态的取值*/
        val isEntityOffline by remember(entity.status) {
            // Recomputed only when entity.status changes, because status is the remember key. The
            // value drives just the alpha; the click handlers call entity.isOffline() again at tap
            // time.
            derivedStateOf { entity.isOffline() }
        }
        // Exposure is reported through ExposureOnceBox, keyed by the entity id. When the caller
        // passes no onExpose, an empty lambda is used.
        ExposureOnceBox(onExpose ?: {}, exposureKey = entity.entityId) {
            Row(
                modifier = modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .onClickWithDebounce(onClick = {
                        if (entity.isOffline()) {
                            // An offline release never navigates; a tap only shows this toast. An
                            // online release navigates only when action and its uri are both
                            // non-null.
                            DynaToast.show("该内容已失效，暂时无法查看")
                            return@onClickWithDebounce
                        }
                        entity.action?.uri?.let { NavigateRouterManager.navigate(context, it) }
                    })
                    .pressEffect()
                    .graphicsLayer(alpha = if (isEntityOffline) 0.3f else 1f)
                ,
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Card data is rebuilt when the entity or its offline state changes, although
                // toReleaseCardData receives only the entity.
                val customI18nParams by remember(entity, isEntityOffline) {
                    derivedStateOf { //生成默认的列表数据
                        entity.toReleaseCardData()
                    }
                }
                // weight(1f) gives the card all the width the mark control does not take, which
                // keeps the control at the row's end.
                DynaReleaseCard(
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 2.dp),
                    style = style ?: ReleaseCardViewStyle.ThreeLineStyleFormatStyle,
                    data = customI18nParams,
                )

                // The mark area appears only when the caller supplies onRecordMarkClick. A
                // recordMarkStatus of 1 shows a plain text that cannot be clicked instead of an
                // icon.
                onRecordMarkClick?.let {
                    if (entity.recordMarkStatus == 1) {
                        Text(text = stringResource(id = R.string.record_owner), color = DynaColors.quaternary, modifier = Modifier.padding(start = 20.dp), style = DynaTextStyles.bodySmall.toComposeTextStyle())
                    } else {
                        // Status 2 shows the added icon, while 0 and any other value fall back to
                        // the not-added icon.
                        val markText = when (entity.recordMarkStatus) {
                            0 -> R.drawable.ic_dyna_not_want
                            2 -> R.drawable.ic_dyna_added_want
                            else -> R.drawable.ic_dyna_not_want
                        }
                        Icon(
                            painter = painterResource(markText), contentDescription = null, modifier = Modifier
                                .padding(start = 20.dp)
                                .size(20.dp)
                                .onClickWithDebounce {
                                    // An icon shown for a status other than 0 or 2 ignores taps,
                                    // and so does one for an entry that is offline at tap time.
                                    // The callback receives entityId, or an empty string when the
                                    // id is null.
                                    if (entity.recordMarkStatus == 0 || entity.recordMarkStatus == 2) {
                                        if (!entity.isOffline()) {
                                            it(entity.entityId ?: "")
                                        }
                                    }
                                }, tint = Color.Unspecified
                        )
                    }
                }
            }
        }
    }


    /**
     * 构造图片
     */
    @Composable
    fun Images(images: List<NoteImageEntity>, modifier: Modifier = Modifier) {
        /*只取前6张图片*/
        val list = images.take(6)
        /*遍历为自己的图片添加 index*/
        list.forEachIndexed { index, note -> note.index = index }

        val context = LocalContext.current

        // Every image shares this callback. The viewer gets all of the up to six URLs (a null URL
        // becomes an empty string) and starts at the tapped entity's index, which the loop above
        // set to its position in list. For example, tapping the fifth image opens the viewer at
        // index 4.
        val msfOnImageClick: (NoteImageEntity) -> Unit = remember(list, context) {
            { entity: NoteImageEntity ->
                /*正常进行跳转*/
                ImageViewerActivity.startNewIntent(context, list.map { it.url ?: "" }, entity.index)
            }
        }

        /*判断图片数量*/
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // Layout by count: 1 gives one large image, 2 or 3 a single row, 4 two rows of 2, and
            // 5 or 6 a row of 3 followed by the rest. An empty list matches no branch and leaves
            // the Box empty.
            when (list.size) {
                1 -> SingleImage(entity = list[0], onClick = msfOnImageClick)
                2, 3 -> RowImages(list, null, msfOnImageClick)
                4 -> RowImages(list.take(2), list.drop(2), msfOnImageClick)
                5, 6 -> RowImages(list.take(3), list.drop(3), msfOnImageClick)
            }
        }
    }

    /**
     * 构造一行或两行图片
     */
    @Composable
    fun RowImages(images: List<NoteImageEntity>, images2: List<NoteImageEntity>? = null, onClick: (NoteImageEntity) -> Unit) {

        // A null or empty second list gives a single row without the Column.
        if (images2 != null && images2.isNotEmpty()) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
                SingleRowImages(images, onClick)
                SingleRowImages(images2, onClick)
            }
        } else SingleRowImages(images, onClick)
    }

    /**
     * 构造单行数据
     */
    @Composable
    private fun SingleRowImages(images: List<NoteImageEntity>, onClick: (NoteImageEntity) -> Unit) {
        // Every row has three equal square slots whatever the image count, so images have the same
        // size in all rows. Slots without an image stay empty; for example, a row of 2 leaves its
        // third column blank, and images after the third are never drawn.
        val defaultMaxSize = 3
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
            for (i in 0..<defaultMaxSize) {
                Box(modifier = Modifier
                    .weight(1f)
                    .aspectRatio(1f), contentAlignment = Alignment.TopStart) {
                    val holderData = images.getOrNull(i)
                    if (holderData != null) {
                        // The 2dp corner clip is the last modifier, so it applies to the image
                        // content itself.
                        DynaAsyncImage(holderData.url, DynaAsyncImageHolderType.Medium, modifier = Modifier
                            .fillMaxSize()
                            .onClickWithDebounce(onClick = { onClick(holderData) })
                            .pressEffect()
                            /*强制四个角圆角设置为 2*/
                            .clip(RoundedCornerShape(2.dp)))
                    }
                }
            }
        }
    }

    @Composable
    fun SingleImage(entity: NoteImageEntity, onClick: (NoteImageEntity) -> Unit) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // The weights 224 and 114 give the image 224/338 of the width. At a width of 338dp,
            // the image is a 224dp square and a blank 114dp square fills the rest.
            Box(modifier = Modifier
                .weight(224f)
                .aspectRatio(1f)
                .onClickWithDebounce(onClick = { onClick(entity) })
                .pressEffect(), contentAlignment = Alignment.TopStart) {
                // Here the click sits on the Box rather than on the image, and the image loads
                // with the Big holder type instead of Medium.
                DynaAsyncImage(entity.url, DynaAsyncImageHolderType.Big, modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(2.dp)))
            }
            /*剩下的位置填充 */
            Box(modifier = Modifier
                .weight(114f)
                .aspectRatio(1f))
        }
    }

    /**
     * 作者信息
     */
    @Composable
    fun NoteAuthorInfo(author: DynaAuthor, modifier: Modifier = Modifier, contentColor: Color = DynaColor.designColorA1, fontSize: TextUnit = 12.sp,) {
        Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
            // The avatar is fixed at 30dp, and storeOwnerStatus is passed as authLevel.
            UserAvatarImage(
                userAvatarUrl = author.pic,
                avatarSize = 30.dp,
                authLevel = author.storeOwnerStatus,
                iconSize = 14.dp,
            )

            // The name is limited to 150dp and one line, ending in an ellipsis when it overflows;
            // a null name shows as empty text.
            Text(
                text = author.name ?: "",
                modifier = Modifier
                    .padding(start = 10.dp)
                    .width(150.dp),
                color = contentColor,
                fontSize = fontSize,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

    /**
     * 标题
     */
    @Composable
    fun NoteTitle(modifier: Modifier, title: String, maxLine: Int, topPadding: Dp, fontSize: TextUnit) {
        // The quote marks frame the title: the left one sits at the row's top and the right one at
        // its bottom.
        Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {

            Image(
                painter = painterResource(R.drawable.ic_note_title_quote_left), contentDescription = "", modifier = Modifier
                    .size(28.dp, 22.dp)
            )


            // fill = false lets a short title take only its own width, so the right quote follows
            // it directly. A long title still shrinks to fit between the quotes. topPadding is
            // applied both above and below the text.
            Text(
                text = title, color = DynaColor.designColorA1, overflow = TextOverflow.Ellipsis,
                maxLines = maxLine, fontSize = fontSize, fontWeight = FontWeight.Medium, modifier = Modifier
                    .weight(1f, fill = false)
                    .align(Alignment.CenterVertically)
                    .padding(horizontal = 10.dp, vertical = topPadding)
            )


            Image(
                painter = painterResource(R.drawable.ic_note_title_quote_right), contentDescription = "", modifier = Modifier
                    .align(alignment = Alignment.Bottom)
                    .size(28.dp, 22.dp)
            )
        }
    }

    /**
     * 笔记组件，横向滚动展示多个唱片
     * 列表为空时不展示
     */
    @Composable
    fun HorizontalMultipleRecordList(releases: List<NoteReleaseEntity>, modifier: Modifier = Modifier) {
        // An empty list renders nothing, not even the LazyRow's content padding.
        if (releases.isEmpty()) return
        /*点击响应，跳转*/
        val context = LocalContext.current
        LazyRow(
            modifier = modifier, contentPadding = PaddingValues(
                horizontal = 14.dp
            ), horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Items are addressed by position only, and each is a 74dp column holding a cover and
            // a one-line title.
            items(releases.size) { index ->
                val entity = releases[index]
                Column(
                    modifier = Modifier
                        .width(74.dp)
                        .wrapContentHeight()
                        .onClickWithDebounce(onClick = {
                            if (entity.isOffline()) {
                                DynaToast.show("该内容已失效，暂时无法查看")
                                return@onClickWithDebounce
                            }
                            entity.action?.uri?.let { NavigateRouterManager.navigate(context, it) }
                        })
                        .pressEffect(),
                ) {
                    // A missing formatType is passed as -1 through default.
                    DynaRecordCover(coverUrl = entity.cover, isOffline = entity.isOffline(), mediumType = entity.formatType.default(-1), subFormatType = entity.subFormatType)
                    Spacer(modifier = Modifier.height(4.dp))
                    // Offline entries replace the title with a fixed text and use the A8 colour; a
                    // null title shows as empty.
                    val title = if (entity.isOffline()) "唱片无法查看" else entity.title ?: ""
                    Text(text = title, color = if (entity.isOffline()) DynaColor.designColorA8 else DynaColor.designColorA1, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
            }
        }
    }

    /**
     * 笔记组件，以四列网格展示多个唱片
     * 列表为空时不展示
     */
    @Composable
    fun MultipleRecordList(releases: List<NoteReleaseEntity>, modifier: Modifier = Modifier) {
        // An empty list renders nothing, so no fixed height is reserved.
        if (releases.isEmpty()) return
        /*点击响应，跳转*/
        val context = LocalContext.current
        // The height is fixed from the count at four items per row. Up to 4 items give one 76dp
        // row; 5 to 8 give two rows plus one 8dp gap (160dp); 9 or more give three rows plus two
        // gaps (244dp). For example, 6 items give 160dp. Lists longer than 12 still get the
        // three-row height.
        val listHeight = when {
            releases.size < 5 -> 76.dp
            releases.size < 9 -> 76.dp * 2 + 8.dp
            else -> 76.dp * 3 + 8.dp * 2
        }
        // columns and verticalSpacing repeat the 4-per-row and 8dp figures used in listHeight, so
        // changing one side without the other makes the height stop matching the rows.
        GridList(
            list = releases,
            modifier = modifier.height(listHeight),
            columns = 4,
            horizontalSpacing = 23.dp,
            verticalSpacing = 8.dp
        ) { entity ->
            // 展示多个专辑的 cell
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .width(74.dp)
                        .wrapContentHeight()
                        .onClickWithDebounce(onClick = {
                            if (entity.isOffline()) {
                                DynaToast.show("该内容已失效，暂时无法查看")
                                return@onClickWithDebounce
                            }
                            entity.action?.uri?.let { NavigateRouterManager.navigate(context, it) }
                        })
                        .pressEffect(),
                ) {
                    // Covers here are 56dp.
                    DynaRecordCover(entity.cover, isOffline = entity.isOffline(), size = 56.dp, mediumType = entity.formatType.default(-1), subFormatType = entity.subFormatType)
                    Spacer(modifier = Modifier.height(4.dp))
                    val title = if (entity.isOffline()) "唱片无法查看" else entity.title ?: ""
                    // Offline entries use the primary colour and all others quaternary, the
                    // opposite of the A1/A8 pairing in the horizontal list.
                    Text(text = title, color = if (entity.isOffline()) DynaColors.primary else DynaColors.quaternary, overflow = TextOverflow.Ellipsis, maxLines = 1, style = DynaTextStyles.bodySmall.toComposeTextStyle())
                }
            }
        }
    }
}

/**
 * 动画处理逻辑
 */
private suspend fun likeStatusEffect(isLike: Boolean, isAnimate: Boolean, lottieAnmState: LottieAnimatable, composition: LottieComposition?) {
    // With animation off, the state jumps straight to the selected frame (0.99) or the unselected
    // frame (0). The same jump happens whenever the composition finishes loading.
    if (isAnimate) {
        // Selecting waits 50ms, then plays the clip forward from 0 to 0.99 at 2.5x speed.
        if (isLike) {
            delay(50)
            // 手动播放动画从头开始到结束
            lottieAnmState.animate(
                composition = composition,
                clipSpec = LottieClipSpec.Progress(0f, 0.99f),
                speed = 2.5f,
                initialProgress = 0f
            )
        } else {
            // Deselecting waits 50ms, then plays backwards at speed -2 from 0.99 down to the
            // clip's lower bound of 0.5. The snap below then jumps to 0, so frames under 0.5 are
            // never shown on the way out.
            delay(50)
            //最后一帧
            lottieAnmState.animate(
                composition = composition,
                clipSpec = LottieClipSpec.Progress(
                    min = 0.5f,
                    max = 0.99f
                ),
                speed = -2f,
                initialProgress = 0.99f
            )
            lottieAnmState.snapTo(progress = 0f)
        }
    } else {
        if (isLike) {
            // 0.99 is the same end frame that both animated paths use for the selected state, so
            // an animated and a non-animated selection look the same once they settle.
            lottieAnmState.snapTo(progress = 0.99f)
        } else {
            lottieAnmState.snapTo(progress = 0f)
        }
    }
}
