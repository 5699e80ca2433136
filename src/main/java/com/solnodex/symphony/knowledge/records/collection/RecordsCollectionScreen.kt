/*
 * Builds two full-screen Compose layouts for a record collection: an empty-state guide and a
 * search header on a lighter background. Both reserve 55dp at the top and 78dp at the bottom. The
 * guide gets its view model through Hilt, and its main button is its only link to that view model,
 * calling fetchRecordsGroup(false). The Discogs link only shows a toast. The public preview
 * composable has an empty body.
 */
package com.solnodex.symphony.knowledge.records.collection

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.solnodex.symphony.R
import com.solnodex.symphony.base.theme.DynaColor
import com.solnodex.symphony.common.utils.extensions.onClickWithDebounce
import com.solnodex.symphony.common.utils.extensions.pressEffect
import com.hjq.toast.Toaster

@Composable
private fun RecordsCollectionGuide() {
    // hiltViewModel returns the instance scoped to the nearest ViewModelStoreOwner, so
    // recompositions reuse the same view model instead of creating a new one.
    val vm: RecordsCollectionViewModel = hiltViewModel()
    // The content is centred in the space left after the 55dp top and 78dp bottom padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColor.colorF0F0F0)
            .padding(
                top = 55.dp,
                bottom = 78.dp
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The null content description makes the image decorative for accessibility, and the fixed
        // 210x420dp size sets its layout box whatever the drawable's own size.
        Image(
            painterResource(R.drawable.ic_transparent),
            null,
            modifier = Modifier
                .width(210.dp)
                .height(420.dp)
        )

        Text(
            text = "便捷的唱片收藏管理工具",
            modifier = Modifier.padding(top = 20.dp),
            color = DynaColor.designColorA1,
            fontSize = 24.sp,
            fontWeight = FontWeight.W600,
            lineHeight = 34.sp
        )

        Text(
            text = "轻松整理你的唱片资产",
            modifier = Modifier.padding(top = 4.dp),
            color = DynaColor.designColorA8,
            fontSize = 14.sp,
            lineHeight = 22.sp
        )

        // Modifier order matters here: padding comes first, so the 40dp gap stays outside the
        // clipped, clickable area. Clip then precedes pressEffect and background, so both stay
        // inside the 3dp rounded shape.
        Row(
            modifier = Modifier
                .padding(top = 40.dp, bottom = 10.dp)
                .width(210.dp)
                .height(46.dp)
                .clip(RoundedCornerShape(size = 3.dp))
                .pressEffect()
                .background(DynaColor.designColorA1)
                .onClickWithDebounce {
                    // The screen does not read any result of this call here; whatever the fetch
                    // changes has to be observed elsewhere.
                    vm.fetchRecordsGroup(false)
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painterResource(R.drawable.ic_light_plus),
                null,
                modifier = Modifier.size(22.dp)
            )
            Text(
                text = "添加第一张我的唱片",
                modifier = Modifier.padding(start = 4.dp),
                color = DynaColor.whiteAlpha95,
                fontSize = 14.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 22.sp
            )
        }

        // Tapping shows a toast with the same text as the label and makes no view model call.
        Row(
            modifier = Modifier
                .pressEffect()
                .onClickWithDebounce { Toaster.show("从Discogs导入") },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "从Discogs导入",
                color = DynaColor.designColorA1,
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 18.sp
            )
            // No tint is passed, so Material3 Icon tints the drawable with the current
            // LocalContentColor.
            Icon(
                painterResource(R.drawable.ic_pre_key_black),
                null
            )
        }

    }
}

@Composable
private fun RecordsCollectionNormal() {

    // The two padding calls stack: 55dp above, 78dp below, then 20dp on each side.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColor.colorF7F7F7)
            .padding(
                top = 55.dp,
                bottom = 78.dp
            )
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The 10dp start padding adds to the column's 20dp, so the hint text begins 30dp from
            // the left edge.
            Text(
                text = "搜索我的唱片",
                modifier = Modifier.padding(start = 10.dp),
                color = DynaColor.designColorA8,
                fontSize = 14.sp,
                lineHeight = 22.sp
            )
        }

    }

}

/**
 * The body is empty, so this public entry point and its preview draw neither private layout.
 */
@Preview
@Composable
fun RecordsCollectionScreen() {

}
