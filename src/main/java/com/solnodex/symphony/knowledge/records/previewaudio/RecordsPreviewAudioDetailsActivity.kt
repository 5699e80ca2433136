/*
 * Hosts the preview-audio details screen for one release, whose id comes from the "id" intent
 * extra and becomes an empty string when absent. When the content is first composed, it asks the
 * view model to load that release. It then passes the view model, the id and two click callbacks
 * to the screen. The callbacks report button taps and content taps through trackClickAction. Page
 * content analytics read the item name from the view model each time they are requested, so the
 * name stays null until loading has produced an item.
 */
package com.solnodex.symphony.knowledge.records.previewaudio

import android.app.Activity
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RecordsPreviewAudioDetailsActivity : Hilt_RecordsPreviewAudioDetailsActivity(), MinibarContainer {

	override val trackPageLeave: Boolean = false
	override var analyticsPageInfo: AnalyticsPageInfoProperty? = AnalyticsPageInfoProperty(
		pageName = "试听中间页"
	)

	private val viewModel by viewModels<PreviewAudioDetailsViewModel>()
	private val releaseId: String by lazy {
		intent.getStringExtra(KEY_RELEASE_ID) ?: ""
	}

	@Composable
	override fun ComposeContent() {
		// Keyed on Unit, so loading starts once when this content enters composition and is not
		// repeated on recomposition.
		LaunchedEffect(Unit) {
			viewModel.loadData(releaseId = releaseId)
		}
		PreviewAudioDetailsScreen(
			viewModel,
			releaseId,
			{ isPlay ->
				trackButtonClick(if (isPlay) "播放" else "暂停")
			},
			{ index, contentType ->
				trackContentClick(index, contentType)
			})
	}

	override val analyticsContentInfo: AnalyticsContentInfoProperty get() {
		val contentInfo = AnalyticsContentInfoProperty(
			contentName = viewModel.audioItem.value?.name,
			contentId = releaseId
		)
		return contentInfo
	}

	override fun initData() {

	}

	/**
	 * Analytics
	 */
	fun trackButtonClick(btnName: String) {
		trackClickAction(
			cardInfo = AnalyticsCardInfoProperty.default,
			contentInfo = AnalyticsContentInfoProperty.default,
			clickType = AnalyticsClickType.ButtonClick,
			btnName = btnName,
		)
	}

	fun trackContentClick(index: Int, contentType: Int) {
		val cardInfo = AnalyticsCardInfoProperty.default
		// third argument is the content type, fourth the 1-based position
		val contentInfo = AnalyticsContentInfoProperty(
			null,
			null,
			"$contentType",
			"${index + 1}"
		)
		trackClickAction(
			cardInfo = cardInfo,
			contentInfo = contentInfo,
			clickType = AnalyticsClickType.ContentClick
		)
	}

	companion object {
		private const val KEY_RELEASE_ID = "id"
	}
}
