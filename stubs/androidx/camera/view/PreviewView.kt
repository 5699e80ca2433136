// Stand-in for CameraX's androidx.camera.view.PreviewView: an empty view (there is no camera image here).
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider { }

    /** Metering points from this view's coordinates. */
    val meteringPointFactory: MeteringPointFactory get() = MeteringPointFactory(width.toFloat(), height.toFloat())
}
