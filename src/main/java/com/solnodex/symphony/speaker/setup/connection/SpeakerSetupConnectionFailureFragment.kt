/*
 * Shows the connection-failure screen with the speaker image passed in through navigation
 * arguments. Its reconnect button returns to the previous screen through the activity's back
 * dispatcher. The title bar's back control is hidden, so the screen offers reconnect in its place.
 */
package com.solnodex.symphony.speaker.setup.connection

import android.view.View
import androidx.navigation.fragment.navArgs
import com.solnodex.common.base.BaseViewBindingFragment
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.databinding.FragmentSpeakerSetupConnectionFailureBinding

class SpeakerSetupConnectionFailureFragment : BaseViewBindingFragment<FragmentSpeakerSetupConnectionFailureBinding>() {


    private val args: SpeakerSetupConnectionFailureFragmentArgs by navArgs()


    override fun initData() {

    }

    override fun initView(binding: FragmentSpeakerSetupConnectionFailureBinding) {
        binding.apply {
            speakerImage.setImageResourceDebounce(args.image)
            reconnect.onClickWithDebounce {
                navigateBack(it)
            }
            titleBar.setBackVisible(false)
        }
    }

    private fun navigateBack(view: View) {
        // Goes through the dispatcher so that any registered back callbacks run. If the fragment
        // is detached, activity is null and the tap does nothing.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
