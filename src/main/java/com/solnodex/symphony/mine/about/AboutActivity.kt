/*
 * Sets up the About screen, which shows a fixed version label and turns its rows into debounced
 * links to legal pages and test tools. initView writes the version text and then calls
 * initListener, and initData does nothing. The privacy, user agreement and UGC rows take their
 * URLs from CloudConfigHelper and their titles from string resources. The ICP row opens a fixed
 * external page. The two test-tool rows start either an activity or a WebView on a bundled asset.
 */
package com.solnodex.symphony.mine.about

import android.content.Intent
import android.view.View
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.databinding.ActivityAboutBinding
import com.solnodex.symphony.helper.WebpageHelper
import com.solnodex.symphony.player.minibar.MinibarContainer
import com.solnodex.symphony.web.WebViewActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AboutActivity : Hilt_AboutActivity<ActivityAboutBinding>(), MinibarContainer {

    override fun initView() {
        // The version shown is a literal string, not read from the package at runtime.
        binding.appVersionItem.setDescText("v2.5.71.f4aa04e7")
        initListener()
    }

    override fun initData() {

    }

    private fun openTestTools(activity: AboutActivity, view: View) {
        activity.startActivity(Intent(activity, TestToolsActivity::class.java))
    }

    /**
     * Uses openUrlInExternal, unlike the three policy rows, which go through openUrlInBrowser with
     * a title.
     */
    private fun openIcpRecord(activity: AboutActivity, view: View) {
        WebpageHelper.openUrlInExternal(activity, "https://beian.miit.gov.cn/#/Integrated/index")
    }

    private fun openPrivacyPolicy(activity: AboutActivity, view: View) {
        // The URL comes from CloudConfigHelper on each click; this activity does not cache it.
        WebpageHelper.openUrlInBrowser(activity, CloudConfigHelper.privacyUrl, activity.getString(R.string.about_privacy_text), true)
    }

    private fun openUgcProtocol(activity: AboutActivity, view: View) {
        WebpageHelper.openUrlInBrowser(activity, CloudConfigHelper.ugcProtocolUrl, activity.getString(R.string.about_ugc_protocol), true)
    }

    private fun openUserAgreement(activity: AboutActivity, view: View) {
        WebpageHelper.openUrlInBrowser(activity, CloudConfigHelper.userAgreement, activity.getString(R.string.about_user_agreement_text), true)
    }

    /**
     * Loads an HTML page packaged in the app's assets into the in-app WebView.
     */
    private fun openWebTestTools(activity: AboutActivity, view: View) {
        WebViewActivity.startUrl(
            activity,
            "file:///android_asset/web_test_tools.html",
            "Web 测试工具"
        )
    }

    private fun initListener() {
        binding.privacyItem.onClickWithDebounce { openPrivacyPolicy(this, it) }
        binding.userAgreementItem.onClickWithDebounce { openUserAgreement(this, it) }
        binding.ugcProtocol.onClickWithDebounce { openUgcProtocol(this, it) }
        binding.govInfo.onClickWithDebounce { openIcpRecord(this, it) }
        // Test tool entries are always hidden
        binding.testTools.visibility = View.GONE
        // The listener is attached even though the row is GONE, so making the row visible is
        // enough to make it work.
        binding.testTools.onClickWithDebounce { openTestTools(this, it) }
        binding.webTestTools.visibility = View.GONE
        binding.webTestTools.onClickWithDebounce { openWebTestTools(this, it) }
    }
}
