/*
 * Login entry screen that animates its artwork into place on launch. A tap on the title sends
 * visitors to SMS-code login and everyone else to the main screen. The screen closes itself as
 * soon as LoginSuccessEventFlow reports a login.
 */
package com.solnodex.symphony.welcome

import android.content.Intent
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.lifecycleScope
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.R
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.databinding.ActivityWelcomeBinding
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.login.LoginSuccessEventFlow
import com.solnodex.component.account.impl.login.sendsms.LoginSendSmsCodeActivity
import kotlinx.coroutines.launch

class WelcomeActivity : Hilt_WelcomeActivity<ActivityWelcomeBinding>() {
    override fun initView() {
        binding.titleText.onClickWithDebounce {
            AppTrackEvent.LoginClicked.track()
            // Only visitors are sent to log in; any other user goes straight to the main screen.
            if (UserController.isVisitor()) {
                startActivity(Intent(this, LoginSendSmsCodeActivity::class.java))
            } else {
                MainActivity.start(this)
            }
        }

        // Collection is tied to lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch {
            LoginSuccessEventFlow.loginSuccessEvent.collect {
                finishAfterTransition()
            }
        }

        // Posting waits until layout has run, so the y positions read below are measured values
        // and not the pre-layout zeros.
        binding.backgroundImage.post {
            // For example, a divider at y=600px and a background at y=200px gives 400px, so the
            // background and logo both slide down by 400px.
            val offsetY = binding.dividerView.y - binding.backgroundImage.y

            binding.backgroundImage.animate()
                .translationY(offsetY)
                .setDuration(800)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()

            binding.logoImage.animate()
                .translationY(offsetY)
                .setDuration(800)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()

            // The title fades up to full opacity over the same 800ms as the slide.
            binding.titleText.animate()
                .alpha(1f)
                .setDuration(800)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }
    }

    // The page info of this screen is fixed; assigned values are ignored
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty("登录引导页")
        set(value) {}

    override val analyticsContentInfo: AnalyticsContentInfoProperty?
        get() = AnalyticsContentInfoProperty.default

    override fun onStart() {
        // Passing 0, 0 turns off the enter animation, so only the animations in initView are seen.
        overridePendingTransition(0, 0)
        super.onStart()
    }

    /**
     * Leaving this screen records no page-leave event.
     */
    override val trackPageLeave: Boolean get() = false

    override val navigationBarColor = R.color.white

    override fun initData() {
    }

}
