/*
 * Renders one note as a tappable rounded card. Sections are stacked top to bottom, and each reads
 * from the same nullable NoteDetailsEntity. UnifiedNoteCardMode switches the author row, the
 * publish-time row, the topic chips and the status badges on or off. Each section emits nothing
 * when its data is null or empty, so a null entity still draws the card shell, divider and
 * zero-count buttons. Taps either route through handleRouter, fire a UnifiedNoteCardActions
 * callback, or both. The comment and record-play taps consult AccountLoginGate before going
 * further.
 */
package com.solnodex.symphony.note.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.time.formatTimestamp
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteRecordStoreEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteTopicStoreItem
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.note.details.NoteDetailsActivity
import com.solnodex.symphony.widget.compose.AuthorInfoView
import com.solnodex.symphony.widget.compose.FavoriteButton
import com.solnodex.symphony.widget.compose.LikeButton

/**
 * Only its presence is checked, so text with no blank line skips the character-by-character
 * collapse in collapseNoteNewlines.
 */
private const val DOUBLE_NEWLINE = "\n\n"
private const val NEWLINE = '\n'

/** 单张笔记卡片：顺序 作者 → 发布时间 → 标题(正文) → 话题/门店(Flow) → 媒体 → 记唱 → 互动。 */
@Composable
fun UnifiedNoteItemCard(
  entity: NoteDetailsEntity?,
  mode: UnifiedNoteCardMode,
  modifier: Modifier = Modifier,
  actions: UnifiedNoteCardActions = UnifiedNoteCardActions(),
) {
  // The shadow is applied before the clip, so it is drawn around the card rather than being cut
  // off by the rounded corners. Only top padding is set here; each section supplies its own 12dp
  // side padding, which lets the horizontal record list run edge to edge.
  Column(
    modifier =
      modifier
        .fillMaxWidth()
        .shadow(
          6.dp,
          RoundedCornerShape(8.dp),
          ambientColor = Color(0x08000000),
          spotColor = Color(0x08000000),
        )
        .clip(RoundedCornerShape(8.dp))
        .background(DynaColors.white)
        .onClickWithDebounceFix(enable = true) {
          // The route runs first and onNoteClick fires afterwards. onNoteClick still fires, with a
          // null argument, when the entity is null or has no action.
          entity?.action?.let { handleRouter(it) }
          actions.onNoteClick.invoke(entity)
        }
        .padding(top = 12.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // With showAuthor false the card starts directly with the publish row or title, and the 12dp
    // top padding is the only gap.
    if (mode.showAuthor) {
      UnifiedNoteAuthorRow(entity = entity, actions = actions)
    }
    if (mode.showPublishMeta) {
      UnifiedNotePublishMetaRow(entity = entity, mode = mode)
    }

    // Title, text, topic/store chips, images, records and interactions are not gated by mode; each
    // one hides itself when its data is empty.
    UnifiedNoteTitleAndText(entity = entity)

    // Only topic items depend on showTopic; record-store items are always kept by the filter
    // inside.
    UnifiedNoteTopicStoreFlow(
      entity = entity,
      showTopic = mode.showTopic,
      actions = actions,
    )

    UnifiedNoteImages(entity = entity)

    UnifiedNoteRecords(entity = entity, actions = actions)

    UnifiedNoteInteractionRow(entity = entity, actions = actions)
  }
}

/**
 * Lays out a fixed 24dp row with author info on the left and, when present, a brand-coloured label
 * pinned to the right end.
 */
@Composable
private fun UnifiedNoteAuthorRow(
  entity: NoteDetailsEntity?,
  actions: UnifiedNoteCardActions,
) {
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .height(24.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // A spacer is used instead of row padding so the label box can add its own 12dp on both sides.
    Spacer(modifier = Modifier.width(12.dp))
    // weight(1f) lets the author info take all width the label does not need, keeping the label
    // flush right. The subtitle is the first wear badge's icon URL, or empty when there are no
    // badges. The owner action is passed to handleRouter as is, before onAuthorClick fires.
    AuthorInfoView(
      modifier = Modifier.weight(1f),
      avatarUrl = entity?.owner?.pic,
      avatarSize = 24.dp,
      avatarBadge = entity?.owner?.storeOwnerStatus,
      name = entity?.owner?.name.orEmpty(),
      nameSize = 12.sp,
      nameColor = DynaColors.tertiary,
      nameStartPadding = 8.dp,
      subtitle = entity?.owner?.wearBadges?.firstOrNull()?.iconUrl.orEmpty(),
      badgeSize = (10).dp,
      onClick = {
        handleRouter(entity?.owner?.action)
        actions.onAuthorClick.invoke(entity)
      },
    )
    val labelDesc: String? = entity?.labelDesc
    // Both a null and an empty labelDesc hide the label box.
    if (labelDesc?.isNotEmpty() == true) {
      Box(
        modifier =
          Modifier
            .padding(start = 12.dp, end = 12.dp)
            .wrapContentWidth()
            .wrapContentHeight()
            .background(DynaColors.brand1, RoundedCornerShape(2.dp)),
        contentAlignment = Alignment.Center,
      ) {
        Text(
          text = labelDesc,
          modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
          color = DynaColor.colorFFFAFA,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = DynaTextStyles.labelMedium.composeStyle,
        )
      }
    }
  }
}

/**
 * Comment icon and count. A tap opens the note details screen only when login is not required.
 */
@Composable
private fun UnifiedNoteCommentButton(
  entity: NoteDetailsEntity?,
  actions: UnifiedNoteCardActions,
  modifier: Modifier = Modifier,
) {
  val context = LocalContext.current
  Row(
    modifier =
      modifier.onClickWithDebounceFix(enable = true) {
        // onCommentClick runs on every tap, before the login gate, so the callback also fires when
        // the tap ends at the login check.
        actions.onCommentClick.invoke(entity)
        if (AccountLoginGate.isLoginRequired(context)) {
          return@onClickWithDebounceFix
        }
        // Nothing opens for a null entity, even when logged in.
        entity?.let { NoteDetailsActivity.start(context, it, true) }
      },
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(
      painter = painterResource(R.drawable.ic_dyna_note_comment),
      contentDescription = null,
      modifier =
        Modifier
          .padding(end = 4.dp)
          .size(20.dp),
      tint = Color.Unspecified,
    )
    // Falls back to "0" when either the entity or its totalComment is null.
    Text(
      text = entity?.totalComment?.toString() ?: 0.toString(),
      color = DynaColors.tertiary,
      style = DynaTextStyles.bodySmall.composeStyle,
    )
  }
}

/**
 * Draws the image block only when the note has at least one image; a null list is treated as
 * empty.
 */
@Composable
private fun UnifiedNoteImages(entity: NoteDetailsEntity?) {
  val images = entity?.images ?: emptyList()
  if (images.isNotEmpty()) {
    NoteComponents.Images(
      images = images,
      modifier = Modifier.padding(start = 12.dp, top = 8.dp, end = 12.dp),
    )
  }
}

/**
 * Draws a divider and then three buttons. Each button has weight 1f, so like, comment and favorite
 * each take one third of the width.
 */
@Composable
private fun UnifiedNoteInteractionRow(
  entity: NoteDetailsEntity?,
  actions: UnifiedNoteCardActions,
) {
  Spacer(modifier = Modifier.height(13.dp))
  HorizontalDivider(
    modifier =
      Modifier
        .padding(start = 12.dp, end = 12.dp)
        .height(1.dp),
    color = DynaColors.outline,
  )

  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .height(48.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // A null status or count defaults to 0. The animation flag is true only when likeAnimalUpdate
    // is explicitly true.
    LikeButton(
      modifier = Modifier.weight(1f),
      status = entity?.likeStatus ?: 0,
      number = entity?.totalLike ?: 0,
      articleId = entity?.noteId,
      isUpdateAnimal = entity?.likeAnimalUpdate == true,
      onClick = actions.onLikeClick,
    )

    UnifiedNoteCommentButton(
      entity = entity,
      actions = actions,
      modifier = Modifier.weight(1f),
    )

    // Mirrors the like button, using the collect fields and a dedicated animation and icon
    // resource.
    FavoriteButton(
      modifier = Modifier.weight(1f),
      status = entity?.collectStatus ?: 0,
      number = entity?.totalCollect ?: 0,
      articleId = entity?.noteId,
      isUpdateAnimal = entity?.collectAnimalUpdate == true,
      animRes = R.raw.note_collect_anim_v6,
      iconRes = R.drawable.ic_dyna_common_note_collection_off,
      onClick = actions.onFavoriteClick,
    )
  }
}

/**
 * Shows the time text on the left and at most one status badge on the right. Nothing is drawn for
 * a null entity.
 */
@Composable
private fun UnifiedNotePublishMetaRow(
  entity: NoteDetailsEntity?,
  mode: UnifiedNoteCardMode,
) {
  if (entity == null) {
    return
  }
  val updateTime = entity.updateTime
  // The update time wins when it is present and non-zero. For example, updateTime 0 falls back to
  // releaseTime with the published suffix; otherwise the update time is shown with the updated
  // suffix.
  val timeText =
    if (updateTime != null && updateTime.toLong() != 0L) {
      "${updateTime.formatTimestamp()}更新"
    } else {
      "${entity.releaseTime.formatTimestamp()}发布"
    }
  // When the private badge applies, both review flags are forced false, so privacy takes
  // precedence over review state.
  val showPrivate = mode.showPrivateStatus && !entity.isPublic()
  // checkStatus 10: under review, 30: rejected
  val showReviewing =
    !showPrivate && mode.showReviewStatus && entity.checkStatus == 10
  val showRejected =
    !showPrivate && mode.showReviewStatus && entity.checkStatus == 30
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .padding(start = 12.dp, end = 12.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
      text = timeText,
      color = DynaColors.quaternary,
      style = DynaTextStyles.bodySmall.composeStyle,
    )
    // The weighted spacer pushes whichever badge is chosen to the far end of the row.
    Spacer(modifier = Modifier.weight(1f))
    // The first true case wins, and when all three are false no badge is drawn.
    when {
      showPrivate -> UnifiedNotePrivateStatus()
      showReviewing -> UnifiedNoteReviewStatus(text = "审核中")
      showRejected -> UnifiedNoteReviewStatus(text = "审核不通过")
    }
  }
}

/**
 * Title is limited to two lines and body to three, both ellipsized. Each is skipped when null or
 * empty.
 */
@Composable
private fun UnifiedNoteTitleAndText(entity: NoteDetailsEntity?) {
  val title = entity?.title
  if (title?.isNotEmpty() == true) {
    Text(
      text = title,
      modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp),
      color = DynaColors.primary,
      overflow = TextOverflow.Ellipsis,
      maxLines = 2,
      style = DynaTextStyles.titleMedium.composeStyle,
    )
  }
  // Runs of newlines are collapsed before display, so blank lines do not use up the three visible
  // lines.
  val text = entity?.text?.collapseNoteNewlines()
  if (text?.isNotEmpty() == true) {
    Text(
      text = text,
      modifier = Modifier.padding(start = 12.dp, top = 15.dp, end = 12.dp),
      color = DynaColors.secondary,
      overflow = TextOverflow.Ellipsis,
      maxLines = 3,
      style = DynaTextStyles.bodyMedium.composeStyle,
    )
  }
}

/**
 * Shows record-store and topic chips in the order given by orderedTopicStoreItems, wrapping them
 * onto new lines as needed.
 */
@Composable
private fun UnifiedNoteTopicStoreFlow(
  entity: NoteDetailsEntity?,
  showTopic: Boolean,
  actions: UnifiedNoteCardActions,
) {
  // Record stores always pass the filter; topics pass only when showTopic is true. A null entity
  // or list becomes empty, and the composable then returns.
  val items =
    entity
      ?.orderedTopicStoreItems
      ?.filter { item -> showTopic || item !is NoteTopicStoreItem.Topic }
      .orEmpty()
  if (items.isEmpty()) {
    return
  }

  BoxWithConstraints(
    modifier =
      Modifier
        .fillMaxWidth()
        .padding(start = 12.dp, top = 8.dp, end = 12.dp),
  ) {
    // The measured width caps every chip, so a single long title ellipsizes within the row instead
    // of overflowing. FlowRow puts 20dp between chips and no gap between lines.
    val maxWidth = this.maxWidth
    FlowRow(
      horizontalArrangement = Arrangement.spacedBy(20.dp),
      verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
      for (item in items) {
        when (item) {
          is NoteTopicStoreItem.RecordStore -> {
            UnifiedNoteRecordStoreItem(
              entity = item.recordStore,
              modifier = Modifier.widthIn(max = maxWidth),
            )
          }

          is NoteTopicStoreItem.Topic -> {
            val topic = item.topic
            Row(
              modifier =
                Modifier
                  .widthIn(max = maxWidth)
                  .height(24.dp)
                  .onClickWithDebounceFix(enable = true) {
                    topic.action?.let { handleRouter(it) }
                    // The route comes from the topic, but onTopicClick receives the whole note
                    // entity rather than the topic.
                    actions.onTopicClick.invoke(entity)
                  },
              horizontalArrangement = Arrangement.Start,
              verticalAlignment = Alignment.CenterVertically,
            ) {
              Icon(
                painter = painterResource(R.drawable.ic_topic_marker),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = DynaColors.brand2,
              )
              Spacer(modifier = Modifier.width(2.dp))
              // weight(1f, fill = false) lets the title shrink to fit the capped width without
              // stretching short titles.
              Text(
                text = topic.topicTitle,
                modifier = Modifier.weight(1f, fill = false),
                color = DynaColors.brand2,
                style = DynaTextStyles.titleSmall.composeStyle,
                fontWeight = FontWeight.W500,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
              )
            }
          }
        }
      }
    }
  }
}

/**
 * Draws nothing when there are no records.
 */
@Composable
private fun UnifiedNoteRecords(
  entity: NoteDetailsEntity?,
  actions: UnifiedNoteCardActions,
) {
  val context = LocalContext.current
  val records = entity?.records ?: emptyList()
  if (records.isEmpty()) {
    return
  }
  // With exactly one record, the card shows entity.record rather than the list element. With more
  // than one, a horizontal list is shown, and it gets no callbacks from here.
  if (records.size == 1) {
    NoteComponents.SingleRecordItem(
      entity?.record,
      onPlayClick = { newStatus ->
        if (AccountLoginGate.isLoginRequired(context)) {
          return@SingleRecordItem
        }
        if (entity != null) {
          val record = entity.record
          if (record != null) {
            actions.onRecordWantClick.invoke(entity.noteId, record)
          }
        }
      },
      onClickCard = {
        if (entity != null) {
          val record = entity.record
          if (record != null) {
            actions.onRecordExpose.invoke(entity.noteId, record)
          }
        }
      },
      modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp),
    )
  } else {
    NoteComponents.HorizontalMultipleRecordList(
      records,
      modifier = Modifier.padding(top = 12.dp),
    )
  }
}

/**
 * Private-visibility badge: a fixed-size icon followed by the only-visible-to-self text.
 */
@Composable
private fun UnifiedNotePrivateStatus() {
  Row(
    modifier = Modifier,
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(
      painter = painterResource(R.drawable.ic_note_feed_item_permission_private),
      contentDescription = null,
      modifier =
        Modifier
          .width(16.dp)
          .height(18.dp),
      tint = Color.Unspecified,
    )
    Text(
      text = "仅自己可见",
      modifier = Modifier.padding(start = 2.dp),
      color = DynaColors.quaternary,
      style = DynaTextStyles.bodySmall.composeStyle,
    )
  }
}

/**
 * Review badge on a container background. Its fixed 18dp height keeps it the same height as the
 * private badge icon.
 */
@Composable
private fun UnifiedNoteReviewStatus(text: String) {
  Box(
    modifier =
      Modifier
        .height(18.dp)
        .background(DynaColors.container, RoundedCornerShape(2.dp))
        .padding(horizontal = 6.dp),
    contentAlignment = Alignment.Center,
  ) {
    Text(
      text = text,
      color = DynaColors.quaternary,
      style = DynaTextStyles.labelMedium.composeStyle,
    )
  }
}

/**
 * A tap only routes through handleRouter; no UnifiedNoteCardActions callback is fired.
 */
@Composable
private fun UnifiedNoteRecordStoreItem(
  entity: NoteRecordStoreEntity,
  modifier: Modifier = Modifier,
) {
  Row(
    modifier =
      modifier
        .height(24.dp)
        .onClickWithDebounceFix(enable = true) {
          handleRouter(entity.action)
        },
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(
      painter = painterResource(R.drawable.ic_record_store),
      contentDescription = null,
      modifier =
        Modifier
          .size(20.dp)
          .align(alignment = Alignment.CenterVertically),
      tint = DynaColors.brand2,
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text(
      text = entity.storeTitle.orEmpty(),
      modifier = Modifier.weight(1f, fill = false),
      color = DynaColors.brand2,
      style = DynaTextStyles.titleSmall.composeStyle,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
    )
  }
}

/**
 * Replaces every run of consecutive newline characters with a single newline and leaves all other
 * characters unchanged. For example, "a\n\n\nb" becomes "a\nb", while "a\nb" is returned as the
 * same instance by the early exit.
 */
private fun String.collapseNoteNewlines(): String {
  if (!contains(DOUBLE_NEWLINE)) {
    return this
  }
  // The original length is a safe capacity, because removing characters means the output is never
  // longer than the input.
  return buildString(length) {
    var lastWasNewline = false
    for (ch in this@collapseNoteNewlines) {
      if (ch == NEWLINE) {
        // Only the first newline of a run is appended; later ones are dropped until a non-newline
        // character resets the flag.
        if (!lastWasNewline) {
          append(ch)
          lastWasNewline = true
        }
      } else {
        append(ch)
        lastWasNewline = false
      }
    }
  }
}
