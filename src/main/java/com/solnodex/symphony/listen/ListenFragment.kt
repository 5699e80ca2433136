/*
 * Shows the listen page: initView looks up its page info in the navigation config, mounts a
 * CardContainerFragment for that page once, then sets the title from the page's subtitle.
 */
package com.solnodex.symphony.listen

import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.FragmentListenListBinding
import com.solnodex.symphony.helper.NaviConfigHelper
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerFragment
import com.solnodex.symphony.speaker.manage.SpeakerManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ListenFragment :
    Hilt_ListenFragment<FragmentListenListBinding>() {

    @Inject
    lateinit var speakerManager: SpeakerManager

    companion object {
        private const val TAG = "ListenListFragment"
    }

    override fun initData() {
    }

    override fun initView(binding: FragmentListenListBinding) {
        val pageInfo = NaviConfigHelper.findListenPage()
        // Skips the add when the tagged child fragment already exists, for example after the child
        // fragment manager has restored it.
        if (childFragmentManager.findFragmentByTag(TAG) == null) {
            // A null pageInfo or page reaches the return inside add(). initView then exits before
            // commit, so no container is added and the title is not set.
            childFragmentManager.beginTransaction()
                .add(
                    R.id.fragmentContainer,
                    CardContainerFragment.getInstance(pageInfo?.page ?: return, true),
                    TAG
                )
                .commit()
        }
        binding.title.setText(pageInfo?.subTitle)
    }

}
