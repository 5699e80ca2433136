/*
 * Drives a login screen where the user enters a phone number, accepts the privacy terms and asks
 * for an SMS code. Each text change copies the field's realText into the view model. The send
 * button, the keyboard actions and the privacy dialog all lead to viewModel.sendSms. Two LiveData
 * streams report back. smsSendAble carries the button state plus one-shot toast, navigation and
 * dialog signals, and smsSendResponseLiveData carries the request result, which drives toasts,
 * error reporting, opening LoginVerifyActivity and locking the input. Closing goes through
 * LoginExitHelper, whose flow this page collects to finish itself.
 */
package com.solnodex.symphony.login.sendsms

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.core.text.buildSpannedString
import androidx.core.text.method.LinkMovementMethodCompat
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.R
import com.solnodex.symphony.base.BaseViewBindingActivity
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.utils.extensions.ifEmpty
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.common.utils.extensions.toBase64
import com.solnodex.symphony.databinding.ActivityLoginSendSmsBinding
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.DialogHelper
import com.solnodex.symphony.helper.PrivacyHelper
import com.solnodex.symphony.login.LoginExitHelper
import com.solnodex.symphony.login.verify.LoginVerifyActivity
import com.hjq.toast.Toaster
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import timber.log.Timber

@Suppress("TooManyFunctions")
@AndroidEntryPoint
class LoginSendSmsCodeActivity : Hilt_LoginSendSmsCodeActivity<ActivityLoginSendSmsBinding>() {

    private val viewModel by viewModels<LoginSendSmsCodeViewModel>()

    /**
     * Returns a color resource id rather than a resolved color value.
     */
    override val navigationBarColor: Int
        get() = R.color.scene_bg

    // 每次返回新的页面信息，忽略外部设置
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty("登录页")
        set(value) {}

    /**
     * Because this is a getter, each read yields AnalyticsContentInfoProperty.default.
     */
    override val analyticsContentInfo: AnalyticsContentInfoProperty?
        get() = AnalyticsContentInfoProperty.default

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The agreement label mixes plain text with the two clickable spans built by
        // PrivacyHelper.
        binding.pwlPrivacyCheckbox.apply {
            text = buildSpannedString {
                append("已阅读并同意示例应用")
                append(PrivacyHelper.getUserProtocolSpan(this@LoginSendSmsCodeActivity))
                append(resources.getText(R.string.utils_and))
                append(PrivacyHelper.getPrivacySpan(this@LoginSendSmsCodeActivity))
            }
            // Without a movement method the clickable spans would not react to taps; the
            // transparent highlight hides the tap background.
            movementMethod = LinkMovementMethodCompat.getInstance()
            highlightColor = Color.TRANSPARENT
        }

        // Tapping the surrounding row focuses the input and opens the keyboard, so the whole row
        // acts as the field.
        binding.pwlSmsInputLl.onClickWithDebounce {
            binding.pwlSmsInput.apply {
                requestFocus()
                this@LoginSendSmsCodeActivity.showKeyboard(binding.pwlSmsInput)
            }
        }
        binding.pwlSmsInput.apply {
            addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        // do nothing
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // do nothing
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Reads realText from the view instead of the Editable passed in, so
                        // viewModel.phone follows the view's own value.
                        viewModel.phone = binding.pwlSmsInput.realText
                    }
                }
            )

            setOnEditorActionListener { v, actionId, event ->
                when (actionId) {
                    EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_DONE,
                    EditorInfo.IME_ACTION_SEND,
                    EditorInfo.IME_ACTION_NEXT,
                    -> {
                        // callOnClick invokes the click listener directly, even while the button
                        // is disabled, so the listener's own isEnabled check is what drops the
                        // request in that case.
                        binding.pwlSmsSend.callOnClick()
                        // Returning true consumes the action so the keyboard applies no default
                        // handling; any other action returns false and keeps it.
                        return@setOnEditorActionListener true
                    }

                    else -> return@setOnEditorActionListener false
                }
            }
        }

        // One LiveData carries several one-shot signals; a null field means that signal is absent,
        // and a null smsSendAble leaves the button as it is. A status already held before this page
        // observed it was handled by an earlier instance.
        val staleStatus = viewModel.smsSendAble.value
        // staleStatus is compared by identity, so a newly posted but equal status still counts as
        // new. The enabled state is applied even for the stale value, so a recreated page still
        // shows the right button state.
        viewModel.smsSendAble.observe(this) { smsSendStatus ->
            smsSendStatus.smsSendAble?.let {
                binding.pwlSmsSend.isEnabled = smsSendStatus.smsSendAble
            }

            // 用于toast提示
            if (smsSendStatus !== staleStatus) smsSendStatus.errorMsg?.let {
                Toaster.show(it)
            }

            // 跳转验证码界面
            if (smsSendStatus.openVerifyActivity == true && smsSendStatus !== staleStatus) {
                LoginVerifyActivity.start(this, viewModel.phone)
            }

            // 弹出隐私协议弹窗
            if (smsSendStatus.showPrivacyConfirmDialog == true && smsSendStatus !== staleStatus) {
                showPrivacyConfirmDialog()
            }
        }

        binding.pwlSmsSend.onClickWithDebounce {
            // Needed for the keyboard-action path, which reaches this listener through
            // callOnClick.
            if (!binding.pwlSmsSend.isEnabled) return@onClickWithDebounce
            AppTrackEvent.SendSmsClicked.track()
            // The keyboard is hidden before sending, and the click analytics are recorded after
            // sendSms returns.
            hideKeyboard(it)
            viewModel.sendSms()
            trackClickAction(
                AnalyticsCardInfoProperty.default,
                AnalyticsContentInfoProperty.default,
                AnalyticsClickType.ButtonClick,
                "获取验证码"
            )
        }

        // Emits the request's loading, error and success states in turn.
        // A result already held before this page observed it was handled by an earlier instance.
        val staleSmsResult = viewModel.smsSendResponseLiveData.value
        viewModel.smsSendResponseLiveData.observe(this) {
            // The toast passes the result message to ifEmpty with a fixed network-error text as
            // the fallback.
            if (it is NetworkResult.Error && it !== staleSmsResult) {
                Toaster.show(it.message.ifEmpty("网络错误，请稍后再试"))
                if (it.message.isNullOrEmpty()) {
                    // 上报错误详情
                    DynaAnalyticsUtils.trackError(
                        "send_sms_debug",
                        "send_sms_no_message".toBase64(),
                        it.exception?.message?.plus("\n")
                            ?.plus(it.exception?.stackTrace?.take(5)?.joinToString("\n"))
                    )
                }
            }

            // Opens verification with the current viewModel.phone after a confirmation toast.
            if (it is NetworkResult.Success && it !== staleSmsResult) {
                Toaster.show("验证码已发送")
                LoginVerifyActivity.start(this, viewModel.phone)
            }

            // 控制控件显示与交互状态
            val isLoading = it.showLoading()
            binding.pwlSmsInput.isEnabled = isLoading.not()
            Timber.i("send sms loading status = $isLoading")
        }

        // Also fires when the privacy dialog sets isChecked from code, because the listener is
        // notified on any change of checked state.
        binding.pwlPrivacyCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.updatePrivacyCheckState(isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }

        binding.titleBar.setCloseClick {
            // The close button does not finish directly. It triggers exitLoginPages, and this page
            // finishes when exitLoginPagesFlow emits below.
            lifecycleScope.launch {
                LoginExitHelper.exitLoginPages()
            }
        }
        binding.titleBar.setBackVisible(false)

        // 监听关闭登录页事件
        lifecycleScope.launch {
            // Collected in lifecycleScope, so collecting stops when the activity is destroyed.
            // Every emission finishes the page whatever its value.
            LoginExitHelper.exitLoginPagesFlow.collect {
                finish()
            }
        }
    }

    private fun showPrivacyConfirmDialog() {
        val title = resources.getText(R.string.scene_common_privacy_title).toString()
        val message = buildPrivacyText()
        val confirm = resources.getText(R.string.scene_common_privacy_confirm).toString()
        DialogHelper.createConfirmDialog(
            title,
            SpannedString(message),
            confirm
        ) {
            // Checking the box first fires the checkbox listener when it was unchecked, so the
            // view model records consent before sendSms runs again.
            binding.pwlPrivacyCheckbox.isChecked = true
            viewModel.sendSms()
        }
            .show(supportFragmentManager, "sms")
    }

    /**
     * Joins the subtitle, user-protocol span, the "and" string, privacy span and message in that
     * order. toString drops any styling on the string resources, while the PrivacyHelper spans
     * keep their links.
     */
    private fun buildPrivacyText(): Spannable {
        return SpannableStringBuilder().apply {
            append(resources.getText(R.string.scene_common_privacy_subtitle).toString())
            append(PrivacyHelper.getUserProtocolSpan(this@LoginSendSmsCodeActivity))
            append(resources.getText(R.string.utils_and).toString())
            append(PrivacyHelper.getPrivacySpan(this@LoginSendSmsCodeActivity))
            append(resources.getText(R.string.scene_common_privacy_msg).toString())
        }
    }

    override fun initData() {
        // do nothing
    }

    override fun onResume() {
        super.onResume()
        // Refocuses the phone field each time the page returns to the foreground.
        binding.pwlSmsInput.requestFocus()
    }
}
