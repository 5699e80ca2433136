/*
 * Draws the bar under a web page that holds a like control and a favorite control, and wires their
 * clicks to a view model. The public composable binds the incoming parameters to the view model,
 * turns one-off effects from it into toasts, and collects its UI state in a lifecycle-aware way.
 * It then hands that state and two click handlers to a private, stateless content composable that
 * only lays out the controls. Each click handler checks login first. It then notifies the caller,
 * forwards the click to the view model, logs it and records an analytics click. The preview
 * renders the content directly from a state built out of parameters, with no view model.
 */
package com.solnodex.symphony.web

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.compose.utils.extensions.figmaShadow
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.widget.compose.FavoriteButton
import com.solnodex.symphony.widget.compose.LikeButton

import splitties.init.appCtx

/**
 * WebView Bottom Bar Compose UI 组件
 * 整体背景色为白色 (background), 上边缘带 10.dp 的阴影.
 * 内容: 左侧点赞区域(点赞图标 + 数量), 中间细分隔线, 右侧收藏区域(收藏图标 + 数量)
 */
@Composable
fun WebViewBottomBarCompose(topInset:Int = 0,
                            bottomBarParam: BottomBarParam,
                            viewModel: WebViewBottomBarViewModel,
                            onLike:((String,String) -> Unit)? = null,
                            onCollect:((String,String) -> Unit)? = null,
                            onUserChanged:(()->Unit)? = null) {

    // bottomBarParam 变化时重新绑定
    LaunchedEffect(bottomBarParam) {
        // Keyed on the parameter object, so the effect restarts and binds again whenever an
        // unequal parameter arrives on recomposition.
        viewModel.bind(bottomBarParam)
    }

    // Keyed on the view model, so the collector starts once per view model and is cancelled when
    // the bar leaves composition. A toast with an empty message falls back to a generic failure
    // text.
    LaunchedEffect(viewModel) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is WebViewBottomBarEffect.ShowToast -> DynaToast.show(effect.message.ifEmpty { "操作失败，请稍后重试" })
            }
        }
    }

    // 按生命周期收集 UI 状态
    val uiState: WebViewBottomBarUiState = viewModel.uiState.collectAsStateWithLifecycle().value

    // The caller's callback is optional, so a user change is ignored when no callback is given.
    LoginRefreshHelper.HandleUserChange {
        onUserChanged?.invoke()
    }

    // Both handlers return early when login is required, so a blocked click reaches neither the
    // caller, the view model, the log nor analytics. The lambdas capture the uiState from this
    // composition. The analytics label therefore reflects the status before the click: a
    // likeStatus of 1 records the click as an unlike.
    WebViewBottomBarContent(
        topInset = topInset,
        state = uiState,
        onLikeClick = {
        // 检查登录状态，未登录则直接返回
        if (AccountLoginGate.isLoginRequired(appCtx)) return@WebViewBottomBarContent
            onLike?.invoke(uiState.bizId, uiState.bizType)
            viewModel.onLikeClick()
            DynaLog.d("点赞操作: bizId=${uiState.bizId}, bizType=${uiState.bizType}")
            DynaAnalyticsUtils.trackClickAction(AnalyticsCardInfoProperty.default, AnalyticsPageInfoProperty("post底层页"), AnalyticsContentInfoProperty("", uiState.bizId, uiState.bizType), AnalyticsClickType.ButtonClick, if (uiState.likeStatus == 1) "取消点赞" else "点赞")
        }, onCollectClick = {
            // 检查登录状态，未登录则直接返回
            if (AccountLoginGate.isLoginRequired(appCtx)) return@WebViewBottomBarContent
            onCollect?.invoke(uiState.bizId, uiState.bizType)
            viewModel.onCollectClick()
            DynaLog.d("收藏操作: bizId=${uiState.bizId}, bizType=${uiState.bizType}")
            DynaAnalyticsUtils.trackClickAction(AnalyticsCardInfoProperty.default, AnalyticsPageInfoProperty("post底层页"), AnalyticsContentInfoProperty("", uiState.bizId, uiState.bizType), AnalyticsClickType.ButtonClick, if (uiState.collectStatus == 1) "取消收藏" else "收藏")
        })
}

/**
 * Preview only; the parameters are strings, and from converts them into the state that the content
 * reads.
 */
@Preview()
@Composable
fun WebViewBottomBarComposePreview() {
    val previewState = WebViewBottomBarUiState.from(BottomBarParam(showBottomBar = "1", barType = "1", likeCount = "1", likeStatus = "1", collectCount = "1", collectStatus = "1"))
    WebViewBottomBarContent(
        topInset = 0,
        state = previewState,
        onLikeClick = {},
        onCollectClick = {}
    )
}


/**
 * Has no state of its own: everything comes from state, and clicks are passed straight to the
 * handlers it receives.
 */
@Composable
private fun WebViewBottomBarContent(
    topInset: Int,
    state: WebViewBottomBarUiState,
    onLikeClick: () -> Unit,
    onCollectClick: () -> Unit
) {
    // The shadow modifier sits on the outer Box, so it is drawn around the white Row rather than
    // clipped by it.
    Box(
        modifier = Modifier
            .figmaShadow(
                DynaColor.black.copy(alpha = 0.2f),
                0.dp,
                0.dp,
                10.dp
            )
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The padding comes before the height, so the 60.dp applies inside the padding. The total
        // height is 60 + 20 + topInset dp; for example, a topInset of 24 gives 104dp, all covered
        // by the white background. Equal weights split the width left over by the divider evenly
        // between the two buttons.
        Row(
            modifier = Modifier
                .background(DynaColors.white)
                .fillMaxWidth()
                .padding(bottom = 20.dp + topInset.dp)
                .height(60.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // 左侧点赞
            LikeButton(
                modifier = Modifier.weight(1f),
                status = state.likeStatus,
                number = state.likeCount,
                articleId = state.bizId,
                isUpdateAnimal = state.likeAnimating,
                onClick = { onLikeClick() },
            )

            // 中间分隔线
            VerticalDivider(
                modifier = Modifier.height(20.dp),
                color = DynaColors.outline
            )

            // 右侧收藏
            FavoriteButton(
                modifier = Modifier.weight(1f),
                status = state.collectStatus,
                number = state.collectCount,
                articleId = state.bizId,
                isUpdateAnimal = state.collectAnimating,
                onClick = { onCollectClick() },
            )
        }
    }
}
