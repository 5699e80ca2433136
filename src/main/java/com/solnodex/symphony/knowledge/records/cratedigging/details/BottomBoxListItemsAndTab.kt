/*
 * Builds the bottom part of the crate-digging details screen: a lazily listed set of crate cards,
 * a row of tabs and a create action. A card tap first calls the view model's selectCrate and then
 * the caller's lambda. A tab tap only calls the given lambda. The refresh control shows only while
 * the Random tab is selected, and it goes through bottomTabRefresh with the screen's view model.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsViewModel.ShowTab
import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishActivity

// Opens the crate publish page, unless the user still has to log in first.
internal fun bottomBoxListCreate(model: CrateDiggingDetailsViewModel, context: Context) {
    // The click is tracked before the login check, so it is recorded even when the login gate
    // stops the publish page from opening.
    model.trackButtonClick("创建淘碟箱", true)
    if (AccountLoginGate.isLoginRequired(context)) return
    RecordBoxPublishActivity.start(context)
}

internal fun LazyListScope.bottomBoxListItems(
    bottomBoxList: List<RecordBoxEntity>,
    selectedBottomBoxList: RecordBoxEntity?,
    model: CrateDiggingDetailsViewModel,
    itemClickLambda: (Int, RecordBoxEntity) -> Unit
) {
    items(bottomBoxList.size) { index ->
        val bottomBox = bottomBoxList[index]
        // A card counts as selected only when both entityId and groupId match the selected crate.
        // A crate with the same entityId in another group is not selected, and a null selection
        // leaves every card unselected.
        val selected = selectedBottomBoxList?.entityId == bottomBox.entityId && selectedBottomBoxList?.groupId == bottomBox.groupId
        // The already selected crate is not clickable.
        RecordBoxEntityHorizontalCard(bottomBox, selected, Modifier.onClickWithDebounce(enable = !selected) {
            // The view model's selection is updated before the caller's lambda runs, so the lambda
            // is called after selectCrate has been called.
            model.selectCrate(bottomBox)
            itemClickLambda(index, bottomBox)
        })
    }
}

/**
 * The three backgrounds are drawn one over another in order. isFirst picks a lighter black overlay
 * (0.1 instead of 0.15) and a slightly wider white border (0.32 dp instead of 0.27 dp).
 */
@Composable
private fun BottomListItemPlaceHolder(isFirst: Boolean = true) {
    Box(modifier = Modifier
        .fillMaxSize()
        .background(DynaColor.colorF7F7F7.copy(alpha = 0.7f))
        .background(DynaColor.white.copy(alpha = 0.7f))
        .background(DynaColor.black.copy(alpha = if (isFirst) 0.1f else 0.15f))
        .border(if (isFirst) 0.32f.dp else 0.27f.dp, DynaColor.white, shape = RoundedCornerShape(1.dp))
        .clip(RoundedCornerShape(1.dp))
    )
}

@Composable
internal fun BottomTab(bottomTabList: List<ShowTab>, selectedTab: ShowTab, selectLambda: (ShowTab) -> Unit, refreshLambda: () -> Unit, modifier: Modifier = Modifier) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner. Here it is used
    // only to pass to bottomBoxTabRefresh.
    val model: CrateDiggingDetailsViewModel = viewModel()
    Row(modifier = modifier.padding(horizontal = 10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        bottomTabList.forEach { tab ->
            val selected = tab == selectedTab
            // The click modifier comes before the top padding, so the padded area above the title
            // is also clickable.
            Box(modifier = Modifier.onClickWithDebounce() { selectLambda(tab) }.padding(top = 10.dp), contentAlignment = Alignment.TopStart) {
                Text(text = tab.title, modifier = Modifier.padding(start = 10.dp, end = 10.dp, bottom = 7.dp),
                    color = if (selected) DynaColor.designColorA1 else DynaColor.designColorA8, fontSize = 16.sp, lineHeight = 22.sp, fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal)
                // Only the selected tab gets a 20 by 3 dp red underline, placed at the bottom
                // centre of its box below the title's 7 dp bottom padding.
                if (selected) Box(modifier = Modifier.padding(start = 10.dp, end = 10.dp)
                    .align(Alignment.BottomCenter)
                    .size(width = 20.dp, height = 3.dp)
                    .background(DynaColor.designColorRed))
            }
        }
        // The weighted spacer takes the remaining width, which pushes the refresh control to the
        // row's end.
        Spacer(modifier = Modifier.weight(1f))
        // For any tab other than Random the row ends at the spacer, so no refresh control is
        // shown.
        if (selectedTab is ShowTab.Random) {
            Row(modifier = Modifier.onClickWithDebounce() { bottomTabRefresh(model, refreshLambda) }.padding(horizontal = 10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(text = "换一换", color = DynaColor.designColorA8, fontSize = 14.sp, lineHeight = 22.sp)
                Icon(painter = painterResource(id = R.drawable.ic_crate_digging_refresh), contentDescription = null, tint = Color.Unspecified)
            }
        }
    }
}
