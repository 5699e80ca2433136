/*
 * Builds an image of a note for sharing, captures it to a bitmap, previews it in a dialog and
 * saves it to the gallery on request. ShareNoteBitmapDialog composes FullShareImage inside an
 * invisible capturable column. FullShareImage stacks backgrounds, the ThumbnailPreview summary and
 * a footer with a QR code. ThumbnailPreview falls back to CustomSizeMultipleRecordList when a note
 * has more than one record. Once the hidden column has been positioned, a single capture fills the
 * preview, and the save action passes that bitmap to saveImageToGallery on the IO dispatcher.
 */
package com.solnodex.symphony.note.details

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.zIndex
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.functional.ui.record.DynaRecordCover
import com.solnodex.functional.ui.record.DynaReleaseCard
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.GridList
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteImageEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.compose.dialog.ShareImagePreviewDialogContent
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.compose.utils.extensions.figmaShadow
import com.solnodex.symphony.utils.CodeNoMarginUtils
import com.solnodex.symphony.widget.toReleaseCardData
import com.solnodex.symphony.widget.compose.AuthorInfoView
import dev.shreyaspatil.capturable.capturable
import dev.shreyaspatil.capturable.controller.rememberCaptureController
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.king.zxing.util.CodeUtils

/**
 * Lays records out through GridList inside a fixed-height box. Each row is 76dp tall, with 8dp
 * between rows. The thresholds step every four records, matching the 4 passed to GridList. For
 * example, 6 records fall under 9 and give 76*2+8 = 160dp. Nine or more records give 76*3+16 =
 * 244dp, so the height stops growing after three rows. A non-null customHeight bypasses this
 * calculation entirely.
 */
@Composable
private fun CustomSizeMultipleRecordList(
    records: List<NoteReleaseEntity>,
    modifier: Modifier = Modifier,
    cover: Dp = 54.dp,
    customHeight: Dp? = null
) {
    // With no records, nothing is emitted, so callers get no empty fixed-height gap.
    if (records.isEmpty()) return
    val height = if (customHeight != null) {
        customHeight
    } else {
        when {
            (records.size < 5) -> 76.dp
            (records.size < 9) -> 76.dp * 2 + 8.dp
            else -> 76.dp * 3 + 8.dp * 2
        }
    }
    GridList(
        records,
        modifier.height(height),
        4,
        horizontalSpacing = 20.dp,
        verticalSpacing = 8.dp,
    ) {
        Box(
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null formatType is routed through default(-1) rather than passed on as null.
                DynaRecordCover(
                    size = cover,
                    coverUrl = it.cover,
                    isOffline = it.isOffline(),
                    mediumType = it.formatType.default(-1),
                    subFormatType = it.subFormatType
                )
                Spacer(
                    modifier = Modifier.height(4.dp)
                )
                // A null title shows as an empty single line, and long titles are cut with an
                // ellipsis.
                Text(
                    text = it.title.orEmpty(),
                    color = DynaColors.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = DynaTextStyles.bodySmall.composeStyle,
                )
            }
        }
    }
}

/**
 * Draws the upper part of the share image: a decorative icon, a tilted block with author, title
 * and text, a divider drawing, then tilted images and records. At most the first two images are
 * used, and records show either as one card or as a grid.
 */
@Composable
private fun ThumbnailPreview(
    modifier: Modifier = Modifier,
    noteData: NoteDetailsEntity,
) {
    val owner = noteData.owner
    val title = noteData.title
    val content = noteData.text.orEmpty()
    // Null image and record lists become empty, so the size checks below never see null.
    val images = noteData.images.orEmpty()
    val records = noteData.records.orEmpty()

    val hasImages = images.isNotEmpty()
    val hasRecords = records.isNotEmpty()
    val realImagesCount = images.size
    // Start inset of the front image and the release cards; the rear image sits further right
    val contentPadding = 15.dp
    // The rear image starts 45dp in, 30dp further right than the front image, so its edge shows
    // behind the front one.
    val rearImagePadding = contentPadding + 30.dp
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
        ) {
            Image(
                modifier = Modifier
                    .padding(top = 56.dp, end = 26.dp)
                    .size(68.dp, 68.dp)
                    .align(Alignment.TopEnd),
                painter = painterResource(R.drawable.ic_share_note_guid),
                contentDescription = null,
            )
        }
        // rotate tilts only the drawing, not the measured bounds, so neighbouring content is
        // placed as if the block were upright.
        Column(
            modifier = Modifier
                .padding(horizontal = 31.dp)
                .padding(top = 60.dp, bottom = 16.dp)
                .rotate(-5f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title and text sit inside this let, so a note without an owner shows neither, even
            // when they are set.
            owner?.let { author ->
                val pic = author.pic
                val isSuperStar = author.storeOwnerStatus
                val name = author.name.orEmpty()
                // Only the first badge with a non-null iconUrl is passed as the subtitle. With no
                // such badge, the subtitle is null.
                val vipBadge = author.wearBadges?.firstNotNullOfOrNull {
                    it.iconUrl
                }
                AuthorInfoView(
                    subtitle = vipBadge,
                    avatarUrl = pic,
                    avatarSize = 24.dp,
                    nameColor = DynaColors.tertiary,
                    nameStartPadding = 4.dp,
                    avatarBadge = isSuperStar,
                    badgeSize = 10.dp,
                    name = name,
                )
                if (!title.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = title,
                        modifier = Modifier.wrapContentHeight(),
                        color = DynaColors.primary,
                        style = DynaTextStyles.display.composeStyle,
                    )
                }
                if (content.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(10.dp))
                    // The body text is limited to two lines here, while the title above has no
                    // line limit.
                    Text(
                        text = content,
                        modifier = Modifier.fillMaxWidth(),
                        color = DynaColors.secondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = DynaTextStyles.bodyLarge.composeStyle,
                    )
                }
            }
        }
        Box(
            modifier = Modifier
        ) {
            Image(
                modifier = Modifier
                    .size(242.dp, 100.dp)
                    .offset(y = (-10).dp),
                painter = painterResource(R.drawable.ic_share_note_line),
                contentDescription = null,
            )
        }
        // The tilt is 3 degrees when there are several records and 5 otherwise. The rear image
        // below turns by the negative of the same value, which cancels this tilt and leaves that
        // image level while the front image stays tilted.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 28.dp, top = 20.dp, bottom = 20.dp)
                .rotate(
                    if (hasRecords) {
                        if (records.size > 1) 3f else 5f
                    } else {
                        5f
                    }
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (hasImages) {
                // Exactly one image is shown alone. With two or more, only indexes 0 and 1 are
                // drawn and any others are ignored.
                if (realImagesCount == 1) {
                    Spacer(modifier = Modifier.height(20.dp))
                    DynaAsyncImage(
                        data = images[0].url,
                        holderType = DynaAsyncImageHolderType.Big,
                        modifier = Modifier
                            .padding(start = contentPadding)
                            .size(287.dp, 287.dp)
                            .figmaShadow(DynaColor.black.copy(alpha = 0.3f), 0.dp, 2.dp, 6.dp)
                            .clip(RoundedCornerShape(4.dp)),
                    )
                } else if (realImagesCount >= 2) {
                    // Inside the Box, children drawn later sit on top. images[1] is drawn first as
                    // the rear card, and images[0] then overlaps it, pushed 20dp lower.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally)
                    ) {
                        DynaAsyncImage(
                            data = images[1].url,
                            holderType = DynaAsyncImageHolderType.Big,
                            modifier = Modifier
                                .padding(start = rearImagePadding)
                                .size(287.dp, 287.dp)
                                .rotate(
                                    if (hasRecords) {
                                        if (records.size > 1) -3f else -5f
                                    } else {
                                        -5f
                                    }
                                )
                                .figmaShadow(DynaColor.black.copy(alpha = 0.3f), 0.dp, 2.dp, 6.dp)
                                .clip(RoundedCornerShape(4.dp)),
                        )
                        DynaAsyncImage(
                            data = images[0].url,
                            holderType = DynaAsyncImageHolderType.Big,
                            modifier = Modifier
                                .padding(start = contentPadding, top = 20.dp)
                                .size(287.dp, 287.dp)
                                .figmaShadow(DynaColor.black.copy(alpha = 0.3f), 0.dp, 2.dp, 6.dp)
                                .clip(RoundedCornerShape(4.dp)),
                        )
                    }
                }
            }
            if (hasRecords) {
                Spacer(modifier = Modifier.height(20.dp))
                // Without images above, the records move 7dp left. With images, they keep the same
                // start inset as the front image.
                val offsetX = if (!hasImages) (-7).dp else 0.dp
                // A single record gets a full release card. Two or more go to the four-per-row
                // grid, with its height chosen by count.
                if (records.size == 1) {
                    val record = records[0]
                    DynaReleaseCard(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = contentPadding, end = contentPadding)
                            .offset(x = offsetX),
                        style = ReleaseCardViewStyle.ThreeLineStyleFormatStyle,
                        data = record.toReleaseCardData(),
                    )
                } else {
                    CustomSizeMultipleRecordList(
                        records = records,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = contentPadding, end = 25.dp)
                            .offset(x = offsetX),
                    )
                }
            }
        }
    }
}

/**
 * Composes the whole share image. The summary's measured height drives the height of the upper
 * background box. thumbHeight starts at 0, so the first pass uses the 200dp floor. After
 * onSizeChanged reports the real height, the box recomposes at max(height + 70dp, 200dp). For
 * example, a 500dp summary gives 570dp, and a 100dp summary still gives 200dp.
 */
@Composable
private fun FullShareImage(
    modifier: Modifier = Modifier,
    noteData: NoteDetailsEntity,
) {
    val thumbHeight = remember {
        mutableStateOf(0.dp)
    }
    val density = LocalDensity.current
    Box(
        modifier = modifier
    ) {
        // This background is pinned to the bottom of the outer Box and stretched with FillBounds
        // to fill its width, whatever the image's own aspect ratio.
        Image(
            painter = painterResource(R.drawable.bg_q_code_share_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomCenter),
            contentScale = ContentScale.FillBounds,
        )
        // clipToBounds trims the bottom-aligned background image so that only its lower part, up
        // to the computed height, is visible.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(
                    max(thumbHeight.value + 70.dp, 200.dp)
                )
                .clipToBounds()
        ) {
            Image(
                painter = painterResource(R.drawable.bg_note_share),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(),
                alignment = Alignment.BottomCenter,
                contentScale = ContentScale.FillWidth,
            )
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ThumbnailPreview(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged {
                        // The size arrives in pixels and is converted to dp with the current
                        // density. Writing the state triggers the recomposition that resizes the
                        // background box.
                        thumbHeight.value = with(density) { it.height.toDp() }
                    },
                noteData = noteData,
            )
            // Footer row: the logo and two prompt lines take all remaining width through
            // weight(1f), and the QR box keeps a fixed 64dp on the right.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp)
                    .padding(top = 70.dp, bottom = 32.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_share_logo),
                        contentDescription = null,
                        modifier = Modifier.size(107.dp, 16.dp),
                    )
                    Text(
                        text = "长按扫描二维码",
                        modifier = Modifier.padding(top = 8.dp),
                        color = DynaColors.tertiary,
                        style = DynaTextStyles.bodySmall.composeStyle,
                    )
                    Text(
                        text = "去UNHEARD查看笔记详情",
                        color = DynaColors.tertiary,
                        style = DynaTextStyles.bodySmall.composeStyle,
                    )
                }
                // The QR bitmap is remembered per shareUrl, so it is only regenerated when the URL
                // changes. ifEmpty supplies a fixed download address as the encoded text. The code
                // is generated at getDpInt(100) pixels, its white border is cropped, and it is
                // then drawn at 48dp on a 64dp white tile, which provides the visible margin.
                val bitmap = remember(noteData.shareUrl) {
                    CodeNoMarginUtils.cropAllWhiteBorder(
                        CodeUtils.createQRCode(
                            noteData.shareUrl.ifEmpty(
                                "https://www.vendor.example/app/download"
                            ),
                            getDpInt(100)
                        )
                    )
                }
                Box(
                    modifier = Modifier
                        .background(DynaColor.white, RoundedCornerShape(4.dp))
                        .size(64.dp, 64.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        modifier = Modifier.size(48.dp),
                        painter = BitmapPainter(bitmap.asImageBitmap()),
                        contentDescription = null,
                    )
                }
            }
        }
    }
}

/**
 * Sample data with two images and eleven records. This exercises the stacked two-image layout, the
 * 3-degree tilt for several records, and the three-row grid, since 11 is at least 9 and gives
 * 244dp.
 */
@Composable
@Preview
fun ThumbnailPreviewPreview() {
    val author = DynaAuthor(
        id = "1",
        name = "用户昵称",
        pic = "https://example.com/avatar.jpg",
    )
    val images = listOf(
        NoteImageEntity(
            url = "https://example.com/image1.jpg",
            uuid = "1",
        ),
        NoteImageEntity(
            url = "https://example.com/image1.jpg",
            uuid = "1",
        ),
    )
    val records = listOf(
        NoteReleaseEntity(
            entityId = "1",
            cover = "https://example.com/cover1.jpg",
            title = "唱片标题1",
        ),
        NoteReleaseEntity(
            entityId = "2",
            cover = "https://example.com/cover2.jpg",
            title = "唱片标题2",
        ),
        NoteReleaseEntity(
            entityId = "2",
            cover = "https://example.com/cover2.jpg",
            title = "唱片标题2",
        ),
        NoteReleaseEntity(
            entityId = "2",
            cover = "https://example.com/cover2.jpg",
            title = "唱片标题2",
        ),
        NoteReleaseEntity(
            entityId = "2",
            cover = "https://example.com/cover2.jpg",
            title = "唱片标题2",
        ),
        NoteReleaseEntity(
            entityId = "2",
            cover = "https://example.com/cover2.jpg",
            title = "唱片标题2",
        ),
        NoteReleaseEntity(
            entityId = "2",
            cover = "https://example.com/cover2.jpg",
            title = "唱片标题2",
        ),
        NoteReleaseEntity(
            entityId = "2",
            cover = "https://example.com/cover2.jpg",
            title = "唱片标题2",
        ),
        NoteReleaseEntity(
            entityId = "2",
            cover = "https://example.com/cover2.jpg",
            title = "唱片标题2",
        ),
        NoteReleaseEntity(
            entityId = "2",
            cover = "https://example.com/cover2.jpg",
            title = "唱片标题2",
        ),
        NoteReleaseEntity(
            entityId = "2",
            cover = "https://example.com/cover2.jpg",
            title = "唱片标题2",
        ),
    )

    ThumbnailPreview(
        noteData = NoteDetailsEntity(
            title = "笔记标题示例笔记标题示例笔记标题示例",
            text = "这是一段笔记内容示例，用于展示预览效果。笔记内容可以包含多行文本，预览时会自动截断。",
            owner = author,
            images = images,
            records = records,
        )
    )
}

/**
 * 保存Bitmap到相册
 *
 * @param context 上下文
 * @param bitmap 要保存的图片
 * @param filename 文件名
 * @return 保存成功返回文件Uri，失败返回null
 */
internal suspend fun saveImageToGallery(context: Context, bitmap: Bitmap, filename: String): Uri? {
    // All MediaStore work runs on the IO dispatcher. Any exception from the insert, the write or
    // the update is logged, and null is returned instead.
    return withContext(Dispatchers.IO) {
        try {
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // On Android Q and later, the file goes to Pictures/SharedNotes. It is also marked
                // pending, which keeps it hidden from other apps until the pending flag is cleared
                // after the write. Earlier versions set neither value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SharedNotes"
                    )
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
            }

            val contentResolver = context.contentResolver
            // insert can return null. The let below is then skipped, and null is returned without
            // logging anything.
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            uri?.let {
                try {
                    // A null stream is turned into an IOException. On any write failure, the
                    // inserted row is deleted so no empty entry remains, and the exception is
                    // rethrown to the outer catch, which logs it and returns null.
                    contentResolver.openOutputStream(it)?.use { outputStream ->
                        // 压缩保存为JPEG格式，质量95%
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)
                        outputStream.flush()
                    } ?: throw IOException("无法打开输出流")
                } catch (e: Exception) {
                    contentResolver.delete(it, null, null)
                    throw e
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Clearing first means the update only changes IS_PENDING and does not resend
                    // the name, type or path.
                    contentValues.clear()
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    contentResolver.update(it, contentValues, null, null)
                }

                DynaLog.d("图片已成功保存: $it")
                // The Uri is the value of the let block, and so it is what the function returns on
                // success.
                it
            }
        } catch (e: Exception) {
            DynaLog.e("保存图片到相册失败", e)
            null
        }
    }
}

/**
 * Dialog: Note Bitmap 分享Dialog
 */
@Composable
fun ShareNoteBitmapDialog(
    showDialog: Boolean,
    note: NoteDetailsEntity?,
    onDismiss: () -> Unit,
) {
    // Both early returns happen before any remember call. Hiding the dialog therefore drops every
    // remembered value below, and showing it again starts from a fresh capture.
    if (note == null) return
    if (!showDialog) return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // isProcessing blocks overlapping saves. hasCaptured ensures the hidden view is captured only
    // once. isViewDrawn is set once the hidden view has been positioned.
    val isProcessing = remember { mutableStateOf(false) }
    val capturedBitmap = remember { mutableStateOf<ImageBitmap?>(null) }
    val showPreview = remember { mutableStateOf(false) }
    val isViewDrawn = remember { mutableStateOf(false) }
    val hasCaptured = remember { mutableStateOf(false) }
    // 创建CaptureController
    val captureController = rememberCaptureController()
    val scrollState = rememberScrollState()
    // 启动 LaunchedEffect 监听 isViewDrawn
    LaunchedEffect(isViewDrawn.value) {
        if (isViewDrawn.value && !hasCaptured.value) {
            hasCaptured.value = true
            scope.launch {
                capturedBitmap.value = captureController.captureAsync().await()
                showPreview.value = true
            }
        }
    }
    // The save action returns at once while a save is running or before the preview is ready.
    // After the save finishes, whether or not it returned a Uri, isProcessing is reset and the
    // onDismiss passed in by the dialog content is called. The file name uses the current time in
    // milliseconds.
    val save = fun(onDismiss: () -> Unit) {
        if (isProcessing.value || !showPreview.value) return
        isProcessing.value = true
        scope.launch {
            capturedBitmap.value?.let { bitmap ->
                saveImageToGallery(context, bitmap.asAndroidBitmap(), "note_${System.currentTimeMillis()}")
            }
            isProcessing.value = false
            onDismiss()
        }
    }
    // 主UI容器
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Until the capture completes, capturedBitmap is null and the preview slot stays empty.
        // The bitmap is then scaled with Fit to sit fully inside the slot.
        ShareImagePreviewDialogContent(
            showPreview = showPreview.value,
            isSaving = isProcessing.value,
            onDismiss = onDismiss,
            onSave = save,
        ) {
            capturedBitmap.value?.let { bmp ->
                Image(
                    painter = BitmapPainter(bmp), contentDescription = null, modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(8.dp)), contentScale = ContentScale.Fit
                )
            }
        }
        // The capture source is kept invisible on screen with alpha 0, yet it is still laid out
        // and drawn so it can be captured. verticalScroll lets the tall share image measure at its
        // full height instead of being cut to the screen. scale only changes how it is drawn, not
        // its layout size.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .alpha(0f)
                .zIndex(1f)
                .verticalScroll(scrollState)
                .scale(0.5f)
                .capturable(captureController)
                .onGloballyPositioned {
                    // onGloballyPositioned can fire after every layout. The scroll is reset to the
                    // top before the flag is set, so the capture starts from the top of the image.
                    // Later calls set the flag to a value it already holds, which does not restart
                    // the effect.
                    scope.launch {
                        scrollState.scrollTo(0)
                        isViewDrawn.value = true
                    }
                }
        ) {
            // 截图目标区域 - 使用Capturable包装
            FullShareImage(
                noteData = note
            )
        }
    }
}
