/*
 * Lets the user choose the left or right speaker of a pair as primary, applies that choice through
 * the view model, and then closes. Both option views call setLeftPrimary, which records the choice
 * in isLeftPrimary and restyles both views. The continue button starts a background update check
 * for the speaker and collects the setMaster flow, showing its loading and toast state in the host
 * activity. Once a result arrives, the side it reports is shown as selected before the fragment
 * finishes.
 */
package com.solnodex.symphony.speaker.setup.primary

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.solnodex.common.base.BaseActivity
import com.solnodex.common.base.BaseFragment
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.FragmentSpeakerSetupSelectPrimaryBinding
import com.solnodex.symphony.speaker.manage.SpeakerManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.onEach
import splitties.init.appCtx
import splitties.resources.color

@AndroidEntryPoint
class SpeakerSetupSelectPrimaryFragment : Hilt_SpeakerSetupSelectPrimaryFragment<FragmentSpeakerSetupSelectPrimaryBinding>() {

    @Inject
    lateinit var speakerManager: SpeakerManager

    private val args: SpeakerSetupSelectPrimaryFragmentArgs by navArgs()
    private val viewModel: SpeakerSetupSelectPrimaryViewModel by viewModels()

    private val transparentTint = ColorStateList.valueOf(Color.TRANSPARENT)
    private val checkedTint = ColorStateList.valueOf(appCtx.color(R.color.main_black))
    /**
     * Chosen side that is passed to setMaster; it starts as left.
     */
    private var isLeftPrimary = true

    private fun onLeftPrimaryClicked(view: View) {
        setLeftPrimary(true)
    }

    private fun onRightPrimaryClicked(view: View) {
        setLeftPrimary(false)
    }

    private fun onSelectPrimaryClicked(view: View) {
        selectPrimary()
    }

    private fun selectPrimary() {
        // The update check starts before the primary is set; if there is no controller for this
        // speaker, the call is skipped.
        speakerManager.getSpeakerController(args.speaker)?.checkUpdateBackground()
        launchInFragment(
            viewModel.setMaster(args.speaker, isLeftPrimary).onEach { state ->
                DynaToast.show(state.toastMessage)
                when (state.loading) {
                    // Casts the host to BaseActivity, so any other host activity throws
                    // ClassCastException; a null or false loading value both hide the loader.
                    true -> (activity as BaseActivity).showLoading()
                    else -> (activity as BaseActivity).hideLoading()
                }
                state.result?.let {
                    when (it.first) {
                        SetResult.Left -> setLeftPrimary(true)
                        SetResult.Right -> setLeftPrimary(false)
                    }
                    // Any result, left or right, closes the screen after the returned side is
                    // shown.
                    finish()
                }
            }
        )
    }

    private fun setLeftPrimary(value: Boolean) {
        isLeftPrimary = value
        // A transparent tint hides the compound drawable, so only the chosen view shows it in
        // black; the other view gets the opposite styling.
        TextViewCompat.setCompoundDrawableTintList(binding.primaryLeft, if (value) checkedTint else transparentTint)
        binding.primaryLeft.setBackgroundResource(
            if (value) R.drawable.background_select_primary_item_checked_round3 else R.drawable.background_item_round3
        )

        TextViewCompat.setCompoundDrawableTintList(binding.primaryRight, if (value) transparentTint else checkedTint)
        binding.primaryRight.setBackgroundResource(
            if (value) R.drawable.background_item_round3 else R.drawable.background_select_primary_item_checked_round3
        )
    }

    override fun initData() {

    }

    override fun initView(binding: FragmentSpeakerSetupSelectPrimaryBinding) {
        binding.primaryLeft.onClickWithDebounce(onClick = this::onLeftPrimaryClicked)
        binding.primaryRight.onClickWithDebounce(onClick = this::onRightPrimaryClicked)
        binding.titleBar.setBackVisible(false)
        binding.goon.onClickWithDebounce(onClick = this::onSelectPrimaryClicked)
    }
}
