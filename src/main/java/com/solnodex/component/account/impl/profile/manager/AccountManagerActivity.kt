/*
 * Shows the signed-in account's profile screen and lets the user open the nickname, avatar and
 * intro editors, log out, or go to the sign-out page. In initView the activity subscribes to the
 * profile state flow, and every emission runs fetchData, which reads the current snapshot and
 * fills the views; initData then asks for a refresh, and its result arrives through that same
 * flow. Editor results come back through changeLauncher into onEditResult, which stores a pending
 * reviewed avatar or a locally edited intro. The screen shows those local values until the server
 * snapshot matches them. A boolean intent extra switches to first-fill mode, which hides the
 * settings and shows a finish button.
 */
package com.solnodex.component.account.impl.profile.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.solnodex.common.base.BaseViewBindingActivity
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.component.account.api.AccountLifecycleApi
import com.solnodex.component.account.api.AccountProfileApi
import com.solnodex.component.account.api.AccountProfileEditorResult
import com.solnodex.component.account.impl.R
import com.solnodex.component.account.impl.databinding.ComponentAccountActivityAccountManagerBinding
import com.solnodex.component.account.impl.profile.avatar.AvatarEditActivity
import com.solnodex.component.account.impl.profile.intro.IntroEditActivity
import com.solnodex.infra.tool.clipboard.ClipboardUtils
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.DynaImageLoadCompatConfig
import com.solnodex.lib.image.extensions.load
import com.therouter.TheRouter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onEach
import com.solnodex.common.ui.R as UiR

/**
 * 功能介绍：个人中心
 */
class AccountManagerActivity : BaseViewBindingActivity<ComponentAccountActivityAccountManagerBinding>() {

    /**
     * createIntent puts the first-fill flag under KEY_FIRST_FILL, and readFirstFillExtra reads it
     * back with false as the default, so a plain launch opens the normal profile layout.
     */
    companion object {

        private const val KEY_FIRST_FILL = "kff"

        fun createIntent(context: Context, firstFill: Boolean = false) =
            Intent(context, AccountManagerActivity::class.java).putExtra(KEY_FIRST_FILL, firstFill)

        fun start(context: Context, firstFill: Boolean = false) = context.startActivity(createIntent(context, firstFill))

    }

    /**
     * The API is resolved through TheRouter on every access and is not cached; when it is null,
     * each call made with ?. is skipped silently.
     */
    private val accountLifecycleApi: AccountLifecycleApi?
        get() = TheRouter.get(AccountLifecycleApi::class.java)

    private val accountProfileApi: AccountProfileApi?
        get() = TheRouter.get(AccountProfileApi::class.java)

    /**
     * Lazy, so the intent extra is read once, on first use in initView.
     */
    private val isFirstFillMode: Boolean by lazy { readFirstFillExtra() }
    /**
     * Kept so the logout confirmation can cancel the profile subscription before logging out,
     * which stops fetchData from rendering state that changes during logout.
     */
    private var fetchDataJob: Job? = null
    /**
     * Registered when the activity is constructed, because result launchers must be registered
     * before the activity starts; the avatar and intro editors share it, so both results go to
     * onEditResult.
     */
    private val changeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onEditResult(it) }
    /**
     * Avatar returned by the avatar editor while it is under review; it is shown instead of the
     * server avatar until fetchData sees the server report the same avatar and no check in
     * progress.
     */
    private var reviewAvatar: String? = null
    private var localUserIntro: String? = null
    /**
     * Separate from localUserIntro because the returned intro may be null; the flag, not the
     * value, decides whether the local override is active.
     */
    private var hasLocalUserIntro: Boolean = false

    override fun initView() {
        // If the profile API is null, no job is created and fetchData never runs from the flow.
        fetchDataJob = accountProfileApi?.profileState?.onEach { fetchData() }?.launchInActivity()
        initProfileItems()
        initListener()
        // First-fill mode shows only the edit rows and a finish button; the back button is hidden,
        // so the user leaves through setupFinish.
        if (isFirstFillMode) {
            binding.firstFillInfoGroup.isVisible = true
            binding.userIntroductionContainer.isVisible = false
            binding.settingGroup.isVisible = false
            binding.userInfoLayout.isVisible = false
            binding.ivAvatar.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = 36.dpInt }
            binding.root.setBackgroundColor(ContextCompat.getColor(this, UiR.color.dyna_surface_bg1))
            binding.titleBar.setBackVisible(false)
            binding.titleBar.setTitle(getString(R.string.component_account_profile_first_fill_title))
            binding.setupFinish.onClickWithDebounce { onSetupFinishClick() }
        } else {
            binding.firstFillInfoGroup.isVisible = false
            binding.userIntroductionContainer.isVisible = true
            binding.settingGroup.isVisible = true
            binding.userInfoLayout.isVisible = true
        }
    }

    /**
     * Nickname, avatar and intro each have two click targets, one for each layout mode, and each
     * pair leads to the same editor.
     */
    private fun initListener() {
        binding.accountManagerItems.onClickWithDebounce { showLogoutConfirm() }
        binding.accountSignOut.onClickWithDebounce { openSignOut() }
        binding.accountSignOut.bindViewTouchAlpha()
        binding.userName.root.onClickWithDebounce { onNicknameRowClick() }
        binding.userIdItems.root.setOnLongClickListener { copyUserId() }
        binding.userNameEditContainer.onClickWithDebounce { onUserNameEditClick() }
        binding.ivAvatar.onClickWithDebounce { onAvatarImageClick() }
        binding.ivAvatarEdit.onClickWithDebounce { onAvatarRowClick() }
        binding.userIntroductionContainer.onClickWithDebounce { onIntroButtonClick() }
        binding.userIntroductionEditContainer.onClickWithDebounce { onIntroRowClick() }
    }

    private fun initProfileItems() {
        binding.userName.root.setBackgroundResource(R.drawable.component_account_selector_profile_top_item_background)
        binding.userName.title.text = getString(R.string.component_account_profile_user_name)
        binding.userIdItems.root.setBackgroundResource(R.drawable.component_account_selector_profile_middle_item_background)
        binding.userIdItems.title.text = getString(R.string.component_account_profile_user_id)
        binding.userIdItems.arrow.isVisible = false
        binding.userPhoneItems.title.text = getString(R.string.component_account_profile_user_phone)
        binding.userPhoneItems.arrow.isVisible = false
        binding.userIntroduction.title.text = getString(R.string.component_account_profile_user_intro)
        binding.userNameEdit.title.text = getString(R.string.component_account_profile_user_name)
        binding.userNameEdit.arrow.setImageResource(R.drawable.component_account_ic_dyna_common_arrow_right)
        binding.userNameEdit.arrow.updateLayoutParams {
            width = 20.dpInt
            height = 20.dpInt
        }
        binding.userNameEdit.arrow.updatePadding(left = 0, top = 0, right = 0, bottom = 0)
        binding.userIntroductionEdit.title.text = getString(R.string.component_account_profile_user_intro)
        binding.userIntroductionEdit.arrow.setImageResource(R.drawable.component_account_ic_dyna_common_arrow_right)
        binding.userIntroductionEdit.arrow.updateLayoutParams {
            width = 20.dpInt
            height = 20.dpInt
        }
        binding.userIntroductionEdit.arrow.updatePadding(left = 0, top = 0, right = 0, bottom = 0)
    }

    /**
     * The refreshed profile is not returned here; it reaches the views through the profileState
     * subscription started in initView.
     */
    override fun initData() {
        accountProfileApi?.refreshCurrentProfile()
    }

    private fun fetchData() {
        // Flow emissions can arrive while the activity is finishing, so view updates are skipped
        // then.
        if (isFinishing) return
        val userInfo = accountProfileApi?.currentProfileSnapshot
        val nickname = userInfo?.nickname.orEmpty()
        val introduction = resolveUserIntro(userInfo?.userIntro)
        // Clears the pending avatar once the server has caught up; for example, with reviewAvatar
        // "a" and a snapshot avatar "a" that is not checking, reviewAvatar becomes null and the
        // server avatar is shown.
        if (userInfo?.isAvatarChecking != true && !reviewAvatar.isNullOrEmpty() && userInfo?.avatar == reviewAvatar) {
            reviewAvatar = null
        }
        // The review badge shows when either the server reports a check or a local pending avatar
        // remains, and the edit icon is hidden at the same time.
        val isAvatarChecking = userInfo?.isAvatarChecking == true || !reviewAvatar.isNullOrEmpty()
        // A pending reviewed avatar takes precedence over the server's avatar
        val avatarData = if (reviewAvatar.isNullOrEmpty()) userInfo?.avatar else reviewAvatar
        binding.ivAvatar.load(avatarData, builder = ::configureAvatarLoad)
        binding.ivAvatarReview.isVisible = isAvatarChecking
        binding.ivAvatarEdit.isGone = isAvatarChecking
        binding.userIdItems.desc.text = accountProfileApi?.userIdString.orEmpty()
        binding.userPhoneItems.desc.text = getString(R.string.component_account_profile_phone_prefix, accountProfileApi?.userPhoneNoString.orEmpty())
        // Each mode writes to its own set of rows, because the other set is hidden.
        if (isFirstFillMode) {
            binding.userNameEdit.desc.text = nickname
            binding.userIntroductionEdit.desc.text = introduction
        } else {
            binding.userName.desc.text = nickname
            binding.userIntroduction.desc.text = introduction
        }
    }

    /**
     * Loads the placeholder drawable when the avatar fails to load, and crossfades otherwise.
     */
    private fun configureAvatarLoad(config: DynaImageLoadCompatConfig) {
        with(config) {
            error(R.drawable.component_account_ic_avatar_placeholder)
            crossfade(true)
        }
    }

    private fun onAvatarImageClick() {
        toAvatarEdit()
    }

    private fun onAvatarRowClick() {
        toAvatarEdit()
    }

    private fun onNicknameRowClick() {
        ChangeUserNameDialog().show(supportFragmentManager, "changeUserName")
    }

    private fun onIntroButtonClick() {
        toIntroEdit()
    }

    private fun onIntroRowClick() {
        toIntroEdit()
    }

    private fun onSetupFinishClick() {
        finish()
    }

    /**
     * The subscription is cancelled before logout is called, and only after the user confirms.
     */
    private fun showLogoutConfirm() = with(this) {
        DynaDialogHelper.createConfirmDialog(getString(R.string.component_account_logout_confirm_title)) {
            fetchDataJob?.cancel()
            accountLifecycleApi?.logout()
        }.show(supportFragmentManager, "confirmLogout")
    }

    private fun openSignOut() = TheRouter.build("/account/profile/signout").navigation(this)

    private fun onUserNameEditClick() = ChangeUserNameDialog().show(supportFragmentManager, "changeUserName")

    private fun toAvatarEdit() {
        // The review badge that fetchData sets serves as the state check; while it shows, the user
        // gets a toast and the editor is not opened.
        if (binding.ivAvatarReview.isVisible) {
            DynaToast.show(getString(R.string.component_account_profile_avatar_reviewing_toast))
            return
        }
        changeLauncher.launch(AvatarEditActivity.createIntent(this))
    }

    private fun toIntroEdit() {
        changeLauncher.launch(IntroEditActivity.createIntent(this))
    }

    /**
     * Only RESULT_OK results that carry data are handled; a single result may hold an avatar, an
     * intro and the updated flag, each handled on its own, so fetchData can run more than once.
     */
    private fun onEditResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                val reviewingAvatar = it.getStringExtra(AvatarEditActivity.AVATAR_RESULT_KEY)
                if (!reviewingAvatar.isNullOrEmpty()) {
                    reviewAvatar = reviewingAvatar
                    fetchData()
                }
                when {
                    // Uses hasExtra, so an intro extra that is present but null still turns on the
                    // override, and an empty intro is shown.
                    it.hasExtra(IntroEditActivity.INTRO_RESULT_KEY) -> {
                        hasLocalUserIntro = true
                        localUserIntro = it.getStringExtra(IntroEditActivity.INTRO_RESULT_KEY)
                        fetchData()
                    }
                }
                // A refresh is requested here, and its result comes back through profileState to
                // fetchData.
                if (it.getStringExtra(AccountProfileEditorResult.EXTRA_PROFILE_UPDATED) == AccountProfileEditorResult.PROFILE_UPDATED) {
                    accountProfileApi?.refreshCurrentProfile()
                }
            }
        }
    }

    /**
     * Once the server intro equals the local one, the override is dropped; for example, with local
     * "hi" and server "old", "hi" is shown, and a later server "hi" clears the override.
     */
    private fun resolveUserIntro(serverUserIntro: String?): String {
        if (hasLocalUserIntro) {
            val localValue = localUserIntro.orEmpty()
            val serverValue = serverUserIntro.orEmpty()
            if (serverValue == localValue) {
                hasLocalUserIntro = false
                localUserIntro = null
            }
        }
        if (hasLocalUserIntro) return localUserIntro.orEmpty()
        return serverUserIntro.orEmpty()
    }

    /**
     * Copies the user ID text shown in the row, and returns true to consume the long click.
     */
    private fun copyUserId(): Boolean {
        val userId = binding.userIdItems.desc.text
        ClipboardUtils.copyText(userId)
        DynaToast.show(getString(R.string.component_account_profile_user_id_copied))
        return true
    }

    private fun readFirstFillExtra() = intent.getBooleanExtra(KEY_FIRST_FILL, false)

}
