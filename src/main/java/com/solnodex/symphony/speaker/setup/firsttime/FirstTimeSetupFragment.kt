/*
 * Shows the first-time setup screen for the speaker passed in the navigation arguments. Confirming
 * launches a coroutine that asks the view model to set the country code and reboot. The view
 * model's state LiveData then drives the screen: it toggles the loading indicator, shows any toast
 * message, and leaves the screen once a jump target appears. Closing also pops the back stack.
 */
package com.solnodex.symphony.speaker.setup.firsttime

import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.databinding.FragmentFirstTimeSetupBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class FirstTimeSetupFragment : Hilt_FirstTimeSetupFragment<FragmentFirstTimeSetupBinding>() {

    private val viewModel: FirstTimeSetupViewModel by viewModels()

    private val args: FirstTimeSetupFragmentArgs by navArgs()

    override fun initData() {
    }

    override fun initView(binding: FragmentFirstTimeSetupBinding) {
        binding.titleBar.setCloseClick ( ::onCloseClick )
        // Debounced, so rapid taps do not start several setup-and-reboot requests.
        binding.reboot.onClickWithDebounce ( onClick = ::onConfirmClick )
        viewModel.firstTimeSetupState.observe(viewLifecycleOwner, ::onSetupStateChanged)
    }

    private fun onConfirmClick(view: View) {
        // Tied to the view lifecycle, so the request is cancelled if the view is destroyed first.
        viewLifecycleScope.launch {
            viewModel.setupCountryCodeAndReboot(args.speaker)
        }
    }

    private fun onCloseClick(view: View) {
        findNavController().popBackStack()
    }

    private fun onSetupStateChanged(state: FirstTimeSetupState) {
        // 设置 loading 状态
        setLoadingStatus(state.loading)
        // 显示提示信息
        state.toastMessage?.let {
            DynaToast.show(it)
        }
        // 进行跳转
        state.jumpTarget?.let {
            // The jump target's value is not read; any non-null target simply pops back to the
            // previous screen.
            findNavController().popBackStack()
        }
    }
}
