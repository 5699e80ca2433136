/*
 * Fills four rows of a settings-style screen with titles and subtitles from string resources, then
 * wires a click handler to each row. Three rows open a web page in the browser, and the fourth
 * shows a WeiChatDialog. Each handler passes the clicked view to SensorsDataAutoTrackHelper after
 * its action runs. initListener is called at the end of initView, once the binding's rows are set
 * up.
 */
package com.solnodex.symphony.mine.more

import android.view.View
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityMoreDynaBinding
import com.solnodex.symphony.helper.WebpageHelper
import com.solnodex.symphony.mine.dialog.WeiChatDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dagger.hilt.android.AndroidEntryPoint

/**
 * 更多 · Dyna
 */
@AndroidEntryPoint
class MoreDynaActivity : Hilt_MoreDynaActivity<ActivityMoreDynaBinding>() {

    override fun initView() {

        binding.apply {
            dealerItem.commonItemTitle.setText(resources.getText(R.string.more_dealer_text))
            familyItem.commonItemTitle.setText(resources.getText(R.string.dyna_family))
            // This subtitle is a literal that matches the address opened by the family row's click
            // handler, so both must change together.
            familyItem.commonItemLittleTitle.text = "https://solnodex.cn"
            weiboItem.commonItemTitle.setText(resources.getText(R.string.wei_bo_text))
            weiboItem.commonItemLittleTitle.setText(resources.getText(R.string.wei_bo_dyna))
            weChatItem.commonItemTitle.setText(resources.getText(R.string.wei_chat_text))
            weChatItem.commonItemLittleTitle.setText(resources.getText(R.string.wei_chat_dyna))
        }

        initListener()
    }

    /**
     * Nothing is loaded here because every row's content is set statically in initView.
     */
    override fun initData() {
    }


    private fun initListener() {
        val activity = this
        binding.familyItem.root.setOnClickListener { view: View ->
            WebpageHelper.openUrlInBrowser(activity, "https://solnodex.cn")
            // Tracking runs after the browser call, so the click is reported after the page is
            // requested.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // The dealer row listens on its contentLayout (the row itself); the other rows on their root.
        binding.dealerItem.contentLayout.setOnClickListener { view: View ->
            WebpageHelper.openUrlInBrowser(activity, "https://solnodex.cn/find-dealer")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        binding.weiboItem.root.setOnClickListener { view: View ->
            WebpageHelper.openUrlInBrowser(activity, "https://m.weibo.cn/u/5812431272n")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        binding.weChatItem.root.setOnClickListener { view: View ->
            val dialog = WeiChatDialog(activity)
            dialog.show()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
