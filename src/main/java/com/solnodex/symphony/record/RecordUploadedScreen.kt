/*
 * Builds the manual record entry page: a scrolling form with a barcode row, a catalog-number row
 * and two example cover images, under a fixed 162dp bottom panel with the next and skip actions.
 * The two rows take no text input. They show the view model's barcode and catalogNumber flows and
 * pass taps to the caller's onBarcodeClick and onCatalogClick. The clear icons and both bottom
 * actions call the view model directly. The next button is enabled while either value holds
 * non-blank text. The small composables above the screen each draw a fixed-height spacer, a tip
 * text or a plain surface-coloured placeholder.
 */
package com.solnodex.symphony.record

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.symphony.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.lib.image.compose.DynaImageSubcomposeContent
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.record.viewmodel.RecordUploadedViewModel

/**
 * Empty row as tall as the 162dp bottom panel of RecordUploadedScreen.
 */
@Composable
fun LazyItemScope.coverSpacer() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(162.dp)
    )
}

/**
 * The numbered wrappers each draw the same CoverPlaceHolder, with no parameters of their own.
 */
@Composable
fun coverPlaceHolderOne() {
    CoverPlaceHolder()
}

@Composable
fun coverPlaceHolderTwo() {
    CoverPlaceHolder()
}

@Composable
fun coverPlaceHolderThree() {
    CoverPlaceHolder()
}

/**
 * Shows the please_fill_in_record_barcode_first string in the primary colour with the medium body
 * style.
 */
@Composable
fun LazyItemScope.pleaseFillBarcodeTip() {
    Text(
        text = stringResource(R.string.please_fill_in_record_barcode_first),
        style = DynaTextStyles.bodyMedium.composeStyle,
        color = DynaColors.primary
    )
}

@Composable
fun coverPlaceHolderFour() {
    CoverPlaceHolder()
}

/**
 * Fills whatever size its parent allows with the surfaceBg1 colour. Both slot lambdas of each
 * cover image below use it.
 */
@Composable
fun CoverPlaceHolder() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColors.surfaceBg1)
    )
}

@Composable
fun RecordUploadedScreen(
    model: RecordUploadedViewModel,
    onBarcodeClick: () -> Unit,
    onCatalogClick: () -> Unit
) {
    // The density is captured here so the onSizeChanged callbacks can convert pixel widths to dp.
    val density = LocalDensity.current
    val barcode by model.barcode.collectAsStateWithLifecycle()
    val catalogNumber by model.catalogNumber.collectAsStateWithLifecycle()
    // Both cover images share this state. It starts at 0.dp, so the first frame gives the images
    // no height, until their measured widths overwrite it.
    var coverImageHeight by remember { mutableStateOf(0.dp) }
    // Keyed on both values, so the flag is rebuilt whenever either one changes. For example, a
    // barcode of two spaces trims to nothing and a null catalogNumber fails its null check, so the
    // result is false. A catalogNumber of "A1" alone gives true.
    val nextEnable = remember(barcode, catalogNumber) {
        mutableStateOf(
            (barcode?.trim()?.isNotEmpty() == true) ||
                    (catalogNumber?.trim()?.isNotEmpty() == true)
        )
    }

    // Only the bottom inner padding is applied here. The top, start and end insets are not used.
    Scaffold { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = innerPadding.calculateBottomPadding())
                .background(DynaColor.white),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // No back handler is passed to this title bar, unlike the history screen.
                DynaTitleBar(
                    title = stringResource(R.string.manually_add_records_title)
                )
                // content below title bar
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .padding(top = 10.dp),
                ) {
                    item {
                        // Together with the list's 10dp top padding and the next heading's 40dp
                        // top padding, this puts 90dp between the title bar and the barcode
                        // heading.
                        Spacer(modifier = Modifier.height(40.dp))
                    }

                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(
                                    start = 0.dp,
                                    top = 40.dp,
                                    end = 0.dp,
                                    bottom = 10.dp
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = stringResource(R.string.record_barcode_title),
                                color = DynaColors.primary,
                                style = DynaTextStyles.headerMedium.composeStyle
                            )
                        }
                        // The whole row is a single debounced tap target that forwards to
                        // onBarcodeClick. The row has no text input, so the value shown comes only
                        // from the collected barcode flow.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(42.dp)
                                .onClickWithDebounceFix {
                                    onBarcodeClick()
                                }
                                .background(
                                    color = DynaColor.colorF7F7F7,
                                    shape = RoundedCornerShape(3.dp)
                                ),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // The 40dp end padding keeps long text clear of the 20dp clear icon
                            // and its 10dp margin. A null barcode falls back to the hint string.
                            // The quaternary colour is chosen with isNullOrEmpty, and a set value
                            // is drawn in designColorA1.
                            Text(
                                modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .padding(start = 10.dp, end = 40.dp),
                                text = barcode ?: stringResource(R.string.record_barcode_hint),
                                color = if (barcode.isNullOrEmpty()) DynaColors.quaternary else DynaColor.designColorA1,
                                style = DynaTextStyles.bodyMedium.composeStyle,
                            )
                            if (!barcode.isNullOrEmpty()) {
                                // clear button, only shown once a barcode is set
                                Image(
                                    modifier = Modifier
                                        .padding(end = 10.dp)
                                        .size(20.dp)
                                        .align(Alignment.CenterEnd)
                                        .onClickWithDebounce {
                                            // The icon is a child of the row with its own click
                                            // handler, so a tap on it goes to clearBarcodeRes
                                            // instead of the row's onBarcodeClick.
                                            model.clearBarcodeRes()
                                        }
                                        .pressEffect(),
                                    painter = painterResource(R.drawable.record_upload_barcode_clean),
                                    contentDescription = null
                                )
                            }
                        }
                    }

                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(
                                    start = 0.dp,
                                    top = 30.dp,
                                    end = 0.dp,
                                    bottom = 10.dp
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = stringResource(R.string.record_catalog_title),
                                color = DynaColors.primary,
                                style = DynaTextStyles.headerMedium.composeStyle
                            )
                        }
                        // Mirrors the barcode row: taps go to onCatalogClick, and its clear icon
                        // calls clearCatnoRes.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(42.dp)
                                .onClickWithDebounceFix {
                                    onCatalogClick()
                                }
                                .background(
                                    color = DynaColor.colorF7F7F7,
                                    shape = RoundedCornerShape(3.dp)
                                ),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Uses the same 40dp end padding, hint fallback and colour choice as
                            // the barcode text, applied to catalogNumber.
                            Text(
                                modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .padding(start = 10.dp, end = 40.dp),
                                text = catalogNumber ?: stringResource(R.string.record_catalog_hint),
                                color = if (catalogNumber.isNullOrEmpty()) DynaColors.quaternary else DynaColor.designColorA1,
                                style = DynaTextStyles.bodyMedium.composeStyle,
                            )
                            if (!catalogNumber.isNullOrEmpty()) {
                                // clear button, only shown once a catalog number is set
                                Image(
                                    modifier = Modifier
                                        .padding(end = 10.dp)
                                        .size(20.dp)
                                        .align(Alignment.CenterEnd)
                                        .onClickWithDebounce {
                                            model.clearCatnoRes()
                                        }
                                        .pressEffect(),
                                    painter = painterResource(R.drawable.record_upload_barcode_clean),
                                    contentDescription = null
                                )
                            }
                        }
                    }

                    item {
                        Row(
                            modifier = Modifier.padding(top = 40.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Both columns have weight 1f with a 10dp spacer between them. They
                            // therefore get the same width, and both images write the same value
                            // into coverImageHeight.
                            Column(modifier = Modifier.weight(1f)) {
                                // image height follows the measured width, keeping the covers square
                                DynaImageSubcomposeContent(
                                    CloudConfigHelper.releaseCreationImage1,
                                    Modifier
                                        .fillMaxSize()
                                        .onSizeChanged {
                                            // Converts the reported pixel width to dp through the
                                            // captured density, so at density 2.0 a 300px width
                                            // gives 150.dp. Setting the state to an equal Dp does
                                            // not invalidate it, so after the first width report
                                            // the size stays fixed and no recomposition loop
                                            // forms.
                                            coverImageHeight = with(density) { it.width.toDp() }
                                        }
                                        .height(coverImageHeight)
                                        .clip(RoundedCornerShape(3.dp)),
                                    ContentScale.Crop,
                                    null,
                                    { CoverPlaceHolder() },
                                    { CoverPlaceHolder() }
                                )
                                // Caption under the first image, in the tertiary colour and small
                                // body style.
                                Text(
                                    modifier = Modifier.padding(top = 10.dp),
                                    text = stringResource(R.string.barcodes_appear_back_cover_records),
                                    color = DynaColors.tertiary,
                                    style = DynaTextStyles.bodySmall.composeStyle
                                )
                            }
                            Spacer(modifier = Modifier.width(10.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                // Same setup as the first image but with the second configured
                                // image, and it writes to the same shared height.
                                DynaImageSubcomposeContent(
                                    CloudConfigHelper.releaseCreationImage2,
                                    Modifier
                                        .fillMaxSize()
                                        .onSizeChanged {
                                            coverImageHeight = with(density) { it.width.toDp() }
                                        }
                                        .height(coverImageHeight)
                                        .clip(RoundedCornerShape(3.dp)),
                                    ContentScale.Crop,
                                    null,
                                    { CoverPlaceHolder() },
                                    { CoverPlaceHolder() }
                                )
                                Text(
                                    modifier = Modifier.padding(top = 10.dp),
                                    text = stringResource(R.string.record_number_usually_appears_record_sleeve),
                                    color = DynaColors.tertiary,
                                    style = DynaTextStyles.bodySmall.composeStyle
                                )
                            }
                        }
                    }

                    item {
                        // Reserves space equal to the 162dp bottom panel, which is drawn over the
                        // list, so the last row can scroll up clear of it.
                        Spacer(modifier = Modifier.height(162.dp))
                    }
                }
            }
            // This panel is aligned to the bottom of the enclosing Box and drawn after the list,
            // so it overlays the list. Its white background hides rows that scroll beneath it, and
            // its 20dp top padding sets the button below the panel's edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(DynaColor.white)
                    .height(162.dp)
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // enabled already blocks clicks while the flag is false. The onClick repeats the
                // same nextEnable check before it calls doNext.
                DynaButton(
                    text = stringResource(R.string.next_step),
                    modifier = Modifier.fillMaxWidth(),
                    size = DynaButtonSize.Medium,
                    variant = DynaButtonVariant.Filled,
                    enabled = nextEnable.value,
                    onClick = { if (nextEnable.value) model.doNext() }
                )
                // Skip has no condition on the entered values in this code. It calls doSkip
                // through a debounced click with a press effect.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .height(40.dp)
                    .onClickWithDebounce { model.doSkip() }
                    .pressEffect(), contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(R.string.skip),
                        color = DynaColors.tertiary,
                        style = DynaTextStyles.buttonMedium.composeStyle
                    )
                }
            }
        }
    }
}
