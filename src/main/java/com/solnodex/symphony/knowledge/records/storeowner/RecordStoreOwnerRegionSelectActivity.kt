/*
 * Runs a province, city and district picker as a stack of instances of one activity, each showing
 * one level. Each instance reads its level and parent codes from intent extras, hands them to the
 * view model, and renders the view model's state through the Compose screen. Tapping a province or
 * city launches a new instance for the next level, passing along the chosen codes and the
 * trade-region flag. Tapping a district builds a RegionSelection and finishes with it. Each parent
 * that gets back an OK result copies that result into its own and finishes, so one district pick
 * closes the whole stack and reaches the first caller, who reads it with parseResult.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.core.content.IntentCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionOption
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionSelectLevel
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionSelection
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RecordStoreOwnerRegionSelectActivity : Hilt_RecordStoreOwnerRegionSelectActivity(), MinibarContainer {
    private val viewModel: RecordStoreOwnerRegionSelectViewModel by viewModels()

    /**
     * Forwards an OK child result unchanged and closes this level too, so the selection passes up
     * through every open level; a canceled child, as after pressing back, leaves this level
     * showing for another choice.
     */
    private val childRegionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        setResult(Activity.RESULT_OK, result.data)
        finish()
    }

    override val navigationBarColor: Int get() = R.color.white

    override fun initData() {
        val args = RegionSelectArgs.from(intent)
        // Arguments that fail the RegionSelectArgs validity check end the screen with a toast
        // before the view model is touched, so no load starts.
        if (!args.isValid) {
            DynaToast.show("地址参数异常，请重新选择")
            finish()
            return
        }
        // The view model ignores repeat initialize calls, so a recreated activity keeps its loaded
        // state instead of loading again.
        viewModel.initialize(args)
    }

    @Composable
    override fun ComposeContent() {
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        RecordStoreOwnerRegionSelectScreen(
            state = state,
            onBack = ::finish,
            onOptionClick = ::handleOptionClick,
            onRetry = viewModel::reload
        )
    }

    private fun handleOptionClick(option: RegionOption) {
        // The level and parent codes are read once from the state as it stands at tap time.
        val state = viewModel.uiState.value
        // A city-level list can hold district options; such a tap is taken as the final pick with
        // the city left empty, e.g. province P and district option D give province P, city code
        // and name "", district D.
        if (state.level == RegionSelectLevel.CITY && option.level == RegionSelectLevel.DISTRICT) {
            finishWithSelection(createDistrictSelection(state, option, cityCode = "", cityName = ""))
            return
        }
        when (state.level) {
            // The tapped province becomes the parent of the next level, and the trade-region flag
            // is carried down so each level queries the same source.
            RegionSelectLevel.PROVINCE -> childRegionLauncher.launch(createCityIntent(this, option, state.useTradeRegionChildren))
            // The province comes from this level's state and the tapped option becomes the city of
            // the district level.
            RegionSelectLevel.CITY -> childRegionLauncher.launch(
                createDistrictIntent(
                    this,
                    state.provinceCode,
                    state.provinceName,
                    option,
                    state.useTradeRegionChildren
                )
            )
            RegionSelectLevel.DISTRICT -> finishWithSelection(createDistrictSelection(state, option))
        }
    }

    /**
     * Province fields always come from the state, while the city fields default to the state's
     * values and can be overridden, which the city-level shortcut uses to blank them.
     */
    private fun createDistrictSelection(
        state: RegionSelectUiState,
        district: RegionOption,
        cityCode: String = state.cityCode,
        cityName: String = state.cityName
    ): RegionSelection =
        RegionSelection(
            provinceCode = state.provinceCode,
            provinceName = state.provinceName,
            cityCode = cityCode,
            cityName = cityName,
            districtCode = district.code,
            districtName = district.name
        )

    private fun finishWithSelection(selection: RegionSelection) {
        setResult(Activity.RESULT_OK, createResultIntent(selection))
        finish()
    }

    companion object {
        /**
         * Key of the parcelable selection in the result intent; parseResult reads only this key,
         * not the plain string extras.
         */
        private const val RESULT_SELECTION = "record_store_owner_region_selection"
        private const val EXTRA_LEVEL = "record_store_owner_region_level"
        private const val EXTRA_PROVINCE_CODE = "record_store_owner_region_province_code"
        private const val EXTRA_PROVINCE_NAME = "record_store_owner_region_province_name"
        private const val EXTRA_CITY_CODE = "record_store_owner_region_city_code"
        private const val EXTRA_CITY_NAME = "record_store_owner_region_city_name"

        /**
         * Entry point for callers: starts at province level with the other RegionSelectArgs fields
         * at their defaults.
         */
        fun createProvinceIntent(context: Context): Intent =
            createIntent(
                context,
                RegionSelectArgs(
                    level = RegionSelectLevel.PROVINCE
                )
            )

        /**
         * Returns null for a null intent or for one with no RegionSelection under
         * RESULT_SELECTION.
         */
        fun parseResult(data: Intent?): RegionSelection? =
            data?.let { IntentCompat.getParcelableExtra(it, RESULT_SELECTION, RegionSelection::class.java) }

        private fun createCityIntent(
            context: Context,
            province: RegionOption,
            useTradeRegionChildren: Boolean
        ): Intent =
            createIntent(
                context,
                RegionSelectArgs(
                    level = RegionSelectLevel.CITY,
                    provinceCode = province.code,
                    provinceName = province.name,
                    useTradeRegionChildren = useTradeRegionChildren
                )
            )

        private fun createDistrictIntent(
            context: Context,
            provinceCode: String,
            provinceName: String,
            city: RegionOption,
            useTradeRegionChildren: Boolean
        ): Intent =
            createIntent(
                context,
                RegionSelectArgs(
                    level = RegionSelectLevel.DISTRICT,
                    provinceCode = provinceCode,
                    provinceName = provinceName,
                    cityCode = city.code,
                    cityName = city.name,
                    useTradeRegionChildren = useTradeRegionChildren
                )
            )

        /**
         * The level is written as its enum name string, and the trade-region flag goes under a
         * literal key rather than one of the constants above.
         */
        private fun createIntent(context: Context, args: RegionSelectArgs): Intent =
            Intent(context, RecordStoreOwnerRegionSelectActivity::class.java).apply {
                putExtra(EXTRA_LEVEL, args.level.name)
                putExtra(EXTRA_PROVINCE_CODE, args.provinceCode)
                putExtra(EXTRA_PROVINCE_NAME, args.provinceName)
                putExtra(EXTRA_CITY_CODE, args.cityCode)
                putExtra(EXTRA_CITY_NAME, args.cityName)
                putExtra("mall_region_use_trade_region_children", args.useTradeRegionChildren)
            }

        /**
         * Besides the parcelable, each field is also put as a plain string extra under mall_region
         * keys, so a caller can read the result without the RegionSelection type.
         */
        private fun createResultIntent(selection: RegionSelection): Intent =
            Intent().apply {
                putExtra(RESULT_SELECTION, selection)
                putExtra("mall_region_province_code", selection.provinceCode)
                putExtra("mall_region_province_name", selection.provinceName)
                putExtra("mall_region_city_code", selection.cityCode)
                putExtra("mall_region_city_name", selection.cityName)
                putExtra("mall_region_district_code", selection.districtCode)
                putExtra("mall_region_district_name", selection.districtName)
            }
    }
}
