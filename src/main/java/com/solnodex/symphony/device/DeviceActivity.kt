/*
 * Hosts one device fragment. start launches the activity, and initView puts
 * DeviceFragment.instance into the container view of the fragment-container layout.
 */
package com.solnodex.symphony.device

import android.content.Context
import android.content.Intent
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.symphony.databinding.ActivityFragmentContainerBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DeviceActivity : Hilt_DeviceActivity<ActivityFragmentContainerBinding>() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, DeviceActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun initView() {
        with(supportFragmentManager.beginTransaction()) {
            // replace removes whatever fragment is already in the container before this one is
            // shown.
            replace(binding.fragmentContainer.id, DeviceFragment.instance)
            commit()
        }
    }

    /**
     * This screen loads no data itself.
     */
    override fun initData() {
    }
}
