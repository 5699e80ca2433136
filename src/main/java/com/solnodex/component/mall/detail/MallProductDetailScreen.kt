/*
 * Renders a mall product detail page from a single UI state and reports every tap,
 * scroll-independent action and dismissal back through one intent callback; the composables here
 * hold no business state beyond list, pager and sheet positions. The entry composable first opens
 * the management sheet if requested, then either shows a loading or blocked page and stops, or
 * lays out a scrolling column of sections with bottom action bars and a floating title bar on top.
 * The title bar's backdrop is driven by the list scroll position, and the image hero can
 * auto-advance its pager on a timer. Section composables read display-ready text and flags from
 * the snapshot and only map them to layout.
 */
package com.solnodex.component.mall.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.base.gesture.horizontalSwipeDownDismissInput
import com.solnodex.common.base.gesture.horizontalSwipeDownDismissVisual
import com.solnodex.common.base.gesture.rememberHorizontalSwipeDownDismissState
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.component.mall.mallNavigationBarBottomPadding
import com.solnodex.component.mall.api.data.MallProductActionKind
import com.solnodex.component.mall.impl.R
import com.solnodex.functional.ui.common.DynaLinePagerIndicator
import com.solnodex.functional.ui.record.DynaReleaseCard
import com.solnodex.functional.ui.record.ReleaseCardData
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.functional.ui.user.DynaUserInfo
import com.solnodex.functional.ui.user.UserIdentityData
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.compose.DynaImageContent

import kotlinx.coroutines.delay

/**
 * Pause between automatic carousel steps. It is read only when the snapshot enables image
 * auto-play.
 */
private const val MALL_DETAIL_AUTO_CAROUSEL_INTERVAL_MS = 3000L
/**
 * Text color for management actions flagged destructive. A disabled action still uses the
 * quaternary color instead.
 */
private val ErrorColor = Color(0xFFB00020)
/**
 * Shared fill for the release, description and basic-info cards, so those three blocks look alike.
 */
private val DetailCardColor = Color(0xFFF6F7FA)

/**
 * Stateless screen: all changes flow out as MallProductDetailIntent values, and the caller must
 * feed back a new state for anything to change on screen.
 */
@Composable
fun MallProductDetailScreen(
    state: MallProductDetailUiState,
    onIntent: (MallProductDetailIntent) -> Unit
) {
    // The snapshot is read even on loading and blocked pages, because the management sheet and
    // bottom-bar flags below are computed before the page branch.
    val snapshot = state.snapshot
    // Remembered here rather than inside the list so the title bar, which sits outside the
    // LazyColumn, can read the same scroll position.
    val listState = rememberLazyListState()
    // Title bar background fades in over the first 72px of scrolling.
    val scrollProgress by remember {
        // derivedStateOf makes readers recompose only when the resulting fraction changes, not on
        // every scroll event. For example, offset 36 on the first item gives 0.5, and any later
        // first item gives 1 no matter its offset.
        derivedStateOf {
            if (listState.firstVisibleItemIndex > 0) {
                1f
            } else {
                (listState.firstVisibleItemScrollOffset / 72f).coerceIn(0f, 1f)
            }
        }
    }
    // Either bar reserves 104dp of list bottom padding so the last section can scroll clear of it;
    // with no bar the padding drops to 24dp.
    val hasBottomBar = snapshot.showsBuyerActionBar || snapshot.showsSellerManageAction

    // Composed before the page branch, so the sheet can stay open while the page is in a loading
    // or blocked state.
    if (state.managementExpanded) {
        ManagementSheet(
            snapshot = snapshot,
            onDismiss = { onIntent(MallProductDetailIntent.ManagementDismissed) },
            onActionSelected = { kind -> onIntent(MallProductDetailIntent.ManagementActionClicked(kind)) }
        )
    }

    // Loading and blocked pages return early, so the list, bars and floating title bar are
    // composed only for Content.
    when (val pageState = state.pagePresentation) {
        is MallProductDetailPagePresentationState.Loading -> {
            LoadingDetailPage(pageState)
            return
        }
        is MallProductDetailPagePresentationState.Blocked -> {
            BlockedDetailPage(
                blocked = pageState,
                onAction = { action ->
                    when (action) {
                        MallProductDetailPageAction.RETRY -> onIntent(MallProductDetailIntent.RetryClicked)
                        MallProductDetailPageAction.BACK -> onIntent(MallProductDetailIntent.BackClicked)
                    }
                }
            )
            return
        }
        // Content falls through to the full layout below.
        MallProductDetailPagePresentationState.Content -> Unit
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .mallNavigationBarBottomPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Item order fixes the visual order: hero, main info, divider, release, description, basic
        // info. Each section is its own item, so it is composed lazily as it scrolls into view.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(
                bottom = if (hasBottomBar) 104.dp else 24.dp
            )
        ) {
            item {
                ProductImageHero(
                    snapshot = snapshot,
                    onImageClick = { index -> onIntent(MallProductDetailIntent.ImageClicked(index)) }
                )
            }
            item {
                ProductMainInfo(
                    snapshot = snapshot,
                    onSellerClick = { onIntent(MallProductDetailIntent.SellerClicked) }
                )
            }
            item {
                SectionDivider()
            }
            item {
                ReleaseInfoSection(
                    snapshot = snapshot,
                    onClick = { onIntent(MallProductDetailIntent.ReleaseClicked) }
                )
            }
            item {
                DescriptionSection(snapshot = snapshot)
            }
            item {
                BasicInfoSection(snapshot = snapshot)
            }
        }

        // Each bar is gated by its own flag and aligned to the bottom center of the same Box. The
        // buyer bar wires the primary button to BuyClicked.
        if (snapshot.showsBuyerActionBar) {
            BottomActionBar(
                snapshot = snapshot,
                primaryText = snapshot.buyerActionText,
                onShopClick = { onIntent(MallProductDetailIntent.ShopClicked) },
                onPrimaryClick = { onIntent(MallProductDetailIntent.BuyClicked) },
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }

        // The seller bar passes disabled = false, which hides the shop column and leaves only the
        // management button, wired to ManageClicked.
        if (snapshot.showsSellerManageAction) {
            BottomActionBar(
                snapshot = snapshot,
                primaryText = snapshot.managementButtonText,
                disabled = false,
                onShopClick = { onIntent(MallProductDetailIntent.ShopClicked) },
                onPrimaryClick = { onIntent(MallProductDetailIntent.ManageClicked) },
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }

        // Declared last so it draws above the list and bars; the list scrolls under it.
        ProductDetailTitleBar(
            title = snapshot.navigationTitle,
            progress = scrollProgress,
            onBack = { onIntent(MallProductDetailIntent.BackClicked) },
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

/**
 * Plain fallback page shown while data loads: a static title bar above a loading indicator.
 */
@Composable
private fun LoadingDetailPage(
    loading: MallProductDetailPagePresentationState.Loading
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColor.colorF7F7F7),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DynaTitleBar(
            title = loading.navigationTitle,
        )
        // weight(1f) gives the indicator all height under the title bar.
        PageStateContent(
            state = PageState.Loading(),
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
        )
    }
}

/**
 * Error or unavailable page. Its look depends only on which action the blocked state carries.
 */
@Composable
private fun BlockedDetailPage(
    blocked: MallProductDetailPagePresentationState.Blocked,
    onAction: ((MallProductDetailPageAction) -> Unit)? = null
) {
    // A BACK action selects the white variant: white background, empty title, box icon and a fixed
    // unavailable message. RETRY or no action keeps the grey page, the real title, the headphone
    // icon and the state's own message.
    val whiteStatePage = blocked.action == MallProductDetailPageAction.BACK
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (whiteStatePage) Color.White else DynaColor.colorF7F7F7),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DynaTitleBar(
            title = if (whiteStatePage) "" else blocked.navigationTitle,
        )
        // A button is built only when actionVisible is true, an action exists and a callback was
        // given; otherwise action is null and no button is passed.
        val action = blocked.takeIf { it.actionVisible }?.action?.let { pageAction ->
            onAction?.let { callback ->
                val label = when (pageAction) {
                    MallProductDetailPageAction.RETRY -> stringResource(R.string.component_mall_product_detail_retry)
                    MallProductDetailPageAction.BACK -> stringResource(R.string.component_mall_product_detail_back)
                }
                // The click returns the same enum value it was built from, and the screen maps it
                // to RetryClicked or BackClicked.
                PageAction(
                    text = label,
                    onClick = { callback(pageAction) }
                )
            }
        }
        // The icon and the white-page flag come from the same condition, so they always match the
        // background chosen above.
        val errorStyle = PageStateStyle(
            if (whiteStatePage) PlaceholderIcon.BOX else PlaceholderIcon.HEADPHONE,
            whiteStatePage,
        )
        PageStateContent(
            state = PageState.Error(
                message = when (blocked.action) {
                    null,
                    MallProductDetailPageAction.RETRY -> blocked.message
                    MallProductDetailPageAction.BACK -> stringResource(R.string.component_mall_product_detail_unavailable)
                },
                action = action,
                style = errorStyle,
            ),
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
        )
    }
}

/**
 * Floating title bar whose white backdrop is faded in by progress, a value from 0 to 1.
 */
@Composable
private fun ProductDetailTitleBar(
    title: String,
    progress: Float,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // At 0 no backdrop is composed, so the hero image shows through fully. At 0.5 the gradient
        // runs from alpha 0.47 through 0.36 to fully transparent over 112dp.
        if (progress > 0f) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(112.dp)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.White.copy(alpha = progress * 0.94f),
                                Color.White.copy(alpha = progress * 0.72f),
                                Color.White.copy(alpha = 0f),
                            )
                        )
                    )
            )
        }
        // Drawn after the gradient box so it sits on top of it.
        DynaTitleBar(
            title = title,
            onBackClick = onBack
        )
    }
}

/**
 * Image carousel with a line indicator. Pager pages and indicator items are separate counts joined
 * through the carousel's page-to-item mapping.
 */
@Composable
private fun ProductImageHero(
    snapshot: MallProductDetailSnapshot,
    onImageClick: (Int) -> Unit
) {
    val carousel = snapshot.imageCarousel
    // The pager reads its page count through a lambda, so a new carousel count is picked up
    // without recreating the state.
    val pagerState = rememberPagerState(initialPage = carousel.initialPage, pageCount = { carousel.pageCount })
    // The indicator gets the item index mapped from the current page, not the raw page number.
    val currentItemIndex = carousel.itemIndexForPage(pagerState.currentPage)

    if (snapshot.imageAutoPlayEnabled) {
        // Advance one page per interval unless the user is scrolling.
        LaunchedEffect(pagerState, carousel.pageCount) {
            while (true) {
                delay(MALL_DETAIL_AUTO_CAROUSEL_INTERVAL_MS)
                // While the user is dragging, a tick is skipped, and the next try comes only after
                // another full interval.
                if (!pagerState.isScrollInProgress) {
                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                }
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(390.dp)
            .background(Color(0xFFDDD8CF)),
        contentAlignment = Alignment.TopStart
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            ProductPhoto(
                state = carousel.itemForPage(page),
                onClick = { onImageClick(carousel.itemIndexForPage(page)) }
            )
        }
        DynaLinePagerIndicator(
            pageCount = carousel.indicatorCount,
            currentPage = currentItemIndex,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp)
        )
    }
}

/**
 * Single carousel page: either a loaded image or the static placeholder, clickable with debounce
 * in both cases.
 */
@Composable
private fun ProductPhoto(
    state: MallProductDetailImageState,
    onClick: () -> Unit
) {
    // One painter serves as loading placeholder, error image and hidden-image fallback, so all
    // three look the same.
    val placeholderPainter = painterResource(
        com.solnodex.functional.ui.record.R.drawable.record_ui_ic_image_record_cover_placeholder_logo_big
    )
    Box(
        modifier = Modifier.fillMaxSize().onClickWithDebounce(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // When imageVisible is false nothing is loaded, and the placeholder is drawn at the same
        // crop and size.
        if (state.imageVisible) {
            DynaImageContent(
                model = state.imageSource,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                contentDescription = state.contentDescription,
                placeholder = placeholderPainter,
                error = placeholderPainter,
            )
        } else {
            Image(
                painter = placeholderPainter,
                contentDescription = state.contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Header block under the carousel: optional status tags, seller row with condition chips, price
 * line and shipping chips, spaced 16dp apart.
 */
@Composable
private fun ProductMainInfo(
    snapshot: MallProductDetailSnapshot,
    onSellerClick: () -> Unit
) {
    Column(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The whole tag row is skipped when the flag is off, so no empty 16dp gap is left in the
        // column.
        if (snapshot.statusTagsVisible) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                snapshot.statusTags.forEach { StatusChip(it) }
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) lets the seller name take the width left after the chip column on the
            // right.
            DynaUserInfo(
                data = UserIdentityData(
                    avatarUrl = snapshot.sellerAvatarUrl,
                    name = snapshot.sellerName,
                    badgeUrl = snapshot.sellerBadgeUrl,
                    storeOwnerStatus = snapshot.sellerStoreOwnerStatus,
                ),
                modifier = Modifier.weight(1f),
                avatarSize = 42.dp,
                badgeSize = 16.dp,
                fontSize = 16.sp,
                textColor = DynaColor.designColorA1,
                textStartPadding = 10.dp,
                onClick = onSellerClick.takeIf { snapshot.sellerProfileEnabled },
            )
            Column(
                modifier = Modifier.padding(top = 9.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.End
            ) {
                // Both chips are always shown, right-aligned and stacked, each limited to one
                // ellipsized line.
                InfoChip(snapshot.conditionChipText)
                InfoChip(snapshot.sleeveConditionChipText)
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = snapshot.priceText,
                color = DynaColors.brand1,
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 16.sp
            )
            // The struck-through original price appears only when flagged and is shifted down 4dp
            // relative to the larger sale price.
            if (snapshot.originalPriceVisible) {
                Text(
                    text = snapshot.originalPriceDisplayText,
                    modifier = Modifier.offset(y = 4.dp),
                    color = DynaColors.quaternary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    textDecoration = TextDecoration.LineThrough,
                    lineHeight = 16.sp,
                )
            }
        }
        ProductShippingSummary(snapshot = snapshot)
    }
}

@Composable
private fun StatusChip(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .background(Color(0xFFF4F4F4))
            .padding(horizontal = 10.dp, vertical = 5.dp),
        color = DynaColor.designColorA7,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
    )
}

/**
 * Row of up to two shipping chips: freight first, then origin.
 */
@Composable
private fun ProductShippingSummary(snapshot: MallProductDetailSnapshot) {
    // With neither text present nothing is emitted, so the parent column adds no spacing for an
    // empty row.
    if (snapshot.freightText == null && snapshot.shippingOriginText == null) {
        return
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        snapshot.freightText?.let {
            ProductShippingSummaryChip(text = it)
        }
        snapshot.shippingOriginText?.let {
            // The origin text gets a fixed prefix.
            ProductShippingSummaryChip(
                text = "发货地：$it",
                modifier = if (snapshot.freightText != null) Modifier.weight(1f, fill = false) else Modifier
            )
        }
    }
}

@Composable
private fun ProductShippingSummaryChip(
    text: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier
            .clip(RoundedCornerShape(3.dp))
            .background(DynaColors.surfaceBg1)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = DynaColors.quaternary,
        fontSize = 12.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

@Composable
private fun InfoChip(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .background(Color(0xFFF4F4F4))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        color = DynaColor.designColorA7,
        fontSize = 12.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Release section: the whole grey card is one debounced click target reporting ReleaseClicked.
 */
@Composable
private fun ReleaseInfoSection(
    snapshot: MallProductDetailSnapshot,
    onClick: () -> Unit
) {
    val releaseCard = snapshot.releaseCard

    DetailSectionContainer(title = snapshot.releaseSectionTitle) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(DetailCardColor)
                .onClickWithDebounce(onClick = onClick)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The snapshot's release state is converted to the shared card model; the four-line
            // style without price is used here.
            DynaReleaseCard(
                data = toReleaseCardData(releaseCard),
                style = ReleaseCardViewStyle.FourLineNoPriceStyle,
                modifier = Modifier.fillMaxWidth(),
                trailing = {
                    Text(
                        text = releaseCard.disclosureText,
                        color = DynaColor.designColorA7,
                        fontSize = 36.sp,
                        fontWeight = FontWeight.Light
                    )
                }
            )
        }
    }
}

/**
 * Free-text description in a grey card with no line limit, so long text grows the list item.
 */
@Composable
private fun DescriptionSection(snapshot: MallProductDetailSnapshot) {
    DetailSectionContainer(title = snapshot.descriptionSectionTitle) {
        Text(
            text = snapshot.descriptionText,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(DetailCardColor)
                .padding(horizontal = 20.dp, vertical = 18.dp),
            color = DynaColor.designColorA2,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 20.sp
        )
    }
}

/**
 * Basic-info section: a titled card of label/value rows taken straight from the snapshot.
 */
@Composable
private fun BasicInfoSection(snapshot: MallProductDetailSnapshot) {
    DetailSectionContainer(title = snapshot.basicInfoSectionTitle) {
        DetailRowsCard(rows = snapshot.basicRows)
    }
}

@Composable
private fun DetailRowsCard(rows: List<MallProductDetailRow>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(DetailCardColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A divider follows every row except the last, so one row gets none and an empty list
        // yields an empty card. The divider starts 56dp in to line up past the icon.
        rows.forEachIndexed { index, row ->
            BasicInfoRow(row = row)
            if (index != rows.lastIndex) {
                Box(
                    modifier = Modifier
                        .padding(start = 56.dp, end = 16.dp)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color(0xFFE3E5EA)),
                )
            }
        }
    }
}

/**
 * One row: icon, fixed-width label, and a right-aligned value with an optional detail line under
 * it.
 */
@Composable
private fun BasicInfoRow(row: MallProductDetailRow) {
    // A blank detail counts as absent, so whitespace-only text never adds a second line.
    val detail = row.detailValue?.takeIf { it.isNotBlank() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 14.dp, top = 15.dp, end = 18.dp, bottom = 15.dp),
        verticalAlignment = if (detail == null) Alignment.CenterVertically else Alignment.Top
    ) {
        Icon(
            painter = painterResource(getInfoIconRes(row)),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = DynaColor.designColorA1,
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = row.label,
            modifier = Modifier.width(78.dp),
            color = DynaColor.designColorA1,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.End
        ) {
            Text(
                text = row.value,
                color = DynaColor.designColorA2,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (detail == null) 2 else 1
            )
            if (detail != null) {
                Text(
                    text = detail,
                    color = DynaColor.designColorA7,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}

/**
 * Picks the row icon from its label text. The exact matches are tested first, then substring
 * checks in order, so a label matching several keywords gets the first hit. Anything unmatched
 * falls back to the tag icon, which one exact match also uses.
 */
private fun getInfoIconRes(row: MallProductDetailRow): Int {
    return when {
        row.label == "唱片成色" -> R.drawable.mall_ic_record_condition
        row.label == "封套状态" -> R.drawable.mall_ic_tag
        row.label.contains("时间") -> R.drawable.mall_ic_clock
        row.label.contains("渠道") -> R.drawable.mall_ic_shop_bag
        row.label.contains("价格") || row.label == "定价" -> R.drawable.mall_ic_price
        else -> R.drawable.mall_ic_tag
    }
}

/**
 * Shared section wrapper: a small grey title 8dp above the content, with the same 24dp side
 * padding as the header. Every caller here keeps the default title size and weight.
 */
@Composable
private fun DetailSectionContainer(
    title: String,
    titleFontSize: androidx.compose.ui.unit.TextUnit = 14.sp,
    titleFontWeight: FontWeight = FontWeight.Normal,
    content: @Composable () -> Unit
) {
    Column(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = DynaColor.designColorA7,
            fontSize = titleFontSize,
            fontWeight = titleFontWeight
        )
        content()
    }
}

/**
 * 1dp rule inset to the section padding, placed between the header info and the release section.
 */
@Composable
private fun SectionDivider() {
    Box(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .fillMaxWidth()
            .height(1.dp)
            .background(Color(0xFFEAEAEA))
    )
}

/**
 * Bottom bar with an optional shop column and a primary button filling the remaining width. When
 * disabled is true (the default), the shop column is shown; the seller bar passes false.
 */
@Composable
private fun BottomActionBar(
    snapshot: MallProductDetailSnapshot,
    primaryText: String,
    disabled: Boolean = true,
    onShopClick: () -> Unit,
    onPrimaryClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (disabled) {
            Column(
                modifier = Modifier
                    .width(56.dp)
                    .onClickWithDebounce(enable = snapshot.shopButtonEnabled, onClick = onShopClick),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                SellerAvatar(
                    state = snapshot.sellerAvatar,
                    size = 34.dp,
                    fallbackTextSize = 13.sp,
                    background = Color(0xFFE6F0F2)
                )
                Text(
                    text = snapshot.shopButtonText,
                    color = DynaColor.designColorA1,
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        DynaButton(
            text = primaryText,
            onClick = onPrimaryClick,
            modifier = Modifier.weight(1f),
            size = DynaButtonSize.Medium,
            variant = DynaButtonVariant.Filled,
            enabled = snapshot.buyerActionEnabled || !snapshot.showsBuyerActionBar,
            onDisabledClick = onPrimaryClick.takeIf { snapshot.showsBuyerActionBar }
        )
    }
}

/**
 * Circular seller avatar: a loaded image, or the state's fallback text on the given background.
 */
@Composable
private fun SellerAvatar(
    state: MallProductDetailAvatarState,
    size: androidx.compose.ui.unit.Dp,
    fallbackTextSize: androidx.compose.ui.unit.TextUnit,
    background: Color
) {
    // Reused as both the loading placeholder and the error image for the avatar.
    val placeholderPainter = painterResource(PlaceholderIcon.HEADPHONE.getResId(true))
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(background),
        contentAlignment = Alignment.Center
    ) {
        if (state.imageVisible) {
            DynaImageContent(
                model = state.imageSource,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                contentDescription = state.contentDescription,
                placeholder = placeholderPainter,
                error = placeholderPainter,
            )
        } else {
            Text(
                text = state.fallbackText,
                color = DynaColor.designColorA1,
                fontSize = fallbackTextSize,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Management action sheet. Selection and dismissal only emit callbacks, and the caller closes the
 * sheet by clearing managementExpanded.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
private fun ManagementSheet(
    snapshot: MallProductDetailSnapshot,
    onDismiss: () -> Unit,
    onActionSelected: (MallProductActionKind) -> Unit
) {
    // One dismiss state is shared by the visual modifier on the sheet and the input modifier on
    // its content, so both must use this same instance.
    val dismissState = rememberHorizontalSwipeDownDismissState(onDismiss = onDismiss)
    // Opens fully expanded, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.horizontalSwipeDownDismissVisual(dismissState),
        sheetState = sheetState,
        containerColor = Color.White,
        dragHandle = null
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalSwipeDownDismissInput(dismissState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BottomSheetDefaults.DragHandle(modifier = Modifier.align(Alignment.CenterHorizontally))
            Column(
                modifier = Modifier.padding(start = 40.dp, end = 40.dp, bottom = 34.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // One full-width text row per action, in snapshot order.
                snapshot.managementActions.forEach { action ->
                    val color = when {
                        !action.enabled -> DynaColors.quaternary
                        action.isDestructive -> ErrorColor
                        else -> DynaColor.designColorA1
                    }
                    Text(
                        text = action.label,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .onClickWithDebounce(enable = action.enabled) {
                                onActionSelected(action.kind)
                            }
                            .padding(vertical = 22.dp),
                        color = color,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Maps the snapshot's release card to the shared card model field by field. A missing
 * releaseFormatType becomes -1, while releaseSubFormatType is passed through unchanged.
 */
private fun toReleaseCardData(releaseCard: MallProductDetailReleaseCardState): ReleaseCardData {
    return ReleaseCardData(
        imageUrl = releaseCard.coverUrl,
        releaseName = releaseCard.title,
        releaseCreator = releaseCard.artist,
        releaseFormat = releaseCard.metaText,
        releaseCatalogText = releaseCard.identifierText,
        releaseFormatType = releaseCard.releaseFormatType ?: -1,
        releaseSubFormatType = releaseCard.releaseSubFormatType,
    )
}
