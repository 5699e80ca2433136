package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.compose.UserAvatarImage

private val animationSpec =
    tween<Dp>(durationMillis = 200)

@Composable
private fun AuthorInfo(author: DynaAuthor, modifier: Modifier = Modifier) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so clicks are
    // tracked on the screen's shared view model rather than a new one.
    val viewModel = viewModel<CrateDiggingDetailsViewModel>()
    Row(
        modifier = modifier
            .height(30.dp)
            .onClickWithDebounce(enable = true) {
                // Navigation runs before the click is tracked, and the debounce keeps rapid taps
                // from opening the author's page twice.
                handleRouter(author.action)
                viewModel.trackButtonClick("\u70b9\u51fb\u5934\u50cf")
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        UserAvatarImage(
            storeOwnerStatus = author.storeOwnerStatus,
            size = 24.dp,
            roundedCornerSize = 10.dp,
            url = author.pic
        )
        // A null name shows as an empty label, and long names stay on one line with an ellipsis.
        Text(
            text = author.name.orEmpty(),
            modifier = Modifier.padding(start = 10.dp),
            color = DynaColor.designColorA1,
            fontSize = 14.sp,
            lineHeight = 22.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
