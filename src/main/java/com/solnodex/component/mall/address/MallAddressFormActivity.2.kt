package com.solnodex.component.mall.address

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.component.mall.impl.R
import com.solnodex.component.mall.mallNavigationBarBottomPadding
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix

@Composable
private fun AddressInputRow(
    label: String,
    value: String,
    hint: String,
    enabled: Boolean,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
    maxLines: Int = 1,
    selectionAtStart: Boolean = false,
    maxInputLength: Int? = null,
    onValueChange: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DynaColors.surfaceBg)
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        RequiredAddressLabel(label)
        Spacer(modifier = Modifier.height(2.dp))
        // The field keeps its own TextFieldValue so that cursor and selection survive
        // recomposition. The state is not keyed on value; external changes arrive through the
        // effect below.
        var textFieldValue by remember {
            mutableStateOf(mallAddressInitialTextFieldValue(value, selectionAtStart))
        }
        // This resyncs only when the parent's text differs from the local text. When the parent
        // echoes back what was just typed, nothing happens, so the caret is not reset to the start
        // or end.
        LaunchedEffect(value) {
            if (value != textFieldValue.text) {
                textFieldValue = mallAddressInitialTextFieldValue(value, selectionAtStart)
            }
        }
        BasicTextField(
            value = textFieldValue,
            onValueChange = {
                textFieldValue = mallAddressNormalizedTextFieldValue(
                    input = it,
                    singleLine = singleLine,
                    maxInputLength = maxInputLength,
                )
                onValueChange(textFieldValue.text)
            },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 24.dp),
            enabled = enabled,
            textStyle = DynaTextStyles.bodyMedium.composeStyle.copy(
                color = DynaColors.primary,
            ),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            singleLine = singleLine,
            maxLines = maxLines,
            decorationBox = { innerTextField ->
                AddressTextFieldDecoration(value = textFieldValue.text, hint = hint, content = innerTextField)
            },
        )
    }
}

@Composable
private fun AddressRegionRow(
    value: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(DynaColors.surfaceBg)
            .onClickWithDebounceFix(enabled = enabled, onClick = onClick)
            .then(
                if (value.isEmpty()) {
                    Modifier.height(48.dp)
                } else {
                    Modifier.padding(vertical = 12.dp)
                },
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            RequiredAddressLabel(stringResource(R.string.component_mall_address_region))
            if (value.isNotEmpty()) {
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = value,
                    color = DynaColors.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = DynaTextStyles.bodyMedium.composeStyle,
                )
            }
        }
        Text(
            text = "›",
            color = DynaColors.tertiary,
            style = DynaTextStyles.titleMedium.composeStyle,
        )
    }
}

@Composable
private fun AddressTextFieldDecoration(
    value: String,
    hint: String,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        if (value.isEmpty()) {
            Text(
                text = hint,
                color = DynaColors.quaternary,
                style = DynaTextStyles.bodyMedium.composeStyle,
            )
        }
        content()
    }
}

@Composable
internal fun MallAddressFormScreen(
    state: MallAddressFormUiState,
    onBackClick: () -> Unit,
    onContactNameChange: (String) -> Unit,
    onMobileChange: (String) -> Unit,
    onRegionClick: () -> Unit,
    onDetailChange: (String) -> Unit,
    onSaveClick: () -> Unit,
) {
    Scaffold(
        topBar = {
            DynaTitleBar(
                title = stringResource(
                    if (state.editingAddressId == null) R.string.component_mall_address_create_title
                    else R.string.component_mall_address_edit_title,
                ),
                onBackClick = onBackClick,
            )
        },
        bottomBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(DynaColors.surfaceBg)
                    .mallNavigationBarBottomPadding()
                    .padding(
                        start = 20.dp,
                        top   = 20.dp,
                        end   = 20.dp,
                        bottom = 40.dp
                    )
                ,
                contentAlignment = Alignment.TopStart,
            ) {
                // Presses on the disabled button still reach onSaveClick, so that handler is
                // called even when canSave is false or a save is in progress.
                DynaButton(
                    text = stringResource(
                        if (state.isSaving) R.string.component_mall_address_saving
                        else R.string.component_mall_address_save,
                    ),
                    onClick = onSaveClick,
                    modifier = Modifier.fillMaxWidth(),
                    size = DynaButtonSize.Medium,
                    enabled = state.canSave && !state.isSaving,
                    onDisabledClick = onSaveClick,
                )
            }
        },
        containerColor = DynaColors.surfaceBg,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(DynaColors.surfaceBg)
                .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AddressRegionRow(
                value = state.draft.regionText,
                enabled = !state.isSaving,
                onClick = onRegionClick,
            )
            HorizontalDivider(thickness = 1.dp, color = DynaColors.outline)
            AddressInputRow(
                label = stringResource(R.string.component_mall_address_detail),
                value = state.draft.address,
                hint = stringResource(R.string.component_mall_address_detail_hint),
                enabled = !state.isSaving,
                selectionAtStart = true,
                maxInputLength = 50,
                onValueChange = onDetailChange,
            )
            HorizontalDivider(thickness = 1.dp, color = DynaColors.outline)
            AddressInputRow(
                label = stringResource(R.string.component_mall_address_contact_name),
                value = state.draft.contactName,
                hint = stringResource(R.string.component_mall_address_contact_hint),
                enabled = !state.isSaving,
                maxInputLength = 10,
                onValueChange = onContactNameChange,
            )
            HorizontalDivider(thickness = 1.dp, color = DynaColors.outline)
            AddressInputRow(
                label = stringResource(R.string.component_mall_address_mobile),
                value = state.draft.mobile,
                hint = stringResource(R.string.component_mall_address_mobile_hint),
                enabled = !state.isSaving,
                keyboardType = KeyboardType.Phone,
                maxInputLength = 11,
                onValueChange = onMobileChange,
            )
        }
    }
}

@Composable
private fun RequiredAddressLabel(label: String) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = DynaColors.primary,
            style = DynaTextStyles.titleSmall.composeStyle,
        )
        // Every row, including region, is rendered with this required marker.
        Text(
            text = "*",
            color = DynaColors.error,
            style = DynaTextStyles.buttonMedium.composeStyle,
        )
    }
}

// Places the cursor either at the start or at the end of the given text.
fun mallAddressInitialTextFieldValue(value: String, selectionAtStart: Boolean): TextFieldValue {
    // The selection is collapsed, so this places a caret and selects nothing; 0 puts it before the
    // first character.
    return TextFieldValue(
        text = value,
        selection = TextRange(if (selectionAtStart) 0 else value.length),
    )
}

// Strips line breaks for single-line fields, truncates to the length limit and keeps the selection in range.
fun mallAddressNormalizedTextFieldValue(
    input: TextFieldValue,
    singleLine: Boolean,
    maxInputLength: Int?,
): TextFieldValue {
    val filtered = if (singleLine) {
        // This also removes breaks that arrive through paste, which the singleLine flag on
        // BasicTextField alone does not rewrite in the stored text.
        input.text.filter { it != '\r' && it != '\n' }
    } else {
        input.text
    }
    // A null limit means no truncation. take() counts UTF-16 chars, so a surrogate pair uses two
    // of the allowed slots.
    val text = maxInputLength?.let { filtered.take(it) } ?: filtered
    // Only text and selection are carried over; the rebuilt value has no composition range.
    return TextFieldValue(
        text = text,
        selection = TextRange(
            input.selection.start.coerceIn(0, text.length),
            input.selection.end.coerceIn(0, text.length),
        ),
    )
}
