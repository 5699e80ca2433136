/*
 * Runs the create-or-edit form for a mall address as a Compose screen backed by
 * MallAddressFormViewModel. The caller builds the launch intent with createIntent. The activity
 * reads the address back from the extras, passes it to the view model factory, renders uiState and
 * turns each user action into a MallAddressFormIntent. Region choice goes out to a routed selector
 * screen and comes back through onActivityResult as a RegionChanged intent. One-shot effects from
 * the view model close the screen with RESULT_OK or show toasts, while the input rows keep their
 * own TextFieldValue so cursor and composition survive as the view model's text changes.
 */
package com.solnodex.component.mall.address

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.impl.R
import com.solnodex.component.mall.impl.data.MallAddressRepositoryProvider
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.router.DynaRouter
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
import com.solnodex.component.mall.mallNavigationBarBottomPadding
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix

/**
 * Holds no form state itself: the view model owns the draft, and the activity only adapts intents,
 * results and effects to and from it.
 */
class MallAddressFormActivity : BaseComposeActivity() {

    companion object {
        /**
         * Edit mode is decided only by this boolean extra, not by whether address extras are
         * present.
         */
        private const val EXTRA_EDIT_MODE = "mall_address_edit_mode"
        private const val REQUEST_REGION = 4202

        /**
         * Passing null yields a create-mode intent that carries only the false edit flag; a
         * non-null address is flattened into one string extra per field.
         */
        fun createIntent(context: Context, address: MallAddress?): Intent {
            return Intent(context, MallAddressFormActivity::class.java).apply {
                putExtra(EXTRA_EDIT_MODE, address != null)
                if (address != null) {
                    // These keys must match the ones readAddress reads; a mismatch on any required
                    // key makes readAddress return null, and onCreate then closes the edit screen
                    // with an error toast.
                    putExtra("mall_address_id", address.addressId)
                    putExtra("mall_address_contact_name", address.contactName)
                    putExtra("mall_address_mobile", address.mobile)
                    putExtra("mall_address_province_code", address.provinceCode)
                    putExtra("mall_address_province_name", address.provinceName)
                    putExtra("mall_address_city_code", address.cityCode)
                    putExtra("mall_address_city_name", address.cityName)
                    putExtra("mall_address_district_code", address.districtCode)
                    putExtra("mall_address_district_name", address.districtName)
                    // Town code and name may be null here; readAddress treats them as optional,
                    // unlike every other field.
                    putExtra("mall_address_town_code", address.townCode)
                    putExtra("mall_address_town_name", address.townName)
                    putExtra("mall_address_detail", address.address)
                }
            }
        }
    }

    /**
     * Reads the intent on every access instead of caching the flag.
     */
    private val editMode: Boolean get() = intent.getBooleanExtra(EXTRA_EDIT_MODE, false)
    /**
     * Lazy, so the extras are parsed once on first use; stays null in create mode or when edit
     * extras are incomplete.
     */
    private val initialAddress: MallAddress? by lazy { intent.readAddress() }
    /**
     * The factory only runs when the view model is first created; a retained instance across
     * configuration changes keeps its own draft and ignores initialAddress.
     */
    private val viewModel: MallAddressFormViewModel by viewModels {
        MallAddressFormViewModel.Factory(
            MallAddressRepositoryProvider.repository,
            initialAddress
        )
    }

    @Composable
    override fun ComposeContent() {
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        // Keyed on Unit, so the effect collector starts once when this content enters composition
        // and is cancelled when it leaves.
        LaunchedEffect(Unit) {
            viewModel.effects.collect { handleEffect(it) }
        }
        MallAddressFormScreen(
            state = state,
            onBackClick = ::finish,
            onContactNameChange = { viewModel.dispatch(MallAddressFormIntent.ContactNameChanged(it)) },
            onMobileChange = { viewModel.dispatch(MallAddressFormIntent.MobileChanged(it)) },
            onRegionClick = ::openRegionSelector,
            onDetailChange = { viewModel.dispatch(MallAddressFormIntent.AddressChanged(it)) },
            onSaveClick = { viewModel.dispatch(MallAddressFormIntent.Save) }
        )
    }

    override fun initData() = Unit

    /**
     * onCreate runs the base setup before the check below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only an edit launch can fail this check; in create mode a null initialAddress is
        // expected and the form starts empty.
        if (editMode && initialAddress == null) {
            DynaToast.show(getString(R.string.component_mall_address_invalid))
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, a cancelled selector or a result with no data are
        // ignored.
        if (requestCode != REQUEST_REGION || resultCode != RESULT_OK || data == null) return
        // Each "?: return" leaves the whole method, so a result missing any of the six region
        // extras dispatches nothing. For example, a result lacking the district code leaves the
        // draft's region unchanged instead of half-updated.
        viewModel.dispatch(
            MallAddressFormIntent.RegionChanged(
                provinceCode = data.getStringExtra("mall_region_province_code") ?: return,
                provinceName = data.getStringExtra("mall_region_province_name") ?: return,
                cityCode = data.getStringExtra("mall_region_city_code") ?: return,
                cityName = data.getStringExtra("mall_region_city_name") ?: return,
                districtCode = data.getStringExtra("mall_region_district_code") ?: return,
                districtName = data.getStringExtra("mall_region_district_name") ?: return
            )
        )
    }

    // Returns null outside edit mode or when any required address extra is missing.
    private fun Intent.readAddress(): MallAddress? {
        if (!getBooleanExtra(EXTRA_EDIT_MODE, false)) return null
        return MallAddress(
            addressId = getStringExtra("mall_address_id") ?: return null,
            contactName = getStringExtra("mall_address_contact_name") ?: return null,
            mobile = getStringExtra("mall_address_mobile") ?: return null,
            provinceCode = getStringExtra("mall_address_province_code") ?: return null,
            provinceName = getStringExtra("mall_address_province_name") ?: return null,
            cityCode = getStringExtra("mall_address_city_code") ?: return null,
            cityName = getStringExtra("mall_address_city_name") ?: return null,
            districtCode = getStringExtra("mall_address_district_code") ?: return null,
            districtName = getStringExtra("mall_address_district_name") ?: return null,
            townCode = getStringExtra("mall_address_town_code"),
            townName = getStringExtra("mall_address_town_name"),
            address = getStringExtra("mall_address_detail") ?: return null
        )
    }

    /**
     * Called from the effect collector in ComposeContent; every branch either finishes the
     * activity or shows one toast.
     */
    private fun handleEffect(effect: MallAddressFormEffect) {
        when (effect) {
            is MallAddressFormEffect.Saved -> {
                // Signals success to the caller with no data intent, so the caller has to reload
                // addresses itself.
                setResult(RESULT_OK)
                finish()
            }

            is MallAddressFormEffect.Validation -> {
                // Used as an expression, this when must cover every MallAddressField value, so
                // adding a field will not compile until it has a message.
                val message = when (effect.field) {
                    MallAddressField.CONTACT_NAME ->
                        getString(R.string.component_mall_address_name_required)

                    MallAddressField.MOBILE ->
                        getString(R.string.component_mall_address_mobile_invalid)

                    MallAddressField.REGION ->
                        getString(R.string.component_mall_address_region_required)

                    MallAddressField.ADDRESS ->
                        getString(R.string.component_mall_address_detail_required)
                }
                DynaToast.show(message)
            }

            is MallAddressFormEffect.Error -> {
                // A message carried by the effect takes priority. Only when it is null does the
                // error code pick a string, and any code other than the two listed falls back to
                // the generic save-failed text.
                DynaToast.show(
                    effect.message ?: when (effect.error) {
                        MallAddressError.SAVE_TIMEOUT ->
                            getString(R.string.component_mall_address_save_timeout)

                        MallAddressError.INVALID_ADDRESS_ID ->
                            getString(R.string.component_mall_address_invalid)

                        else -> getString(R.string.component_mall_address_save_failed)
                    }
                )
            }
        }
    }

    /**
     * Returns early while a save is in flight, matching the region row being disabled in that
     * state.
     */
    private fun openRegionSelector() {
        if (viewModel.uiState.value.isSaving) return
        // The selector's result comes back to onActivityResult under REQUEST_REGION, which is
        // where its extras are read.
        DynaRouter.build("/record/store_owner_region_select")
            .withBoolean("mall_region_use_trade_region_children", true)
            .navigation(this, REQUEST_REGION)
    }
}

/**
 * Renders one labelled text field. The text is owned upstream, while the selection and composition
 * stay local to this row.
 */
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
        // Remembered without a key, so the initial value and cursor placement are applied only on
        // the first composition of this row.
        var textFieldValue by remember {
            mutableStateOf(mallAddressInitialTextFieldValue(value, selectionAtStart))
        }
        // Resyncs only when the upstream text differs from the local text. Typing "ab" echoes "ab"
        // back, which matches, so the cursor stays put; an external change such as the view model
        // replacing the draft re-seeds the field and moves the cursor to its start or end.
        LaunchedEffect(value) {
            if (value != textFieldValue.text) {
                textFieldValue = mallAddressInitialTextFieldValue(value, selectionAtStart)
            }
        }
        // Local state is updated with the normalized value before the callback, so the upstream
        // text echoed back already equals the local text and the LaunchedEffect above does not
        // reset the cursor.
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
    // An empty region shows only the label in a fixed 48dp row. Once a region is chosen, the row
    // switches to vertical padding so it can grow to fit the label and the value line. Clicks go
    // through onClickWithDebounceFix and are gated by enabled.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(DynaColors.surfaceBg)
            .onClickWithDebounceFix(enable = enabled, onClick = onClick)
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
        // A trailing chevron glyph, drawn outside the weighted column so it stays at the right
        // edge.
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
    // The hint and the inner text field share the top-start corner, so the hint sits where typing
    // begins.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The hint is drawn only while the text is empty, and it disappears on the first
        // character.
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
    // The title is chosen by whether the state holds an editing address id, not by the activity's
    // edit flag.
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
                // The button is disabled while saving or while canSave is false. Because
                // onDisabledClick also calls onSaveClick, a tap on the disabled button still
                // dispatches Save to the view model.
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
            // Every field row is disabled while saving, so the draft cannot change under an
            // in-flight save.
            AddressRegionRow(
                value = state.draft.getRegionText(),
                enabled = !state.isSaving,
                onClick = onRegionClick,
            )
            HorizontalDivider(thickness = 1.dp, color = DynaColors.outline)
            // The detail row is the only one seeded with the cursor at the start. It keeps the
            // default single-line setting, so line breaks are stripped from it as well.
            AddressInputRow(
                label = stringResource(R.string.component_mall_address_detail),
                value = state.draft.address,
                hint = stringResource(R.string.component_mall_address_detail_hint),
                enabled = !state.isSaving,
                selectionAtStart = true,
                maxInputLength = MallAddressFormLayoutSpec.ADDRESS_MAX_LENGTH,
                onValueChange = onDetailChange,
            )
            HorizontalDivider(thickness = 1.dp, color = DynaColors.outline)
            AddressInputRow(
                label = stringResource(R.string.component_mall_address_contact_name),
                value = state.draft.contactName,
                hint = stringResource(R.string.component_mall_address_contact_hint),
                enabled = !state.isSaving,
                maxInputLength = MallAddressFormLayoutSpec.CONTACT_NAME_MAX_LENGTH,
                onValueChange = onContactNameChange,
            )
            HorizontalDivider(thickness = 1.dp, color = DynaColors.outline)
            // The phone keyboard only affects the on-screen keyboard; any characters that still
            // arrive are passed on, truncated only by length.
            AddressInputRow(
                label = stringResource(R.string.component_mall_address_mobile),
                value = state.draft.mobile,
                hint = stringResource(R.string.component_mall_address_mobile_hint),
                enabled = !state.isSaving,
                keyboardType = KeyboardType.Phone,
                maxInputLength = MallAddressFormLayoutSpec.MOBILE_MAX_LENGTH,
                onValueChange = onMobileChange,
            )
        }
    }
}

/**
 * Every label gets the red asterisk, so all four fields are shown as required.
 */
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
        Text(
            text = "*",
            color = DynaColors.error,
            style = DynaTextStyles.buttonMedium.composeStyle,
        )
    }
}

// Places the cursor either at the start or at the end of the given text.
fun mallAddressInitialTextFieldValue(value: String, selectionAtStart: Boolean): TextFieldValue {
    // For "Main St" with selectionAtStart false, the collapsed cursor sits at 7. An empty value
    // puts the cursor at 0 either way.
    return TextFieldValue(
        text = value,
        selection = TextRange(if (selectionAtStart) 0 else value.length),
    )
}

// Strips line breaks for single-line fields, truncates to the length limit and keeps the selection and composition in range.
fun mallAddressNormalizedTextFieldValue(
    input: TextFieldValue,
    singleLine: Boolean,
    maxInputLength: Int?,
): TextFieldValue {
    // For a single-line field, input "ab\ncd" becomes "abcd". With a limit of 3, the line below
    // then cuts it to "abc", and a selection at 5 is coerced to 3.
    val filtered = if (singleLine) {
        input.text.filter { it != '\r' && it != '\n' }
    } else {
        input.text
    }
    // A null limit skips truncation. take counts UTF-16 chars, so a limit can split a surrogate
    // pair at the boundary.
    val text = maxInputLength?.let { filtered.take(it) } ?: filtered
    // Text, selection and the input method's composition range are carried over; TextFieldValue
    // clamps the composition to the new text's length.
    return TextFieldValue(
        text = text,
        selection = TextRange(
            input.selection.start.coerceIn(0, text.length),
            input.selection.end.coerceIn(0, text.length),
        ),
        composition = input.composition,
    )
}
