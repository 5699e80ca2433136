/*
 * Shows the firmware-update start screen and offers one way out: the "known" button and system
 * back both open the main screen and finish this activity. The title bar's back icon is hidden so
 * neither path can be bypassed.
 */
package com.solnodex.symphony.device.setting.fwupdate

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.annotation.ColorRes
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityFirmwareUpdateStartBinding

class FirmwareUpdateStartActivity : BaseViewBindingActivity<ActivityFirmwareUpdateStartBinding>() {

    @get:ColorRes
    override val navigationBarColor: Int
        get() = R.color.white

    override fun initData() = Unit

    override fun initView() {
        binding.apply {
            titleBar.setBackVisible(false)
            known.onClickWithDebounce { handleExitClick(it) }

            // Registered with this activity as lifecycle owner, so the callback is removed when
            // the activity is destroyed.
            onBackPressedDispatcher.addCallback(this@FirmwareUpdateStartActivity) {
                handleBackPressed(this)
            }
        }
    }

    // Back navigation always leaves to the main screen instead of the previous page
    private fun handleBackPressed(callback: OnBackPressedCallback) {
        exitPage()
    }

    private fun handleExitClick(v: View) {
        exitPage()
    }

    /**
     * Shared by both exits, so a change here affects the button and back press alike.
     */
    private fun exitPage() {
        MainActivity.start(this)
        finish()
    }
}
