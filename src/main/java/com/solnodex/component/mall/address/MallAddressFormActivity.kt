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

class MallAddressFormActivity : BaseComposeActivity() {

    companion object {
        private const val EXTRA_EDIT_MODE = "mall_address_edit_mode"
        /**
         * Must match the check in onActivityResult, or the selected region is ignored.
         */
        private const val REQUEST_REGION = 4202

        fun createIntent(context: Context, address: MallAddress?): Intent {
            return Intent(context, MallAddressFormActivity::class.java).apply {
                // Always written, so readAddress can tell create mode (false, no address extras)
                // from a broken edit launch.
                putExtra(EXTRA_EDIT_MODE, address != null)
                if (address != null) {
                    putExtra("mall_address_id", address.addressId)
                    putExtra("mall_address_contact_name", address.contactName)
                    putExtra("mall_address_mobile", address.mobile)
                    putExtra("mall_address_province_code", address.provinceCode)
                    putExtra("mall_address_province_name", address.provinceName)
                    putExtra("mall_address_city_code", address.cityCode)
                    putExtra("mall_address_city_name", address.cityName)
                    putExtra("mall_address_district_code", address.districtCode)
                    putExtra("mall_address_district_name", address.districtName)
                    // Town code and name may be null; readAddress accepts them missing, unlike the
                    // other fields.
                    putExtra("mall_address_town_code", address.townCode)
                    putExtra("mall_address_town_name", address.townName)
                    putExtra("mall_address_detail", address.address)
                }
            }
        }
    }

    private val editMode: Boolean get() = intent.getBooleanExtra(EXTRA_EDIT_MODE, false)
    /**
     * Lazy, so the extras are parsed once; the ViewModel factory only uses this value when no
     * ViewModel exists yet.
     */
    private val initialAddress: MallAddress? by lazy { intent.readAddress() }
    private val viewModel: MallAddressFormViewModel by viewModels {
        MallAddressFormViewModel.Factory(
            MallAddressRepositoryProvider.repository,
            initialAddress
        )
    }

    @Composable
    override fun ComposeContent() {
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        // Keyed on Unit, so effects are collected once while this content stays composed, not
        // again on each state change.
        LaunchedEffect(Unit) {
            viewModel.effects.collect { handleEffect(it) }
        }
        MallAddressFormScreen(
            state = state,
            onBack = ::finish,
            onContactNameChange = { viewModel.dispatch(MallAddressFormIntent.ContactNameChanged(it)) },
            onMobileChange = { viewModel.dispatch(MallAddressFormIntent.MobileChanged(it)) },
            onRegionClick = ::openRegionSelector,
            onAddressChange = { viewModel.dispatch(MallAddressFormIntent.AddressChanged(it)) },
            onSave = { viewModel.dispatch(MallAddressFormIntent.Save) }
        )
    }

    override fun initData() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An edit launch whose extras can't be rebuilt into an address is rejected rather than
        // opened as an empty create form.
        if (editMode && initialAddress == null) {
            DynaToast.show(getString(R.string.component_mall_address_invalid))
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any missing region extra makes the `?: return` leave onActivityResult before dispatch,
        // so a partial region is never applied.
        if (requestCode != REQUEST_REGION || resultCode != RESULT_OK || data == null) return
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

    private fun handleEffect(effect: MallAddressFormEffect) {
        when (effect) {
            is MallAddressFormEffect.Saved -> {
                // RESULT_OK tells the launching screen the address was saved.
                setResult(RESULT_OK)
                finish()
            }

            is MallAddressFormEffect.Validation -> {
                // The when covers every MallAddressField, so a new field needs a message here.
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

    private fun openRegionSelector() {
        // Blocks region changes while a save is in flight so the saved data can't change
        // underneath it.
        if (viewModel.uiState.value.isSaving) return
        DynaRouter.build("/record/store_owner_region_select")
            .withBoolean("mall_region_use_trade_region_children", true)
            .navigation(this, REQUEST_REGION)
    }
}
