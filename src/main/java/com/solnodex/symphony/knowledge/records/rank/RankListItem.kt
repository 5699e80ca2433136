/*
 * Renders two Compose list rows for record entries, each showing a release card between fixed
 * spacers and routing to the entry's action when tapped. An entry flagged offline is drawn at 30%
 * opacity, and tapping it shows a toast instead of navigating. The rank row adds a trailing mark
 * area. When the entry's mark status is 1 it shows a text label; otherwise it shows a 60 dp
 * tappable box whose icon reflects status 0 or 2 and whose taps pass a login check before
 * reporting to onToggle. That box records its bounds in shared state, which the row's gesture
 * handler reads.
 */
package com.solnodex.symphony.knowledge.records.rank

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.res.R
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.functional.ui.record.DynaReleaseCard
import com.solnodex.functional.ui.record.ReleaseCardData
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.onClickWithDebounceGesture
import com.solnodex.infra.tool.extensions.pressEffectItem
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R as SymphonyR
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.toReleaseCardData

/**
 * 用于Award列表item的Compose
 */
@Composable
fun AwardListItem(entity: RecordEntity, modifier: Modifier = Modifier) {
    var rectState by remember { mutableStateOf<Rect?>(null) }
    val offline = entity.isOffline
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .onClickWithDebounce{
                // Offline entries stop here after the toast, so their action router is never
                // called.
                if (offline) {
                    DynaToast.show("该内容已失效，暂时无法查看")
                    return@onClickWithDebounce
                }
                entity.action.handleRouter()
            }.pressEffectItem(!offline) {
                rectState
            }.graphicsLayer {
                // Alpha is left untouched for online entries, and only offline ones are dimmed to
                // 0.3.
                if (offline) alpha = 0.3F
            }
            .padding(
                vertical = 12.dp
            ),
    ) {
        Spacer(modifier = Modifier.width(28.dp))
        // Keyed on entity, so the card data is rebuilt only when a different entity instance is
        // passed, and recompositions with the same instance reuse it.
        var releaseData = remember(entity) {
            derivedStateOf {
                entity.toReleaseCardData()
            }
        }
        // Weight 1 lets the card take all the width left after the fixed parts: 28 + 12 + 20 + 28
        // = 88 dp are reserved for the spacers and the chevron.
        DynaReleaseCard(
            modifier = Modifier.weight(1f),
            style = ReleaseCardViewStyle.ThreeLineStyleRegionStyle,
            data = releaseData.value
        )
        Spacer(
            modifier = Modifier.width(12.dp)
        )
        Icon(
            painter = painterResource(R.drawable.common_res_20_chevron_right),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = DynaColors.quaternary
        )
        Spacer(
            modifier = Modifier.width(28.dp)
        )
    }
}

/**
 * 排行榜列表的item
 */
@Composable
fun RankListItem(
    entity: RecordEntity,
    onClick: () -> Unit,
    onToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Written by the mark box's position callback below and read lazily by the row gesture through
    // the provider lambda, so the row gets the box's latest bounds rather than the value at
    // composition time.
    var rectState by remember { mutableStateOf<Rect?>(null) }
    val offline = entity.isOffline
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .onClickWithDebounceGesture(
                bindTouchAlpha = !offline,
                childBoundsProvider = { rectState }
            ){
                // onClick runs before the offline check, so the caller is notified even for
                // offline entries that do not navigate.
                onClick()
                if (offline) {
                    DynaToast.show("该内容已失效，暂时无法查看")
                    return@onClickWithDebounceGesture
                }
                entity.action.handleRouter()
            }
            .graphicsLayer {
                if (offline) alpha = 0.3F
            }
            .padding(
                vertical = 12.dp
            ),
    ) {
        Spacer(modifier = Modifier.width(28.dp))
        var releaseData = remember(entity) {
            derivedStateOf {
                entity.toReleaseCardData()
            }
        }
        DynaReleaseCard(
            modifier = Modifier.weight(1f),
            style = ReleaseCardViewStyle.FourLinePriceStyle,
            data = releaseData.value
        )

        /**
         * 显示已拥有或愿望列表
         */
        val marked = entity.recordMarkStatus
        // Status 1 shows a static label with no tap handling, while every other value, including
        // unknown ones, gets the tappable wish-list box.
        when(marked){
            1 ->{
                Text(
                    text = stringResource(SymphonyR.string.record_owner),
                    modifier = Modifier.padding(start = 12.dp, end = 28.dp),
                    color = DynaColor.designColorA8,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400
                )
            }else->{
                Box(modifier = Modifier
                    .size(60.dp)
                    .onClickWithDebounce {
                    // When login is required, the toggle callback gets false and no mark change is
                    // requested, whatever the current status.
                    if(AccountLoginGate.isLoginRequired(context)){
                        onToggle(false)
                        return@onClickWithDebounce
                    }
                    when(entity.recordMarkStatus){
                        // Both unselected (0) and selected (2) report true, so the callback
                        // signals a tap rather than the new state. Other statuses and offline
                        // entries report nothing.
                        0,2 ->{
                            if(!offline){
                                onToggle(true)
                            }
                        }
                    }
                }
                    .onGloballyPositioned {
                        // boundsInParent gives the box's rectangle relative to the Row, which is
                        // the layout that owns the row gesture.
                        rectState = it.boundsInParent()
                    }
                    .pressEffectItem(false)
                    .padding(start = 12.dp, end = 28.dp), contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = when(entity.recordMarkStatus){
                            0 -> R.drawable.common_res_20_want_list_unselected
                            2 -> R.drawable.common_res_20_want_list_selected
                            else -> R.drawable.common_res_20_want_list_unselected
                        }),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color.Unspecified
                    )
                }
            }
        }

    }
}
