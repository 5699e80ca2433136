/*
 * Collects one-off events from a flow and maps each to a screen action: a toast, closing the
 * screen with RESULT_OK, or the audit-pending dialog.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import android.app.Activity
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerEvent
import com.solnodex.symphony.web.WebPageRefreshHelper
import kotlinx.coroutines.flow.FlowCollector

internal class RecordStoreOwnerEventCollector(
    private val activity: BaseRecordStoreOwnerEditActivity
) : FlowCollector<RecordStoreOwnerEvent> {
    override suspend fun emit(value: RecordStoreOwnerEvent) {
        when (value) {
            is RecordStoreOwnerEvent.Toast -> DynaToast.show(value.message)
            // Dismisses the submit dialog before finishing, asks the current web page to refresh,
            // and sets RESULT_OK so the caller sees a completed edit.
            RecordStoreOwnerEvent.Finish -> {
                activity.dismissSubmitProgressDialog()
                WebPageRefreshHelper.notifyCurrentWebPageRefresh()
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            is RecordStoreOwnerEvent.OpenActivityDetail -> {
                activity.dismissSubmitProgressDialog()
                WebPageRefreshHelper.notifyCurrentWebPageRefresh()
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            // Leaves the screen open and only shows the blocking dialog.
            RecordStoreOwnerEvent.AuditPendingBlocked -> {
                activity.showAuditPendingBlockedDialog()
            }
        }
    }
}
