/*
 * Builds the Compose screen for creating a record box and drives it from the flows of
 * RecordBoxPublishViewModel: a title bar, then a loading, error or success body chosen by uiState.
 * In the success state a lazy list holds a name field (13 chars), a description field (50 chars),
 * an added-records header with an edit link, an add button, and one recommendation editor (43
 * chars) per record, paging more records in as rows compose. A publish bar and, while the keyboard
 * is up, a counter toolbar are overlaid at the bottom. Every edit is sent to the model at once,
 * and the local field copies are re-seeded whenever titleTextChange emits. A PubSuccess state
 * switches on the publish animation and back handling, which lead either back or to the new box's
 * details screen.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.publish

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.functional.ui.record.DynaRecordCover
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.compose.utils.LimitedLengthTextField
import com.solnodex.symphony.helper.DynaActivityManager
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsActivity
import com.solnodex.symphony.knowledge.records.cratedigging.publish.helper.BoxPublishEditHelper

/**
 * Root screen for the publish flow. onBack runs from the title bar and from the first callback of
 * the publish animation. onRecordsSelected receives the ids of the records already added, in list
 * order, when the add button is tapped.
 */
@Composable
fun RecordBoxPublishScreen(model: RecordBoxPublishViewModel, onBack: () -> Unit, onRecordsSelected: (List<String>) -> Unit) {
    val context = LocalContext.current
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val recordTitleState by model.titleState.collectAsStateWithLifecycle()
    val textChanged by model.titleTextChange.collectAsStateWithLifecycle()
    // Both editor states are keyed on titleTextChange, not on titleState. Typing only updates the
    // remembered TextFieldValue and the model, so the cursor stays put. A new value on
    // titleTextChange drops the local copy and rebuilds it from the model's collectionName and
    // collectionDescription.
    val titleEditor = remember(textChanged) { mutableStateOf(TextFieldValue(recordTitleState.collectionName)) }
    val descBox = remember(textChanged) { mutableStateOf(TextFieldValue(recordTitleState.collectionDescription)) }
    // Holds (current length, max length) for whichever field last gained focus or changed, and is
    // shown by the keyboard toolbar. It starts as null and is set by the focus and value callbacks
    // with max 13, 50 or 43.
    val limitLength = remember {
        mutableStateOf(null as Pair<Int, Int>?)
    }
    val hasNextPage by model.hasNextPage.collectAsStateWithLifecycle()
    val records by model.groupRecordItems.collectAsStateWithLifecycle()
    // Recomputed whenever the title value or the record list changes. Publishing needs a title
    // that is not blank after trimming and a record count accepted by
    // RecordBoxPublishActivity.legalBoxSize. The description and the recommendations play no part.
    val isEnable = remember(titleEditor.value, records) { mutableStateOf(titleEditor.value.text.trim().isNotEmpty() && RecordBoxPublishActivity.legalBoxSize(records.size)) }
    val keyboard = LocalSoftwareKeyboardController.current
    val manager = LocalFocusManager.current
    val publishSuccess = remember { mutableStateOf(false) }
    // The Scaffold's bottom padding is applied to the outer Box, so later sizes are measured above
    // it.
    Scaffold() { p ->
        var keyboardHeight = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
        // Subtracting the Scaffold padding stops the keyboard inset from counting the system bar
        // area twice, and the clamp keeps the result at 0 or more. Example: an IME inset of 320dp
        // and a Scaffold bottom of 48dp give 272dp; with the keyboard hidden, 0 - 48 is clamped to
        // 0dp.
        keyboardHeight -= p.calculateBottomPadding()
        if (keyboardHeight < 0.dp) keyboardHeight = 0.dp
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = p.calculateBottomPadding())
                .background(DynaColor.white),
            contentAlignment = Alignment.TopStart,
        ) {
            // The title bar stays fixed above whichever state body is shown.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                DynaTitleBar(title = "创建唱片箱", onBackClick = { onBack() })
                // In the PubSuccess branch nothing is drawn under the title bar. The branch only
                // flips publishSuccess, which stays true from then on because nothing shown resets
                // it, and the animation at the bottom takes over.
                when (val state = uiState) {
                    is RecordBoxPublishViewModel.UiState.Loading -> PageStateContent(state = PageState.Loading())
                    is RecordBoxPublishViewModel.UiState.Error -> PageStateContent(state = PageState.Error(message = state.message ?: "", action = PageAction.retry { model.reload() }))
                    is RecordBoxPublishViewModel.UiState.PubSuccess -> publishSuccess.value = true
                    is RecordBoxPublishViewModel.UiState.Success -> {
                        val sidePadding = Modifier.padding(horizontal = 20.dp)
                        // Bottom padding below 100dp is used as is, so a hidden keyboard adds
                        // nothing. From 100dp up, 58dp are added. Example: 272dp becomes 330dp.
                        // The same 100dp threshold decides at the bottom of the screen whether the
                        // counter toolbar is shown.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                // extra bottom space once the keyboard is shown
                                .padding(top = 10.dp, bottom = if (keyboardHeight < 100.dp) keyboardHeight else keyboardHeight + 58.dp),
                        ) {
                            item {
                                Text(
                                    modifier = sidePadding,
                                    text = "请介绍你的唱片箱，并为精选唱片配上推荐语吧。\n唱片越多，你的宝箱就越可能被更多人发现与探索！",
                                    color = DynaColor.designColorA1,
                                    fontSize = 14.sp,
                                    lineHeight = 22.sp,
                                )
                            }
                            item {
                                Row(
                                    modifier = sidePadding
                                        .fillMaxSize()
                                        .padding(top = 30.dp, bottom = 10.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    Text(
                                        text = "唱片箱名称",
                                        color = DynaColor.designColorA1,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium,
                                    )
                                    Text(
                                        modifier = Modifier.padding(horizontal = 4.dp),
                                        text = "*",
                                        color = DynaColors.brand1,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium,
                                    )
                                }
                                Box(
                                    modifier = sidePadding
                                        .fillMaxWidth()
                                        .height(50.dp)
                                        .background(DynaColor.colorF7F7F7, RoundedCornerShape(3.dp)),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    val inputTextStyle = TextStyle(
                                        color = DynaColor.designColorA1,
                                        fontSize = 14.sp,
                                    )
                                    val hintTextStyle = TextStyle(
                                        color = DynaColor.designColorA8,
                                        fontSize = 14.sp,
                                    )
                                    // Focusing the name field points the shared counter at it,
                                    // e.g. 5/13 for a five-character name, before any key is
                                    // typed.
                                    LimitedLengthTextField(
                                        modifier = Modifier
                                            .onFocusChanged {
                                                if (it.isFocused) limitLength.value = Pair(titleEditor.value.text.length, 13)
                                            },
                                        value = titleEditor.value,
                                        onValueChange = {
                                            titleEditor.value = it
                                            limitLength.value = Pair(it.text.length, 13)
                                            model.updateCollectionName(it.text)
                                        },
                                        obLength = false,
                                        limitLength = 13,
                                        hint = "请输入唱片箱名称",
                                        textStyle = inputTextStyle,
                                        textHintStyle = hintTextStyle,
                                        textCursorColor = DynaColor.designColorA1,
                                        contentPadding = PaddingValues(horizontal = 14.dp),
                                        singleLine = true,
                                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                                        contentAlignment = Alignment.CenterStart,
                                        validation = null
                                    )
                                }
                            }
                            item {
                                Text(
                                    modifier = sidePadding.padding(top = 30.dp, bottom = 10.dp),
                                    text = "唱片箱简介",
                                    color = DynaColor.designColorA1,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                                Box(
                                    modifier = sidePadding
                                        .background(DynaColor.designColorBg, RoundedCornerShape(3.dp))
                                        .fillMaxWidth()
                                        .height(94.dp),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    val inputTextStyle = TextStyle(
                                        color = DynaColor.designColorA1,
                                        fontSize = 14.sp,
                                        lineHeight = 22.sp,
                                    )
                                    val hintTextStyle = TextStyle(
                                        color = DynaColor.designColorA8,
                                        fontSize = 14.sp,
                                    )
                                    // Same wiring as the name field, with a 50-character limit,
                                    // multiple lines and full 14dp padding so text starts at the
                                    // top of the 94dp box.
                                    LimitedLengthTextField(
                                        modifier = Modifier
                                            .onFocusChanged {
                                                if (it.isFocused) {
                                                    limitLength.value = Pair(descBox.value.text.length, 50)
                                                }
                                            },
                                        value = descBox.value,
                                        onValueChange = {
                                            descBox.value = it
                                            limitLength.value = Pair(it.text.length, 50)
                                            model.updateCollectionDescription(it.text)
                                        },
                                        obLength = false,
                                        limitLength = 50,
                                        hint = "简单介绍一下吧",
                                        textStyle = inputTextStyle,
                                        textHintStyle = hintTextStyle,
                                        textCursorColor = DynaColor.designColorA1,
                                        contentPadding = PaddingValues(14.dp),
                                        singleLine = false,
                                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                                        contentAlignment = Alignment.TopStart,
                                        validation = null,
                                    )
                                }
                                Row(
                                    modifier = sidePadding.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // The header count is the full size of the loaded list, so it
                                    // grows as pages are loaded.
                                    Text(
                                        modifier = Modifier.padding(top = 30.dp, bottom = 10.dp),
                                        text = "已添加的唱片 ${records.size}",
                                        color = DynaColor.designColorA1,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium,
                                    )
                                    Text(
                                        modifier = Modifier
                                            .padding(horizontal = 4.dp)
                                            .padding(top = 30.dp, bottom = 10.dp),
                                        text = "*",
                                        color = DynaColors.brand1,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium,
                                    )
                                    Spacer(modifier = Modifier.weight(1f))
                                    // The edit link appears only when there is at least one
                                    // record.
                                    if (records.isNotEmpty()) {
                                        Text(
                                            modifier = Modifier
                                                .padding(top = 30.dp, bottom = 10.dp)
                                                .onClickWithDebounce {
                                                    // The current list is handed to BoxPublishEditHelper
                                                    // before RecordBoxPublishEditActivity starts, so the
                                                    // edit screen opens on the records shown here.
                                                    BoxPublishEditHelper.updateData(records)
                                                    RecordBoxPublishEditActivity.start(context)
                                                    model.trackBtnClick("编辑唱片")
                                                }
                                                .pressEffect(),
                                            text = "编辑",
                                            color = DynaColor.designColorA8,
                                            fontSize = 14.sp,
                                        )
                                    }
                                }
                                // Tapping add reports the existing record ids so the selector
                                // knows what is already in the box. A null entityId becomes an
                                // empty string rather than being dropped, so the id list keeps the
                                // same size and order as records.
                                RecordItemAdd(sidePadding, records) {
                                    val ids = records.map { it.entityId ?: "" }
                                    onRecordsSelected(ids)
                                    model.trackBtnClick("添加唱片")
                                }
                            }
                            // The flag is true only for the last row, and RecordItemEditor then
                            // leaves out its divider, so no line is drawn under the final record.
                            items (records.size) { index ->
                                val item = index == records.size - 1
                                // Paging is driven by composition: each row, as it is composed,
                                // asks shouldLoadMore with its index and may start the next page.
                                if (model.shouldLoadMore(index)) model.loadMore()
                                RecordItemEditor(
                                    rc = records[index],
                                    index = index,
                                    isDivider = item,
                                    model = model,
                                    modifier = sidePadding,
                                    onValueChange = {
                                        limitLength.value = Pair(it.text.length, 43)
                                    },
                                )
                            }
                            // The end-of-list footer appears only once the model reports no
                            // further pages and at least one record exists.
                            if (!hasNextPage && records.isNotEmpty()) {
                                item {
                                    Box(modifier = sidePadding.fillMaxWidth().height(58.dp).padding(bottom = 12.dp), contentAlignment = Alignment.Center) {
                                        Text(text = stringResource(R.string.no_more_data), color = DynaColor.designColorA9, fontSize = 12.sp, lineHeight = 18.sp)
                                    }
                                }
                            }
                            // This 86dp blank item matches the height of the publish bar overlaid
                            // at the bottom, so the last record can scroll clear of it.
                            item {
                                Box(modifier = sidePadding.fillMaxWidth().height(86.dp))
                            }
                        }
                    }
                }
            }
            // The publish bar is drawn on top of the list at the bottom of the Box, and only in
            // the success state.
            if (uiState is RecordBoxPublishViewModel.UiState.Success) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .background(DynaColor.white)
                        .height(86.dp)
                        .padding(20.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    DynaButton(
                        "发布",
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { model.publishCollection(context) },
                        size = DynaButtonSize.Medium,
                        variant = DynaButtonVariant.Filled,
                        enabled = isEnable.value
                    )
                }
            }
            // The toolbar sits on top of the keyboard by padding its bottom by keyboardHeight. It
            // is shown only past 100dp, the same threshold the list uses for its extra bottom
            // space.
            if (keyboardHeight > 100.dp) {
                Box(
                    modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(bottom = keyboardHeight),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(DynaColor.colorF7F7F7)
                            .height(44.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "${limitLength.value?.first}/${limitLength.value?.second}",
                            color = DynaColor.designColorA8,
                            fontSize = 14.sp,
                        )
                        Text(
                            modifier = Modifier
                                .padding(horizontal = 20.dp, vertical = 9.dp)
                                .onClickWithDebounce {
                                    keyboard?.hide()
                                    manager.clearFocus()
                                }
                                .pressEffect(),
                            text = "完成",
                            color = DynaColor.designColorA1,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500,
                        )
                    }
                }
            }
            // Back is intercepted only after a successful publish, where it finishes the host
            // Activity when the context is one. Before that, back takes its normal path.
            BackHandler(enabled = publishSuccess.value) {
                if (context is Activity) context.finish()
            }
            // The animation is shown while publishSuccess is true, using the covers the model kept
            // from publishing, or an empty list. The first callback returns through onBack. The
            // second finishes the latest RecordBoxDetailsActivity held by DynaActivityManager,
            // opens details for the new box id with originSite "publish", and then finishes this
            // Activity.
            RecordBoxPublishAnimation(publishSuccess.value, model.pubCoverUrls ?: emptyList(), { onBack() }, {
                DynaActivityManager.finishLatestTargetActivity(RecordBoxDetailsActivity::class.java)
                RecordBoxDetailsActivity.start(context, model.pubRecordBoxId, originSite = "publish")
                if (context is Activity) context.finish()
            })
        }
    }
}

/**
 * The add button for the record list. The list size sets both its look and its label.
 */
@Composable
fun RecordItemAdd(modifier: Modifier, list: List<RecordEntity>, onClick: () -> Unit) {
    // Keyed on the list, so at 100 or more records the border and content are drawn at 0.3 alpha;
    // below 100 they are fully opaque.
    val ready = remember(list) { mutableStateOf(list.size < 100) }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(66.dp)
            .padding(vertical = 14.dp)
            .onClickWithDebounce(onClick = { onClick() })
            .pressEffect()
            .border(width = 1.dp, color = DynaColor.designColorA8.copy(alpha = if (ready.value) 1f else 0.3f), shape = RoundedCornerShape(3.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .alpha(if (ready.value) 1f else 0.3f)
                .wrapContentWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                modifier = Modifier.size(22.dp),
                painter = painterResource(id = R.drawable.ic_record_box_add),
                contentDescription = null,
            )
            Text(
                modifier = Modifier.padding(start = 4.dp),
                text = if (list.size < 5) "请选择至少5张唱片" else "继续添加",
                color = DynaColor.designColorA1,
                fontSize = 14.sp,
                fontWeight = FontWeight.W500,
            )
        }
    }
}

/**
 * Draws one added record: its summary row, a 43-character recommendation field whose text goes to
 * the model, and an optional divider. isDivider true means this is the last row, and the divider
 * is then left out.
 */
@Composable
fun RecordItemEditor(rc: RecordEntity, index: Int, isDivider: Boolean, model: RecordBoxPublishViewModel, modifier: Modifier = Modifier, onValueChange: (TextFieldValue) -> Unit) {
    // Keyed on both entityId and index, so when a different record lands in this slot the field is
    // rebuilt from that record's taodieDes. The cursor is placed after its last character, for
    // example at 8 for an 8-character text, and at 0 when the text is null.
    val textEditor = remember(rc.entityId, index) { mutableStateOf(TextFieldValue(text = rc.taodieDes ?: "", selection = TextRange(rc.taodieDes?.length ?: 0))) }
    val invalid = rc.isOffline
    // For an offline record the whole row is drawn at 0.3 alpha, and a click on it shows the
    // offline toast.
    Box(
        modifier = Modifier.fillMaxWidth().then(
            if (invalid) Modifier.alpha(0.3f).onClickWithDebounce {
                DynaToast.show("唱片已下线")
            }.pressEffect() else Modifier
        ),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().let {
                // offline records swallow all touches
                if (invalid) it.pointerInput(Unit) {
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent()
                            if (event.changes.any { change -> change.changedToUpIgnoreConsumed() }) DynaToast.show("唱片已下线")
                            event.changes.forEach { change -> change.consume() }
                        }
                    }
                } else it
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The summary row and the field box reuse the caller's modifier, which carries the
            // list's side padding.
            SingleRecordItem(rc, modifier = modifier.padding(top = 14.dp))
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp, bottom = 14.dp)
                    .height(50.dp)
                    .background(DynaColor.colorF7F7F7, RoundedCornerShape(3.dp)),
                contentAlignment = Alignment.TopStart,
            ) {
                val inputTextStyle = TextStyle(
                    color = DynaColor.designColorA1,
                    fontSize = 14.sp,
                )
                val hintTextStyle = TextStyle(
                    color = DynaColor.designColorA8,
                    fontSize = 14.sp,
                )
                LimitedLengthTextField(
                    modifier = Modifier
                        .onFocusChanged {
                            // Focus reports the current text to the caller's counter only for
                            // records that are not offline.
                            if (it.isFocused && !invalid) onValueChange(textEditor.value)
                        },
                    value = textEditor.value,
                    onValueChange = {
                        if (!invalid) {
                            textEditor.value = it
                            // Sends the text to the model with this record on every keystroke, so
                            // the model holds the latest recommendation before publishing.
                            model.updateRecord(rc, it.text)
                            onValueChange(it)
                        }
                    },
                    obLength = !invalid,
                    limitLength = 43,
                    hint = "一句话推荐ta",
                    textStyle = inputTextStyle,
                    textHintStyle = hintTextStyle,
                    textCursorColor = DynaColor.designColorA1,
                    contentPadding = PaddingValues(horizontal = 14.dp),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    contentAlignment = Alignment.CenterStart,
                    validation = null
                )
            }
            // Leaving out the divider on the last row keeps a line from showing above the footer
            // or the blank item below it.
            if (!isDivider)
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp),
                    thickness = 1.dp,
                    color = DynaColor.designColorDivider,
                )
        }
    }
}

/**
 * Summary row for one record: a 60dp cover, then the title and artist names stacked and centred
 * vertically. A null record draws nothing.
 */
@Composable
fun SingleRecordItem(rc: RecordEntity?, modifier: Modifier = Modifier) {
    if (rc == null) return
    LocalContext.current
    Row(
        modifier = modifier
            .height(60.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The cover receives the offline flag as well, so offline records are marked in the cover
        // too, on top of the editor's dimming.
        DynaRecordCover(
            coverUrl = rc.cover,
            isOffline = rc.isOffline,
            size = 60.dp,
            mediumType = rc.formatType.default(-1),
            subFormatType = rc.subFormatType,
        )
        Column(
            modifier = Modifier.fillMaxSize().padding(start = 10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // A missing title shows as an empty line, cut to one line with an ellipsis.
            Text(
                text = rc.title ?: "",
                color = DynaColor.designColorA4,
                fontSize = 16.sp,
                lineHeight = 22.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            val desc: String = if ((rc.releaseYear ?: 0) > 0) "${rc.releaseYear}发行" else ""
            var auth: String = ""
            // Artist names are joined with the "、" separator, e.g. two names become "A、B". With
            // null or no names, auth stays empty.
            rc.artistNames?.let {
                auth = it.joinToString("、")
            }
            rc.country?.joinToString("、")
            // The artist line and its 3dp spacer are added only when auth has text, so records
            // with no artists show the title alone, centred.
            if (auth.isNotEmpty()) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = auth,
                    color = DynaColor.designColorA8,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}
