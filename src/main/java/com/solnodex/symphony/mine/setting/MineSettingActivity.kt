/*
 * Builds the user settings screen, where each switch mirrors a state flow from UserSettingHelper
 * or FollowStatusManager and user input calls the matching helper method. Each toggle can be
 * reached two ways: by a touch listener on the switch that acts on finger lift, or by a debounced
 * click on its surrounding row. Teen mode opens TeenModeActivity instead of flipping a value here.
 * The mall address row starts hidden and appears only after a background lookup of the user's own
 * shop entry passes MallAddressSettingEntryPolicy.
 */
package com.solnodex.symphony.mine.setting

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.component.mall.api.IMallService
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.databinding.ActivityMineSettingBinding
import com.solnodex.symphony.follow.FollowStatusManager
import com.solnodex.symphony.helper.UserSettingHelper
import com.solnodex.symphony.helper.WebpageHelper
import com.solnodex.symphony.mine.about.AboutActivity
import com.solnodex.symphony.mine.help.SpeakerUsageGuideActivity
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.player.minibar.MinibarContainer
import com.solnodex.symphony.teen.TeenModeActivity
import com.therouter.TheRouter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MineSettingActivity : BaseViewBindingActivity<ActivityMineSettingBinding>(), MinibarContainer {

    override fun initData() {
    }

    override fun initView() {
        UserSettingHelper.run {
            // The checked state is written only from the flow, so the switch follows the stored
            // value.
            personalRecommendStateFlow.onEach {
                binding.switchButton.isChecked = it
            }.launchInActivity()
            notWifiPlayStateFlow.onEach {
                binding.switchWifiPlayButton.isChecked = it
            }.launchInActivity()
            // Returning false leaves the event unconsumed, so the switch still runs its own touch
            // handling while the helper is asked to flip the stored state on finger lift.
            binding.switchButton
                .setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        this@MineSettingActivity.switchPersonalRecommend()
                    }
                    false
                }
            // The debounced row click gives a larger tap target and performs the same switch as
            // touching the control.
            binding.switchButtonContainer.onClickWithDebounce {
                this@MineSettingActivity.switchPersonalRecommend()
            }
            binding.switchWifiPlayButton
                .setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        this@MineSettingActivity.switchNotWifiPlayState()
                    }
                    false
                }
            binding.switchWifiPlayButtonContainer.onClickWithDebounce {
                this@MineSettingActivity.switchNotWifiPlayState()
            }

            teenModeStateFlow.onEach {
                binding.switchTeenModeButton.isChecked = it
            }.launchInActivity()

            // Because this listener consumes the touch, the checkbox's checked state changes only
            // through teenModeStateFlow.
            binding.switchTeenModeButton
                .setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        switchTeenModeState()
                    }
                    true // 消费事件，防止 Checkbox 自行切换
                }
            binding.switchTeenModeItem.onClickWithDebounce {
                switchTeenModeState()
            }
        }

        // This runs before the two setup calls below, which read the hide-list status flows.
        FollowStatusManager.initPrivacySettings()
        setupHideFollowList()
        setupHideFollowerList()
        binding.speakerUsageGuideItem.onClickWithDebounce {
            startActivity(Intent(this, SpeakerUsageGuideActivity::class.java))
        }

        setupMallAddressManagement()

        binding.feedbackItem.onClickWithDebounce {
            WebpageHelper.openUrlInBrowser(this, CloudConfigHelper.userFeedback, "意见反馈", true)
        }

        binding.aboutItem.onClickWithDebounce {
            startActivity(Intent(this, AboutActivity::class.java))
        }
    }

    /**
     * Same pattern as the other toggles: the flow drives isChecked, and both a finger lift on the
     * button and a debounced row click toggle the stored status.
     */
    private fun setupHideFollowList() {
        FollowStatusManager.hideFollowListStatus.onEach { isHidden ->
            binding.hideFollowListButton.isChecked = isHidden
        }.launchInActivity()

        binding.hideFollowListButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                FollowStatusManager.toggleHideFollowListStatus()
            }
            false
        }

        binding.hideFollowListItem.onClickWithDebounce {
            FollowStatusManager.toggleHideFollowListStatus()
        }
    }

    /**
     * Mirrors setupHideFollowList, but for the follower list status.
     */
    private fun setupHideFollowerList() {
        FollowStatusManager.hideFollowerListStatus.onEach { isHidden ->
            binding.hideFollowerListButton.isChecked = isHidden
        }.launchInActivity()

        binding.hideFollowerListButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                FollowStatusManager.toggleHideFollowerListStatus()
            }
            false
        }

        binding.hideFollowerListItem.onClickWithDebounce {
            FollowStatusManager.toggleHideFollowerListStatus()
        }
    }

    private fun setupMallAddressManagement() {
        // The row is hidden up front so it never appears before the shop entry lookup allows it.
        binding.mallAddressManagementItem.visibility = View.GONE
        binding.mallAddressManagementItem.onClickWithDebounce {
            NavigateRouterManager.navigate(
                context = this,
                routeRequest = MallAddressSettingEntryPolicy.manageRequest(),
            )
        }
        lifecycleScope.launch {
            // If no IMallService is found (get returns null) or the call throws, entry is null,
            // and isVisible maps that to hidden.
            val entry = runCatching {
                TheRouter.get(IMallService::class.java)
                    ?.loadProfileShopEntry(
                        ownerUid = AccountProfileProvider.getUserIdString(),
                        isSelf = true,
                    )
            }.getOrNull()
            binding.mallAddressManagementItem.visibility = if (MallAddressSettingEntryPolicy.isVisible(entry)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun switchNotWifiPlayState() {
        UserSettingHelper.switchNotWifiPlayState()
    }

    /**
     * The helper runs in lifecycleScope, tying the call to this activity's lifecycle, while the
     * non-wifi switch calls its helper directly.
     */
    private fun switchPersonalRecommend() {
        lifecycleScope.launch {
            UserSettingHelper.switchPersonalRecommend()
        }
    }

    /**
     * The current teen mode value is passed so TeenModeActivity starts with the mode's present on
     * or off state.
     */
    private fun switchTeenModeState() {
        TeenModeActivity.start(this, UserSettingHelper.teenModeStateFlow.value)
    }

}
