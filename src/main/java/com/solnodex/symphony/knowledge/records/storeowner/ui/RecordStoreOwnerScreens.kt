/*
 * Compose screens let a store owner edit store basics, one store event and recommended releases.
 * Each public screen passes a lazy-list builder to OwnerEditPage, which shows a title bar, then a
 * loading text or the list, and a submit button. Fields only read RecordStoreOwnerUiState and
 * report each edit, pick, removal or move through callbacks, so a change appears only after the
 * caller supplies a new state. OwnerImageSection lays images in a three-column grid and keeps its
 * own drag state, handing it to ImageSectionDragHandler; the top-level helpers do grid geometry,
 * list reordering and time-wheel centring maths.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

import android.app.DatePickerDialog
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.typography.toComposeTextStyle
import com.solnodex.functional.ui.record.DynaRecordCover
import com.solnodex.symphony.knowledge.records.storeowner.model.EditableReleaseItem
import com.solnodex.symphony.knowledge.records.storeowner.model.OwnerImageItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerReleaseTarget
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerUiState
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_ACTIVITY_INTRO_IMAGE_COUNT
import com.solnodex.symphony.knowledge.records.storeowner.model.MAX_STORE_IMAGE_COUNT
import com.solnodex.symphony.knowledge.records.storeowner.model.STORE_AUDIT_FIELD_ADDRESS
import com.solnodex.symphony.knowledge.records.storeowner.model.STORE_AUDIT_FIELD_BUSINESS_HOURS
import com.solnodex.symphony.knowledge.records.storeowner.model.STORE_AUDIT_FIELD_INTRO
import com.solnodex.symphony.knowledge.records.storeowner.model.STORE_AUDIT_FIELD_NAME
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Composable
private fun LazyItemScope.addSpacer() {
    Spacer(Modifier.height(12.dp))
}

/** Height of one row of the time wheel. */
internal val TIME_WHEEL_ITEM_HEIGHT = 40.dp

/** Columns of the owner image grid; the drag handler maps offsets to slots with it. */
private const val IMAGE_GRID_COLUMNS = 3

/**
 * Distance of the item's centre from the viewport centre, in item heights (negative above). An
 * item that is not laid out counts as one full step away.
 */
internal fun LazyListState.signedDistanceToCenter(index: Int): Float {
    val info = layoutInfo
    // Only laid-out items carry an offset, so an index scrolled out of view gets the same 1f as a
    // far-away item.
    val item = info.visibleItemsInfo.firstOrNull { it.index == index } ?: return 1f
    // Without this guard the division below would give an infinite or NaN result.
    if (item.size == 0) return 1f
    // Example: a viewport of 0..400 has its centre at 200. An item at offset 180 with size 40
    // gives (180 + 20 - 200) / 40 = 0, an item at offset 140 gives -1, and one at 220 gives 1.
    val viewportCenter = (info.viewportStartOffset + info.viewportEndOffset) / 2f
    return (item.offset + item.size / 2f - viewportCenter) / item.size
}

/** Remove-then-insert; indexes out of range leave the list as it is. */
internal fun moveOwnerImageItem(images: List<OwnerImageItem>, fromIndex: Int?, toIndex: Int?): List<OwnerImageItem> {
    // Any null or out-of-range index returns the input list itself, not a new list.
    if (fromIndex == null || toIndex == null || fromIndex !in images.indices || toIndex !in images.indices) return images
    // The copy leaves the input untouched. removeAt runs before add, so toIndex is the slot in the
    // final list: [a, b, c, d] moved 0 -> 2 becomes [b, c, a, d]. A move 0 -> 3 becomes [b, c, d,
    // a], which works because add accepts an index equal to the shortened size.
    return images.toMutableList().apply { add(toIndex, removeAt(fromIndex)) }
}

/** Centre of grid slot [index] relative to the grid's top left. */
internal fun imageGridItemCenter(index: Int, imageSizePx: Float, spacingPx: Float): Offset {
    // Slots fill row by row. With three columns, index 4 is column 1, row 1; with 100 px images
    // and 8 px spacing its centre is (158, 158).
    val column = index % IMAGE_GRID_COLUMNS
    val row = index / IMAGE_GRID_COLUMNS
    return Offset(
        column * (imageSizePx + spacingPx) + imageSizePx / 2f,
        row * (imageSizePx + spacingPx) + imageSizePx / 2f,
    )
}

/** The slot under the dragged image's centre, clamped to the occupied slots. */
internal fun calculateImageDragTargetIndex(
    draggingIndex: Int,
    dragOffset: Offset,
    count: Int,
    gridWidthPx: Int,
    spacingPx: Float,
): Int {
    // Before the grid is measured its width is 0, and with no images there is no slot, so in both
    // cases the dragged index is kept.
    if (count <= 0 || gridWidthPx <= 0) return draggingIndex
    // This is the same split the Row below makes: width minus two gaps, shared by three cells,
    // e.g. (316 - 2 * 8) / 3 = 100 px.
    val imageSizePx = (gridWidthPx - spacingPx * (IMAGE_GRID_COLUMNS - 1)) / IMAGE_GRID_COLUMNS
    // The dragged image's resting centre plus the finger's offset gives where its centre is now.
    val center = imageGridItemCenter(draggingIndex, imageSizePx, spacingPx) + dragOffset
    val step = imageSizePx + spacingPx
    // Each slot plus its right gap spans one step. With 100 px images and 8 px gaps the step is
    // 108. Dragging index 0 (centre 50, 50) by (120, 10) puts the centre at (170, 60): column 1,
    // row 0, target 1. Columns clamp to the grid's edges, so dragging past a side stays in the
    // edge column.
    val column = (center.x / step).toInt().coerceIn(0, IMAGE_GRID_COLUMNS - 1)
    val row = (center.y / step).toInt().coerceAtLeast(0)
    // Rows only have a floor, so this last clamp sends a drop below the last image, or onto the
    // add cell, to the last image.
    return (row * IMAGE_GRID_COLUMNS + column).coerceIn(0, count - 1)
}

/**
 * Null gives an empty string, which OwnerClickField replaces with its hint. The day is read in the
 * device's default time zone, and a new formatter is built on every call.
 */
private fun formatOwnerDay(millis: Long?): String =
    millis?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(it)) }.orEmpty()

@Composable
private fun OwnerEditPage(
    title: String,
    isLoading: Boolean,
    onBackClick: () -> Unit,
    onSubmitClick: () -> Unit,
    content: androidx.compose.foundation.lazy.LazyListScope.() -> Unit,
) {
    // The body alone takes weight 1, so the submit button stays at the bottom whatever the content
    // height is.
    Column(Modifier.fillMaxSize().background(DynaColors.surfaceBg)) {
        DynaTitleBar(title = title, onBackClick = onBackClick)
        // While loading, the content builder is not run at all, so fields and grids are composed
        // only after loading ends.
        if (isLoading) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text("加载中", color = DynaColors.quaternary)
            }
        } else {
            LazyColumn(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp), content = content)
        }
        // Submit is disabled for as long as the loading text is shown.
        DynaButton(text = "提交", onClick = onSubmitClick, modifier = Modifier.fillMaxWidth().padding(16.dp), enabled = !isLoading)
    }
}

/**
 * Controlled field: it shows value and hands each edit to onValueChange, so typing has no visible
 * effect unless the caller feeds the new text back. flagged gives the label the brand colour; the
 * screens set it for keys found in auditFailedFields.
 */
@Composable
private fun OwnerTextField(label: String, value: String, hint: String, onValueChange: (String) -> Unit, flagged: Boolean = false) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(label, color = if (flagged) DynaColors.brand1 else DynaColors.secondary, style = DynaTextStyles.bodySmall.toComposeTextStyle())
        Box(Modifier.fillMaxWidth().padding(top = 4.dp).background(DynaColors.surfaceBg1, RoundedCornerShape(8.dp)).padding(12.dp)) {
            // The hint is drawn first in the same Box and only while value is empty, so the text
            // field, which has no background, paints over it as a placeholder.
            if (value.isEmpty()) Text(hint, color = DynaColors.quaternary, style = DynaTextStyles.bodyMedium.toComposeTextStyle())
            BasicTextField(value = value, onValueChange = onValueChange, modifier = Modifier.fillMaxWidth(), textStyle = DynaTextStyles.bodyMedium.toComposeTextStyle())
        }
    }
}

/**
 * Read-only field that reports taps; an empty value shows the hint in the dimmer colour instead.
 */
@Composable
private fun OwnerClickField(label: String, value: String, hint: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(label, color = DynaColors.secondary, style = DynaTextStyles.bodySmall.toComposeTextStyle())
        // clickable sits before the inner padding, so the whole padded box takes the tap, not just
        // the text.
        Box(Modifier.fillMaxWidth().padding(top = 4.dp).background(DynaColors.surfaceBg1, RoundedCornerShape(8.dp)).clickable(onClick = onClick).padding(12.dp)) {
            Text(value.ifEmpty { hint }, color = if (value.isEmpty()) DynaColors.quaternary else DynaColors.primary, style = DynaTextStyles.bodyMedium.toComposeTextStyle())
        }
    }
}

/** A picked day: the start of that day in local time. */
@Composable
private fun OwnerDateField(label: String, millis: Long?, onPick: (Long) -> Unit) {
    // The context is read during composition because the click lambda runs outside it, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    OwnerClickField(label, formatOwnerDay(millis), "请选择") {
        // The dialog opens on the current pick, or on today when millis is null.
        val calendar = Calendar.getInstance().apply { millis?.let { timeInMillis = it } }
        // A new dialog is built on every tap. Calendar months and the dialog's month both count
        // from 0, so the values pass through unchanged. In the callback, clear() wipes the current
        // time of day before set; that is what makes the result midnight instead of the moment of
        // picking.
        DatePickerDialog(context, { _, year, month, day ->
            onPick(Calendar.getInstance().apply { clear(); set(year, month, day) }.timeInMillis)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}

/**
 * Image grid of one target: tap previews, long-press drag reorders (multi-image targets), the
 * trailing cell picks more while under [maxCount].
 */
@Composable
private fun OwnerImageSection(
    label: String,
    images: List<OwnerImageItem>,
    target: RecordStoreOwnerImageTarget,
    maxCount: Int,
    onPickImagesClick: (RecordStoreOwnerImageTarget, Int, Int, Boolean) -> Unit,
    onPreviewImagesClick: (List<String>, Int) -> Unit,
    onRemoveImageClick: (RecordStoreOwnerImageTarget, String) -> Unit,
    onMoveImageClick: (RecordStoreOwnerImageTarget, Int, Int) -> Unit,
) {
    // Scope tied to this composition and handed to the drag handler; coroutines launched in it are
    // cancelled when the section leaves composition.
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // This must match the 8.dp spacedBy of the grid rows and columns below, or the drag geometry
    // would drift from the drawn cells.
    val spacingPx = with(density) { 8.dp.toPx() }
    // Written by onSizeChanged on the grid. It stays zero until the first layout, which keeps
    // imageSizePx null until then.
    val gridSize = remember { mutableStateOf(IntSize.Zero) }
    // A local order shown instead of images. Only the drag handler receives it, and it is checked
    // against images below.
    val settledImagesOverride = remember { mutableStateOf<List<OwnerImageItem>?>(null) }
    // Compared with each cell's index to pick the one cell that gets a translation.
    val draggingIndex = remember { mutableStateOf<Int?>(null) }
    val dragTargetIndex = remember { mutableStateOf<Int?>(null) }
    // When true, the dragged cell follows the two Animatables below instead of the raw finger
    // offset.
    val isDragSettling = remember { mutableStateOf(false) }
    val dragOffset = remember { mutableStateOf(Offset.Zero) }
    val dragSettleOffsetX = remember { Animatable(0f) }
    val dragSettleOffsetY = remember { Animatable(0f) }
    // The override is used only while it holds exactly the ids of images, so once an image is
    // added or removed upstream, the caller's list shows again. Example: override [b, a] with
    // images [a, b] shows [b, a]; with images [a, b, c] the id sets differ and [a, b, c] is shown.
    // The order of images is not compared.
    val displayImages = settledImagesOverride.value?.takeIf { it.map(OwnerImageItem::id).toSet() == images.map(OwnerImageItem::id).toSet() } ?: images
    // Null until measured. With a 316 px grid and 8 px gaps, each square cell is 100 px.
    val imageSizePx = gridSize.value.width.takeIf { it > 0 }?.let { (it - spacingPx * (IMAGE_GRID_COLUMNS - 1)) / IMAGE_GRID_COLUMNS }
    // One extra add cell is counted while under maxCount: 4 images with a max of 9 give 5 cells,
    // and 9 images with a max of 9 give 9.
    val cells = displayImages.size + if (displayImages.size < maxCount) 1 else 0
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text("$label (${displayImages.size}/$maxCount)", color = DynaColors.secondary, style = DynaTextStyles.bodySmall.toComposeTextStyle())
        // onSizeChanged on the whole grid column feeds gridSize, whose width drives both the cell
        // heights and the drag maths.
        Column(Modifier.fillMaxWidth().padding(top = 4.dp).onSizeChanged { gridSize.value = it }, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Ceiling division: 5 cells give (5 + 2) / 3 = 2 rows, 6 give 2, and 7 give 3.
            for (row in 0 until (cells + IMAGE_GRID_COLUMNS - 1) / IMAGE_GRID_COLUMNS) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (column in 0 until IMAGE_GRID_COLUMNS) {
                        val index = row * IMAGE_GRID_COLUMNS + column
                        // The height is set to the computed width so cells are square. 72.dp is a
                        // floor, which also covers the first frame, when imageSizePx is null.
                        val cellModifier = Modifier.weight(1f).height(with(density) { (imageSizePx ?: 0f).toDp() }.coerceAtLeast(72.dp)).clip(RoundedCornerShape(6.dp))
                        // A cell holds an image, the add cell, or a weighted Spacer. The Spacer
                        // keeps the remaining slots of the last row as wide as those of full rows.
                        when {
                            index < displayImages.size -> {
                                val item = displayImages[index]
                                val isDragging = draggingIndex.value == index
                                // pointerInput restarts whenever the item id, the displayed list
                                // or the cell size changes, so the handler works with this cell's
                                // current index and geometry. It receives images, displayImages
                                // and every drag state holder above. The clickable chained after
                                // it previews all displayed sources, starting at this index.
                                Box(
                                    cellModifier
                                        .graphicsLayer {
                                            // State is read inside the graphicsLayer block, so
                                            // moving the finger changes only the layer's
                                            // translation, without recomposing the cell.
                                            if (isDragging) {
                                                // While settling, the Animatables drive the
                                                // position; otherwise the live dragOffset does.
                                                translationX = if (isDragSettling.value) dragSettleOffsetX.value else dragOffset.value.x
                                                translationY = if (isDragSettling.value) dragSettleOffsetY.value else dragOffset.value.y
                                            }
                                        }
                                        .pointerInput(item.id, displayImages, imageSizePx, block = ImageSectionDragHandler(
                                            index, images, displayImages, imageSizePx, spacingPx, gridSize, scope, target,
                                            onMoveImageClick, settledImagesOverride, draggingIndex, dragTargetIndex, isDragSettling,
                                            dragOffset, dragSettleOffsetX, dragSettleOffsetY,
                                        ))
                                        .clickable { onPreviewImagesClick(displayImages.map(OwnerImageItem::displaySource), index) },
                                ) {
                                    // Crop fills the square cell and cuts off whatever does not
                                    // fit its aspect.
                                    AsyncImage(model = item.displaySource, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                                    // Removal goes by id, not index, so it names the right image
                                    // whatever order the override shows.
                                    Text(
                                        "×",
                                        color = DynaColors.white95,
                                        modifier = Modifier.align(Alignment.TopEnd).clickable { onRemoveImageClick(target, item.id) }.padding(4.dp),
                                    )
                                }
                            }
                            // The add cell sits only right after the last image and only under
                            // maxCount, which matches the cells count above.
                            index == displayImages.size && index < maxCount -> Box(
                                cellModifier.background(DynaColors.surfaceBg1).clickable {
                                    // Reports the target, the current count and the maximum. The
                                    // flag is true only for one-image targets, such as the logo
                                    // and cover sections.
                                    onPickImagesClick(target, displayImages.size, maxCount, maxCount == 1)
                                },
                                contentAlignment = Alignment.Center,
                            ) { Text("+", color = DynaColors.quaternary) }
                            else -> Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}

/** Picked releases of one target with their prices; "选择" opens the picker, "编辑" the list editor. */
private fun androidx.compose.foundation.lazy.LazyListScope.ownerReleaseSection(
    releases: List<EditableReleaseItem>,
    target: RecordStoreOwnerReleaseTarget,
    onPickRecordsClick: (RecordStoreOwnerReleaseTarget, List<String>) -> Unit,
    onEditReleasesClick: (RecordStoreOwnerReleaseTarget, List<EditableReleaseItem>) -> Unit,
    onReleasePriceChange: (RecordStoreOwnerReleaseTarget, String?, String) -> Unit,
) {
    // The header is a lazy item of its own; the 12 in it is fixed text.
    item {
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("唱片 (${releases.size}/12)", color = DynaColors.secondary, style = DynaTextStyles.bodySmall.toComposeTextStyle(), modifier = Modifier.weight(1f))
            // Passes the entity ids of the current releases and leaves out any release whose
            // record has none.
            Text("选择", color = DynaColors.brand1, modifier = Modifier.clickable { onPickRecordsClick(target, releases.mapNotNull { it.record.entityId }) }.padding(4.dp))
            // Edit is offered only when there is at least one release.
            if (releases.isNotEmpty()) {
                Text("编辑", color = DynaColors.brand1, modifier = Modifier.clickable { onEditReleasesClick(target, releases) }.padding(4.dp))
            }
        }
    }
    // Each release row is its own lazy item. Keys must be unique in a lazy list, and a record
    // without an entityId falls back to its hashCode.
    items(releases, key = { it.record.entityId ?: it.record.hashCode() }) { release ->
        Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            DynaRecordCover(coverUrl = release.record.cover, size = 48.dp)
            Spacer(Modifier.width(8.dp))
            Text(release.record.title.orEmpty(), color = DynaColors.primary, modifier = Modifier.weight(1f), maxLines = 1)
            Box(Modifier.width(88.dp).background(DynaColors.surfaceBg1, RoundedCornerShape(6.dp)).padding(8.dp)) {
                // Placeholder drawn under the field while the price is empty, as in
                // OwnerTextField.
                if (release.price.isEmpty()) Text("价格", color = DynaColors.quaternary)
                // Price edits are routed by target and entityId, which may be null. They show only
                // after the caller returns the new price in the state.
                BasicTextField(value = release.price, onValueChange = { onReleasePriceChange(target, release.record.entityId, it) }, singleLine = true)
            }
        }
    }
}

/** Store basics: store images, logo, name, hours, region, address, phone and intro. */
@Composable
fun RecordStoreOwnerBasicScreen(
    state: RecordStoreOwnerUiState,
    onBackClick: () -> Unit,
    onPickImagesClick: (RecordStoreOwnerImageTarget, Int, Int, Boolean) -> Unit,
    onPreviewImagesClick: (List<String>, Int) -> Unit,
    onRemoveImageClick: (RecordStoreOwnerImageTarget, String) -> Unit,
    onMoveImageClick: (RecordStoreOwnerImageTarget, Int, Int) -> Unit,
    onNameChange: (String) -> Unit,
    onBusinessHoursChange: (String) -> Unit,
    onRegionClick: () -> Unit,
    onDetailAddressChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onIntroChange: (String) -> Unit,
    onSubmitClick: () -> Unit,
) {
    val form = state.basic
    OwnerEditPage("编辑店铺信息", state.isBasicLoading, onBackClick, onSubmitClick) {
        // Every field sits in one lazy item, so the form composes as a single block; only release
        // sections add per-row items.
        item {
            OwnerImageSection("店面图", form.images, RecordStoreOwnerImageTarget.STORE_IMAGES, MAX_STORE_IMAGE_COUNT, onPickImagesClick, onPreviewImagesClick, onRemoveImageClick, onMoveImageClick)
            // The logo is a list of zero or one with a max of 1, so the grid shows either the logo
            // or a single add cell.
            OwnerImageSection("Logo", listOfNotNull(form.logo), RecordStoreOwnerImageTarget.STORE_LOGO, 1, onPickImagesClick, onPreviewImagesClick, onRemoveImageClick, onMoveImageClick)
            // Name, hours, address and intro are highlighted when their audit key is in
            // auditFailedFields; the phone and region fields never are.
            OwnerTextField("门店名称", form.name, "请输入门店名称", onNameChange, STORE_AUDIT_FIELD_NAME in form.auditFailedFields)
            OwnerTextField("营业时间", form.businessHours, "请输入营业时间", onBusinessHoursChange, STORE_AUDIT_FIELD_BUSINESS_HOURS in form.auditFailedFields)
            // The region is chosen through onRegionClick; an empty displayName makes the field
            // show its hint.
            OwnerClickField("所在地区", form.region.displayName, "请选择省市区", onRegionClick)
            OwnerTextField("详细地址", form.detailAddress, "请输入详细地址", onDetailAddressChange, STORE_AUDIT_FIELD_ADDRESS in form.auditFailedFields)
            OwnerTextField("联系电话", form.phone, "请输入联系电话", onPhoneChange)
            OwnerTextField("门店简介", form.intro, "请输入门店简介", onIntroChange, STORE_AUDIT_FIELD_INTRO in form.auditFailedFields)
        }
    }
}

/** Store event: cover, title, dates, region, address, phone, intro text and images, releases. */
@Composable
fun RecordStoreOwnerActivityScreen(
    state: RecordStoreOwnerUiState,
    onBackClick: () -> Unit,
    onPickImagesClick: (RecordStoreOwnerImageTarget, Int, Int, Boolean) -> Unit,
    onPreviewImagesClick: (List<String>, Int) -> Unit,
    onRemoveImageClick: (RecordStoreOwnerImageTarget, String) -> Unit,
    onMoveImageClick: (RecordStoreOwnerImageTarget, Int, Int) -> Unit,
    onPickRecordsClick: (RecordStoreOwnerReleaseTarget, List<String>) -> Unit,
    onEditReleasesClick: (RecordStoreOwnerReleaseTarget, List<EditableReleaseItem>) -> Unit,
    onReleasePriceChange: (RecordStoreOwnerReleaseTarget, String?, String) -> Unit,
    onTitleChange: (String) -> Unit,
    onStartTimeChange: (Long) -> Unit,
    onEndTimeChange: (Long) -> Unit,
    onRegionClick: () -> Unit,
    onDetailAddressChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onIntroTextChange: (String) -> Unit,
    onSubmitClick: () -> Unit,
) {
    val form = state.activity
    OwnerEditPage("编辑活动", state.isActivityLoading, onBackClick, onSubmitClick) {
        item {
            // The cover uses the same zero-or-one pattern as the logo.
            OwnerImageSection("活动封面", listOfNotNull(form.cover), RecordStoreOwnerImageTarget.ACTIVITY_COVER, 1, onPickImagesClick, onPreviewImagesClick, onRemoveImageClick, onMoveImageClick)
            OwnerTextField("活动标题", form.title, "请输入活动标题", onTitleChange)
            // Start and end come from OwnerDateField, so both arrive as midnight local time of the
            // picked day.
            OwnerDateField("开始时间", form.startTimeMillis, onStartTimeChange)
            OwnerDateField("结束时间", form.endTimeMillis, onEndTimeChange)
            OwnerClickField("活动地区", form.region.displayName, "请选择省市区", onRegionClick)
            OwnerTextField("详细地址", form.detailAddress, "请输入详细地址", onDetailAddressChange)
            OwnerTextField("联系电话", form.phone, "请输入联系电话", onPhoneChange)
            OwnerTextField("活动简介", form.introText, "请输入活动简介", onIntroTextChange)
            OwnerImageSection("简介图片", form.introImages, RecordStoreOwnerImageTarget.ACTIVITY_INTRO, MAX_ACTIVITY_INTRO_IMAGE_COUNT, onPickImagesClick, onPreviewImagesClick, onRemoveImageClick, onMoveImageClick)
        }
        // Called outside item {} because it adds its own header and per-release items to the list.
        ownerReleaseSection(form.releases, RecordStoreOwnerReleaseTarget.ACTIVITY, onPickRecordsClick, onEditReleasesClick, onReleasePriceChange)
    }
}

/** Recommended releases of the store with their prices. */
@Composable
fun RecordStoreOwnerRecommendScreen(
    state: RecordStoreOwnerUiState,
    onBackClick: () -> Unit,
    onPickRecordsClick: (RecordStoreOwnerReleaseTarget, List<String>) -> Unit,
    onEditReleasesClick: (RecordStoreOwnerReleaseTarget, List<EditableReleaseItem>) -> Unit,
    onReleasePriceChange: (RecordStoreOwnerReleaseTarget, String?, String) -> Unit,
    onSubmitClick: () -> Unit,
) {
    OwnerEditPage("推荐唱片", state.isRecommendLoading, onBackClick, onSubmitClick) {
        // Only the release list is edited here. Picks and prices go through the same callbacks as
        // the activity releases and are told apart by the RECOMMEND target.
        ownerReleaseSection(state.recommend.releases, RecordStoreOwnerReleaseTarget.RECOMMEND, onPickRecordsClick, onEditReleasesClick, onReleasePriceChange)
    }
}
