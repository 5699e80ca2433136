/*
 * Renders the mall order list: a title bar over a paged list of order cards, with a shared "more"
 * menu drawn over everything. OrderListScreen owns the menu state. OrderTabContent picks loading,
 * error, empty or list content for one tab. OrderList lays out the cards and a footer and, while
 * refresh is enabled, watches the scroll position to emit paging and end-footer intents. Each card
 * writes the window bounds of its tappable parts into a holder kept per order, which its pointer
 * handler reads. All user input leaves as OrderListIntent values through onIntent, and the menu is
 * placed from a card's divider Y in window coordinates minus the root box's window top.
 */
package com.solnodex.component.mall.order.list

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.R as CommonUiR
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.typography.toComposeTextStyle
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.impl.R
import com.solnodex.component.mall.mallNavigationBarBottomPadding
import com.solnodex.functional.ui.user.DynaUserAvatar
import com.solnodex.infra.tool.extensions.getPressAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.symphony.widget.refresh.SwipeRefreshLayout
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.math.roundToInt

@Composable
internal fun OrderCard(
    item: OrderItem,
    role: IMallService.OrderRole,
    activeAction: ActiveOrderAction?,
    onCardClick: () -> Unit,
    onCounterpartyClick: () -> Unit,
    onAction: (OrderAction, OrderActionSource) -> Unit,
    onMoreMenu: (OrderMoreMenuPresentation) -> Unit,
) {
    // Actions are filtered by role and status first, so the action row's visibility, the more
    // label's state and the menu contents all come from the same filtered lists.
    val directActions = item.directActions.filter { it.code.isVisibleForRoleAndStatus(role, item.status) }
    val moreActions = item.moreActions.filter { it.code.isVisibleForRoleAndStatus(role, item.status) }
    // The `== true` makes a missing deliveryInfo or a missing operation count as non-interactive,
    // and an UNKNOWN status disables the row even when its operation is allowed.
    val deliveryInteractive = item.status != OrderStatus.UNKNOWN &&
        item.deliveryInfo?.operation?.isAllowedForRole(role) == true
    // An UNKNOWN status hides the whole action section even when some actions survive the
    // filtering.
    val actionSectionVisible = item.status != OrderStatus.UNKNOWN &&
        (directActions.isNotEmpty() || moreActions.isNotEmpty())
    // Both the item flag and at least one visible more action are needed; for example,
    // hasMoreActions true with every more action filtered out gives false.
    val moreLabelEnabled = item.hasMoreActions && moreActions.isNotEmpty()
    // Keyed by orderNo, so a lazy slot reused for another order starts again at 0 instead of
    // keeping the old order's anchor; the bottom divider writes it and the more-menu callback
    // reads it at tap time.
    var footerAnchorY by remember(item.orderNo) { mutableFloatStateOf(0f) }
    // Keyed by orderNo; filled from the onGloballyPositioned callbacks below (card, counterparty,
    // delivery row, more label, direct buttons by index) and read by the pointer handler.
    val pressBounds = remember(item.orderNo) { OrderCardPressBounds() }
    // The state object itself goes to the pointer handler so it can write the flag, while the
    // delegate below reads it during composition.
    val touchedSubTargetState = remember(item.orderNo) { mutableStateOf(false) }
    val touchedSubTarget by touchedSubTargetState
    // While the flag is set, the whole card is drawn at the pressed alpha instead of full opacity.
    val cardAlpha = if (touchedSubTarget) getPressAlpha(true) else 1f

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(cardAlpha)
            .pointerInput(item.orderNo, item.deliveryInfo != null, actionSectionVisible, moreLabelEnabled, directActions.size) {
                // The pointer block restarts only when one of its keys changes (order, presence of
                // delivery info, section visibility, more-label state, direct action count);
                // otherwise the running handler keeps the values it was built with.
                with(OrderCardPointerHandler(pressBounds, item, actionSectionVisible, moreLabelEnabled, directActions, touchedSubTargetState)) { invoke() }
            }
            .onGloballyPositioned { pressBounds.card = it.boundsInWindow() }
            .onClickWithDebounce(onClick = onCardClick)
            .padding(
                top = 18.dp,
                bottom = 14.dp,
            ),
    ) {
        // Header row: the counterparty area takes all remaining width and the status text sits at
        // the end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Bounds are recorded whether or not the counterparty is clickable; clicks are enabled
            // only when the counterparty has a non-null actionUri.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .onGloballyPositioned { pressBounds.counterparty = it.boundsInWindow() }
                    .onClickWithDebounce(
                        enable = item.counterparty?.actionUri != null,
                        onClick = onCounterpartyClick,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                DynaUserAvatar(
                    avatarUrl = item.counterparty?.avatar,
                    size = 24.dp,
                    storeOwnerStatus = item.counterparty?.storeOwnerStatus,
                    tagSize = 10.dp,
                )
                Spacer(Modifier.width(8.dp))
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null counterparty or a null name falls back to the unknown-user string.
                    val counterpartyName = item.counterparty?.name
                        ?: stringResource(R.string.component_mall_order_unknown_user)
                    Text(
                        text = counterpartyName,
                        modifier = Modifier.weight(1f),
                        style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // At most two badges are shown; each one is preceded by a 4dp spacer, even a
                    // badge with neither icon nor title, which leaves just the gap.
                    item.counterparty?.badges.orEmpty().take(2).forEach { badge ->
                        Spacer(Modifier.width(4.dp))
                        // The icon is preferred over the title, and the title becomes the icon's
                        // content description.
                        if (badge.iconUrl != null) {
                            OrderBadgeIcon(badge.iconUrl, badge.title)
                        } else if (badge.title != null) {
                            Text(
                                text = badge.title,
                                style = DynaTextStyles.caption.toComposeTextStyle(),
                                color = DynaColors.tertiary,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
            // A null statusDesc falls back to the unknown-status string; UNKNOWN status is drawn
            // in the tertiary color and every other status in brand1.
            Text(
                text = item.statusDesc ?: stringResource(R.string.component_mall_order_unknown_status),
                style = DynaTextStyles.bodySmall.toComposeTextStyle(),
                color = if (item.status == OrderStatus.UNKNOWN) DynaColors.tertiary else DynaColors.brand1,
            )
        }

        Spacer(Modifier.height(14.dp))

        // Product row: a fixed 100dp cover on the left and a column of text filling the rest.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
        ) {
            OrderCover(item.cover)
            Spacer(Modifier.width(12.dp))
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                    ) {
                        val title = item.title ?: stringResource(R.string.component_mall_order_unknown_product)
                        Text(
                            text = title,
                            style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // Adds zero, one or two caption lines, depending on what
                        // productDescriptionLines finds.
                        item.productDescriptionLines().forEach { line ->
                            Spacer(Modifier.height(2.dp))
                            Text(
                                text = line,
                                style = DynaTextStyles.caption.toComposeTextStyle(),
                                color = DynaColors.tertiary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                    }
                    Spacer(Modifier.width(8.dp))
                    // Price and quantity are right-aligned under each other, and each is left out
                    // when its value is null.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.End,
                    ) {
                        item.payableAmount?.let { amount ->
                            Text(
                                text = stringResource(R.string.component_mall_order_price, amount),
                                style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
                                fontWeight = FontWeight.Medium,
                            )
                        }
                        item.quantity?.let { quantity ->
                            Text(
                                text = stringResource(R.string.component_mall_order_quantity, quantity),
                                style = DynaTextStyles.caption.toComposeTextStyle(),
                                color = DynaColors.tertiary,
                            )
                        }
                    }
                }

                // Both quality chips can appear together, each with 4dp above it.
                item.releaseQualityDesc?.let {
                    Spacer(Modifier.height(4.dp))
                    OrderConditionChip(it)
                }
                item.coverQualityDesc?.let {
                    Spacer(Modifier.height(4.dp))
                    OrderConditionChip(it)
                }
            }
        }

        // The delivery row and its spacer exist only when deliveryInfo is non-null, so its bounds
        // are never written for orders without one.
        item.deliveryInfo?.let { info ->
            Spacer(Modifier.height(14.dp))
            // A tap builds an OrderAction from the row's operation, with statusDesc as its text
            // and null as the third argument, and sends it with source DELIVERY_INFO; nothing is
            // sent when operation is null. The row dims only when the active action came from this
            // row.
            OrderDeliveryInfoRow(
                info = info,
                interactive = deliveryInteractive,
                isPressable = activeAction == null,
                reportsStateBounds = activeAction?.source != OrderActionSource.DELIVERY_INFO,
                onStateBoundsChange = { pressBounds.delivery = it },
                onClick = {
                    info.operation?.let { operation ->
                        onAction(
                            OrderAction(operation, info.statusDesc, null),
                            OrderActionSource.DELIVERY_INFO,
                        )
                    }
                },
            )
        }

        // The spacer sits inside the check, so a hidden section leaves no extra gap before the
        // divider.
        if (actionSectionVisible) {
            Spacer(Modifier.height(14.dp))
            // The more callback reads footerAnchorY when tapped, so the menu uses the divider's
            // latest position rather than the one from composition.
            OrderActions(
                actions = directActions,
                showMore = moreLabelEnabled,
                activeAction = activeAction,
                onAction = onAction,
                onMoreBoundsChange = { pressBounds.more = it },
                onDirectActionBoundsChange = pressBounds::updateDirectAction,
                onMore = {
                    onMoreMenu(
                        OrderMoreMenuPresentation(
                            orderNo = item.orderNo,
                            actions = moreActions,
                            anchorYInWindow = footerAnchorY,
                        ),
                    )
                },
            )
        }
        Spacer(Modifier.height(14.dp))
        // A 1dp divider whose window top becomes the more menu's vertical anchor.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .onGloballyPositioned { footerAnchorY = it.boundsInWindow().top }
                .background(DynaColors.outline),
        )
    }
}

/**
 * Lays out an optional "more" label at the start and the direct buttons at the end, 8dp apart,
 * pushed right by a weighted spacer.
 */
@Composable
private fun OrderActions(
    actions: List<OrderAction>,
    showMore: Boolean,
    activeAction: ActiveOrderAction?,
    onAction: (OrderAction, OrderActionSource) -> Unit,
    onMoreBoundsChange: (Rect) -> Unit,
    onDirectActionBoundsChange: (Int, Rect) -> Unit,
    onMore: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showMore) {
            // The label dims to 0.3 while the active action came from the more menu.
            val moreVisuallyPressed = activeAction?.source == OrderActionSource.MORE_MENU
            // Clicks are disabled while any action is active, and the lambda checks again so a tap
            // that races the state change does nothing.
            Box(
                modifier = Modifier
                    .height(24.dp)
                    .alpha(if (moreVisuallyPressed) 0.3f else 1f)
                    .onGloballyPositioned { onMoreBoundsChange(it.boundsInWindow()) }
                    .onClickWithDebounce(enable = activeAction == null, onClick = {
                        if (activeAction == null) onMore()
                    }),
                contentAlignment = Alignment.CenterStart,
            ) {
                Text(
                    text = stringResource(R.string.component_mall_order_more),
                    style = DynaTextStyles.bodySmall.toComposeTextStyle(),
                    color = DynaColors.primary,
                )
            }
        }
        Spacer(Modifier.weight(1f))
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The index goes with each button's bounds so the holder can track every button slot
            // separately.
            actions.forEachIndexed { index, action ->
                val isContactCounterparty = action.code == OrderOperation.CONTACT_COUNTERPARTY
                // A button looks disabled only when the active action matches both DIRECT_BUTTON
                // and its own operation; the other buttons stay visually enabled, but their clicks
                // are dropped while any action is active.
                val visuallyEnabled =
                    isOrderActionVisuallyEnabled(activeAction, OrderActionSource.DIRECT_BUTTON, action.code)
                // Operations flagged usesPrimaryListButtonStyle get the Filled variant and all
                // others get FilledGray.
                DynaButton(
                    text = action.text,
                    modifier = Modifier.onGloballyPositioned { onDirectActionBoundsChange(index, it.boundsInWindow()) },
                    size = DynaButtonSize.Small,
                    variant = if (action.code.usesPrimaryListButtonStyle) {
                        DynaButtonVariant.Filled
                    } else {
                        DynaButtonVariant.FilledGray
                    },
                    enabled = visuallyEnabled,
                    onClick = {
                        if (activeAction == null && !isContactCounterparty) {
                            // The contact-counterparty button never emits an action from this
                            // onClick, and no button emits while another action is active.
                            onAction(action, OrderActionSource.DIRECT_BUTTON)
                        }
                    },
                )
            }
        }
    }
}

/**
 * Shows a badge image fitted inside a 20dp box with 1dp rounded corners.
 */
@Composable
private fun OrderBadgeIcon(url: String, title: String?) {
    Box(
        modifier = Modifier
            .size(20.dp)
            .clip(RoundedCornerShape(1.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        DynaImageContent(
            model = url,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
            contentDescription = title,
        )
    }
}

/**
 * Draws a single-line tertiary label on a rounded background, at least 16dp tall.
 */
@Composable
private fun OrderConditionChip(text: String) {
    Box(
        modifier = Modifier
            .heightIn(min = 16.dp)
            .background(DynaColors.surfaceBg1, RoundedCornerShape(2.dp))
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            text = text,
            style = DynaTextStyles.labelMedium.toComposeTextStyle(),
            color = DynaColors.tertiary,
            maxLines = 1,
        )
    }
}

/**
 * A 100dp square cover on the frame color; transparent placeholder and error painters let that
 * background show while loading or after a failed load.
 */
@Composable
private fun OrderCover(url: String?) {
    Box(
        modifier = Modifier
            .size(100.dp)
            .clip(RoundedCornerShape(2.dp))
            .background(DynaColors.frame),
        contentAlignment = Alignment.TopStart,
    ) {
        DynaImageContent(
            model = url,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(2.dp))
                .clipToBounds(),
            contentScale = ContentScale.Crop,
            contentDescription = null,
            placeholder = ColorPainter(Color.Transparent),
            error = ColorPainter(Color.Transparent),
        )
    }
}

/**
 * Draws the delivery status as a 32dp rounded row, clickable only when interactive, with a chevron
 * to mark that.
 */
@Composable
private fun OrderDeliveryInfoRow(
    info: OrderDeliveryInfo,
    interactive: Boolean,
    isPressable: Boolean,
    reportsStateBounds: Boolean,
    onStateBoundsChange: (Rect) -> Unit,
    onClick: () -> Unit,
) {
    // On the interactive path, isPressable gates the click both through enable and inside the
    // lambda.
    val interactionModifier = if (interactive) {
        Modifier.onClickWithDebounce(enable = isPressable, onClick = {
            if (isPressable) onClick()
        })
    } else {
        // Keeps taps on a non-interactive row to the row itself.
        Modifier.pointerInput(Unit) {
            detectTapGestures { }
        }
    }
    // reportsStateBounds only changes the alpha here (1 or 0.3); onStateBoundsChange gets the
    // bounds on every layout either way.
    Row(
        modifier = interactionModifier
            .alpha(if (reportsStateBounds) 1f else 0.3f)
            .fillMaxWidth()
            .height(32.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(DynaColors.frame)
            .onGloballyPositioned { onStateBoundsChange(it.boundsInWindow()) }
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = info.statusDesc,
            modifier = Modifier.weight(1f),
            style = DynaTextStyles.bodySmall.toComposeTextStyle(),
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The chevron appears only when interactive, so a non-interactive status gets the full row
        // width.
        if (interactive) {
            Spacer(Modifier.width(8.dp))
            Icon(
                painter = painterResource(CommonUiR.drawable.common_ui_ic_dyna_res_20_chevron_forward),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = DynaColors.tertiary,
            )
        }
    }
}

/**
 * Lays out the order cards and the footer, and while refresh is enabled runs two watchers on the
 * scroll state.
 */
@Composable
private fun OrderList(
    tabState: OrderTabState,
    uiState: OrderListUiState,
    listState: LazyListState,
    refreshEnabled: Boolean,
    onIntent: (OrderListIntent) -> Unit,
    onMoreMenu: (OrderMoreMenuPresentation) -> Unit,
    modifier: Modifier,
) {
    // The paging and footer watchers run only while refreshEnabled is true; the LazyColumn below
    // renders either way.
    if (refreshEnabled) {
        // Item count and hasMore are keys, so the effect restarts with a flow that compares
        // against the current lastIndex.
        LaunchedEffect(listState, tabState.items.size, tabState.hasMore) {
            snapshotFlow {
                // With 10 items lastIndex is 9, so the flow turns true once visible index 8 shows;
                // with nothing visible the index is -1, and with 0 items the threshold is -2, so
                // that case is already true. distinctUntilChanged means the collector sees only
                // transitions.
                val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
                lastVisibleIndex >= tabState.items.lastIndex - 1
            }
                .distinctUntilChanged()
                .collect(OrderListHasMoreCollector(tabState, onIntent))
        }
        LaunchedEffect(listState, tabState.items.size, tabState.hasMore) {
            // The second watcher decides whether the end footer should show, from how the data
            // rows fill the viewport.
            snapshotFlow {
                val layoutInfo = listState.layoutInfo
                val visibleItems = layoutInfo.visibleItemsInfo
                    // Only data rows count; the footer row is excluded.
                    .filter { it.index < tabState.items.size }
                // Always false while more pages remain; otherwise the pixel sizes go to
                // shouldShowOrderListEndFooter, for example a viewport from offset 0 to 1800 gives
                // a height of 1800.
                !tabState.hasMore && shouldShowOrderListEndFooter(
                    itemCount = tabState.items.size,
                    visibleDataItemCount = visibleItems.size,
                    visibleDataContentHeight = visibleItems.sumOf { item -> item.size },
                    viewportHeight = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset,
                    canScrollBackward = listState.canScrollBackward,
                    canScrollForward = listState.canScrollForward,
                )
            }
                .distinctUntilChanged()
                .collect(OrderListViewportCollector(onIntent))
        }
    }
    // No top padding, so the first card begins right at the top of the list.
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(
            start = 20.dp,
            end = 20.dp,
            bottom = 20.dp,
        ),
    ) {
        // Keys must be unique: LazyColumn rejects duplicate keys, so two items with the same
        // orderNo would fail. Cards here always get activeAction null, which leaves every button
        // visually enabled.
        items(tabState.items, key = { it.orderNo }) { item ->
            OrderCard(
                item = item,
                role = uiState.role,
                activeAction = null,
                onCardClick = { onIntent(OrderListIntent.CardClick(item.orderNo)) },
                onCounterpartyClick = { onIntent(OrderListIntent.CounterpartyClick(item.orderNo)) },
                onAction = { action, source -> onIntent(OrderListIntent.ActionClick(item.orderNo, action, source)) },
                onMoreMenu = onMoreMenu,
            )
        }
        // The footer exists only after the tab's first load, and its key includes the tab route so
        // footers from different tabs never share a key.
        if (tabState.hasLoaded) {
            item(key = "footer-${tabState.key.tab.routeValue}") {
                OrderFooter(
                    state = tabState,
                    onRetry = { onIntent(OrderListIntent.RetryAppend) },
                )
            }
        }
    }
}

/**
 * Shows the empty-state picture and message as one item, shifted so it lines up with the vertical
 * center of the root view.
 */
@Composable
private fun OrderEmpty(
    tab: IMallService.OrderTab,
    listState: LazyListState,
    modifier: Modifier,
) {
    val rootView = LocalView.current.rootView
    // Buffer reused for getLocationInWindow: index 0 receives x and index 1 receives y.
    val centerLeft = remember(rootView) { IntArray(2) }
    // Despite its name, this holds the vertical offset in pixels applied to the content.
    val contentItemLeft = remember { mutableFloatStateOf(0f) }
    LazyColumn(
        modifier = modifier.fillMaxSize()
            .onGloballyPositioned { coordinates ->
                // Shifts the content so it sits at the vertical center of the root view.
                rootView.getLocationInWindow(centerLeft)
                // Example: root at window y 0 and height 2000 gives a center of 1000; if the
                // list's own center is at 1200, the offset is -200 and the content moves up 200px.
                val rootCenterY = rootView.height / 2f
                val itemCenterY = coordinates.boundsInWindow().center.y
                contentItemLeft.floatValue = centerLeft[1] + rootCenterY - itemCenterY
            },
        state = listState,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Keyed by the tab route so each tab's empty item has its own key.
        item(key = "empty-${tab.routeValue}") {
            Column(
                modifier = Modifier.offset { IntOffset(x = 0, y = contentItemLeft.floatValue.roundToInt()) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                DynaImageContent(
                    model = R.drawable.component_mall_order_empty_box,
                    modifier = Modifier.size(100.dp),
                    contentScale = ContentScale.Fit,
                    contentDescription = null,
                )
                Spacer(Modifier.height(4.dp))
                // ALL uses a plain message; every other tab puts its own tab title into the
                // filtered message.
                val text = if (tab == IMallService.OrderTab.ALL) {
                    stringResource(R.string.component_mall_order_empty_all)
                } else {
                    stringResource(R.string.component_mall_order_empty_filtered, stringResource(tab.titleResource()))
                }
                Text(
                    text = text,
                    style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
                    color = DynaColors.tertiary,
                )
            }
        }
    }
}

/**
 * Shows an appending spinner, a retry button or an all-loaded note in a 52dp row.
 */
@Composable
private fun OrderFooter(
    state: OrderTabState,
    onRetry: () -> Unit,
) {
    // With none of the three flags set, nothing is emitted, so the footer item takes no height.
    if (!state.isAppending && !state.appendError && !state.showEnd) return
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The branch order decides ties: appending beats error, and error beats end.
        when {
            state.isAppending -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                    color = DynaColors.brand1,
                )
            }
            state.appendError -> {
                // Retry calls onRetry, which the list wires to RetryAppend.
                TextButton(onClick = onRetry) {
                    Text("")
                }
            }
            state.showEnd -> {
                Text(
                    text = stringResource(R.string.component_mall_order_all_loaded),
                    style = DynaTextStyles.caption.toComposeTextStyle(),
                    color = DynaColors.tertiary,
                )
            }
        }
    }
}

/**
 * Pure Compose entry for the order-list MVI state.
 */
@Composable
fun OrderListScreen(
    state: OrderListUiState,
    onIntent: (OrderListIntent) -> Unit,
) {
    // Non-null while the more menu shows; cards set it through OrderListViewPager, and back,
    // dismiss or a chosen action clear it.
    var moreMenuState by remember { mutableStateOf<OrderMoreMenuPresentation?>(null) }
    // Holds the root box's window top, used to turn the divider's window Y into overlay
    // coordinates.
    var rootTurnedBottom by remember { mutableFloatStateOf(0f) }

    // Back presses are taken only while the menu is open; otherwise they pass through.
    BackHandler(enabled = moreMenuState != null) {
        moreMenuState = null
    }

    // A Box, so the overlay added after the column draws above it and covers the full screen.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                rootTurnedBottom = coordinates.boundsInWindow().top
            },
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(DynaColors.surfaceBg)
                .mallNavigationBarBottomPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // BUYER gets the buyer title; every other role gets the seller title.
            DynaTitleBar(
                title = stringResource(
                    if (state.role == IMallService.OrderRole.BUYER) {
                        R.string.component_mall_order_buyer_title
                    } else {
                        R.string.component_mall_order_seller_title
                    },
                ),
            )

            // The pager takes all height left after the title bar.
            OrderListViewPager(
                state = state,
                onIntent = onIntent,
                onMoreMenu = { moreMenuState = it },
                modifier = Modifier.weight(1f),
            )
        }

        // Choosing an action closes the menu before the intent goes out with source MORE_MENU.
        moreMenuState?.let { presentation ->
            OrderMoreMenuOverlay(
                presentation = presentation,
                rootTurnedBottom = rootTurnedBottom,
                onDismiss = { moreMenuState = null },
                onAction = { action ->
                    moreMenuState = null
                    onIntent(OrderListIntent.ActionClick(presentation.orderNo, action, OrderActionSource.MORE_MENU))
                },
            )
        }
    }
}

/**
 * Draws a dimmed full-screen scrim that dismisses on tap, with a list of menu rows placed near the
 * card that opened it.
 */
@Composable
private fun OrderMoreMenuOverlay(
    presentation: OrderMoreMenuPresentation,
    rootTurnedBottom: Float,
    onDismiss: () -> Unit,
    onAction: (OrderAction) -> Unit,
) {
    // Used with a null indication, so tapping the scrim shows no ripple.
    val overlaySource = remember { MutableInteractionSource() }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColors.primary.copy(alpha = 0.6f))
            .clickable(interactionSource = overlaySource, indication = null, onClick = onDismiss),
    ) {
        val density = LocalDensity.current
        // Each row is 80dp, so three actions give a 240dp menu.
        val menuHeight = 80.dp * presentation.actions.size
        // Capped at 260dp and 40dp narrower than the space, never below 0: a 360dp width gives
        // 260dp, and a 280dp width gives 240dp.
        val menuWidth = minOf(260.dp, (maxWidth - 40.dp).coerceAtLeast(0.dp))
        // Keeps an 8dp gap below the menu but never goes under 8dp: maxHeight 700dp with a 240dp
        // menu gives 452dp.
        val maxTop = (maxHeight - 8.dp - menuHeight).coerceAtLeast(8.dp)
        // The anchor minus the root top, clamped at zero and turned into dp, then clamped into
        // 8dp..maxTop: anchor 1500px, root top 100px and density 3 give 466.7dp, which becomes
        // 452dp.
        val targetTop = with(density) {
            (presentation.anchorYInWindow - rootTurnedBottom).coerceAtLeast(0f).toDp()
        }.coerceIn(8.dp, maxTop)

        // The 20dp x offset matches the list's 20dp start padding.
        Column(
            modifier = Modifier
                .offset(x = 20.dp, y = targetTop)
                .width(menuWidth)
                .height(menuHeight)
                .clip(RoundedCornerShape(8.dp))
                .background(DynaColors.surfaceBg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            presentation.actions.forEach { action ->
                val enabled = action.code != OrderOperation.CONTACT_COUNTERPARTY
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(80.dp)
                        .alpha(if (enabled) 1f else 0.3f)
                        .onClickWithDebounce(enable = true, bindTouchAlpha = enabled, onClick = { onAction(action) })
                        .padding(horizontal = 24.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 24dp icon slot stays even without an icon, so all the texts line up.
                    Box(modifier = Modifier.size(24.dp), contentAlignment = Alignment.Center) {
                        moreActionIconResource(action.code)?.let { iconRes ->
                            Image(
                                painter = painterResource(iconRes),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                            )
                        }
                    }
                    Spacer(Modifier.width(20.dp))
                    Text(
                        text = action.text,
                        style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
                        color = DynaColors.primary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Shows one tab's content: the page loading state, the page error state with retry, or the
 * refreshable empty view or order list.
 */
@Composable
fun OrderTabContent(
    tabState: OrderTabState,
    uiState: OrderListUiState,
    listState: LazyListState,
    refreshEnabled: Boolean,
    onIntent: (OrderListIntent) -> Unit,
    onMoreMenu: (OrderMoreMenuPresentation) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Checked in order: initial loading wins over initial error, and both hide any loaded content.
    when {
        tabState.isInitialLoading ->
            PageStateContent(PageState.Loading(), modifier)
        tabState.initialError ->
            PageStateContent(
                PageState.Error(
                    action = PageAction.retry { onIntent(OrderListIntent.RetryInitial) },
                ),
                modifier,
            )
        else -> {
            // Wraps both the empty view and the list, so pull-to-refresh also works on an empty
            // tab; refreshEnabled false turns it off.
            SwipeRefreshLayout(
                isRefreshing = tabState.isRefreshing,
                onRefresh = { onIntent(OrderListIntent.PullRefresh) },
                modifier = modifier.fillMaxSize(),
                enabled = refreshEnabled,
            ) {
                // Both branches get the same listState, so the scroll state survives a switch
                // between empty and filled.
                if (tabState.isEmpty) {
                    OrderEmpty(
                        tab = tabState.key.tab,
                        listState = listState,
                        modifier = Modifier.fillMaxSize(),
                    )
                } else {
                    OrderList(
                        tabState = tabState,
                        uiState = uiState,
                        listState = listState,
                        refreshEnabled = refreshEnabled,
                        onIntent = onIntent,
                        onMoreMenu = onMoreMenu,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }
    }
}

/**
 * False only when the active action matches both source and operation: with an active CANCEL_ORDER
 * from DIRECT_BUTTON, the cancel direct button is false but the same operation from MORE_MENU is
 * true.
 */
fun isOrderActionVisuallyEnabled(
    activeAction: ActiveOrderAction?,
    source: OrderActionSource,
    operation: OrderOperation,
): Boolean =
    activeAction == null || activeAction.operation != operation || activeAction.source != source

/**
 * Cancel, close and delete share one icon; every other operation gets null, which leaves an empty
 * icon slot.
 */
private fun moreActionIconResource(operation: OrderOperation): Int? = when (operation) {
    OrderOperation.CONTACT_COUNTERPARTY -> R.drawable.component_mall_order_detail_contact
    OrderOperation.REFUND_ORDER -> R.drawable.component_mall_order_detail_refund
    OrderOperation.CANCEL_ORDER,
    OrderOperation.CLOSE_ORDER,
    OrderOperation.DELETE_ORDER -> R.drawable.component_mall_order_detail_cancel
    else -> null
}

/**
 * Builds up to two lines. The first holds the artists joined by " / ". The second holds style,
 * format, release year and countries joined by two spaces. Each line is left out when it would be
 * empty. The year is turned into an Int before its fixed suffix is added. Example: artists A and B
 * with format LP give "A / B" and "LP".
 */
private fun OrderItem.productDescriptionLines(): List<String> = buildList {
    artistNames.takeIf(List<String>::isNotEmpty)?.let { add(it.joinToString(" / ")) }
    listOfNotNull(
        styleOrGenre,
        format,
        releaseYear?.let { "${it.toInt()}发行" },
        country.takeIf { it.isNotEmpty() }?.joinToString("/"),
    ).takeIf(List<String>::isNotEmpty)?.let { add(it.joinToString("  ")) }
}

/**
 * An exhaustive when over the enum, so adding a tab fails to compile until it gets a title here.
 */
fun IMallService.OrderTab.titleResource(): Int = when (this) {
    IMallService.OrderTab.ALL -> R.string.component_mall_order_tab_all
    IMallService.OrderTab.PENDING_PAYMENT -> R.string.component_mall_order_tab_pending_payment
    IMallService.OrderTab.PENDING_SHIPMENT -> R.string.component_mall_order_tab_pending_shipment
    IMallService.OrderTab.PENDING_RECEIPT -> R.string.component_mall_order_tab_pending_receipt
    IMallService.OrderTab.PENDING_REVIEW -> R.string.component_mall_order_tab_pending_review
    IMallService.OrderTab.AFTER_SALE -> R.string.component_mall_order_tab_after_sale
}
