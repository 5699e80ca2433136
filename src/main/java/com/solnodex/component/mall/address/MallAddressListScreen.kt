/*
 * Renders the mall address list page in Compose. The top bar's title, actions and back button
 * depend on selection mode, management state and page status. The body switches among loading,
 * error, empty and a pull-to-refresh list of address cards. The screen keeps no business state of
 * its own: everything is read from MallAddressListUiState, and every gesture goes back up through
 * the callbacks. Small top-level functions make the row-action, title-action, back-button and
 * footer decisions, so those can be checked without composing. Each card measures how many lines
 * its address text wraps to and uses that count to place its delete and edit icons.
 */
package com.solnodex.component.mall.address

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.R
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.titlebar.elements.CustomComposeElement
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.impl.R as MallR
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.symphony.widget.refresh.SwipeRefreshLayout

/**
 * Fixed key for the trailing footer item. LazyColumn needs unique keys, so this value must not
 * equal any addressId used as a row key in the same list.
 */
private const val MALL_ADDRESS_TERMINAL_KEY = "mall-address-terminal"

/**
 * Stateless screen that reads state and calls back. onManage is wired to both the Manage and the
 * Done actions, so the caller is expected to flip isManaging each time it fires.
 */
@Composable
internal fun MallAddressListScreen(
    state: MallAddressListUiState,
    selectionMode: Boolean,
    onBack: () -> Unit,
    onAdd: () -> Unit,
    onManage: () -> Unit,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onSelect: (MallAddress) -> Unit,
    onEdit: (MallAddress) -> Unit,
    onDelete: (MallAddress) -> Unit,
) {
    // Selection mode is checked first, so its title wins even when isManaging is also true.
    Scaffold(
        topBar = {
            val title = stringResource(
                if (selectionMode) {
                    MallR.string.component_mall_address_select_title
                } else if (state.isManaging) {
                    MallR.string.component_mall_address_manage_title
                } else {
                    MallR.string.component_mall_address_manage_title
                },
            )
            DynaTitleBar(
                title = title,
                rightSlot1 = CustomComposeElement(
                    content = {
                        when (mallAddressTopAction(state.pageStatus, state.isManaging)) {
                            // HIDDEN leaves the right slot empty, so the loading, error and empty
                            // pages show no title actions.
                            MallAddressTopAction.HIDDEN -> Unit
                            // Outside management, Manage and Add appear side by side, 20dp apart.
                            MallAddressTopAction.MANAGE_AND_ADD -> Row(
                                horizontalArrangement = Arrangement.spacedBy(20.dp),
                            ) {
                                AddressTitleAction(
                                    text = stringResource(MallR.string.component_mall_address_manage),
                                    onClick = onManage,
                                )
                                AddressTitleAction(
                                    text = stringResource(MallR.string.component_mall_address_add),
                                    onClick = onAdd,
                                )
                            }
                            // Done calls the same onManage callback as Manage, so leaving
                            // management depends on the caller toggling the state back.
                            MallAddressTopAction.DONE -> AddressTitleAction(
                                text = stringResource(MallR.string.component_mall_address_manage_done),
                                onClick = onManage,
                            )
                        }
                    },
                ),
                showBackButton = mallAddressShowsBackButton(state.isManaging),
                onBackClick = onBack,
            )
        },
        containerColor = DynaColors.surfaceBg,
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(DynaColors.surfaceBg),
        ) {
            // Keying on pageStatus drops everything remembered inside the previous branch when the
            // status changes. For example, leaving CONTENT and coming back recreates the list
            // state, so scrolling starts again from the top.
            key(state.pageStatus) {
                when (state.pageStatus) {
                    // The first load shows a 100x100dp animation from the mall raw resources
                    // instead of the list.
                    MallAddressPageStatus.INITIAL_LOADING -> PageStateContent(
                        state = PageState.Loading(
                            style = PageStateStyle(
                                loadingAnimationRes = MallR.raw.loading_on_black,
                                loadingWidthDp = 100,
                                loadingHeightDp = 100,
                            ),
                        ),
                        modifier = Modifier.fillMaxSize(),
                    )
                    // The error page's retry action calls onRetry. Any further recovery is left to
                    // the caller.
                    MallAddressPageStatus.ERROR -> PageStateContent(
                        state = PageState.Error(
                            message = stringResource(MallR.string.component_mall_address_load_failed),
                            action = PageAction.retry(onRetry),
                            style = PageStateStyle(),
                        ),
                        modifier = Modifier.fillMaxSize(),
                    )
                    // The empty page offers the same onAdd callback as the title-bar Add action,
                    // because the title bar hides its actions in this status.
                    MallAddressPageStatus.EMPTY -> PageStateContent(
                        state = PageState.Empty(
                            message = stringResource(MallR.string.component_mall_address_empty),
                            action = PageAction(
                                text = stringResource(MallR.string.component_mall_address_add),
                                onClick = onAdd,
                            ),
                            style = PageStateStyle(
                                icon = PlaceholderIcon.AIRPLANE,
                                iconSizeDp = 100,
                            ),
                        ),
                        modifier = Modifier.fillMaxSize(),
                    )
                    MallAddressPageStatus.CONTENT -> {
                        // Pull-to-refresh wraps the list while isRefreshing comes from state. The
                        // indicator slot is an empty lambda, so this layout draws nothing in it.
                        SwipeRefreshLayout(
                            isRefreshing = state.isRefreshing,
                            onRefresh = onRefresh,
                            modifier = Modifier.fillMaxSize(),
                            indicator = {},
                            content = {
                                val listState = rememberLazyListState()
                                val showTerminalFooter by remember(listState) {
                                    // derivedStateOf rereads the two scroll flags on change but
                                    // only recomposes readers when the Boolean result flips, not
                                    // on every scroll frame.
                                    derivedStateOf {
                                        mallAddressShouldShowTerminalFooter(
                                            canScrollBackward = listState.canScrollBackward,
                                            canScrollForward = listState.canScrollForward,
                                        )
                                    }
                                }
                                LazyColumn(
                                    modifier = Modifier.fillMaxSize(),
                                    state = listState,
                                    contentPadding = PaddingValues(horizontal = 20.dp),
                                ) {
                                    // Rows are keyed by addressId, so each card keeps its
                                    // remembered line count when rows are inserted or removed.
                                    // LazyColumn rejects duplicate keys, so addressIds must be
                                    // unique.
                                    itemsIndexed(
                                        items = state.addresses,
                                        key = { _, address -> address.addressId },
                                    ) { index, address ->
                                        val action = mallAddressRowAction(
                                            selectionMode = selectionMode,
                                            managing = state.isManaging,
                                        )
                                        // While any delete is pending (deletingAddressId
                                        // non-null), every card gets deleteEnabled false. The
                                        // divider goes on every row but the last: with 3
                                        // addresses, indices 0 and 1 show one, since lastIndex is
                                        // 2.
                                        MallAddressCard(
                                            address = address,
                                            action = action,
                                            managing = state.isManaging,
                                            deleteEnabled = state.deletingAddressId == null,
                                            showDivider = index < state.addresses.lastIndex,
                                            onSelect = { onSelect(address) },
                                            onEdit = { onEdit(address) },
                                            onDelete = { onDelete(address) },
                                        )
                                    }
                                    // The footer is added only when the list can scroll in some
                                    // direction. A short list that fits entirely on screen shows
                                    // no footer text.
                                    if (showTerminalFooter) {
                                        item(key = MALL_ADDRESS_TERMINAL_KEY) {
                                            MallAddressTerminalFooter()
                                        }
                                    }
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * A full-width 40dp strip with centered small text, appended as the list's last item.
 */
@Composable
internal fun MallAddressTerminalFooter() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(MallR.string.component_mall_address_all_loaded),
            color = DynaColors.quaternary,
            style = DynaTextStyles.bodySmall.composeStyle,
        )
    }
}

/**
 * Text used as a title-bar button. Taps go through onClickWithDebounceFix rather than a plain
 * clickable.
 */
@Composable
private fun AddressTitleAction(
    text: String,
    onClick: () -> Unit,
) {
    Text(
        text = text,
        modifier = Modifier.onClickWithDebounceFix(onClick = onClick),
        color = DynaColors.secondary,
        style = DynaTextStyles.buttonMedium.composeStyle,
    )
}

/**
 * One address row stacked in a Box: the text column at the start, the edit icon at the top end, a
 * delete icon at the top start only while managing, and an optional bottom divider.
 */
@Composable
private fun MallAddressCard(
    address: MallAddress,
    action: MallAddressRowAction,
    managing: Boolean,
    deleteEnabled: Boolean,
    showDivider: Boolean,
    onSelect: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // The line count is remembered per address string and starts at 1. It is then written from
    // onTextLayout, so the first frame places the icons as for one line and they move once layout
    // reports the real count.
    val addressLineCount = remember(address.address) { mutableIntStateOf(1) }
    // While managing, the text column shifts 36dp right to clear the delete icon drawn at the top
    // start.
    val deleteStartPadding = if (managing) 36.dp else 0.dp
    // While managing, tapping the card itself does nothing
    val cardAction = when (action) {
        MallAddressRowAction.SELECT -> onSelect
        MallAddressRowAction.EDIT -> onEdit
        MallAddressRowAction.NONE -> null
    }
    // heightIn keeps every card at least 96dp tall. The click modifier is chained only when
    // cardAction is non-null; otherwise the empty Modifier leaves the chain unchanged.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 96.dp)
            .background(DynaColors.surfaceBg)
            .then(
                if (cardAction != null) Modifier.onClickWithDebounceFix(onClick = cardAction) else Modifier,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The 36dp end padding always reserves room for the 24dp edit icon aligned at the top end,
        // whether or not the card is in management mode.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = deleteStartPadding,
                    top = 12.dp,
                    end = 36.dp,
                    bottom = 12.dp,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The region line is limited to one line and ellipsized, unlike the full address below
            // it.
            Text(
                text = mallAddressListRegionText(address),
                color = DynaColors.tertiary,
                style = DynaTextStyles.bodySmall.composeStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The address has no maxLines, so it wraps freely. Its reported lineCount is the only
            // input to the icon offsets.
            Text(
                text = address.address,
                modifier = Modifier.padding(top = 4.dp),
                color = DynaColors.primary,
                style = DynaTextStyles.titleSmall.composeStyle,
                onTextLayout = { addressLineCount.intValue = it.lineCount },
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight with fill = false lets the name shrink and ellipsize only when name and
                // mobile together overflow the row. The mobile number, which has no weight, keeps
                // its full width.
                Text(
                    text = address.contactName,
                    modifier = Modifier.weight(1f, fill = false),
                    color = DynaColors.tertiary,
                    style = DynaTextStyles.bodyMedium.composeStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = address.mobile,
                    color = DynaColors.tertiary,
                    style = DynaTextStyles.bodyMedium.composeStyle,
                )
            }
        }
        if (managing) {
            // Action icons follow the height of the wrapped address text
            val deleteOffsetY = MallAddressListLayoutSpec.detailActionTopDp(addressLineCount.intValue)
            // The tap target is 24dp around an 18dp icon. Taps are ignored while deleteEnabled is
            // false.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(y = deleteOffsetY.dp)
                    .onClickWithDebounceFix(enable = deleteEnabled, onClick = onDelete)
                    .size(24.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Color.Unspecified draws the remove drawable in its own colors rather than
                // tinting it.
                Icon(
                    painter = painterResource(MallR.drawable.mall_address_ic_remove),
                    contentDescription = stringResource(MallR.string.component_mall_address_delete),
                    modifier = Modifier.size(18.dp),
                    tint = Color.Unspecified,
                )
            }
        }
        val editOffsetY = MallAddressListLayoutSpec.detailActionTopDp(addressLineCount.intValue)
        // The edit icon is also gated by deleteEnabled. While it is false, the icon is drawn in
        // the quaternary color to show it is inactive.
        Icon(
            painter = painterResource(R.drawable.common_ui_ic_dyna_res_24_edit),
            contentDescription = stringResource(MallR.string.component_mall_address_edit),
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(y = editOffsetY.dp)
                .onClickWithDebounceFix(enable = deleteEnabled, onClick = onEdit)
                .size(24.dp),
            tint = if (deleteEnabled) DynaColors.tertiary else DynaColors.quaternary,
        )
        // Drawn at the bottom edge over the card's content area, 1dp thick.
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.align(Alignment.BottomStart),
                thickness = 1.dp,
                color = DynaColors.outline,
            )
        }
    }
}

/**
 * Joins the non-blank region names with single spaces, in province, city, district, town order. A
 * null town becomes empty and is then removed by the blank filter. For example, province "A", city
 * " ", district "C" and town null give "A C".
 */
internal fun mallAddressListRegionText(address: MallAddress): String {
    val provinceName = address.provinceName
    val cityName = address.cityName
    val districtName = address.districtName
    val townName = address.townName
    val parts = listOf(
        provinceName,
        cityName,
        districtName,
        townName.orEmpty(),
    )
    return parts.filter { it.isNotBlank() }.joinToString(separator = " ")
}

/**
 * Hidden while managing, so Done in the title bar is the only on-screen way out of management.
 */
internal fun mallAddressShowsBackButton(managing: Boolean): Boolean {
    return !managing
}

/**
 * Management wins over selection: while managing, rows get NONE whatever selectionMode is.
 * Otherwise, selection mode gives SELECT and normal mode gives EDIT.
 */
internal fun mallAddressRowAction(
    selectionMode: Boolean,
    managing: Boolean,
): MallAddressRowAction {
    if (managing) {
        return MallAddressRowAction.NONE
    }
    return if (selectionMode) MallAddressRowAction.SELECT else MallAddressRowAction.EDIT
}

/**
 * Title actions appear only with CONTENT. For example, EMPTY with managing true still gives
 * HIDDEN, because the status check runs first.
 */
internal fun mallAddressTopAction(
    pageStatus: MallAddressPageStatus,
    managing: Boolean,
): MallAddressTopAction {
    if (pageStatus != MallAddressPageStatus.CONTENT) {
        return MallAddressTopAction.HIDDEN
    }
    if (managing) {
        return MallAddressTopAction.DONE
    }
    return MallAddressTopAction.MANAGE_AND_ADD
}

/**
 * True when content extends past the viewport in either direction. For example, two short rows on
 * a tall screen give false on both flags, so no footer is shown.
 */
internal fun mallAddressShouldShowTerminalFooter(
    canScrollBackward: Boolean,
    canScrollForward: Boolean,
): Boolean {
    return canScrollBackward || canScrollForward
}
