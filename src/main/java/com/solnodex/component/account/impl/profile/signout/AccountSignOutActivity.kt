/*
 * Runs the account-cancellation screen. The cancel button starts disabled and follows the
 * agreement radio button's checked state. The privacy line is built from a tip text plus an
 * agreement span whose links are made tappable. Pressing the button opens a confirm dialog, and
 * only confirming calls cancelAccount on the lifecycle API found through TheRouter. A toast is
 * shown when that lookup fails.
 */
package com.solnodex.component.account.impl.profile.signout

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import androidx.core.text.method.LinkMovementMethodCompat
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.component.account.api.AccountAgreementHostApi
import com.solnodex.component.account.api.AccountLifecycleApi
import com.solnodex.component.account.impl.R
import com.solnodex.component.account.impl.databinding.ComponentAccountActivityAccountSignOutBinding
import com.solnodex.infra.tool.toast.DynaToast
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.therouter.TheRouter

class AccountSignOutActivity : BaseViewBindingActivity<ComponentAccountActivityAccountSignOutBinding>() {
    override fun initData() {

    }

    override fun initView() {
        //同意并取消账号按钮默认不可用
        binding.signOutButton.isEnabled = false
        initListener()
    }

    private fun initListener() {
        //同意隐私协议点击和关闭按钮点击
        binding.viewRadioButton.setOnCheckedChangeListener { buttonView, isChecked ->
            binding.signOutButton.isEnabled = isChecked
            // Each checked-state change is also reported to Sensors analytics as a click on the
            // radio button.
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        binding.signOutPrivacy.apply {
            // Joins the tip and the agreement span into one immutable SpannedString, keeping any
            // link spans from the host API.
            text = SpannableStringBuilder().run {
                append(resources.getText(R.string.component_account_privacy_content_tips))
                append(accountCancelAgreementSpan())
                SpannedString(this)
            }
            // Link movement is needed for ClickableSpans in the text to receive taps. The
            // transparent highlight stops a colored box from showing while a link is pressed.
            movementMethod = LinkMovementMethodCompat.getInstance()
            highlightColor = Color.TRANSPARENT
        }
        binding.signOutButton.setOnClickListener{
            showConfirmDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /* 展示确认对话框 */
    private fun showConfirmDialog() {
        // The toast runs when the call chain yields null, for example when no AccountLifecycleApi
        // is registered. The "confirmSignOut" tag names the dialog in the fragment manager.
        DynaDialogHelper.createConfirmDialog(
            title = getString(R.string.component_account_sign_out_confirm_title),
            onConfirm = {
                getAccountLifecycleApi()?.cancelAccount()
                    ?: DynaToast.show("账号组件未初始化")
            }
        ).show(supportFragmentManager, "confirmSignOut")
    }

    private fun accountCancelAgreementSpan(): SpannedString {
        // Without a host API this falls back to the plain agreement string, which has no links.
        return getAgreementHostApi()?.getAccountCancelAgreementSpan(this)
            ?: SpannedString(getString(R.string.component_account_cancel_agreement))
    }

    private fun getAccountLifecycleApi(): AccountLifecycleApi? {
        return TheRouter.get(AccountLifecycleApi::class.java)
    }

    private fun getAgreementHostApi(): AccountAgreementHostApi? {
        return TheRouter.get(AccountAgreementHostApi::class.java)
    }

    override val navigationBarColor: Int get() {
        // Returns a color resource id, not a resolved color value.
        return com.solnodex.common.ui.R.color.dyna_surface_bg
    }
}
