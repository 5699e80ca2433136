/*
 * A base activity that wraps each subclass screen in a holder layout with a player container, and
 * moves that container between top, bottom, bottom full-screen and hidden positions. initLayout
 * inflates the holder first, then puts the subclass's ViewBinding content into it and applies the
 * initial status without animation. Every status change goes through handleChangeMinibarStatus,
 * which sets the container's translation and visibility and publishes a suggested bottom margin
 * through a StateFlow. The startActivity overrides add a shared-element transition on the player
 * container for listed target classes while it is visible. Status changes need initLayout to have
 * run first, because they use the holder binding.
 */
package com.solnodex.symphony.player

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.outlined.Dashboard
import androidx.compose.material.icons.outlined.VoiceChat
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.solnodex.common.base.BaseActivity
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ActivityMinibarHolderBinding
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerManagerEntrypoint
import dagger.hilt.android.EntryPointAccessors
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import splitties.init.appCtx

@Deprecated("底部横条 minibar 方案废弃")
abstract class BasePlayerHolderActivity<VB : ViewBinding> : BaseActivity() {


    companion object {
        /**
         * Holds class names as strings, so lookups compare the target component's class name
         * against this set.
         */
        private val clazzList = listOf<Class<*>>()
            .map { it.name }.toSet()

        fun init() {
            // Reading the field makes the companion build the set; the value itself is discarded.
            clazzList.size
        }

        private fun isShowSceneTransitionAnimation(className: String?): Boolean {
            // True only for a non-null, non-empty name that is in clazzList.
            return !className.isNullOrEmpty() && clazzList.contains(className)
        }
    }

    /**
     * Resolved through a Hilt entry point from the application context when the instance is
     * constructed, not through activity injection.
     */
    private val speakerManager: SpeakerManager = EntryPointAccessors.fromApplication(
        appCtx,
        SpeakerManagerEntrypoint::class.java
    ).speakerManager
    /**
     * Assigned in initLayout; any status change or animation bundle used before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var baseBinding: ActivityMinibarHolderBinding
    /**
     * Assigned only when a binding class can be resolved in initLayout; otherwise it stays
     * uninitialized and reading it throws.
     */
    lateinit var binding: VB
    /**
     * Overriding this gives the binding class directly, for subclasses whose generic superclass
     * does not carry a concrete VB.
     */
    open val bindingClazz: Class<VB>? = null

    enum class MinibarStatus {
        SHOW_TOP, SHOW_BOTTOM, SHOW_BOTTOM_FULL_SCREEN, HIDE
    }

    open val initMinibarStatus = MinibarStatus.HIDE
    var currentMinibarStatus = initMinibarStatus
    /**
     * Latest status passed to handleChangeMinibarStatus. It is never reset to null, so after the
     * first request the duplicate check always compares against it.
     */
    private var requestedMinibarStatus: MinibarStatus? = null
    private fun setPlayerContainerGradientViewsVisible(show: Boolean) {
        baseBinding.minibarGradientOuterLeft.visibility = if (show) View.VISIBLE else View.GONE
        baseBinding.minibarGradientOuterRight.visibility = if (show) View.VISIBLE else View.GONE
    }
    /**
     * Bottom space, in the units the dp extension returns, that content should leave free for the
     * player container.
     */
    private val _suggestBottomMarginState = MutableStateFlow(0f)
    val suggestBottomMarginState = _suggestBottomMarginState.asStateFlow()
    /**
     * Built fresh on each access, with the player container as the shared element named "PLAYER".
     */
    private val minibarAnimBundle
        get() = ActivityOptionsCompat.makeSceneTransitionAnimation(
            this@BasePlayerHolderActivity,
            baseBinding.playerContainer, "PLAYER"
        )
            .toBundle()
    private val playerContainerView: FrameLayout
        get() = baseBinding.playerContainer

    private fun handleChangeMinibarStatus(status: MinibarStatus, withAnim: Boolean) {
        // Main.immediate runs the block at once when already on the main thread and posts it
        // otherwise, so view changes always happen on the main thread.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            // Repeated requests for the latest requested status do nothing. With animation,
            // currentMinibarStatus changes only in the end action, so the latest request is
            // compared instead.
            if ((requestedMinibarStatus ?: currentMinibarStatus) == status) {
                return@launch
            }
            requestedMinibarStatus = status
            if (withAnim) {
                when (status) {
                    MinibarStatus.SHOW_TOP -> {
                        // 底部出来时设置
                        playerContainerView.visibility = View.VISIBLE
                        // Slides the container back to translationY 0. The margin of 134.dp is
                        // published only when the slide ends.
                        playerContainerView.animate()
                            .translationY(0f)
                            .withEndAction {
                                currentMinibarStatus = status
                                _suggestBottomMarginState.value = 134.dp
                            }
                            .start()
                        // 非底部模式隐藏渐变背景
                        setPlayerContainerGradientViewsVisible(false)
                    }

                    MinibarStatus.SHOW_BOTTOM -> {
                        // 底部出来时设置
                        playerContainerView.visibility = View.VISIBLE
                        playerContainerView.animate()
                            .translationY(38.dp)
                            .withEndAction {
                                currentMinibarStatus = status
                                _suggestBottomMarginState.value = 96.dp
                            }
                            .start()
                        // 非底部全屏也隐藏渐变背景
                        setPlayerContainerGradientViewsVisible(false)
                    }

                    MinibarStatus.SHOW_BOTTOM_FULL_SCREEN -> {
                        // 底部出来时设置
                        playerContainerView.visibility = View.VISIBLE
                        playerContainerView.animate()
                            .translationY(38.dp)
                            .withEndAction {
                                currentMinibarStatus = status
                                _suggestBottomMarginState.value = 96.dp
                                // Unlike the other animated branches, the gradient views are shown
                                // only after the slide finishes.
                                setPlayerContainerGradientViewsVisible(true)
                            }
                            .start()
                    }

                    MinibarStatus.HIDE -> {
                        playerContainerView.animate()
                            .translationY(_suggestBottomMarginState.value)
                            .withEndAction {
                                playerContainerView.visibility = View.GONE
                                currentMinibarStatus = status
                            }
                            .start()
                        // Cleared at once rather than in the end action, so content can take back
                        // the space while the container is still sliding.
                        _suggestBottomMarginState.value = 0f

                    }
                }

            } else {
                // Without animation the status is recorded before any view change, and each branch
                // sets translation, visibility, margin and gradients in one step.
                currentMinibarStatus = status
                // 无动画
                when (status) {
                    MinibarStatus.SHOW_TOP -> {
                        playerContainerView.visibility = View.VISIBLE
                        playerContainerView.translationY = 0f
                        _suggestBottomMarginState.value = 134.dp
                        // 非底部模式隐藏渐变背景
                        setPlayerContainerGradientViewsVisible(false)
                    }

                    MinibarStatus.SHOW_BOTTOM -> {
                        playerContainerView.visibility = View.VISIBLE
                        playerContainerView.translationY = 38.dp
                        _suggestBottomMarginState.value = 96.dp
                        // 非底部全屏也隐藏渐变背景
                        setPlayerContainerGradientViewsVisible(false)
                    }

                    MinibarStatus.SHOW_BOTTOM_FULL_SCREEN -> {
                        playerContainerView.visibility = View.VISIBLE
                        playerContainerView.translationY = 38.dp
                        _suggestBottomMarginState.value = 96.dp
                        // 底部全屏 显示渐变背景
                        setPlayerContainerGradientViewsVisible(true)
                    }

                    MinibarStatus.HIDE -> {
                        // Leaves translationY unchanged; any later show branch sets it again.
                        playerContainerView.visibility = View.GONE
                        _suggestBottomMarginState.value = 0f
                        // 全屏模式隐藏渐变背景
                        setPlayerContainerGradientViewsVisible(false)
                    }
                }

            }
        }
    }

    /**
     * Subclasses set this to false to ignore changeMinibarStatus calls. initLayout bypasses it by
     * calling handleChangeMinibarStatus directly.
     */
    open val enableChangeMinibarStatus = true
    fun changeMinibarStatus(status: MinibarStatus, withAnim: Boolean = true) {
        if (!enableChangeMinibarStatus) {
            return
        }
        handleChangeMinibarStatus(status, withAnim)
    }

    /**
     * No layout id is given, because initLayout sets the content view itself from the holder
     * binding.
     */
    override val layoutId: Int
        get() = 0

    override fun initLayout() {
        // The holder must be inflated and set first, because the subclass binding is added into
        // its container.
        baseBinding = ActivityMinibarHolderBinding.inflate(layoutInflater)
        setContentView(baseBinding.root)
        // 未指定时取泛型参数中的 ViewBinding 类型，反射调用其 inflate
        val realBindingClass = bindingClazz ?: (javaClass.genericSuperclass as? ParameterizedType)
            ?.actualTypeArguments?.get(0) as? Class<VB>
        realBindingClass?.run {
            // Looks up the static inflate(LayoutInflater, ViewGroup, boolean) method that
            // generated ViewBinding classes provide.
            val inflateMethod = getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
            // The call uses a null receiver because the method is static. baseBinding.player is
            // passed as the parent with attach false, so it only supplies layout params.
            binding = inflateMethod.invoke(
                null, layoutInflater, baseBinding.player,
                false
            ) as VB
            // Index 0 places the subclass content below the container's other children in drawing
            // order.
            baseBinding.container.addView(binding.root, 0)
        }
        // A debounced tap on the content view hides the soft keyboard for the focused view.
        contentView?.onClickWithDebounce {
            hideKeyboard(currentFocus)
        }
        handleChangeMinibarStatus(initMinibarStatus, withAnim = false)
        baseBinding.composeView.setContent {
            MiniBarCompose(deleteCallback = {}, name = "小剑Max", icon = R.drawable.zzz_icon) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dp(16f)),
                ) {
                    // remember keeps the same array across recompositions; only the item at index
                    // 2 gets true as its third argument.
                    val dataArray by remember {
                        mutableStateOf(
                            arrayOf(
                                "出风口音量" to Icons.Outlined.VoiceChat,
                                "解码算法" to Icons.Outlined.Dashboard,
                                "低音增强" to Icons.Default.GraphicEq
                            )
                        )
                    }
                    dataArray.forEachIndexed { index, itemMeta ->
                        MiniBarComposeItem(
                            itemMeta.second,
                            itemMeta.first,
                            index == 2,
                            adjustVolumeCallback = {})
                    }
                }
            }
        }
        // A debounced tap on the player area opens the player screen.
        baseBinding.player.onClickWithDebounce {
            // 打开播放页
            startPlayerActivity()
        }

    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        // Starting another instance of this same class never gets the shared-element transition.
        if (intent?.component?.className == this::class.java.name) {
            super.startActivity(intent, options)
        } else {
            // The transition bundle replaces options only when the caller passed none, the
            // container is not hidden, and the target class is listed.
            if (currentMinibarStatus != MinibarStatus.HIDE && options == null && isShowSceneTransitionAnimation(
                    intent?.component?.className
                )
            ) {
                super.startActivity(
                    intent,
                    minibarAnimBundle
                )
            } else {
                super.startActivity(intent, options)
            }
        }
    }

    /**
     * Goes through the overridden startActivity, so the transition rules apply to the player
     * screen too.
     */
    fun startPlayerActivity() {
        val intent = Intent(this@BasePlayerHolderActivity, PlayerActivity::class.java)
        startActivity(intent)
    }

    override fun startActivity(intent: Intent?) {
        if (intent?.component?.className == this::class.java.name) {
            super.startActivity(intent)
        } else {
            // Same rules as the two-argument override, minus the options check, since this variant
            // carries no options.
            if (currentMinibarStatus != MinibarStatus.HIDE && isShowSceneTransitionAnimation(
                    intent?.component?.className
                )
            ) {
                super.startActivity(
                    intent,
                    minibarAnimBundle
                )
            } else {
                super.startActivity(intent)
            }
        }
    }
}
