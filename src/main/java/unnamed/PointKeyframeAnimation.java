/*
 * Interpolates PointF values between a keyframe's start and end points. getValue applies one
 * progress to both axes, while interpolateValue takes separate x and y fractions and first lets
 * any value callback supply the point.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends KeyframeAnimation {
    /**
     * Shared result object: each call overwrites it, so keep a copy if an earlier result is
     * needed.
     */
    public final PointF tempPoint = new PointF();

    public PointKeyframeAnimation(List keyframes) {
        super(keyframes);
    }

    @Override
    public PointF getValue(Keyframe keyframe, float progress) {
        return interpolateValue(keyframe, progress, progress, progress);
    }

    @Override
    public PointF interpolateValue(Keyframe keyframe, float progress, float xInterpolation, float yInterpolation) {
        Object start = keyframe.startValue;
        Object end = keyframe.endValue;
        // Missing endpoints are reported and give null instead of a point.
        if (start == null || end == null) {
            CoroutineStateGuard.report("Missing values for keyframe.");
            return null;
        }
        PointF startPoint = (PointF) start;
        PointF endPoint = (PointF) end;
        PointF result;
        // A null callback result falls through to linear interpolation.
        if (this.valueCallback != null
                && (result = (PointF) this.valueCallback.getValueInternal(
                keyframe.startFrame,
                keyframe.endFrame,
                startPoint,
                endPoint,
                progress,
                getInterpolatedProgress(),
                getOverallProgress()
        )) != null) {
            return result;
        }

        PointF targetPoint = this.tempPoint;
        float startX = startPoint.x;
        // Example: start x 10, end x 30, xInterpolation 0.25 gives 10 + 20 × 0.25 = 15.
        float x = startX + (endPoint.x - startX) * xInterpolation;
        float startY = startPoint.y;
        targetPoint.set(x, startY + (endPoint.y - startY) * yInterpolation);
        return this.tempPoint;
    }
}
