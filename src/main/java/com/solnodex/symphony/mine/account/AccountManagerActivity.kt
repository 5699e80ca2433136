/*
 * Shows and edits the signed-in user's profile (avatar, nickname, intro, user ID and phone number)
 * and offers logout and account sign-out entries. Every emission of the user-info state flow
 * re-runs fetchData, which reads the flow's current value and redraws the avatar and text rows.
 * Avatar and intro edits share one result launcher, whose result may store a locally uploaded
 * avatar URL or request a fresh user-info fetch. When opened with the first-fill flag, the screen
 * hides the settings, phone and ID rows and the back button, and shows the first-fill group
 * instead.
 */
package com.solnodex.symphony.mine.account

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.error
import coil3.request.target
import com.solnodex.symphony.R
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.common.utils.extensions.bindViewTouchAlpha
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.databinding.ActivityAccountManagerBinding
import com.solnodex.symphony.helper.DialogHelper
import com.solnodex.symphony.player.minibar.MinibarContainer
import com.hjq.toast.Toaster
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onEach

class AccountManagerActivity : Hilt_AccountManagerActivity<ActivityAccountManagerBinding>(), MinibarContainer {

    companion object {
        private const val KEY_FIRST_FILL = "kff"
        /**
         * firstFill defaults to false, so callers that omit it get the normal settings view.
         */
        fun start(context: Context, firstFill: Boolean = false) {
            val intent = Intent(context, AccountManagerActivity::class.java)
            intent.putExtra(KEY_FIRST_FILL, firstFill)
            context.startActivity(intent)
        }
    }

    /**
     * Kept so that logout can stop the user-info collection.
     */
    private var fetchDataJob: Job? = null
    /**
     * URL returned by the avatar editor; once set it stays for the life of this activity, and it
     * is shown only while the server marks the avatar as under review.
     */
    private var reviewAvatar: String? = null

    private val viewModel: AccountViewModel by viewModels()

    /**
     * Read once from the launching intent; an intent without the extra gives normal mode.
     */
    private val isFirstFillMode by lazy {
        intent.getBooleanExtra(KEY_FIRST_FILL, false)
    }

    override fun initData() {
        UserController.fetchUserInfo()
    }

    override fun initView() {
        // The collector ignores the emitted item, because fetchData reads userInfoStateFlow.value
        // itself.
        fetchDataJob = UserController.userInfoStateFlow
            .onEach {
                fetchData()
            }
            .launchInActivity()
        initListener()
        binding.firstFillInfoGroup.visibility = if (isFirstFillMode) View.VISIBLE else View.GONE
        binding.settingGroup.visibility = if (isFirstFillMode) View.GONE else View.VISIBLE
        binding.userPhoneItems.visibility = if (isFirstFillMode) View.GONE else View.VISIBLE
        binding.userIdItems.visibility = if (isFirstFillMode) View.GONE else View.VISIBLE
        if (isFirstFillMode) {
            binding.titleBar.setBackVisible(false)
            binding.titleBar.setTitle("完善您的个人信息")
            // In first-fill mode the back button is hidden, so tapping emailText is the way this
            // screen closes itself.
            binding.emailText.onClickWithDebounce {
                finish()
            }
        }
    }

    private fun fetchData() {
        // Avoids starting image loads and view updates for a screen that is closing.
        if (isFinishing) {
            return
        }
        // Example: after an upload, reviewAvatar is non-empty; while isAvatarChecking is 1 the
        // uploaded URL is loaded, and once it is any other value, or userInfoBean is null, the
        // stored avatar is used.
        val userInfoBean = UserController.userInfoStateFlow.value
        // While the avatar is under review, show the locally uploaded one instead of the stored one
        val url = if (reviewAvatar.isNullOrEmpty() || userInfoBean?.isAvatarChecking != 1) {
            userInfoBean?.avatar
        } else {
            reviewAvatar
        }

        // A failed load shows the default avatar drawable.
        val imageLoader = SingletonImageLoader.get(binding.ivAvatar.context)
        val request = ImageRequest.Builder(binding.ivAvatar.context)
            .data(url)
            .target(binding.ivAvatar)
            .error(R.drawable.ic_settings_account_default_avatar)
            .crossfade(true)
            .build()
        imageLoader.enqueue(request)

        binding.ivAvatarReview.visibility =
            if (userInfoBean?.isAvatarChecking == 1) View.VISIBLE else View.GONE
        // Relies on ivAvatarReview having just been set above, so the edit and review badges are
        // never visible together.
        binding.ivAvatarEdit.visibility =
            if (binding.ivAvatarReview.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        binding.userIdItems.setDescText(UserController.getUserIdString())
        binding.userPhoneItems.setDescText("+86 ${UserController.getUserPhoneNoString()}")
        binding.thirdSettingItem.setDescText(userInfoBean?.nickname ?: "")
        binding.secondSettingItem.setDescText(userInfoBean?.userIntro ?: "")
    }
    /**
     * Registered as a property initializer so that registration happens before the activity
     * starts, as the result API requires.
     */
    private val changeLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                if (data != null) {
                    val avatarResponse = data.getStringExtra(AvatarEditActivity.AVATAR_RESULT_KEY)
                    // A missing or empty avatar result keeps any earlier reviewAvatar, and a new
                    // value is displayed only when fetchData next runs.
                    if (!avatarResponse.isNullOrEmpty()) {
                        reviewAvatar = avatarResponse
                    }

                    val resultChangeDefault = data.getStringExtra(UserController.EXTRA_RESULT_DEFAULT)
                    // Only the exact string "1" triggers a refetch of user info.
                    if (resultChangeDefault == "1") {
                        UserController.fetchUserInfo()
                    }
                }
            }
        }
    private fun initListener() {
        binding.accountManagerItems.onClickWithDebounce {
            val confirmDialog =
                DialogHelper.createConfirmDialog(getString(R.string.account_logout_tip)) {
                    // Collection is cancelled before logout so that user-info changes made by
                    // logging out do not redraw this screen.
                    fetchDataJob?.cancel()
                    UserController.logout()
                }
            confirmDialog.show(supportFragmentManager, "confirmLogout")
        }
        binding.accountManagerItems.bindViewTouchAlpha()
        binding.accountSignOut.onClickWithDebounce {
            startActivity(Intent(this, AccountSignOutActivity::class.java))
        }
        binding.accountSignOut.bindViewTouchAlpha()

        binding.thirdSettingItem.onClickWithDebounce {
            val dialog = ChangeUserNameDialog()
            dialog.show(supportFragmentManager, "changeUserName")
        }
        binding.ivAvatar.onClickWithDebounce {
            toAvatarEdit()
        }
        binding.ivAvatarEdit.onClickWithDebounce {
            toAvatarEdit()
        }
        binding.secondSettingItem.onClickWithDebounce {
            toIntroEdit()
        }
    }

    private fun toAvatarEdit() {
        // The review badge's visibility, set by fetchData, serves as the under-review flag, so
        // while it shows, the editor is not opened and a toast is shown instead.
        if (binding.ivAvatarReview.visibility == View.VISIBLE) {
            Toaster.show("头像审核中")
            return
        }
        changeLauncher.launch(Intent(this, AvatarEditActivity::class.java))
    }

    private fun toIntroEdit() {
        changeLauncher.launch(Intent(this, IntroEditActivity::class.java))
    }
}
