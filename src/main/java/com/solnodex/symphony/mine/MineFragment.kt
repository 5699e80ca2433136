/*
 * Shows the profile screen. The nickname follows the user-info LiveData, the avatar loads once
 * through Coil, and four rows each open the account, audio setup guide, indicator light or about
 * screen.
 */
package com.solnodex.symphony.mine

import android.content.Intent
import android.widget.ImageView

import androidx.fragment.app.viewModels

import coil.Coil
import coil.request.ImageRequest

import com.solnodex.symphony.base.BaseViewBindingFragment
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.databinding.FragmentMineBinding
import com.solnodex.symphony.mine.about.AboutActivity
import com.solnodex.component.account.impl.profile.manager.AccountManagerActivity
import com.solnodex.symphony.mine.help.guide.AudioConfigGuideActivity
import com.solnodex.symphony.mine.help.indicate.IndicateLightActivity

class MineFragment : BaseViewBindingFragment<FragmentMineBinding>() {

    private val viewModel: MineViewModel by viewModels()

    override fun initView(binding: FragmentMineBinding) {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binding is not touched afterwards.
        UserController.userInfoLiveData.observe(viewLifecycleOwner) { info ->
            binding.nicknameText.text = info.nickname
        }
        val picImg: ImageView = binding.picImg
        // The avatar is read once from the current value, so a later user-info change does not
        // reload it. The value is null if no user info has arrived yet.
        val avatar = UserController.userInfoLiveData.value?.avatar
        val imageLoader = Coil.imageLoader(picImg.context)
        // Same default avatar drawable for placeholder and error
        val request = ImageRequest.Builder(picImg.context)
            .data(avatar)
            .target(picImg)
            .placeholder(2131231020)
            .error(2131231020)
            .build()
        // Loading runs asynchronously, and the placeholder shows until the image or the error
        // drawable replaces it.
        imageLoader.enqueue(request)
        initListener()
    }

    override fun initData() {
    }

    private fun initListener() {
        // Each row starts its screen with the hosting activity as the context.
        binding.accountItem.setOnClickListener {
            startActivity(Intent(activity, AccountManagerActivity::class.java))
        }
        binding.audioConfigGuideItem.setOnClickListener {
            startActivity(Intent(activity, AudioConfigGuideActivity::class.java))
        }
        binding.indicateLightItem.setOnClickListener {
            startActivity(Intent(activity, IndicateLightActivity::class.java))
        }
        binding.aboutItem.setOnClickListener {
            startActivity(Intent(activity, AboutActivity::class.java))
        }
    }

}
