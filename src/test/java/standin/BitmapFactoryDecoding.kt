package standin

import coil3.annotation.InternalCoilApi
import coil3.decode.BitmapFactoryDecoder
import coil3.decode.Decoder
import coil3.util.DecoderServiceLoaderTarget

/**
 * Coil decodes on SDK 29+ with ImageDecoder, which Robolectric's legacy graphics cannot open on a file (coil's disk
 * cache holds each fetched image: "decoder" is null), so no fetched image would draw in the tests. Decoders from coil's
 * service loader come before its own: this one decodes with BitmapFactory, as coil does below SDK 29.
 */
@OptIn(InternalCoilApi::class)
class BitmapFactoryDecoding : DecoderServiceLoaderTarget {
    override fun factory(): Decoder.Factory = BitmapFactoryDecoder.Factory()
}
