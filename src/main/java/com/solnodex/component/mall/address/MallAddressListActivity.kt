/*
 * Shows the user's mall addresses on a Compose screen and turns each screen callback into an
 * intent for a view model, which answers with UI state and one-off effects. Effects open the
 * address form for adding or editing, show an error toast, or return a chosen address to the
 * caller as intent extras and finish. The form is started for a result, and an OK result
 * dispatches a reload. Deleting takes two steps: a pending delete in the state opens a confirm
 * dialog, whose buttons dispatch confirm or dismiss. Router injection fills the fields before the
 * base onCreate runs.
 */
package com.solnodex.component.mall.address

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.BaseComposeActivity
import com.solnodex.common.ui.dialog.ButtonConfig
import com.solnodex.common.ui.dialog.DynaDialog
import com.solnodex.common.ui.dialog.DynaDialogConfig
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.impl.R
import com.solnodex.component.mall.impl.data.MallAddressRepositoryProvider
import com.solnodex.infra.tool.toast.DynaToast
import com.therouter.TheRouter
import com.therouter.router.Autowired

class MallAddressListActivity : BaseComposeActivity() {
    private companion object {
        /**
         * Add and edit both start the form with this code, so a saved result from either one
         * reloads the list.
         */
        const val REQUEST_ADDRESS_FORM: Int = 4201
        /**
         * Before the delete dialog is shown, the fragment manager is searched for this tag, and a
         * match means no new dialog is shown.
         */
        const val DYNA_DIALOG_TAG: String = "DynaDialog"
    }

    /**
     * Filled by TheRouter.inject, and only the exact value "select" turns on selection mode. Null
     * or any other value leaves the list in plain management mode.
     */
    @JvmField
    @Autowired
    var mode: String? = null

    @JvmField
    @Autowired
    var source: String? = null

    /**
     * The factory gets the shared repository from the provider, so the view model does no lookup
     * of its own.
     */
    private val viewModel: MallAddressListViewModel by viewModels {
        MallAddressListViewModel.Factory(
            MallAddressRepositoryProvider.repository,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so mode is already set by the time the base class
        // sets up the screen.
        TheRouter.inject(this)
        super.onCreate(savedInstanceState)
    }

    @Composable
    override fun ComposeContent() {
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        // Keyed on Unit, this collector starts once and runs while the content stays composed. It
        // handles effects one at a time, in the order they are emitted.
        LaunchedEffect(Unit) {
            viewModel.effects.collect { handleEffect(it) }
        }
        // Keyed on the pending address id. A new id, such as going from A to B, relaunches the
        // effect and asks for a dialog. A change to null also relaunches it, but the check below
        // then does nothing.
        LaunchedEffect(state.pendingDelete?.addressId) {
            if (state.pendingDelete != null) {
                showDeleteDialog()
            }
        }
        MallAddressListScreen(
            state = state,
            selectionMode = selectionMode,
            onBack = { finish() },
            onAdd = { viewModel.dispatch(MallAddressListIntent.Add) },
            onManage = { viewModel.dispatch(MallAddressListIntent.ToggleManaging) },
            onRetry = { viewModel.dispatch(MallAddressListIntent.Load) },
            onRefresh = { viewModel.dispatch(MallAddressListIntent.Refresh) },
            onSelect = { viewModel.dispatch(MallAddressListIntent.Select(it)) },
            onEdit = { viewModel.dispatch(MallAddressListIntent.Edit(it)) },
            onDelete = { viewModel.dispatch(MallAddressListIntent.RequestDelete(it)) },
        )
    }

    override fun initData() {
        // Dispatches the first load.
        viewModel.dispatch(MallAddressListIntent.Load)
    }

    private val selectionMode: Boolean
        get() = mode == "select"

    /**
     * Maps each effect to a single action on the activity.
     */
    private fun handleEffect(effect: MallAddressListEffect) {
        when (effect) {
            MallAddressListEffect.Add -> {
                startActivityForResult(
                    MallAddressFormActivity.createIntent(this, null),
                    REQUEST_ADDRESS_FORM,
                )
            }

            is MallAddressListEffect.Edit -> {
                // Add passes null as the address, while edit passes the address from the effect.
                startActivityForResult(
                    MallAddressFormActivity.createIntent(this, effect.address),
                    REQUEST_ADDRESS_FORM,
                )
            }

            is MallAddressListEffect.Error -> {
                DynaToast.show(addressErrorText(effect.error))
            }

            is MallAddressListEffect.Selected -> {
                finishWithSelection(effect.address)
            }
        }
    }

    /**
     * The chosen address leaves as flat extras in the result with RESULT_OK.
     */
    private fun finishWithSelection(address: MallAddress) {
        val result = putAddress(Intent(), address)
        setResult(RESULT_OK, result)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled form or any other request code is ignored, so the list is only reloaded
        // after a successful save.
        if (requestCode == REQUEST_ADDRESS_FORM && resultCode == RESULT_OK) {
            viewModel.dispatch(MallAddressListIntent.ReloadAfterMutation)
        }
    }

    private fun showDeleteDialog() {
        // This guard keeps a second dialog from stacking on the first when the pending id changes
        // while one is still open.
        val alreadyShowing = supportFragmentManager.findFragmentByTag(DYNA_DIALOG_TAG) != null
        if (alreadyShowing) {
            return
        }
        val onConfirm = { viewModel.dispatch(MallAddressListIntent.ConfirmDelete) }
        val onDismiss = { viewModel.dispatch(MallAddressListIntent.DismissDelete) }
        DynaDialog.show(
            supportFragmentManager,
            DynaDialogConfig(
                getString(R.string.component_mall_address_delete_confirm_title),
                getString(R.string.component_mall_address_delete_confirm_content),
                null,
                ButtonConfig(
                    getString(R.string.component_mall_address_confirm_delete),
                ),
                ButtonConfig(getString(R.string.component_mall_address_cancel)),
                false,
                false,
                false,
            ),
            onConfirm = onConfirm,
            onCancel = onDismiss,
        )
    }

    /**
     * The when covers every error value with no else branch. Adding a new MallAddressError
     * therefore fails to compile until it is mapped to a string.
     */
    private fun addressErrorText(error: MallAddressError): String {
        return getString(
            when (error) {
                MallAddressError.LOAD_FAILED -> R.string.component_mall_address_load_failed
                MallAddressError.REFRESH_FAILED -> R.string.component_mall_address_refresh_failed
                MallAddressError.DELETE_FAILED -> R.string.component_mall_address_delete_failed
                MallAddressError.ADDRESS_LIMIT_REACHED -> R.string.component_mall_address_limit
                MallAddressError.SAVE_FAILED -> R.string.component_mall_address_save_failed
                MallAddressError.SAVE_TIMEOUT -> R.string.component_mall_address_save_timeout
                MallAddressError.INVALID_ADDRESS_ID -> R.string.component_mall_address_invalid
            },
        )
    }

    /**
     * The extras use fixed string keys, so whoever reads this result must use the same keys.
     */
    private fun putAddress(intent: Intent, address: MallAddress): Intent {
        return intent.apply {
            putExtra("mall_address_id", address.addressId)
            putExtra("mall_address_contact_name", address.contactName)
            putExtra("mall_address_mobile", address.mobile)
            putExtra("mall_address_province_code", address.provinceCode)
            putExtra("mall_address_province_name", address.provinceName)
            putExtra("mall_address_city_code", address.cityCode)
            putExtra("mall_address_city_name", address.cityName)
            putExtra("mall_address_district_code", address.districtCode)
            putExtra("mall_address_district_name", address.districtName)
            putExtra("mall_address_town_code", address.townCode)
            putExtra("mall_address_town_name", address.townName)
            putExtra("mall_address_detail", address.address)
        }
    }
}
