/*
 * Draws a follow button for one user whose look follows the status flow that FollowStatusManager
 * provides for that user id. The status is collected as lifecycle-aware state, so each new value
 * recomposes the button. Four when expressions pick its background, text colour, border colour and
 * border width from that status. A tap first asks beforeAction and then hands the follow action to
 * the manager.
 */
package com.solnodex.symphony.note.details

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.symphony.follow.FollowStatus
import com.solnodex.symphony.follow.FollowStatusManager

@Composable
fun FollowStatusButton(
    userId: String,
    manager: FollowStatusManager,
    beforeAction: (isUnFollow: Boolean) -> Boolean,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Collection pauses while the lifecycle is below STARTED, so the button shows the last value
    // it received until collection resumes.
    val status = manager.getFollowStatusFlow(userId).collectAsStateWithLifecycle()
    val buttonText = status.value.displayText
    val buttonIcon = status.value.displayIcon

    // These when expressions have no else branch, so every FollowStatus case must be listed; a new
    // status needs a branch in all four.
    val backgroundColor = when (status.value) {
       FollowStatus.Follow,FollowStatus.FollowBack-> DynaColors.white.copy(alpha = 0f)
        FollowStatus.Followed,FollowStatus.MutualFollow-> DynaColor.colorF0F0F0
        FollowStatus.Self-> DynaColor.white.copy(alpha = 0f)
    }
    val textColor = when (status.value) {
        FollowStatus.Follow,FollowStatus.FollowBack-> DynaColors.brand1
        FollowStatus.Followed,FollowStatus.MutualFollow-> DynaColor.designColorA1
        // Self gets transparent text, background and border, so the button keeps its size but
        // shows nothing visible.
        FollowStatus.Self-> DynaColors.white.copy(alpha = 0f)
    }
    val borderColor = when (status.value) {
        FollowStatus.Follow,FollowStatus.FollowBack-> DynaColors.brand1
        FollowStatus.Followed,FollowStatus.MutualFollow-> DynaColors.white.copy(alpha = 0f)
        FollowStatus.Self-> DynaColors.white.copy(alpha = 0f)
    }
    // Follow and FollowBack get a 1dp brand-coloured outline on a transparent fill, while Followed
    // and MutualFollow get a grey fill and no border.
    val borderWidth = when (status.value) {
        FollowStatus.Follow,FollowStatus.FollowBack-> 1.dp
        FollowStatus.Followed,FollowStatus.MutualFollow-> 0.dp
        FollowStatus.Self-> 0.dp
    }


    // Background and border come before padding, so they cover the whole box, and the clickable
    // area includes the padding; start padding drops from 14dp to 10dp when an icon is shown.
    val clickModifier = modifier
        .height(26.dp)
        .widthIn(min = 64.dp)
        .background(backgroundColor, RoundedCornerShape(3.dp))
        .border(borderWidth, borderColor, RoundedCornerShape(3.dp))
            .pressEffect()
                    .onClickWithDebounce {
            (context as? FragmentActivity)?.let {
                // The flag passed is true for Followed or MutualFollow. It is read from status.value
                // at tap time. If beforeAction returns true, the action is cancelled.
                val nextShouldFollow =
                    !beforeAction.invoke(status.value is FollowStatus.Followed || status.value is FollowStatus.MutualFollow)
                if (!nextShouldFollow) return@onClickWithDebounce
                // No status is passed here, so the manager chooses which action to run for this
                // user.
                manager.handleFollowAction(it.supportFragmentManager, userId)
            }
        }
            .padding(
            start = if (buttonIcon != null) 10.dp else 14.dp,
            end = 14.dp,
        )

    Row(
        modifier = clickModifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        buttonIcon?.let {
            // Color.Unspecified keeps the drawable's own colours instead of tinting it.
            Icon(
                painter = painterResource(id = buttonIcon),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        }
        // The width has only a 64dp minimum, so long text widens the button rather than wrapping.
        Text(
            text = buttonText,
            color = textColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }
}
