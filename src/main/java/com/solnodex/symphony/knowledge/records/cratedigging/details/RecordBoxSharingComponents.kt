/*
 * Builds a shareable poster image of a record box in Compose and saves bitmaps to the system
 * gallery. RecordBoxBitmapDialog composes FullShareImage out of sight inside a capturable Box. It
 * waits for the poster's first global layout and then starts one capture, whose result the preview
 * dialog reads through shared MutableState holders. FullShareImage stacks the cover art from
 * RecordBoxCoversShareComponent and BoxCovers, then the title, creator, counts and a QR code of
 * the share URL. Its background is stretched to the measured height of that column.
 * saveImageToGallery is a separate suspend helper that writes a Bitmap as JPEG through MediaStore
 * on the IO dispatcher and returns the new Uri or null.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.lib.image.compose.DynaImageSubcomposeContent
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.compose.dialog.ShareImagePreviewDialogContent
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.compose.utils.extensions.figmaShadow
import com.solnodex.symphony.utils.CodeNoMarginUtils
import com.solnodex.symphony.widget.compose.AuthorInfoView
import dev.shreyaspatil.capturable.capturable
import dev.shreyaspatil.capturable.controller.rememberCaptureController
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.king.zxing.util.CodeUtils

/**
 * Draws a 22dp-high row: a circular 22dp avatar, then the author name on one ellipsized line
 * (empty when name is null), then at most one badge image.
 */
@Composable
private fun AuthorInfo(
    author: DynaAuthor,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.height(22.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        DynaAsyncImage(
            data = author.pic,
            holderType = DynaAsyncImageHolderType.XSmall,
            modifier = Modifier
                .size(22.dp)
                .clip(CircleShape)
        )
        Text(
            text = author.name ?: "",
            style = DynaTextStyles.bodySmall.composeStyle,
            color = DynaColors.primary,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            modifier = Modifier.padding(start = 4.dp)
        )
        // 只取第一个佩戴的勋章
        if (!author.wearBadges.isNullOrEmpty()) {
            // size(20.dp) comes before padding(start = 4.dp), so the 4dp gap is taken from inside
            // the 20dp box and the badge itself draws 16dp wide and 20dp high; get(0) is reached
            // only after the null-or-empty check above.
            DynaAsyncImage(
                data = author.wearBadges?.get(0),
                holderType = DynaAsyncImageHolderType.XSmall,
                modifier = Modifier
                    .size(20.dp)
                    .padding(start = 4.dp)
            )
        }
    }
}
/**
 * IDE preview of FullShareImage with a hand-built RecordBoxEntity; its empty recordSummary makes
 * the cover URL an empty string, and its non-empty shareUrl is what the QR code encodes.
 */
@Preview
@Composable
private fun Preview() {
    FullShareImage(
        entity = RecordBoxEntity(
            entityId = "test_entity_id",
            groupId = "test_group_id",
            properTitle = "测试唱片箱标题",
            description = "这是一个测试用的唱片箱描述信息",
            recordSummary = emptyList(),
            availableStatus = null,
            checkStatus = null,
            viewCount = 20,
            creator = DynaAuthor(
                id = "creator_id",
                name = "测试创建者",
                pic = ""
            ),
            validRecordCount = 10,
            onlineRecordTotal = 10,
            contentType = 113,
            collectCount = 2,
            totalLike = 100,
            shareCount = 30,
            recordBoxStatus = null,
            createTime = System.currentTimeMillis(),
            lastUpdateTime = System.currentTimeMillis(),
            action = null,
            isFavourite = 0,
            likeStatus = 0,
            canShare = 1,
            shareUrl = "https://example.com/share"
        )
    )
}


/**
 * Draws a record-box stack of three blurred, darkened copies of the cover behind one sharp cover,
 * all top-centred so each later layer sits lower and larger. Sizes grow 184, 208, 235 and 260dp
 * with top offsets 0, 8, 17 and 27dp. The dimming overlays fall from 0.8 to 0.4 to 0.2 alpha, so
 * the rearmost copy is darkest. In a Box, later children paint over earlier ones, which is why the
 * sharp cover and the offline image come last.
 */
@Composable
private fun BoxCovers(
    coverUrl: String,
    entity: RecordBoxEntity?
) {
    // True only for a non-null entity whose reviewFailed() or reviewOffline() returns true; a null
    // entity counts as not in error.
    val isError = entity?.let { it.reviewFailed() || it.reviewOffline() } == true
    // In the error case no layer receives the real cover URL, and the offline image at the end of
    // this Box is drawn over the stack.
    val finalCoverUrl = if (isError) "" else coverUrl
    val coverType = DynaAsyncImageHolderType.Medium
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        Box(
            modifier = Modifier
                .size(184.dp)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.3f),
                    offsetY = 2.dp,
                    blurRadius = 7.dp
                )
                .clip(RoundedCornerShape(3.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Rear copy. Both loadingContent and errorContent show CoverPlaceHolder, so the layer
            // is filled while the image loads or when it fails, before the dark overlay is drawn
            // above it; configure asks for 86 by 86 here.
            DynaImageSubcomposeContent(
                finalCoverUrl,
                Modifier
                    .fillMaxSize()
                    .blur(20.dp),
                ContentScale.Crop,
                null,
                loadingContent = {
                    CoverPlaceHolder()
                },
                errorContent = {
                    CoverPlaceHolder()
                },
                configure = { size(86, 86) }
            )
            // Declared after the image so it paints over it; 0.8 alpha black makes this rearmost
            // copy the darkest.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(DynaColor.black.copy(alpha = 0.8f))
            )
        }

        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .size(208.dp)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.3f),
                    offsetY = 2.dp,
                    blurRadius = 7.dp
                )
                .clip(RoundedCornerShape(3.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Middle copy: 208dp, 8dp lower than the rear one, dimmed at 0.4, with configure
            // asking for 100 by 100.
            DynaImageSubcomposeContent(
                finalCoverUrl,
                Modifier
                    .fillMaxSize()
                    .blur(20.dp),
                ContentScale.Crop,
                null,
                loadingContent = {
                    CoverPlaceHolder()
                },
                errorContent = {
                    CoverPlaceHolder()
                },
                configure = { size(100, 100) }
            )
            Box(
                Modifier
                    .fillMaxSize()
                    .background(DynaColor.black.copy(alpha = 0.4f))
            )
        }

        Box(
            modifier = Modifier
                .padding(top = 17.dp)
                .size(235.dp)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.2f),
                    offsetY = 4.dp,
                    blurRadius = 10.dp
                )
                .clip(RoundedCornerShape(3.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Front blurred copy: 235dp, 17dp down, lighter 0.2 dim, and a shadow with 4dp offset
            // and 10dp blur instead of the 2dp/7dp used behind it.
            DynaImageSubcomposeContent(
                finalCoverUrl,
                Modifier
                    .fillMaxSize()
                    .blur(20.dp),
                ContentScale.Crop,
                null,
                loadingContent = {
                    CoverPlaceHolder()
                },
                errorContent = {
                    CoverPlaceHolder()
                },
                configure = { size(130, 130) }
            )
            Box(
                Modifier
                    .fillMaxSize()
                    .background(DynaColor.black.copy(alpha = 0.2f))
            )
        }

        // The sharp cover, 260dp and unblurred, uses the Medium holder type and three stacked
        // figmaShadow calls with falling alpha 0.08, 0.06 and 0.04.
        DynaAsyncImage(
            data = finalCoverUrl,
            holderType = coverType,
            modifier = Modifier
                .padding(top = 27.dp)
                .size(260.dp)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.08f),
                    blurRadius = 5.dp
                )
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.06f),
                    offsetY = 5.dp,
                    blurRadius = 10.dp
                )
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.04f),
                    offsetY = 5.dp,
                    blurRadius = 10.dp
                )
                .clip(RoundedCornerShape(3.dp)),
            null,
            contentScale = ContentScale.Crop,
        )
        // Declared last, so the offline image sits over the front cover, 15dp below the top of the
        // stack.
        if (isError) {
            Image(
                painter = painterResource(R.drawable.ic_record_box_float_item_cover_offine),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 15.dp)
                    .width(130.dp)
                    .height(68.dp)
            )
        }
    }
}

/**
 * Fills the box it is placed in with a flat background and centres an 80 by 64dp logo; in this
 * file it serves as both loading and error content for the blurred cover layers.
 */
@Composable
internal fun CoverPlaceHolder() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColor.colorEDEEF0),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_image_record_cover_placeholder_logo_big),
            contentDescription = null,
            modifier = Modifier
                .size(80.dp, 64.dp)
                .align(Alignment.Center)
        )
    }
}

/**
 * Lays out the whole poster. The outer Box takes its height from the Column, and a background
 * image behind the Column is sized from that Column's measured height.
 */
@Composable
private fun FullShareImage(
    modifier: Modifier = Modifier,
    entity: RecordBoxEntity,
) {
    // Starts at 0dp, so the first frame draws the background with no height. onSizeChanged then
    // writes the Column's height and the recomposition stretches the background; at density 3, a
    // Column 1800px tall gives 600dp.
    var dynamicHeight by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            contentAlignment = Alignment.TopStart,
        ) {
            // FillBounds stretches the drawable to the full width and to dynamicHeight, so its
            // aspect ratio is not kept.
            Image(
                painter = painterResource(R.drawable.bg_box_share),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dynamicHeight),
                contentScale = ContentScale.FillBounds,
                contentDescription = null
            )
        }

        // wrapContentHeight lets the Column take its content's height, and the 92dp top spacer and
        // 32dp bottom spacer count toward the height that onSizeChanged reports, so the background
        // also covers them.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 32.dp)
                .onSizeChanged { dynamicHeight = with(density) { it.height.toDp() } },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(92.dp))
            // Only the first record summary's cover is used; a null or empty recordSummary, or a
            // null cover, gives an empty URL.
            RecordBoxCoversShareComponent(
                coverUrl = entity.recordSummary?.firstOrNull()?.cover ?: "",
                entity
            )
            Text(
                text = stringResource(R.string.through_my_record_case),
                modifier = Modifier.padding(top = 32.dp),
                style = DynaTextStyles.labelLarge.composeStyle,
                color = DynaColors.brand1
            )
            // One ellipsized line; a null properTitle shows as empty text.
            Text(
                text = entity.properTitle.orEmpty(),
                modifier = Modifier.padding(top = 10.dp),
                style = DynaTextStyles.display.composeStyle,
                color = DynaColors.primary,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
            val creator = entity.creator
            if (creator != null) {
                // Shown only when creator is non-null; weight(1f, false) lets it use up to the
                // remaining Column height without being forced to fill it.
                AuthorInfoView(
                    Modifier
                        .padding(top = 8.dp)
                        .weight(1f, false),
                    avatarUrl = creator.pic,
                    avatarSize = 24.dp,
                    avatarBadge = creator.storeOwnerStatus,
                    name = creator.name ?: "",
                    nameColor = DynaColors.tertiary,
                    nameStartPadding = 8.dp,
                    badgeSize = 10.dp,
                )
            }

            // Three fixed 50dp columns with 20dp gaps make the row 3 x 50 + 2 x 20 = 190dp wide,
            // centred by the Column's horizontal alignment.
            Row(
                modifier = Modifier.padding(top = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier
                        .width(50.dp)
                        .height(82.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_record_box_share_like),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 22.dp)
                            .size(22.dp),
                    )
                    Text(
                        text = entity.totalLike.toFormattedNumberString(),
                        modifier = Modifier.padding(top = 4.dp),
                        style = DynaTextStyles.bodySmall.composeStyle,
                        color = DynaColors.primary
                    )
                }
                Column(
                    modifier = Modifier
                        .width(50.dp)
                        .height(82.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_record_box_share_collect),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 22.dp)
                            .size(22.dp),
                    )
                    Text(
                        text = entity.collectCount.toFormattedNumberString(),
                        modifier = Modifier.padding(top = 4.dp),
                        style = DynaTextStyles.bodySmall.composeStyle,
                        color = DynaColors.primary
                    )
                }
                Column(
                    modifier = Modifier
                        .width(50.dp)
                        .height(82.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_record_box_share_share),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 22.dp)
                            .size(22.dp),
                    )
                    Text(
                        text = entity.shareCount.toFormattedNumberString(),
                        modifier = Modifier.padding(top = 4.dp),
                        style = DynaTextStyles.bodySmall.composeStyle,
                        color = DynaColors.primary
                    )
                }
            }
            // Footer. The left Column takes weight(1f), so the logo and two captions get whatever
            // width remains after the 64dp QR box on the right.
            Row(
                modifier = Modifier.padding(top = 30.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_share_logo),
                        contentDescription = null,
                        modifier = Modifier
                            .width(107.dp)
                            .height(16.dp),
                    )
                    Text(
                        text = stringResource(R.string.press_to_scan_qr_code),
                        modifier = Modifier.padding(top = 8.dp),
                        style = DynaTextStyles.bodySmall.composeStyle,
                        color = DynaColors.primary.copy(alpha = 0.5f),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                    Text(
                        text = stringResource(R.string.find_your_favorite_album),
                        modifier = Modifier.padding(top = 1.dp),
                        style = DynaTextStyles.bodySmall.composeStyle,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        color = DynaColors.primary.copy(alpha = 0.5f),
                    )
                }
                // Keyed on shareUrl, so the QR encoding re-runs only when the URL changes, not on
                // every recomposition such as the one dynamicHeight triggers. shareUrl goes
                // through the ifEmpty extension with a fixed fallback string, and the result is
                // passed to cropAllWhiteBorder.
                val qrBitmap = remember(entity.shareUrl) {
                    CodeNoMarginUtils.cropAllWhiteBorder(CodeUtils.createQRCode(entity.shareUrl.ifEmpty("https://download.example/app/download"), 100.dpInt))
                }
                // The 48dp QR image sits centred in a 64dp white rounded box, leaving (64 - 48) /
                // 2 = 8dp of white on each side.
                Box(
                    modifier = Modifier
                        .background(DynaColor.white, RoundedCornerShape(4.dp))
                        .size(64.dp, 64.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = BitmapPainter(qrBitmap.asImageBitmap()),
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                    )
                }
            }
            Spacer(Modifier.height(32.dp))
        }
    }
}

/**
 * Shows the share-image preview dialog and produces the image it displays. FullShareImage is
 * composed invisibly and captured once after layout, and the captured bitmap is drawn in the
 * dialog's content slot.
 */
@Composable
fun RecordBoxBitmapDialog(
    isVisible: Boolean,
    entity: RecordBoxEntity?,
    onDismiss: () -> Unit
) {
    // Returning here drops the remembered state below from composition, so hiding the dialog or
    // passing a null entity resets capturedBitmap, hasCaptured and the flags, and the next visible
    // pass captures again.
    if (entity == null || !isVisible) return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Set only from onGloballyPositioned on the hidden poster; in this composable it only ever
    // goes from false to true.
    var isViewDrawn by remember { mutableStateOf(false) }

    // capturedBitmap and showPreview are kept as MutableState holders and also delegated locally.
    // The holders themselves, not snapshots of their values, can then be handed to the suspend
    // helpers, while this composable reads them as plain variables.
    val capturedBitmapState = remember { mutableStateOf<ImageBitmap?>(null) }
    var capturedBitmap by capturedBitmapState
    val showPreviewState = remember { mutableStateOf(false) }
    var showPreview by showPreviewState
    // Keeps the capture to one run, since onGloballyPositioned fires again on later layout passes.
    var hasCaptured by remember { mutableStateOf(false) }
    val isSharingState = remember { mutableStateOf(false) }
    var isSharing by isSharingState

    // 创建控制器
    val controller = rememberCaptureController()

    // Keyed on isViewDrawn. The body runs at first composition, where false does nothing, and
    // again when layout flips the flag to true.
    LaunchedEffect(isViewDrawn) {
        if(isViewDrawn && !hasCaptured ){
            // Set before launching so a rerun of this effect cannot start a second capture. The
            // capture runs in the remembered scope rather than the effect's own, so restarting the
            // effect does not cancel it.
            hasCaptured = true
            // 视图布局完成后自动开始截图
            scope.launch {
                // Receives the controller and both state holders; the UI here sees the result only
                // through capturedBitmapState and showPreviewState.
                captureBitmapForPreview(controller, capturedBitmapState, showPreviewState)
            }
        }
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // 预览弹窗
        ShareImagePreviewDialogContent(
            showPreview,
            isSharing,
            onDismiss = onDismiss,
            onSave = {
                if (!isSharing && showPreview) {
                    // Taps are ignored while a save is running or no preview is shown, so a double
                    // tap starts one save. Nothing in this composable sets isSharing back to
                    // false; that is left to the isSharingState holder passed to
                    // saveCapturedBitmap.
                    isSharing = true
                    scope.launch {
                        // The bitmap state is passed, so the save reads capturedBitmap at the
                        // moment it needs it rather than when the tap happened.
                        saveCapturedBitmap(context, it, capturedBitmapState, isSharingState)
                    }
                }
            },
            content = {
                capturedBitmap?.let { bitmap ->
                    Image(
                        painter = BitmapPainter(bitmap),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        )
        // The poster to capture. Alpha 0 hides it while it is still composed, measured and laid
        // out. zIndex 1 orders it above the dialog content in this Box, and onGloballyPositioned
        // tells the LaunchedEffect that a layout exists.
        Box(
            Modifier
                .wrapContentHeight()
                .alpha(0f)
                .capturable(controller)
                .zIndex(1f)
                .onGloballyPositioned { isViewDrawn = true },
            contentAlignment = Alignment.TopStart
        ) {
            FullShareImage(entity = entity)
        }
    }

}

/**
 * Frames BoxCovers between decorative images, all top-centred in a Box. One is drawn behind the
 * covers starting 73dp down, and two are drawn over their lower part starting at 230dp and 186dp.
 */
@Composable
private fun RecordBoxCoversShareComponent(
    coverUrl: String,
    entity: RecordBoxEntity,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        Image(
            painter = painterResource(R.drawable.ic_record_box_float_item_cover),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 73.dp)
                .width(290.dp)
                .height(221.dp)
        )
        BoxCovers(coverUrl, entity)
        Image(
            painter = painterResource(R.drawable.ic_record_box_float_item_cover_1),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 230.dp)
                .width(338.dp)
                .height(64.dp)
        )
        // Drawn last at 70% opacity, so it spans 186dp to 294dp and lies over both the covers and
        // the image before it, which spans 230dp to 294dp.
        Image(
            painter = painterResource(R.drawable.ic_record_box_float_item_cover_2),
            contentDescription = null,
            modifier = Modifier
                .alpha(0.7f)
                .padding(top = 186.dp)
                .width(290.dp)
                .height(108.dp),
        )
    }
}

// 保存图片到系统相册
internal suspend fun saveImageToGallery(
    context: Context,
    bitmap: Bitmap,
    filename: String
): Uri? = withContext(Dispatchers.IO) {
    // Runs on Dispatchers.IO. An exception from insert, write or update ends in the outer catch,
    // which logs it and returns null, so callers get either the new Uri or null.
    try {
        // DISPLAY_NAME is filename exactly as given, with no extension added here; the MIME type
        // is fixed to JPEG to match the compress call below.
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // From Q on, the file goes under Pictures/Solnodex and is inserted with IS_PENDING =
            // 1, so the gallery does not list it until the bytes are written. Older versions get
            // neither the path nor the flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/Solnodex"
                )
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }

        val resolver: ContentResolver = context.contentResolver
        // A null from insert ends the function with null before any stream is opened.
        val uri =
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: return@withContext null

        // A write failure deletes the row just inserted, so the empty or pending entry is removed,
        // and the exception is then rethrown into the outer catch.
        try {
            // A null stream becomes an IOException so it takes the same delete-and-rethrow path;
            // use closes the stream after the JPEG is written at quality 95.
            resolver.openOutputStream(uri)?.use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)
                stream.flush()
            } ?: throw IOException("无法打开输出流")
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            throw e
        }

        // 标记文件为已保存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // clear removes the name, type and path put earlier, so this update changes only
            // IS_PENDING. Before Q no pending flag was set, so nothing is updated.
            contentValues.clear()
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, contentValues, null, null)
        }

        DynaLog.d("图片已成功保存: $uri")
        // Reached only after the write and, from Q, the pending update have both finished without
        // throwing.
        uri
    } catch (e: Exception) {
        DynaLog.e("保存图片到相册失败", e)
        null
    }
}
