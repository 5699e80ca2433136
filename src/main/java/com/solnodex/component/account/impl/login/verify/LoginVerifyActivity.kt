/*
 * Runs the SMS-code step of login for the phone number passed to start. Each edit of the code
 * field goes to LoginVerifyViewModel. The screen renders two of its flows: loginResult drives the
 * error tip, input lock and success handling, and loginSmsStatus drives the resend button,
 * countdown label and toasts. After a successful login and the close button, LoginExitCoordinator
 * closes the login pages. The activity also finishes itself whenever the coordinator's exit flow
 * emits. initData must pass the phone to the view model before any code is verified.
 */
package com.solnodex.component.account.impl.login.verify

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.common.ui.R
import com.solnodex.component.account.api.AccountLoginPageHostApi
import com.solnodex.component.account.api.AccountProfileEditorLauncherApi
import com.solnodex.component.account.impl.databinding.ComponentAccountActivityLoginVerifyBinding
import com.solnodex.component.account.impl.login.LoginExitCoordinator
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.therouter.TheRouter
import kotlinx.coroutines.launch

class LoginVerifyActivity : BaseViewBindingActivity<ComponentAccountActivityLoginVerifyBinding>() {
    companion object {
        private const val KEY_PHONE = "pe"

        /**
         * The phone must be non-null, because initData reads it with a non-null assertion.
         */
        fun start(context: Context, phone: String) {
            context.startActivity(
                Intent(context, LoginVerifyActivity::class.java)
                    .putExtra(KEY_PHONE, phone)
            )
        }
    }

    private val verifyViewModel: LoginVerifyViewModel by viewModels()

    override val navigationBarColor: Int get() = R.color.dyna_surface_bg

    override fun initData() {
        // Throws if the activity was launched without this extra, so always open it through start.
        val phone = intent.getStringExtra(KEY_PHONE)!!
        verifyViewModel.setPhone(phone)
        binding.sentTip.text = "已发送验证码至$phone"

    }

    override fun initView() {
        binding.resend.onClickWithDebounce {
            onResendClicked(this)
        }
        binding.verifyCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty string. Clearing the field therefore also
                // reports an empty code.
                verifyViewModel.verifyDataChanged(s?.toString() ?: "")
            }
        })
        // Turning off selection and long-press removes the text context menu from the code field.
        binding.verifyCode.setTextIsSelectable(false)
        binding.verifyCode.isLongClickable = false
        lifecycleScope.launch {
            verifyViewModel.loginResult.collect {
                hideKeyboard(binding.verifyCode)
                // success is nullable, so only an explicit false shows the error and null hides
                // it.
                binding.errorTip.isVisible = it.success == false
                binding.verifyCode.isEnabled = it.showLoading.not()
                if (it.success == true) {
                    // A missing host service is skipped silently. The host is told before the
                    // profile editor opens and before the pages exit.
                    getLoginPageHostApi()?.initAfterLogin()
                    if (it.openFillPersonalInfo){
                        val profileEditorLauncherApi = getProfileEditorLauncherApi()
                        if (profileEditorLauncherApi != null) {
                            profileEditorLauncherApi.startProfileEditor(this@LoginVerifyActivity, true)
                        } else {
                            DynaToast.show("账号组件未初始化")
                        }
                    }
                    // A separate coroutine keeps this collector receiving later states even if
                    // exitLoginPages suspends.
                    lifecycleScope.launch {
                        LoginExitCoordinator.exitLoginPages {
                            finishActivity(this@LoginVerifyActivity)
                        }
                    }
                }

                // This runs after any success handling. setText(null) triggers afterTextChanged,
                // which sends an empty code to the view model.
                if (it.clearInput == true) {
                    binding.verifyCode.setText(null)
                    hideKeyboard(binding.verifyCode)
                }
            }
        }
        lifecycleScope.launch {
            verifyViewModel.loginSmsStatus.collect {
                // A null value leaves both views as they were. Otherwise exactly one of resend and
                // disableTip is visible.
                it.canResend?.let {
                    binding.resend.isVisible = it
                    binding.disableTip.isVisible = it.not()
                }

                it.resendDelay?.let {
                    // For example, resendDelay 30 appends " 30s" to the label, while 0 or less
                    // shows the label alone.
                    binding.disableTip.text = "重新发送" + if (it > 0) {
                        " ${it}s"
                    } else {
                        ""
                    }
                }
                if (it.resendTip.isNullOrEmpty().not()) {
                    DynaToast.show(it.resendTip!!)
                }
            }
        }

        binding.titleBar.setCloseClick {
            onCloseClicked(this)
        }

        lifecycleScope.launch {
            // Every emission finishes this activity, so exits started on other login pages close
            // it too.
            LoginExitCoordinator.exitLoginPagesFlow.collect {
                finish()
            }

        }

    }

    override fun onResume() {
        super.onResume()
        // Focus is requested on every resume, including a return from the profile editor.
        binding.verifyCode.requestFocus()
    }

    private fun getLoginPageHostApi(): AccountLoginPageHostApi? {
        return TheRouter.get(AccountLoginPageHostApi::class.java)
    }

    private fun getProfileEditorLauncherApi(): AccountProfileEditorLauncherApi? {
        return TheRouter.get(AccountProfileEditorLauncherApi::class.java)
    }

    private fun onCloseClicked(activity: LoginVerifyActivity) {
        activity.lifecycleScope.launch {
            LoginExitCoordinator.exitLoginPages {
                finishActivity(activity)
            }
        }
    }

    private fun onResendClicked(activity: LoginVerifyActivity) {
        // Tracking runs before the send and is skipped if the host service is absent.
        activity.getLoginPageHostApi()?.trackResendSmsClicked()
        activity.verifyViewModel.sendSms()
    }

    private fun finishActivity(activity: LoginVerifyActivity) {
        activity.finish()
    }
}
