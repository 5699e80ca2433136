/*
 * Activity that hosts the listen navigation graph. start() opens it, and initView pops the back
 * stack down to listenFragment.
 */
package com.solnodex.symphony.listen

import android.content.Context
import android.content.Intent
import androidx.navigation.findNavController
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityListenListBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ListenListActivity :
    Hilt_ListenListActivity<ActivityListenListBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ListenListActivity::class.java))
        }
    }

    override fun initData() {
    }

    override fun initView() {
        // Because inclusive is false, destinations above listenFragment are popped and
        // listenFragment itself stays. If it is not on the back stack, nothing is popped.
        findNavController(R.id.nav_host_fragment_activity_listen).popBackStack(
            R.id.listenFragment, false
        )
    }
}
