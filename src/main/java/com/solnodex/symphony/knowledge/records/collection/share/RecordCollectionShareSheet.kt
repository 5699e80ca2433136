/*
 * Draws the bottom share sheet for a record collection. It has a drag handle, a title, an optional
 * statistics toggle row and a row of three share targets. The caller owns all state, and the sheet
 * only reports switch taps and chosen actions through its two callbacks. Heights and the bottom
 * padding come from RecordCollectionShareOverlayLayoutContract. Each action's tap handling and its
 * faded look are both decided by recordCollectionShareActionEnabled, but each is fed a different
 * enable flag. The switch takes its thumb position and track colour from a caller-supplied
 * progress value rather than from the checked flag.
 */
package com.solnodex.symphony.knowledge.records.collection.share

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R

/**
 * statisticVisible does two jobs: it decides whether the toggle row is drawn, and it is passed to
 * the height contract as isAllGroup. This lets the sheet's fixed height follow the presence of
 * that 48dp row. The caller keeps the switch's checked state and progress, and updates them when
 * onStatisticVisibilitySwitchClick reports the requested new value.
 */
@Composable
fun RecordCollectionShareSheet(
    statisticVisible: Boolean,
    isStatisticVisibilitySwitchChecked: Boolean,
    statisticVisibilityProgress: Float,
    isWechatAvailable: Boolean,
    areShareActionsEnabled: Boolean,
    areShareActionsVisuallyEnabled: Boolean,
    isStatisticVisibilitySwitchEnabled: Boolean,
    onStatisticVisibilitySwitchClick: (Boolean) -> Unit,
    onActionClick: (RecordCollectionShareAction) -> Unit,
    safeAreaBottomDp: Float,
    modifier: Modifier = Modifier
) {
    // Sheet height, action row height and bottom padding all take safeAreaBottomDp, so the three
    // sizes stay in step. requiredHeight keeps this
    // height even if the parent's constraints disagree.
    val sheetHeightDp = RecordCollectionShareOverlayLayoutContract.sheetHeightDp(
        isAllGroup = statisticVisible,
        safeAreaBottomDp = safeAreaBottomDp
    ).dp

    // clip comes before background so the fill is cut to the rounded top corners. Because the
    // column's height is required, children that add up to more or less than sheetHeightDp do not
    // resize the sheet.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .requiredHeight(sheetHeightDp)
            .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
            .background(DynaColors.surfaceBg)
            // Swallows taps on the sheet itself.
            .onClickWithDebounce { },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A 28dp strip holding the drag handle, a 60x4dp bar sitting 12dp below the strip's top.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(28.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            Box(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .size(width = 60.dp, height = 4.dp)
                    .background(DynaColors.outline, RoundedCornerShape(2.dp))
            )
        }

        // A fixed 44dp band with the centered title.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.record_collection_share_sheet_title),
                style = DynaTextStyles.titleMedium.composeStyle,
                color = DynaColors.primary,
                textAlign = TextAlign.Center
            )
        }

        // The statistics row is drawn only for this flag. Hiding it removes 48dp from the
        // children, and the height contract receives the same flag.
        if (statisticVisible) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(DynaColors.containerDim)
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.record_collection_share_statistics_toggle),
                    modifier = Modifier.weight(1f),
                    style = DynaTextStyles.titleSmall.composeStyle,
                    color = DynaColors.primary
                )
                // checked and progress are passed separately. The switch picks the next value from
                // checked, while its drawing follows progress.
                RecordCollectionShareSwitch(
                    checked = isStatisticVisibilitySwitchChecked,
                    progress = statisticVisibilityProgress,
                    enabled = isStatisticVisibilitySwitchEnabled,
                    onCheckedChange = onStatisticVisibilitySwitchClick
                )
            }
        }

        // The row has start padding but no end padding, and its items are spaced 40dp apart. Three
        // 48dp items take 3*48 + 2*40 = 224dp after the 20dp start inset. The bottom padding comes
        // from the contract and also takes safeAreaBottomDp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    RecordCollectionShareOverlayLayoutContract.actionRegionHeightDp(
                        safeAreaBottomDp = safeAreaBottomDp
                    ).dp
                )
                .padding(
                    start = 20.dp,
                    top = 12.dp,
                    bottom = RecordCollectionShareOverlayLayoutContract.actionBottomPaddingDp(
                        safeAreaBottomDp = safeAreaBottomDp
                    ).dp
                ),
            horizontalArrangement = Arrangement.spacedBy(40.dp),
            verticalAlignment = Alignment.Top
        ) {
            // enabled and visualEnabled use the same helper with different action flags. An item
            // can therefore look active while ignoring taps, or the other way round. WeChat being
            // unavailable turns off both, for both WeChat items.
            RecordCollectionShareActionItem(
                iconRes = R.drawable.ic_share_target_wechat,
                label = stringResource(R.string.wechat_friends),
                enabled = recordCollectionShareActionEnabled(
                    action = RecordCollectionShareAction.WECHAT,
                    actionsEnabled = areShareActionsEnabled,
                    isWechatAvailable = isWechatAvailable
                ),
                visualEnabled = recordCollectionShareActionEnabled(
                    action = RecordCollectionShareAction.WECHAT,
                    actionsEnabled = areShareActionsVisuallyEnabled,
                    isWechatAvailable = isWechatAvailable
                )
            ) { onActionClick(RecordCollectionShareAction.WECHAT) }
            RecordCollectionShareActionItem(
                iconRes = R.drawable.ic_share_target_wechat_moment,
                label = stringResource(R.string.wechat_moments),
                enabled = recordCollectionShareActionEnabled(
                    action = RecordCollectionShareAction.WECHAT_MOMENTS,
                    actionsEnabled = areShareActionsEnabled,
                    isWechatAvailable = isWechatAvailable
                ),
                visualEnabled = recordCollectionShareActionEnabled(
                    action = RecordCollectionShareAction.WECHAT_MOMENTS,
                    actionsEnabled = areShareActionsVisuallyEnabled,
                    isWechatAvailable = isWechatAvailable
                )
            ) { onActionClick(RecordCollectionShareAction.WECHAT_MOMENTS) }
            // Saving to the gallery ignores isWechatAvailable, so it depends only on the two
            // action flags.
            RecordCollectionShareActionItem(
                iconRes = R.drawable.ic_download_pic,
                label = stringResource(R.string.save_to_album),
                enabled = recordCollectionShareActionEnabled(
                    action = RecordCollectionShareAction.SAVE_TO_GALLERY,
                    actionsEnabled = areShareActionsEnabled,
                    isWechatAvailable = isWechatAvailable
                ),
                visualEnabled = recordCollectionShareActionEnabled(
                    action = RecordCollectionShareAction.SAVE_TO_GALLERY,
                    actionsEnabled = areShareActionsVisuallyEnabled,
                    isWechatAvailable = isWechatAvailable
                )
            ) { onActionClick(RecordCollectionShareAction.SAVE_TO_GALLERY) }
        }
    }
}

/**
 * Draws a 48x72dp tile. visualEnabled sets only its alpha, and enabled sets only whether the
 * debounced click fires.
 */
@Composable
private fun RecordCollectionShareActionItem(
    iconRes: Int,
    label: String,
    enabled: Boolean,
    visualEnabled: Boolean,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .width(48.dp)
            .height(72.dp)
            .alpha(
                recordCollectionShareActionVisualAlpha(
                    enabled = visualEnabled
                )
            )
            .onClickWithDebounce(enable = enabled, onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has no content description, so the label text below it is what names the
        // action.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(48.dp)
        )
        // requiredWidth makes the label 72dp wide inside a 48dp column. Compose centres the
        // oversize text, so it spills 12dp past each side of the column. Labels stay on one line
        // and are never wrapped.
        Text(
            text = label,
            modifier = Modifier
                .padding(
                    top = 8.dp
                )
                .requiredWidth(
                    72.dp
                ),
            style = DynaTextStyles.bodySmall.composeStyle,
            color = DynaColors.primary,
            textAlign = TextAlign.Center,
            softWrap = false,
            maxLines = 1
        )
    }
}

/**
 * A custom switch that keeps no state of its own. It draws from progress and asks the caller for
 * the opposite of checked.
 */
@Composable
private fun RecordCollectionShareSwitch(
    checked: Boolean,
    progress: Float,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // Out-of-range progress is clamped, so the thumb never leaves the track and the colour blend
    // never goes past either end colour.
    val clampedProgress = progress.coerceIn(0f, 1f)
    // The remembered interaction source, together with indication = null in clickable below, means
    // a tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The thumb moves from 2dp to 18dp; progress 0.5 gives 2 + 8 = 10dp. At 18dp the 22dp thumb
    // ends at 40dp on the 42dp track, leaving the same 2dp margin as at the start.
    val thumbOffset = (2f + 16f * clampedProgress).dp

    // The track colour moves from tertiary at progress 0 to brand1 at 1. A tap always requests
    // !checked, even while progress is between the two ends.
    Box(
        modifier = Modifier
            .size(
                width = 42.dp,
                height = 20.dp
            )
            .background(
                color = lerp(
                    start = DynaColors.tertiary,
                    stop = DynaColors.brand1,
                    fraction = clampedProgress
                ),
                shape = RoundedCornerShape(
                    4.dp
                )
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Switch,
                onClick = { onCheckedChange(!checked) }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // A 22x16dp thumb offset 2dp down inside the 20dp-high track, leaving 2dp above and below.
        Box(
            modifier = Modifier
                .offset(
                    x = thumbOffset,
                    y = 2.dp
                )
                .size(
                    width = 22.dp,
                    height = 16.dp
                )
                .background(
                    color = DynaColors.containerDim,
                    shape = RoundedCornerShape(
                        2.dp
                    )
                )
        )
    }
}

/**
 * Maps an item's visual state to its alpha: full opacity when enabled, otherwise the shared
 * disabled alpha of the button theme.
 */
fun recordCollectionShareActionVisualAlpha(enabled: Boolean): Float {
    return if (enabled) 1f else DynaButtonVariant.disabledAlpha
}

/**
 * Only returns true when actionsEnabled is true. For example, with actions on and WeChat
 * unavailable, WECHAT and WECHAT_MOMENTS give false and SAVE_TO_GALLERY gives true. With actions
 * off, all three give false.
 */
fun recordCollectionShareActionEnabled(
    action: RecordCollectionShareAction,
    actionsEnabled: Boolean,
    isWechatAvailable: Boolean
): Boolean {
    // The when is used as an expression and has no else branch. Adding a constant to
    // RecordCollectionShareAction therefore stops this from compiling until the new case is given
    // a rule here.
    return actionsEnabled && when (action) {
        RecordCollectionShareAction.WECHAT,
        RecordCollectionShareAction.WECHAT_MOMENTS -> isWechatAvailable
        RecordCollectionShareAction.SAVE_TO_GALLERY -> true
    }
}
