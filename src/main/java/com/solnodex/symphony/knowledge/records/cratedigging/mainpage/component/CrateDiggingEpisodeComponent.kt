/*
 * Renders one crate-digging episode row: a release card that takes the free width, then either an
 * owner label or a tappable want-list icon chosen by the model's mark status. Tapping the row
 * calls onClick and then either opens the model's action route or, for an offline release, shows a
 * toast; offline rows are also drawn at 30% opacity and get enable = false on the row gesture. The
 * icon box writes its bounds into shared state, which the row gesture reads through
 * childBoundsProvider. The icon's own tap checks the login gate before it reports a want-list
 * request to the caller.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.unit.dp
import com.solnodex.common.res.R
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.functional.ui.record.DynaReleaseCard
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.infra.tool.extensions.onClickWithDebounceGesture
import com.solnodex.infra.tool.extensions.ScrollDirection
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R.string
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.toReleaseCardData

@Composable
fun CrateDiggingEpisodeItem(
    model: CardEpisodeModel,
    enabled: Boolean,
    index: Int,
    onClick: () -> Unit,
    onWantListChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    horizontal: Boolean = false
) {
    val context = LocalContext.current
    // Keyed on model, so the flag is read again only when a different model is passed in.
    val isOffline = remember(model) { model.isReleaseOffline }
    // Stays null until the icon box is first laid out, and stays null when status is 1, since that
    // branch never composes the icon box.
    var wantListIconBounds by remember { mutableStateOf<Rect?>(null) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(108.dp)
            .onClickWithDebounceGesture(
                enable = !isOffline,
                scrollDirection = if (horizontal) ScrollDirection.HORIZONTAL else null,
                childBoundsProvider = { wantListIconBounds },
                onClick = {
                    onClick()
                    if (isOffline) {
                        // onClick has already run by this point, so the caller is told about the
                        // tap whether or not navigation follows.
                        DynaToast.show(string.expired_cannot_viewed_data)
                    } else {
                        handleRouter(model.action)
                    }
                }
            )
            .graphicsLayer { if (isOffline) alpha = 0.3f },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the card whatever width the trailing box leaves: 70dp for the label, or
        // 107dp for the icon box (52 + 50 + 5).
        DynaReleaseCard(
            modifier = Modifier.weight(1f),
            style = ReleaseCardViewStyle.ThreeLineRecommendStyle,
            data = model.toReleaseCardData(),
            coverSize = 84.dp,
            index = index,
        )
        // Status 1 shows the owner label, status 2 shows the selected icon, and every other value
        // shows the unselected icon.
        if (model.recordMarkStatus == 1) {
            Box(
                modifier = Modifier
                    .width(70.dp)
                    .padding(start = 12.dp, end = 20.dp),
                contentAlignment = Alignment.CenterEnd
            ) {
                Text(
                    text = stringResource(string.record_owner),
                    color = DynaColors.quaternary,
                    style = DynaTextStyles.bodySmall.composeStyle
                )
            }
        } else {
            val iconRes = if (model.recordMarkStatus == 2) {
                R.drawable.common_res_20_want_list_selected
            } else {
                R.drawable.common_res_20_want_list_unselected
            }
            Box(
                modifier = Modifier
                    .padding(start = 52.dp, end = 5.dp)
                    .size(50.dp)
                    .onClickWithDebounceGesture(
                        onClick = {
                            if (AccountLoginGate.isLoginRequired(context)) {
                                // When login is required, this reports false and stops, so no
                                // later status check runs.
                                onWantListChange(false)
                                return@onClickWithDebounceGesture
                            }
                            val status = model.recordMarkStatus
                            if (status == 0 || status == 2) {
                                if (!isOffline) {
                                    onWantListChange(true)
                                }
                            }
                        }
                    )
                    .onGloballyPositioned { coords ->
                        wantListIconBounds = coords.boundsInParent()
                    },
                contentAlignment = Alignment.Center
            ) {
                // Color.Unspecified keeps the drawable's own colours, so the selected and
                // unselected states look different without any tint.
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }
}
