/*
 * Renders a family of modal dialogs from a SymphonyDialogType value. SymphonyDialog picks one
 * private builder per variant, and each builder stacks title, body and buttons in a column inside
 * SymphonyBaseDialog. That base fixes a 362 dp white rounded card with 20 dp padding, and lays it
 * out under the responsive density, so every dp and sp size below scales together. The text pieces
 * take up no space when their text is empty, so callers can leave parts out. The dialog keeps no
 * visibility state: it closes only when the caller stops composing it after onDismiss fires.
 */
package com.solnodex.symphony.compose.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.solnodex.common.base.rememberResponsiveDensity
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.pressEffect

/**
 * Symphony Compose 通用弹窗。
 */
@Composable
fun SymphonyDialog(
    type: SymphonyDialogType,
    onDismiss: () -> Unit = {}
) {
    // Each variant goes to exactly one builder, and the caller's onDismiss is passed through
    // unchanged as the window's dismiss request.
    when (type) {
        is SymphonyDialogType.Alert -> AlertDialog(type, onDismiss)
        is SymphonyDialogType.Confirm -> ConfirmDialog(type, onDismiss)
        is SymphonyDialogType.ContentTip -> ContentTipDialog(type, onDismiss)
        is SymphonyDialogType.Edit -> EditDialog(type, onDismiss)
    }
}

/**
 * Has a single confirm button. onConfirmClick runs first, and onDismiss follows only when
 * autoDismiss is true. With autoDismiss false the dialog stays up until a back press, an outside
 * click or the caller removes it.
 */
@Composable
private fun AlertDialog(
    alert: SymphonyDialogType.Alert,
    onDismiss: () -> Unit
) {
    SymphonyBaseDialog(onDismiss = onDismiss) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            SymphonyDialogTitle(alert.title)
            SymphonyDialogContent(alert.message)
            // This button is not inside SymphonyDialogButtonRow, so it does not get that row's 20
            // dp top gap; its own 28 dp top padding sets the spacing instead.
            SymphonyDialogConfirmButton(
                text = alert.confirmText,
                onClick = {
                    alert.onConfirmClick()
                    if (alert.autoDismiss) onDismiss()
                },
                modifier = Modifier.padding(top = 28.dp)
            )
        }
    }
}

/**
 * Both buttons request dismissal before running the caller's callback. Edit uses the opposite
 * order, so a callback here sees the dismiss request already issued.
 */
@Composable
private fun ConfirmDialog(
    confirm: SymphonyDialogType.Confirm,
    onDismiss: () -> Unit
) {
    SymphonyBaseDialog(onDismiss = onDismiss) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            SymphonyDialogTitle(confirm.title)
            SymphonyDialogContent(confirm.content)
            // onCancel is always supplied here, so the cancel button appears exactly when
            // cancelText is non-null.
            SymphonyDialogButtonRow(
                confirmText = confirm.confirmText,
                onConfirm = {
                    onDismiss()
                    confirm.onConfirmClick()
                },
                cancelText = confirm.cancelText,
                onCancel = {
                    onDismiss()
                    confirm.onCancelClick()
                }
            )
        }
    }
}

/**
 * Has no buttons, so it can only be closed by a dismiss request such as a back press or a tap
 * outside, which routes to onDismiss. The properties object given here replaces the base dialog's
 * default properties.
 */
@Composable
private fun ContentTipDialog(
    tip: SymphonyDialogType.ContentTip,
    onDismiss: () -> Unit
) {
    SymphonyBaseDialog(
        onDismiss = onDismiss,
        properties = DialogProperties(
            dismissOnClickOutside = true
        )
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            SymphonyDialogTitle(tip.title)
            SymphonyDialogContent(tip.content)
        }
    }
}

@Composable
private fun EditDialog(
    edit: SymphonyDialogType.Edit,
    onDismiss: () -> Unit
) {
    // The typed text starts empty on every new dialog and is kept only while EditDialog stays in
    // composition, because remember does not survive recreation.
    var textValue by remember { mutableStateOf(TextFieldValue("")) }

    SymphonyBaseDialog(onDismiss = onDismiss) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            SymphonyDialogTitle(edit.title)
            SymphonyDialogContent(edit.content)
            // The border colours match the container colour, so the outline is invisible and the
            // field looks like a flat filled box. singleLine keeps Enter from adding line breaks.
            OutlinedTextField(
                value = textValue,
                onValueChange = { textValue = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 18.dp),
                textStyle = LocalTextStyle.current.copy(
                    color = DynaColor.designColorA1,
                    fontSize = 17.sp,
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                placeholder = {
                    Text(
                        text = edit.hint,
                        color = DynaColor.designColorA1Alpha60,
                        fontSize = 17.sp
                    )
                },
                singleLine = true,
                shape = RoundedCornerShape(2.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = DynaColor.designColorBg,
                    unfocusedContainerColor = DynaColor.designColorBg,
                    disabledContainerColor = DynaColor.designColorBg,
                    errorContainerColor = DynaColor.designColorBg,
                    cursorColor = DynaColor.designColorA1,
                    focusedBorderColor = DynaColor.designColorBg,
                    unfocusedBorderColor = DynaColor.designColorBg,
                    focusedTextColor = DynaColor.designColorA1,
                    unfocusedTextColor = DynaColor.designColorA1,
                )
            )
            // Grey centred note under the field. It is skipped when descText is null or empty.
            SymphonyDialogDesc(edit.descText)
            // Confirm passes the raw current text, which may be empty since nothing checks it, and
            // only then dismisses.
            SymphonyDialogButtonRow(
                confirmText = edit.confirmText,
                onConfirm = {
                    edit.onConfirmClick(textValue.text)
                    onDismiss()
                },
                cancelText = edit.cancelText,
                onCancel = {
                    edit.onCancelClick()
                    onDismiss()
                }
            )
        }
    }
}

// ================== 基础对话框 ==================

@Composable
private fun SymphonyBaseDialog(
    onDismiss: () -> Unit,
    properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = false),
    content: @Composable () -> Unit
) {
    // Every dismiss request, such as a back press or an outside click when the properties allow
    // it, goes straight to the caller's onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = properties
    ) {
        // 强制使用响应式 Density
        CompositionLocalProvider(LocalDensity provides rememberResponsiveDensity()) {
            // The 362 dp width is converted to pixels with the density provided just above, not
            // the device's own density.
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = DynaColor.white,
                modifier = Modifier
                    .width(362.dp)
                    .wrapContentHeight()
            ) {
                Box(
                    modifier = Modifier.padding(
                        paddingValues = PaddingValues(
                            horizontal = 20.dp,
                            vertical = 20.dp
                        )
                    ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The content sits inside 20 dp padding, which leaves 322 dp of width for
                    // columns and button rows.
                    content()
                }
            }
        }
    }
}

// ================== 共用按钮行 ==================

@Composable
private fun SymphonyDialogButtonRow(
    confirmText: String,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier,
    cancelText: String? = null,
    onCancel: (() -> Unit)? = null
) {
    // Both buttons use weight 1f with a 10 dp gap. With two buttons in the 322 dp inner width,
    // each gets (322 - 10) / 2 = 156 dp. A lone confirm button takes the full 322 dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The cancel button needs both its text and its handler. When either is null, only the
        // confirm button is drawn.
        if (cancelText != null && onCancel != null) {
            SymphonyDialogCancelButton(
                text = cancelText,
                onClick = onCancel,
                modifier = Modifier.weight(1f)
            )
        }
        // Confirm is added after cancel, so in a left-to-right layout it sits on the right.
        SymphonyDialogConfirmButton(
            text = confirmText,
            onClick = onConfirm,
            modifier = Modifier.weight(1f)
        )
    }
}

// ================== 内容组件 ==================

@Composable
private fun SymphonyDialogTitle(
    text: String,
    modifier: Modifier = Modifier
) {
    // An empty title adds nothing, so the content that follows starts at the top padding.
    if (text.isNotEmpty()) {
        Text(
            text = text,
            modifier = modifier.fillMaxWidth(),
            style = TextStyle(
                color = DynaColor.designColorA1,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 28.sp
            )
        )
    }
}

@Composable
private fun SymphonyDialogContent(
    text: String?,
    modifier: Modifier = Modifier
) {
    if (!text.isNullOrEmpty()) {
        // This holds the last text layout so the line height can react to how the text wrapped. It
        // has no key, so when the text changes, the old line count is used until the new layout
        // reports back.
        val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
        // The first composition has no layout yet, so it uses 20 sp. If onTextLayout then reports,
        // for example, 3 lines, the state changes and the text recomposes at 24 sp. A single line
        // stays at 20 sp.
        val lineHeight = (if ((layoutResult.value?.lineCount ?: 0) > 1) 24 else 20).sp

        // The Text is not width-filled, so one short line is centred in the box. Wrapped text
        // spans the full width, with its lines start-aligned.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                onTextLayout = { layoutResult.value = it },
                textAlign = TextAlign.Start,
                style = TextStyle(
                    color = DynaColor.designColorA1,
                    fontSize = 14.sp,
                    lineHeight = lineHeight,
                )
            )
        }
    }
}

@Composable
private fun SymphonyDialogDesc(
    text: String?,
    modifier: Modifier = Modifier
) {
    if (!text.isNullOrEmpty()) {
        Text(
            text = text,
            modifier = modifier
                .fillMaxWidth()
                .padding(top = 5.dp),
            style = TextStyle(
                color = DynaColor.designColorA9,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 13.sp
            )
        )
    }
}

// ================== 按钮组件 ==================

/**
 * 确认按钮
 */
@Composable
private fun SymphonyDialogConfirmButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // indication = null turns off the default ripple, so pressEffect is the only press styling
    // applied here.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(46.dp)
            .pressEffect()
            .background(
                color = DynaColor.designColorA1,
                shape = RoundedCornerShape(3.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
            ) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // Light label on the filled button background.
        Text(
            text = text,
            color = DynaColor.whiteAlpha95,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        )
    }
}

/**
 * 取消按钮 (描边按钮)
 */
@Composable
private fun SymphonyDialogCancelButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Unlike the confirm button, this one has no fill, only a 1 dp border. Its label uses the
    // colour the confirm button uses for its background.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(46.dp)
            .pressEffect()
            .border(
                width = 1.dp,
                color = DynaColor.designColorA8,
                shape = RoundedCornerShape(3.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
            ) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = DynaColor.designColorA1,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        )
    }
}
