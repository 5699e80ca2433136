/*
 * Runs the phone-number step of SMS login. The user types a number, must accept the terms, and
 * taps the send button, which asks the view model to send a code. Two view-model flows drive the
 * screen: one sets the button's enabled state, errors, the privacy dialog and navigation, and the
 * other follows the send request through loading, success and error. The page finishes when the
 * close button is tapped or when LoginExitCoordinator signals that all login pages should exit.
 */
package com.solnodex.component.account.impl.login.sendsms

import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.text.method.LinkMovementMethodCompat
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.common.ui.R as UiR
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.component.account.api.AccountLoginPageHostApi
import com.solnodex.component.account.impl.R
import com.solnodex.component.account.impl.databinding.ComponentAccountActivityLoginSendSmsBinding
import com.solnodex.component.account.impl.login.LoginExitCoordinator
import com.solnodex.component.account.impl.login.verify.LoginVerifyActivity
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.appendWithColor
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.toBase64
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.network.model.ApiResult
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.therouter.TheRouter
import kotlinx.coroutines.launch

class LoginSendSmsCodeActivity : BaseViewBindingActivity<ComponentAccountActivityLoginSendSmsBinding>() {

    private val viewModel: LoginSendSmsCodeViewModel by viewModels()

    /**
     * Looked up through TheRouter on every access and may be null, so each caller must handle a
     * missing host.
     */
    private val loginPageHostApi: AccountLoginPageHostApi?
        get() = TheRouter.get(AccountLoginPageHostApi::class.java)

    /**
     * Uses the host's span when a host is registered; otherwise falls back to the plain string
     * resource, and useGray has no effect.
     */
    private fun privacySpan(useGray: Boolean = false): CharSequence {
        return loginPageHostApi?.getPrivacySpan(this, useGray) ?: resources.getText(R.string.component_account_privacy_content_4)
    }

    private fun userProtocolSpan(useGray: Boolean = false): CharSequence {
        return loginPageHostApi?.getUserProtocolSpan(this, useGray) ?: resources.getText(R.string.component_account_privacy_content_2)
    }

    override val navigationBarColor: Int = UiR.color.dyna_surface_bg

    /**
     * Joins tertiary-coloured text, the user-protocol span, more tertiary text, the privacy span
     * and closing text into a single dialog message.
     */
    fun showPrivacyConfirmDialog() {
        val stringBuilder = SpannableStringBuilder();
        stringBuilder.appendWithColor(
            text = resources.getText(R.string.component_account_privacy_content_1).toString(),
            ContextCompat.getColor(binding.root.context, UiR.color.dyna_tertiary)
        )


        stringBuilder.append(userProtocolSpan())

        stringBuilder.appendWithColor(
            text = resources.getText(R.string.component_account_privacy_content_3).toString(),
            ContextCompat.getColor(binding.root.context, UiR.color.dyna_tertiary)
        )
        stringBuilder.append(privacySpan())
        stringBuilder.appendWithColor(
            text = resources.getText(R.string.component_account_privacy_content_5).toString(),
            ContextCompat.getColor(binding.root.context, UiR.color.dyna_tertiary)
        )
        // Wraps the builder in an immutable SpannedString before it is handed to the dialog.
        val newSpan = SpannedString(stringBuilder)

        DynaDialogHelper.createConfirmDialog(
            title = resources.getText(R.string.component_account_privacy_title).toString(),
            content = newSpan,
            confirmText = resources.getText(R.string.component_account_privacy_btn_text).toString()
        ) {
            // Checking the box first fires the checkbox listener, so the view model records
            // consent before sendSms runs.
            binding.checkbox.isChecked = true
            viewModel.sendSms()
        }.show(supportFragmentManager, "sms")
    }

    override fun initData() = Unit

    override fun initView() {
        binding.checkbox.apply {
            val stringBuilder = SpannableStringBuilder().apply {
                append("已阅读并同意 UNHEARD ")
                append(userProtocolSpan(useGray = true))
                append(resources.getText(R.string.component_account_privacy_content_3))
                append(privacySpan(useGray = true))
            }
            val newSpan = SpannedString(stringBuilder)
            text = newSpan

            // Without a link movement method the clickable spans inside the checkbox label would
            // not react to taps; the transparent highlight hides the tap background.
            movementMethod = LinkMovementMethodCompat.getInstance()
            highlightColor = Color.TRANSPARENT
        }
        binding.phoneContainer.onClickWithDebounce {
            binding.phone.requestFocus()
            showKeyboard(binding.phone)
        }
        binding.phone.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // Copies the field's realText into the view model after every edit, so the
                    // view model always holds the current number.
                    viewModel.phone = binding.phone.realText
                }
            })
            // The keyboard's next, done, send and go actions all run the send button's click
            // handler, which includes its enabled check. Returning true consumes the action.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_GO
                ) {
                    binding.sendSmsButton.callOnClick()
                    true
                } else {
                    false
                }
            }
        }

        // A status already held before this page collected it was handled by an earlier instance.
        val staleStatus = viewModel.smsSendAble.value
        lifecycleScope.launch {
            // A null smsSendAble leaves the button unchanged. The privacy dialog is not gated on
            // staleness; the view model is told right away that the dialog was shown.
            viewModel.smsSendAble.collect { status ->
                status.smsSendAble?.let {
                    binding.sendSmsButton.isEnabled = it
                }

                if (status !== staleStatus) status.errorMsg?.let {
                    DynaToast.show(it)
                }

                if (status.openVerifyActivity == true && status !== staleStatus) {
                    LoginVerifyActivity.start(this@LoginSendSmsCodeActivity, viewModel.phone)
                }

                if (status.showPrivacyConfirmDialog == true) {
                    showPrivacyConfirmDialog()
                    viewModel.onPrivacyConfirmDialogShown()
                }
            }
        }

        binding.sendSmsButton.onClickWithDebounce {
            // callOnClick runs the listener even on a disabled view, so this guard stops the
            // keyboard path from sending while sending is not allowed.
            if (!binding.sendSmsButton.isEnabled) {
                return@onClickWithDebounce
            }
            loginPageHostApi?.trackSendSmsClicked()
            hideKeyboard(it)
            viewModel.sendSms()
            // The click is tracked after sendSms is requested, under the fixed button name.
            trackClickAction(
                cardInfo = AnalyticsCardInfoProperty.default,
                contentInfo = AnalyticsContentInfoProperty.default,
                clickType = AnalyticsClickType.ButtonClick,
                btnName = "获取验证码"
            )
        }

        // A result already held before this page collected it was handled by an earlier instance.
        val staleSmsResult = viewModel.smsSendResponseLiveData.value
        lifecycleScope.launch {
            viewModel.smsSendResponseLiveData.collect {
                // Loading disables the phone field so the number cannot change mid-request.
                // Success and Error enable it again, even for a stale result, while null changes
                // nothing.
                when (it) {
                    is ApiResult.Success -> {
                        // The toast and navigation run only for a result that arrived after this
                        // page began collecting.
                        if (it !== staleSmsResult) {
                            DynaToast.show("验证码已发送")
                            LoginVerifyActivity.start(this@LoginSendSmsCodeActivity, viewModel.phone)
                        }
                        binding.phone.isEnabled = true
                    }
                    is ApiResult.Error -> {
                        // If the exception has no message, a fixed network-error text is shown
                        // instead.
                        if (it !== staleSmsResult) DynaToast.show(it.exception.message.ifEmpty("网络错误，请稍后再试"))
                        // Errors without a message are reported for diagnosis
                        if (it !== staleSmsResult && it.exception.message.isNullOrEmpty()) {
                            // This only runs for message-less errors. Only the first five stack
                            // frames are sent.
                            DynaAnalyticsUtils.trackError(
                                errorType = "send_sms_debug",
                                errorMsg = "send_sms_no_message".toBase64(),
                                errorStack = "${it.exception.message}\n${it.exception.stackTrace.take(5).joinToString("\n")}"
                            )
                        }
                        binding.phone.isEnabled = true
                    }
                    is ApiResult.Loading -> {
                        binding.phone.isEnabled = false
                    }
                    null -> Unit
                }

                // Logs every emission, including null and stale values.
                DynaLog.i("send sms loading status = $it")
            }
        }
        // Each change of the checkbox, whether by the user or by the dialog's confirm step, goes
        // to the view model and to analytics.
        binding.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.updatePrivacyCheckState(isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        // Exit goes through the coordinator, with finish passed in as the callback that closes
        // this page.
        binding.titleBar.setCloseClick {
            lifecycleScope.launch {
                LoginExitCoordinator.exitLoginPages {
                    finish()
                }
            }
        }
        // Only the close button is shown, so the title bar offers no separate back step.
        binding.titleBar.setBackVisible(false)

        lifecycleScope.launch {
            // Every exit signal finishes this page, so an exit started from another login page
            // also closes it. The collection ends when the activity's lifecycle scope is
            // cancelled.
            LoginExitCoordinator.exitLoginPagesFlow.collect {
                finish()
            }
        }
    }

    /**
     * Each read builds a fresh page-info object, and any value assigned to it is discarded.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty("登录页")
        set(value) = Unit

    override val analyticsContentInfo: AnalyticsContentInfoProperty
        get() = AnalyticsContentInfoProperty.default

    override fun onResume() {
        super.onResume()
        // Focus returns to the phone field on every resume, for example when coming back from the
        // verify page.
        binding.phone.requestFocus()
    }
}
