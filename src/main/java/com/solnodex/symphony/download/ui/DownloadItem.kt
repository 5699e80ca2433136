/*
 * Draws one download row from the flags it is given and routes taps to one of three callbacks; it
 * keeps no state of its own. isEditMode adds a check box and takes taps first. isDownloading picks
 * both the status line and the status callback. isPlaying shows the playing line only on rows that
 * are not downloading. statusText maps each DownloadStatus to its label.
 */
package com.solnodex.symphony.download.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.audio.download.downloader.db.DownloadStatus
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDownload

/**
 * One row of the download list. In edit mode a tap toggles the check box; otherwise a finished row
 * plays at index and an unfinished one starts or pauses its download. The current item is drawn
 * in gold.
 */
@Composable
fun DownloadItem(
    isDownloading: Boolean,
    isEditMode: Boolean,
    item: EchoDownload,
    index: Int,
    isSelected: Boolean,
    isPlaying: Boolean,
    isCurrent: Boolean,
    onCheckedChange: (EchoDownload, Boolean) -> Unit,
    onPlayClick: (EchoDownload, Int) -> Unit,
    onStatusClick: (EchoDownload, Int) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onClickWithDebounce {
                // The order of cases decides: edit mode wins even while downloading. For example,
                // isEditMode=false with isDownloading=true calls onStatusClick(item, index) and
                // not onPlayClick.
                when {
                    isEditMode -> onCheckedChange(item, !isSelected)
                    isDownloading -> onStatusClick(item, index)
                    else -> onPlayClick(item, index)
                }
            }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isEditMode) {
            IconCheckBox(checked = isSelected)
            Spacer(modifier = Modifier.width(12.dp))
        }
        AsyncImage(
            model = item.pic,
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(4.dp))
        )
        Spacer(modifier = Modifier.width(12.dp))
        // The text column takes the width left after the check box, the cover and the spacers, so
        // a long name is cut with an ellipsis on one line.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.name,
                color = if (isCurrent) DynaColor.designColorGold else DynaColor.designColorA1,
                fontSize = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The status text replaces the playing line, so a downloading row never shows 正在播放.
            if (isDownloading) {
                Text(text = statusText(item), color = DynaColor.designColorA9, fontSize = 12.sp)
            } else if (isPlaying) {
                Text(text = "正在播放", color = DynaColor.designColorGold, fontSize = 12.sp)
            }
        }
    }
}

/**
 * The when has no else branch, so every DownloadStatus value needs a branch here. Example:
 * DOWNLOADING with progressPercent() of 42 shows 下载中 42%.
 */
private fun statusText(item: EchoDownload): String = when (item.status) {
    DownloadStatus.DOWNLOADING -> "下载中 ${item.download.progressPercent()}%"
    DownloadStatus.PAUSED -> "已暂停"
    DownloadStatus.FAILED -> "下载失败，点击重试"
    DownloadStatus.QUEUED, DownloadStatus.IDLE -> "等待下载"
    DownloadStatus.COMPLETED -> "已下载"
}
