/*
 * Shows a popup anchored to a view with four ways to add records: upload, search, scan and Discogs
 * import. setupAndShow wires each button, starts collecting DiscogsImportHelper.discogsStatus so
 * the Discogs button follows import progress, then positions and shows the popup. Each click
 * handler runs its action, or stops at the login gate, and then dismisses. Every dismissal also
 * runs onDestroy.
 */
package com.solnodex.symphony.knowledge.records.collection.popup

import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.ProximityPopupWindow
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.getDpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.DiscogsImportStatusInfo
import com.solnodex.symphony.knowledge.records.collection.helper.DiscogsImportHelper
import com.solnodex.symphony.knowledge.scan.ReleaseScanActivity
import com.solnodex.symphony.record.RecordUploadedActivity
import com.solnodex.symphony.search.SearchActivity

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import razerdp.basepopup.BasePopupWindow

import com.idlefish.flutterboost.FlutterBoost

/**
 * 唱片收藏添加弹窗
 */
class RecordsCollectionAddPopup(
    fragment: Fragment,
    private val discogsImportCallback: () -> Unit,
) : ProximityPopupWindow(fragment) {

    init {
        setContentView(R.layout.popup_records_collection_add)
    }

    override fun onDismiss() {
        super.onDismiss()
        onDestroy()
    }

    fun setupAndShow(anchorView: View) {
        //bind data
        contentView.findViewById<TextView>(R.id.inputRecord).onClickWithDebounce { onUploadRecordClicked(it) }
        contentView.findViewById<View>(R.id.search).onClickWithDebounce { onSearchClicked(it) }
        contentView.findViewById<View>(R.id.scan).onClickWithDebounce { onScanClicked(it) }
        // Each emission re-renders the Discogs button, so its state and progress update while the
        // popup is open; the collection runs in lifecycleScope.
        DiscogsImportHelper.discogsStatus.onEach {
            updateImportStatus(it)
        }.launchIn(lifecycleScope)
        
        //set popup style
        setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
        setPopupGravity(Gravity.RIGHT or Gravity.BOTTOM)
        // With right/bottom gravity, these offsets shift the popup 10dp left and 10dp down from
        // its anchored position.
        setOffsetX(getDpInt(-10))
        setOffsetY(getDpInt(10))
        //show
        showPopupWindow(anchorView)
    }

    private fun updateImportStatus(status: DiscogsImportStatusInfo?) {
        // The button is enabled when the reported import state is 0 or the session is a visitor. A
        // null status fails the first check, so only visitors get an enabled button then.
        val enable = status?.isImporting == 0 || AccountSessionProvider.isVisitor
        val progress = status?.percent
        contentView.findViewById<TextView>(R.id.discogs).apply {
            if (enable) {
                onClickWithDebounce { this@RecordsCollectionAddPopup.onDiscogsImportClicked(it) }
                setBackgroundResource(R.drawable.background_press_black_a08)
            } else {
                setBackgroundResource(R.color.transparent)
                alpha = 0.3f
                // A null progress leaves the label text untouched. A percent of 45 shows the label
                // followed by "45%", while 120 or -1 shows the label with nothing after it.
                progress?.let {
                    text = "导入中 ${if (it in 0..100) "$progress%" else ""}"
                }
            }
        }
    }

    private companion object {
        //Discogs导入按钮
        private fun RecordsCollectionAddPopup.onDiscogsImportClicked(view: View) {
            // The import callback runs only when no login is needed; the popup is dismissed in
            // both cases.
            if (!AccountLoginGate.isLoginRequired(view.context)) {
                discogsImportCallback()
            }
            dismiss()
        }
        //搜索按钮
        private fun RecordsCollectionAddPopup.onSearchClicked(view: View) {
            SearchActivity.start(context, false)
            dismiss()
        }

        //上传唱片
        private fun RecordsCollectionAddPopup.onUploadRecordClicked(view: View) {
            // The tap is tracked before the login check, so it is recorded even when the login
            // gate stops the upload.
            DynaAnalyticsUtils.trackClickAction(
                AnalyticsCardInfoProperty.default,
                AnalyticsPageInfoProperty("我的唱片"),
                AnalyticsContentInfoProperty.default,
                AnalyticsClickType.ButtonClick,
                "上传唱片"
            )
            // When login is required, the upload screen is not opened and the popup just closes.
            if (AccountLoginGate.isLoginRequired(context)) {
                dismiss()
                return
            }
            RecordUploadedActivity.start(context)
            dismiss()
        }

        //扫描唱片
        private fun RecordsCollectionAddPopup.onScanClicked(view: View) {
            // Scan needs the activity that FlutterBoost reports as current. If that is null, the
            // method returns before dismiss, so the popup stays open.
            val activity = FlutterBoost.instance().currentActivity() ?: return
            ReleaseScanActivity.start(activity)
            this.dismiss()
        }
    }
}
