/*
 * Shows confirm dialogs whose confirm action opens CheckFirmwareUpdateActivity for a given speaker
 * uuid. One variant finds the current activity itself and may return early; the other takes the
 * activity and fragment manager from its caller.
 */
package com.solnodex.symphony.device.setting.fwupdate

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.MainApp
import com.solnodex.symphony.R
import com.solnodex.symphony.common.manager.CloudConfigHelper

object FirmwareUpdateDialogHelper {

    /**
     * 展示需要固件更新dialog
     */
    fun showFirmwareNeedUpdateDialog(uuid: String, isCodi110FwFeature: Boolean = true) {
        // Works only when the current activity is a FragmentActivity that is not finishing or
        // destroyed; in any other case it returns without showing anything.
        val activity = MainApp.currentActivity() as? FragmentActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // When the feature flag is on and the cloud config reports the feature as not enabled, a
        // toast is shown instead of the dialog.
        if (isCodi110FwFeature && CloudConfigHelper.isCodiFw110NotEnable) {
            DynaToast.show(R.string.codi_fw_not_enable)
            return
        }

        DynaDialogHelper.createConfirmDialog(title = "固件更新",
            content = "音箱固件版本暂不支持该功能，请先升级",
            confirmText = "去升级",
            cancelText = "暂不升级",
            onConfirm = { CheckFirmwareUpdateActivity.start(activity, uuid) }).show(activity.supportFragmentManager, "FirmwareNeedUpdateDialog")
    }

    /**
     * 展示已有固件需要更新弹窗
     */
    fun showFirmwareHasUpdateDialog(activity: Activity, fragmentManager: FragmentManager, uuid: String) {
        // There is no lifecycle check here, so the caller must pass an activity and fragment
        // manager that can still show a dialog.
        DynaDialogHelper.createConfirmDialog(
            title = "固件更新",
            content = "发现音箱新固件版本，请进行升级；未升级最新固件某些功能将无法使用",
            confirmText = "去升级",
            cancelText = "暂不升级",
            onConfirm = { CheckFirmwareUpdateActivity.start(activity, uuid) }).show(fragmentManager, "FirmwareHasUpdateDialog")
    }
}
