/*
 * Builds the help menu screen: four reused row layouts each get a title in initView, then a click
 * handler that either starts another screen in the app or opens a web page in the browser. Each
 * handler navigates first and then reports the tapped view to the analytics auto-track helper.
 */
package com.solnodex.symphony.mine.help

import android.content.Intent
import android.view.View
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityHelpBinding
import com.solnodex.symphony.helper.WebpageHelper
import com.solnodex.symphony.mine.help.guide.AudioConfigGuideActivity
import com.solnodex.symphony.mine.help.indicate.IndicateLightActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class HelpActivity : Hilt_HelpActivity<ActivityHelpBinding>() {

    override fun initData() {
    }

    override fun initView() {
        // The binding is nullable here, so each assignment is silently skipped if the binding or
        // an included row is absent.
        binding?.productItem?.commonItemTitle?.text = resources.getText(R.string.product_text)
        binding?.guideItem?.commonItemTitle?.text = resources.getText(R.string.speaker_config_guide)
        binding?.indicateLightItem?.commonItemTitle?.text = resources.getText(R.string.speaker_indicator)
        binding?.questionItem?.commonItemTitle?.text = resources.getText(R.string.question_text)
        // Listeners are attached after the titles, so every row is labelled before it can be
        // tapped.
        initListener()
    }

    private fun initListener() {
        // The handler sits on each row's contentLayout, so a tap anywhere in the row counts, and
        // that row view is the one passed on for tracking.
        binding?.productItem?.contentLayout?.setOnClickListener{
            openProductPage(it)
        }
        binding?.guideItem?.contentLayout?.setOnClickListener{
            openAudioConfigGuide(it)
        }
        binding?.indicateLightItem?.contentLayout?.setOnClickListener{
            openIndicateLight(it)
        }
        binding?.questionItem?.contentLayout?.setOnClickListener{
            openQuestionPage(it)
        }
    }

    private fun openAudioConfigGuide(view: View) {
        startActivity(Intent(this, AudioConfigGuideActivity::class.java))
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private fun openQuestionPage(view: View) {
        WebpageHelper.openUrlInBrowser(this, "https://www.baidu.com/")
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private fun openProductPage(view: View) {
        WebpageHelper.openUrlInBrowser(this, "https://www.baidu.com/")
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private fun openIndicateLight(view: View) {
        val intent = Intent(this, IndicateLightActivity::class.java)
        startActivity(intent)
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
