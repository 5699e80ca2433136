/*
 * Hosts the crate details screen, whose UI comes from CrateDiggingDetailsContent and whose state
 * lives in CrateDiggingDetailsViewModel. Callers open it through the start overloads, which pack
 * the box id, target type and tab options into intent extras. initData then turns those extras
 * into the view model's setup arguments. After the screen comes back from a pause, it reports the
 * selected crate's show and exposure events from the view model's current state.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.helper.BehaviorEventHelper
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * 淘碟宝箱详情页
 */
@AndroidEntryPoint
class CrateDiggingDetailsActivity : Hilt_CrateDiggingDetailsActivity(),
    MinibarContainer {

    companion object {
        private const val KEY_FIRST_BOX_ID = "id"
        private const val KEY_TARGET_TYPE = "targetType"
        const val KEY_TARGET_TYPE_0 = "0"
        private const val KEY_SHOW_MINE_TAB = "showMineTab"
        private const val KEY_MINE_FIRST_BOX_ID = "mineFirstBoxId"

        /**
         * Puts all four extras on the intent, so initData can route the id by targetType.
         */
        fun start(
            context: Context, showMineTab: Boolean = false,
            id: String, targetType: String,
            mineFirstBoxId: String? = null
        ) {
            val intent = Intent(context, CrateDiggingDetailsActivity::class.java)
            intent.putExtra(KEY_SHOW_MINE_TAB, showMineTab)
            intent.putExtra(KEY_MINE_FIRST_BOX_ID, mineFirstBoxId)
            intent.putExtra(KEY_FIRST_BOX_ID, id)
            intent.putExtra(KEY_TARGET_TYPE, targetType)
            context.startActivity(intent)
        }

        /**
         * Omits the id and target type, so initData reads both as null; both targeted ids then
         * stay null and the mine tab follows only the showMineTab extra.
         */
        fun start(
            context: Context,
            showMineTab: Boolean = false,
            mineFirstBoxId: String? = null
        ) {
            val intent = Intent(context, CrateDiggingDetailsActivity::class.java)
            intent.putExtra(KEY_SHOW_MINE_TAB, showMineTab)
            intent.putExtra(KEY_MINE_FIRST_BOX_ID, mineFirstBoxId)
            context.startActivity(intent)
        }

    }

    private val viewModel: CrateDiggingDetailsViewModel by viewModels()
    /**
     * Set in onPause and cleared in onResume, so tracking runs only when the screen is resumed
     * after a pause, not on its first resume.
     */
    private var hasPaused = false

    
    override fun initData() {
        val firstBoxId = intent.getStringExtra(KEY_FIRST_BOX_ID)
        val targetType = intent.getStringExtra(KEY_TARGET_TYPE)
        // A missing targetType gives false here, so the id goes to recordId.
        val targetType0 = KEY_TARGET_TYPE_0 == targetType
        var recordId: String? = null
        var podcastId: String? = null
        if (targetType0) {
            podcastId = firstBoxId
        } else {
            recordId = firstBoxId
        }
        // A non-empty recordId always opens the mine tab; otherwise the showMineTab extra decides,
        // defaulting to false.
        viewModel.setup(
            showMineTab = if (recordId.isNullOrEmpty()) intent.getBooleanExtra(KEY_SHOW_MINE_TAB, false) else true,
            mineFirstBoxId = intent.getStringExtra(KEY_MINE_FIRST_BOX_ID),
            targetMyId = recordId,
            targetRandomId = podcastId
        )
    }

    @Composable
    override fun ComposeContent() {
        CrateDiggingDetailsContent()
    }

    override fun onPause() {
        super.onPause()
        hasPaused = true
    }

    override fun onResume() {
        super.onResume()
        if (hasPaused) {
            hasPaused = false

            lifecycleScope.launch {
                // Nothing is tracked if no crate is selected or it has no entityId.
                val item = viewModel.selectedCrate.value ?: return@launch

                val firstBoxId = item.entityId ?: return@launch

                // The box show is recorded for either tab; the page exposure below is sent only
                // for the Random tab.
                BehaviorEventHelper.trackRecordBoxShow(firstBoxId)

                val showTab = viewModel.currentShowTab.value
                val mine = showTab is CrateDiggingDetailsViewModel.ShowTab.Mine
                // The lookup list matches the visible tab, so the position is counted within that
                // list.
                val currentList = if (mine) viewModel.myItems.value else viewModel.crateItems.value
                val indexOfCurrent = currentList.indexOfFirst { it.entityId == firstBoxId }
                // Gives a one-based position: index 2 gives 3, and an id missing from the list
                // (-1) gives 1.
                val currentPosition = indexOfCurrent.coerceAtLeast(0) + 1
                if (showTab is CrateDiggingDetailsViewModel.ShowTab.Random) {
                    DynaAnalyticsUtils.trackPageExposure(
                        AnalyticsPageInfoProperty("淘碟室"),
                        contentInfo =  AnalyticsContentInfoProperty(
                            item.properTitle,
                            firstBoxId,
                            "113",
                            currentPosition.toString()
                        )
                    )
                }
            }
        }
    }

    /**
     * All three minibar members call the MinibarContainer interface defaults explicitly.
     */
    override fun isShowMinibar(): Boolean = super<MinibarContainer>.isShowMinibar()

    override fun hideMinibar(activity: Activity) {
        super<MinibarContainer>.hideMinibar(activity)
    }

    override fun showMinibar(activity: Activity) {
        super<MinibarContainer>.showMinibar(activity)
    }

    /**
     * Rebuilt on every read from the currently selected crate; falls back to the shared default
     * when none is selected.
     */
    override val analyticsContentInfo: AnalyticsContentInfoProperty? get() {
        val value = viewModel.selectedCrate.value as RecordBoxEntity?
        if(value != null) {
            return AnalyticsContentInfoProperty(value!!.properTitle,value!!.entityId,"113")
        }
        return AnalyticsContentInfoProperty.default
    }

    /**
     * Reads always return a fresh page info, and assigned values are discarded.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty("淘碟")
        set(value) {}
}
