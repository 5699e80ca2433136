/*
 * Hosts the download screen as Compose content: the DownloadViewModel comes from viewModels(),
 * scoped to this activity, and is handed to DownloadScreen. The activity also implements
 * MinibarContainer.
 */
package com.solnodex.symphony.download

import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.solnodex.symphony.download.ui.DownloadScreen
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class DownloadActivity : Hilt_DownloadActivity(), MinibarContainer {

    val viewModel:DownloadViewModel by viewModels()

    override fun initData() {
    }

    @Composable
    override fun ComposeContent() {
        DownloadScreen(viewModel)
    }

    @Inject lateinit var downloadRepository: DownloadRepository
}
