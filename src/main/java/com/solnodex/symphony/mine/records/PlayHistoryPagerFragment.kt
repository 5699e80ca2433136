/*
 * Root of the play-history and collection screen: it decides the mode, builds a tabbed pager for
 * that mode's content types, and keeps each tab label updated with a live count. The mode comes
 * from the argument set by getInstance, with navigation safe args as the fallback. The
 * content-type array then follows from the mode, and both are lazy, so they are resolved once on
 * first use in initView. initView installs the adapter, background switching, tab titles and one
 * count collector per tab.
 */
package com.solnodex.symphony.mine.records

import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.solnodex.infra.tool.extensions.hideTooltip
import com.solnodex.infra.tool.extensions.sp
import com.solnodex.symphony.common.R.color
import com.solnodex.symphony.common.utils.EchoUtils
import com.solnodex.symphony.databinding.FragmentPlayHistoryPagerBinding
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.mine.records.helper.PlayHistoryHelper
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach
import splitties.fragmentargs.argOrNull
import kotlin.math.roundToInt

/**
 * 播放历史 / 我的收藏   根Fragment
 */
@AndroidEntryPoint
class PlayHistoryPagerFragment : Hilt_PlayHistoryPagerFragment<FragmentPlayHistoryPagerBinding>() {

    private val playHistoryContentTypes: IntArray = PlayHistoryHelper.playHistoryContentTypes
    private val collectionHistoryContentTypes = CollectionsHelper.collectionContentTypes

    /**
     * This stays null when the fragment comes from navigation instead of getInstance, which makes
     * extractIsCollection fall back to args.
     */
    private var isCollectionArg by argOrNull<Boolean>()

    // 如果传参中，没有"isCollection"值，即不是Fragment部件模式，就通过safeArgs带入
    private val args: PlayHistoryPagerFragmentArgs by navArgs()
    private val isCollection by lazy { extractIsCollection() }
    private val currentSupportContentTypes by lazy { extractContentTypes() }

    private fun extractIsCollection(): Boolean{
        return isCollectionArg ?: args.isCollection
    }

    private fun extractContentTypes(): IntArray{
        return if (isCollection) collectionHistoryContentTypes else playHistoryContentTypes
    }

    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        tab.text = EchoUtils.getEchoTypeName(currentSupportContentTypes[position])
    }
    /**
     * Only collection mode changes the background; in play-history mode the pager keeps its layout
     * background. In collection mode, type 105 gets the gray color resource and every other type
     * gets white.
     */
    private fun updateViewPagerBackground(binding: FragmentPlayHistoryPagerBinding, position: Int) {
        if (isCollection) {
            if (currentSupportContentTypes[position] == 105) {
                binding.viewPager.setBackgroundResource(color.design_color_F0F0F0)
            } else {
              binding.viewPager.setBackgroundResource(com.solnodex.symphony.R.color.white)
            }
        }
    }
    override fun initView(binding: FragmentPlayHistoryPagerBinding) {
        binding.titleBar.setTitle(if(isCollection) "我的收藏" else "最近播放")

        val adapter = PlayHistoryPagerAdapter(this, currentSupportContentTypes, isCollection)
        binding.viewPager.adapter = adapter
        // Page 0 is set directly so the background is correct before any page-change callback
        // arrives.
        updateViewPagerBackground(binding,0)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateViewPagerBackground(binding, position)
            }
        })

        // The mediator creates one tab per adapter item and names it via setTabTitle. The count
        // collectors below later overwrite these plain titles.
        TabLayoutMediator(binding.tabLayout, binding.viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            setTabTitle(tab, position)
        }.attach()
        binding.tabLayout.hideTooltip()

        // Each tab index i gets its own count flow, collected for the fragment's lifetime. Every
        // emission rebuilds the label as the type name, a space, then the count; for a count of 3
        // the label ends in "3", sized 14sp.
        currentSupportContentTypes.forEachIndexed { i, contentType ->
            (if(isCollection) CollectionsHelper.getCountFlow(contentType) else
                    PlayHistoryHelper.getCountFlow(contentType)).onEach { count ->
                    binding.tabLayout.getTabAt(i)?.apply {
                        val builder = SpannableStringBuilder()
                        builder.append(EchoUtils.getEchoTypeName(contentType) + " ")
                        val sizeSpan = AbsoluteSizeSpan(14.sp.roundToInt())
                        // start is taken after the name and trailing space, so the size span
                        // covers only the count digits.
                        val start = builder.length
                        builder.append(count.toString())
                        builder.setSpan(sizeSpan, start, builder.length, 17)
                        this.text = SpannedString(builder)
                    }
                }.launchInFragment()

        }

        //如果是收藏页面就更新收藏数量
        if (isCollection) {
            // Only collection mode asks for a count refresh here; in play-history mode, counts
            // come solely from the flows.
            CollectionsHelper.updateCollectionsCount()
        }
    }

    override fun initData() {
    }


    companion object {
        /**
         * Setting the argument makes isCollectionArg non-null, so the safe-args fallback is never
         * read for instances made here.
         */
        fun getInstance(isCollection: Boolean) = PlayHistoryPagerFragment().also {
            it.isCollectionArg = isCollection
        }

    }
}
