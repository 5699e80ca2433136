/*
 * Renders a personalized record recommendation card in Jetpack Compose: an 84dp top row with the
 * cover, text details, an optional star rating and a mark control, then an optional remark block
 * and a horizontally scrolling strip of labels. PersonRecommendRecordCard reads every value from
 * one RecommendRecordUiModel and reports user actions only through its onClick and onMarkChange
 * lambdas, so any state change is left to the caller. LabelsFlowContainer draws the labels and
 * hands each chip to LabelItemView, which navigates on its own through NavigateRouterManager.
 * RecordRatingStars maps a score onto five overlapping star images with a custom Layout and can
 * print the numeric score beside them.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyleSpec
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.functional.ui.record.DynaRecordCover
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.symphony.R
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.RecommendRecordUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.RecordLabelUiItem
import com.solnodex.symphony.navigate.NavigateRouterManager
import kotlin.math.roundToInt
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import com.idlefish.flutterboost.FlutterBoost

/**
 * 知识馆-唱片热挖-个性化推荐唱片信息组件
 * 包含：封面、标题、艺人、风格、格式、价格、备注信息、标签
 */

/**
 * 当前 Label 对应的布局信息
 */
@Composable
private fun LabelItemView(item: com.solnodex.symphony.knowledge.records.cratedigging.mainpage.RecordLabelUiItem) {
    // Modifier order matters here: background and the click handler come before height and
    // padding, so the rounded background and the tap area cover the whole 28dp chip, including its
    // 12dp side padding, while the text row is inset.
    Box(
        modifier = Modifier
            .background(item.bgColor, RoundedCornerShape(4.dp))
            .onClickWithDebounce(enable = true) { 
                val url = item.actionUri
                // Navigation happens only when the label has an actionUri and FlutterBoost reports
                // a current activity; if either is null, the tap does nothing.
                if (url != null) {
                    NavigateRouterManager.navigate(
                        FlutterBoost.instance().currentActivity() ?: return@onClickWithDebounce,
                        url
                    )
                }
            }
            .height(28.dp)
            .padding(top = 1.dp)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // The 24dp row sits inside a 28dp box that has 1dp of top padding, so the title and arrow
        // are centered slightly below the box's middle.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.height(24.dp)
        ) {
            Text(
                text = item.title,
                color = item.textColor,
                maxLines = 1,
                style = DynaTextStyles.labelLarge.composeStyle
            )
            // The arrow takes its tint from the label, so it can differ from the text color; with
            // a null contentDescription, accessibility services skip it.
            Icon(
                modifier = Modifier
                    .padding(start = 4.dp)
                    .width(6.dp)
                    .height(16.dp),
                painter = painterResource(R.drawable.record_recommend_label_enter),
                contentDescription = null,
                tint = item.arrowColor
            )
        }
    }
}

/**
 * Label 组合显示（横向滚动）
 */
@Composable
fun LabelsFlowContainer(
    list: ImmutableList<RecordLabelUiItem>,
   modifier: Modifier = Modifier,

    ) {
    // Returning before emitting anything means an empty list takes no space, including any padding
    // the caller put on the modifier, such as the 12dp top padding in the card.
    if (list.isEmpty()) return

    // Chips stay on one line and never wrap; when their total width exceeds the row,
    // rememberScrollState keeps the horizontal scroll position across recompositions.
    Row(
      modifier = modifier
          .fillMaxWidth()
          .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
        content = {
        list.forEach { item ->
            LabelItemView(item)
        }
    })
}

/**
 * 个性化推荐唱片卡片（单个）
 */
@Composable
fun PersonRecommendRecordCard(
    model: RecommendRecordUiModel,
    onClick: () -> Unit,
    onMarkChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is read here during composition because a composition local cannot be read
    // inside the click lambda, which later passes it to the login gate check.
    val context = LocalContext.current
    // The enable flag is the negation of isOffline, so taps on an offline record's card are not
    // meant to reach onClick; the 12dp padding comes after the click modifier, so the card's inner
    // margin is part of the tap area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(DynaColors.containerDim, RoundedCornerShape(8.dp))
            .onClickWithDebounceFix(enable = !model.isOffline) { 
                onClick()
            }
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The fixed 84dp height matches the cover size; the middle column fills this height and
        // centers its lines vertically.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(84.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // 左侧：封面
            DynaRecordCover(
                coverUrl = model.cover,
                isOffline = model.isOffline,
                size = 84.dp,
                mediumType = model.formatType,
                subFormatType = model.subFormatType,
            )
            
            // 中间：标题、艺人、风格/格式/价格、评分
            Column(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .width(178.dp)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // 标题
                Text(
                    text = model.title,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 16.sp,
                    color = DynaColors.tertiary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                
                // 艺人
                if (model.artistNames.isNotEmpty()) {
                    // The spacer sits inside the condition, so an empty artist string leaves no
                    // 4dp gap.
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = model.artistNames,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 16.sp,
                        color = DynaColors.tertiary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                
                // 风格、格式、价格
                if (model.style.isNotEmpty() || model.format.isNotEmpty() || model.priceText.isNotEmpty()) {
                    // The row appears when any of the three strings is non-empty. An 8dp spacer
                    // follows style and format only when that text is shown, and price has none.
                    // With only style and price, the two sit 8dp apart.
                    Spacer(modifier = Modifier.height(4.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        if (model.style.isNotEmpty()) {
                            Text(
                                text = model.style,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = 16.sp,
                                color = DynaColors.tertiary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                        if (model.format.isNotEmpty()) {
                            Text(
                                text = model.format,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = 16.sp,
                                color = DynaColors.tertiary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                        if (model.priceText.isNotEmpty()) {
                            Text(
                                text = model.priceText,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = 16.sp,
                                color = DynaColors.tertiary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
                
                // 评分
                model.rating?.let { rating ->
                    Spacer(modifier = Modifier.height(4.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The card passes its own 16dp size and star drawables; the -2.5dp offset
                        // moves the drawing left without changing the measured size, so the
                        // surrounding layout does not shift.
                        RecordRatingStars(
                            rating = rating,
                            modifier = Modifier.offset(x = (-2.5).dp),
                            starSize = 16.dp,
                            emptyStar = painterResource(R.drawable.ic_cd_star_empty),
                            halfStar = painterResource(R.drawable.ic_cd_star_half),
                            filledStar = painterResource(R.drawable.ic_cd_star_filled)
                        )
                    }
                }
            }
            
            // 右侧区域
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.CenterEnd
            ) {
                // A recordMarkStatus of 1 replaces the tappable control with the record_owner
                // string, so no mark action is offered; any other value shows the toggle icon.
                if (model.recordMarkStatus == 1) {
                    // 已拥有
                    Text(
                        text = stringResource(R.string.record_owner),
                        color = DynaColors.quaternary,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 12.sp
                    )
                } else {
                    // 想要清单按钮：已加入/未加入
                    Box(
                        modifier = Modifier
                            .onClickWithDebounceFix(enable = true) {
                                // The login check runs first: when isLoginRequired returns true,
                                // onMarkChange receives false and the handler returns, whatever
                                // the offline state. The argument never depends on
                                // recordMarkStatus, so deciding between adding and removing is
                                // left to the caller.
                                val isLoginGate = AccountLoginGate.isLoginRequired(context)
                                if (isLoginGate) {
                                    onMarkChange.invoke(false)
                                    return@onClickWithDebounceFix
                                }
                                // Once the login gate passes, onMarkChange(true) fires only for
                                // records that are not offline; an offline record does nothing
                                // here.
                                if (!model.isOffline) {
                                    onMarkChange.invoke(true)
                                }
                            }
                            .size(20.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Status 2 picks the selected drawable with Color.Unspecified, so the
                        // drawable's own colors show; any other status picks the unselected
                        // drawable and tints it with a fixed ARGB color.
                        Icon(
                            painter = painterResource(
                                if (model.recordMarkStatus == 2) com.solnodex.common.res.R.drawable.common_res_20_want_list_selected else com.solnodex.common.res.R.drawable.common_res_20_want_list_unselected
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = if (model.recordMarkStatus == 2) Color.Unspecified else Color(0xB301050D)
                        )
                    }
                }
            }

            // 内阴影
            DynaImageContent(
                R.drawable.background_crate_digging_recommend_record_inner_shadow,
                Modifier
            )
        }
        
        // This 12dp gap always appears below the top row, even when neither a remark nor labels
        // follow.
        Spacer(modifier = Modifier.height(12.dp))
        
        // 备注信息
        if (model.remarkText.isNotEmpty()) {
            // The remark is shown only when its text is non-empty; the author name and avatar URL
            // are passed as they are, and the text is capped at 3 lines.
            FeedCommentInfoItem(
                comment = model.remarkText,
                userName = model.remarkAuthor,
                avatarUrl = model.remarkAuthorAvatarUrl,
                modifier = Modifier,
                maxLines = 3
            )
        }
        
        // 标签
        LabelsFlowContainer(
            model.labels,
            modifier = Modifier.padding(top = 12.dp)
        )
    }
}

/**
 * Builds a sample model from positional arguments and renders the card with no-op callbacks; all
 * three sample labels have a null actionUri, so tapping them does nothing.
 */
@Composable
fun PersonRecommendRecordCardPreview() {
    val model = RecommendRecordUiModel(
        "88",
        24,
        "https://picsum.photos/200/300",
        "Let God Sort Em OutLet God Sort Em Out",
        false,
        -1,
        "The Bill Evans Trio、Let God Sort Em Out",
        0,
        1.0f,
        "摇滚摇滚",
        "黑胶",
        "¥288.39起",
        "很这张神专不需要过多介绍很像职业生涯总结的一张专这张神专不需要过多介绍京东卡",
        "小明",
        "https://picsum.photos/100/100",
        persistentListOf(
            RecordLabelUiItem(
                "本周值得关注",
                 actionUri = null,
                DynaColor.colorF7E8D7,
                DynaColor.colorA76118,
                DynaColor.colorA76118,
            ),
            RecordLabelUiItem(
                "格莱美音乐奖",
                 actionUri = null,
                DynaColor.colorE8F0F7,
                DynaColor.color4D617C,
                DynaColor.color4D617C,
            ),
            RecordLabelUiItem(
                "金曲奖",
                actionUri = null,
                DynaColor.colorE8F0F7,
                DynaColor.color4D617C,
                DynaColor.color4D617C,
            )
        ),
        null
    )
    PersonRecommendRecordCard(
        model = model,
        onClick = {},
        onMarkChange = {}
    )
}

/**
 * Draws five star images for a score in 0..maxStars, with each star worth maxStars / 5 points, and
 * optionally prints the score. Stars are placed 7.7dp apart, which is less than the default 24dp
 * size and the 16dp used by the card, so they overlap.
 */
@Composable
fun RecordRatingStars(
    rating: Float,
    modifier: Modifier = Modifier,
    maxStars: Int = 10,
    showScore: Boolean = true,
    starSize: Dp = 24.dp,
    textStyle: DynaTextStyleSpec = DynaTextStyles.labelLarge,
    emptyStar: Painter? = null,
    halfStar: Painter? = null,
    filledStar: Painter? = null,
) {

    // These locals shadow the parameters; painterResource is called only for a painter the caller
    // left null, which falls back to the default drawable.
    var emptyStar = emptyStar ?: painterResource(R.drawable.ic_cd_star_res_bg1_empty)
    var halfStar = halfStar ?: painterResource(R.drawable.ic_cd_star_res_bg1_half)
    var filledStar = filledStar ?: painterResource(R.drawable.ic_cd_star_res_bg1_filled)
    // 共5颗星，每颗代表 maxStars / 5 分，顺序不可变
    val groups = 5
    // Ratings below 0 or above maxStars are clamped, so both the stars and the printed score stay
    // in range; for example, 12.3 with maxStars 10 becomes 10.0.
    val boundedRating = rating.coerceIn(0f, maxStars.toFloat())
    // With the default maxStars of 10, step is 2.0 points per star; float division keeps the
    // fraction when maxStars is not a multiple of 5, so 7 gives 1.4.
    val step = maxStars / groups.toFloat() // 每颗星星的分值

    // 相邻星星的水平间距，小于星星尺寸时星星相互重叠
    val overlapX = with(LocalDensity.current) { 7.7.dp.toPx() }.roundToInt()

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Layout(
            modifier = Modifier,
            content = {
                repeat(groups) { index ->
                    // 计算当前星星对应的填充值：
                    val groupRating = boundedRating - index * step
                    // groupRating is how much of the score remains at this star. A star is full
                    // when more than half a step remains, half when any positive amount remains,
                    // and empty otherwise. For rating 7.0 and step 2, the remainders 7, 5, 3, 1
                    // and -1 give full, full, full, half (1 is not greater than 1) and empty.
                    val painter = when {
                        groupRating > step / 2 -> filledStar
                        groupRating > 0 -> halfStar
                        else -> emptyStar
                    }
                    // zIndex 10 - index runs from 10 down to 6, so earlier stars sit above later
                    // ones and the left star is drawn on top wherever two overlap.
                    Image(
                        painter = painter,
                        modifier = Modifier
                            .size(starSize)
                            .zIndex(10f - index),
                        contentDescription = null,
                    )
                }
            }
        ) { measurables, constraints ->
            val placeables = measurables.map { measurable ->
                measurable.measure(constraints)
            }

            // 计算总宽度和高度
            val totalWidth = (placeables.firstOrNull()?.width ?: 0) + (placeables.size - 1) * overlapX
            val height = placeables.maxOfOrNull { it.height } ?: 0
            // Each star is measured with the incoming constraints. The width is the first star's
            // width plus overlapX for every further star, and the height is the tallest star, or 0
            // for an empty list. At density 2, 16dp stars are 32px and 7.7dp rounds to 15px,
            // giving 32 + 4 × 15 = 92px.
            layout(totalWidth, height) {
                var xPosition = 0
                // Stars are placed left to right at multiples of overlapX; placeRelative mirrors
                // these positions in right-to-left layouts.
                placeables.forEach { placeable ->
                    placeable.placeRelative(xPosition, 0)
                    xPosition += overlapX
                }
            }
        }

        if (showScore) {
            Spacer(modifier = Modifier.width(2.dp))
            // The score is printed with one decimal and the 分 suffix, using the clamped value, so
            // 7.0 shows as "7.0分". String.format uses the default locale, so the decimal separator
            // follows the device locale.
            Text(
                text = "%.1f分".format(boundedRating),
                color = DynaColors.brand1,
                textAlign = TextAlign.Center,
                style = textStyle.composeStyle
            )
        }
    }
}
