/*
 * Screen where the user enters the SMS code sent to the phone number passed in by start. initData
 * hands that number to LoginVerifyViewModel, and each edit of the input goes to the view model.
 * The screen watches two LiveData streams: the login result and the resend status. On success, or
 * when the title bar close is tapped, LoginExitHelper.exitLoginPages runs. The collector of
 * exitLoginPagesFlow then finishes this activity.
 */
package com.solnodex.symphony.login.verify

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.solnodex.symphony.R
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.databinding.ActivityLoginVerifyBinding
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.login.LoginExitHelper
import com.solnodex.component.account.impl.profile.manager.AccountManagerActivity
import com.solnodex.symphony.player.helper.MediaSessionHelper
import com.hjq.toast.Toaster
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * 登录验证码界面
 */
@AndroidEntryPoint
class LoginVerifyActivity : Hilt_LoginVerifyActivity<ActivityLoginVerifyBinding>() {

    /**
     * view model
     */
    private val verifyViewModel: LoginVerifyViewModel by viewModels()

    @Inject
    lateinit var mediaSessionHelper: MediaSessionHelper

    companion object {
        /**
         * Intent extra key that start writes and initData reads back.
         */
        private const val KEY_PHONE = "pe"

        /**
         * 启动登录验证码界面
         * @param context [Context]
         * @param phone 接收验证码的手机号
         */
        fun start(context: Context, phone: String) {
            val intent = Intent(context, LoginVerifyActivity::class.java)
            intent.putExtra(KEY_PHONE, phone)
            context.startActivity(intent)
        }
    }


    override val navigationBarColor: Int get() {
        // 导航栏颜色资源 id
        return R.color.red_50
    }


    override fun initData() {
        // Requires launching through start; without the extra the non-null assertion throws.
        val phone = intent.getStringExtra(KEY_PHONE)!!
        verifyViewModel.setPhone(phone)

        binding.pwlVerifyPhone.text = "已发送验证码至$phone"
    }


    override fun initView() {
        //重新发送验证码
        binding.pwlVerifyResend.onClickWithDebounce {
            AppTrackEvent.ResendSmsClicked.track()
            verifyViewModel.sendSms()
        }

        // After every edit the whole text goes to verifyDataChanged, or an empty string when the
        // Editable is null, so the view model decides when a code is complete.
        binding.pwlVerifyInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                verifyViewModel.verifyDataChanged(code)
            }
        })

        // Turning off selection and long-click keeps the selection and paste actions away from the
        // code field.
        binding.pwlVerifyInput.setTextIsSelectable(false)
        binding.pwlVerifyInput.isLongClickable = false


        verifyViewModel.loginResult.observe(this) {
            hideKeyboard(binding.pwlVerifyInput)
            // The error tip shows only when success is explicitly false; a null success hides it
            // like true does.
            binding.pwlVerifyTip.visibility = if (it.success == false) View.VISIBLE else View.GONE
            // The field stays disabled while showLoading is true, which blocks edits during a
            // pending request.
            binding.pwlVerifyInput.isEnabled = !it.showLoading
            if (it.success == true) {
                // On success the media session is set up and the profile screen may open with flag
                // true. The login pages are then exited, which also finishes this screen through
                // the collector below.
                mediaSessionHelper.init()
                if (it.openFillPersonalInfo) {
                    AccountManagerActivity.start(this, true)
                }

                lifecycleScope.launch {
                    LoginExitHelper.exitLoginPages()
                }
            }

            // Only an explicit true clears the field; null or false leaves the entered code.
            if (it.clearInput == true) {
                binding.pwlVerifyInput.setText(null)
                hideKeyboard(binding.pwlVerifyInput)
            }
        }
        //当前发送 sms 短信的状态
        verifyViewModel.loginSmsStatus.observe(this) {

            //根据是否可以重新发送 sms 短信做逻辑
            if (it.canResend != null) {
                // A null canResend leaves both views as they are; true shows the resend button,
                // false shows the countdown.
                binding.pwlVerifyResend.visibility = if (it.canResend) View.VISIBLE else View.GONE
                binding.pwlVerifyTime.visibility = if (!it.canResend) View.VISIBLE else View.GONE
            }

            //重试发送短信还有多少秒
            if (it.resendDelay != null) {
                // resendDelay 30 gives "重新发送 30s"; 0 or less gives just "重新发送".
                val s = "重新发送${if (it.resendDelay > 0) " ${it.resendDelay}s" else ""}"
                binding.pwlVerifyTime.text = s
            }


            //重试发送短信提示语
            if (!it.resendTip.isNullOrEmpty()) {
                Toaster.show(it.resendTip)
            }


        }

        binding.titleBar.setCloseClick {
            lifecycleScope.launch {
                LoginExitHelper.exitLoginPages()
            }
        }

        lifecycleScope.launch {
            // Each emission finishes this activity, so success and close both end here; the
            // collection stops with lifecycleScope.
            LoginExitHelper.exitLoginPagesFlow.collect {
                finish()
            }
        }

    }


    override fun onResume() {
        super.onResume()
        // Focus returns to the code field on every resume.
        binding.pwlVerifyInput.requestFocus()
    }


}
