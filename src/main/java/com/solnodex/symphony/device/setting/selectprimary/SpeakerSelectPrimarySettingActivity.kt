/*
 * Lets the user pick whether the left or the right speaker of the device named by the uuid extra
 * is primary. The controller's mainSpeakerIsLeft flow is the single source for the on-screen
 * selection, and every value it emits restyles both items. A click only sends setMainSpeakerIsLeft
 * and toasts on Success. The highlight changes only when the flow emits the new value. The
 * activity must be opened through start so the uuid extra exists.
 */
package com.solnodex.symphony.device.setting.selectprimary

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.lifecycleScope
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivitySpeakerSelectPrimaryBinding
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import splitties.init.appCtx
import splitties.resources.color

@AndroidEntryPoint
class SpeakerSelectPrimarySettingActivity : Hilt_SpeakerSelectPrimarySettingActivity<ActivitySpeakerSelectPrimaryBinding>() {

    companion object {
        private const val KEY_UUID = "sspsa_uuid"
        fun start(context: Context, uuid: String) {
            val intent = Intent(context, SpeakerSelectPrimarySettingActivity::class.java)
            intent.putExtra(KEY_UUID, uuid)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily on first use in initView. start is the only shown writer of KEY_UUID, and
     * launching without it makes the !! throw.
     */
    private val uuid: String by lazy { getUuidFromIntent() }

    private fun getUuidFromIntent(): String {
        return intent.getStringExtra(KEY_UUID)!!
    }

    @Inject
    lateinit var speakerManager: SpeakerManager

    /**
     * A transparent tint hides an item's compound drawable. checkedTint shows it in main_black,
     * resolved once at construction.
     */
    private val transparentTint = ColorStateList.valueOf(Color.TRANSPARENT)
    private val checkedTint = ColorStateList.valueOf(appCtx.color(R.color.main_black))

    /**
     * Mirrors the last value passed to setLeftPrimary.
     */
    private var isLeftPrimary = true

    override fun initData() = Unit

    override fun initView() {
        val speakerController = speakerManager.getSpeakerController(uuid)
        // With no controller the page finishes and returns before any click listener or flow
        // collection is set up.
        if (speakerController == null) {
            DynaToast.show("数据错误，请稍候再试")
            finish()
            return
        }
        binding.apply {
            primaryLeft.onClickWithDebounce {
                onLeftPrimaryClick(speakerController, it)
            }
            primaryRight.onClickWithDebounce {
                onRightPrimaryClick(speakerController, it)
            }
        }

        // Collection runs in lifecycleScope until the activity is destroyed, so it keeps restyling
        // while the activity is in the background.
        lifecycleScope.launch {
            speakerController.mainSpeakerIsLeft.collect {
                setLeftPrimary(it)
            }
        }
    }

    private fun onLeftPrimaryClick(controller: SpeakerController, view: View) {
        selectPrimary(controller, true)
    }

    private fun onRightPrimaryClick(controller: SpeakerController, view: View) {
        selectPrimary(controller, false)
    }

    /**
     * Each click starts a new coroutine that collects the result flow. Results other than Success
     * are ignored without feedback, and the items are not restyled here.
     */
    private fun selectPrimary(speakerController: SpeakerController, isLeft: Boolean) {
        lifecycleScope.launch {
            speakerController.setMainSpeakerIsLeft(isLeft).collect {
                when (it) {
                    is SpeakerResult.Success -> {
                        DynaToast.show("设置成功")
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Exactly one item is styled as checked. For left = false, primaryLeft gets the transparent
     * tint and background_item_round3, while primaryRight gets checkedTint and the checked
     * background.
     */
    private fun setLeftPrimary(left: Boolean) {
        isLeftPrimary = left
        binding.primaryLeft.apply {
            TextViewCompat.setCompoundDrawableTintList(this, if (left) checkedTint else transparentTint)
            setBackgroundResource(if (left) R.drawable.background_select_primary_item_checked_round3 else R.drawable.background_item_round3)
        }
        binding.primaryRight.apply {
            TextViewCompat.setCompoundDrawableTintList(this, if (left) transparentTint else checkedTint)
            setBackgroundResource(if (left) R.drawable.background_item_round3 else R.drawable.background_select_primary_item_checked_round3)
        }
    }
}
