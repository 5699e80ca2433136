/*
 * Holds the description of a shape in final fields: a name, a transform, keyframed colors, points
 * and opacities, merge and join settings, a miter limit, child items and a hidden flag. The
 * constructor stores each argument as given, and every getter returns its field unchanged.
 * createContent turns the description into drawable content by passing itself, along with the
 * drawable and the animation host, to ShapeContent.
 */
package unnamed;

import java.util.List;

public class ShapeGroupContent implements ShapeContentFactory {
    public final String name;
    public final ShapeTransform transform;
    public final ColorKeyframes fillColor;
    public final OpacityKeyframes strokeColor;
    public final PointKeyframes startPoint;
    public final PointKeyframes endPoint;
    public final FloatKeyframes opacity;
    public final ShapeTypes.MergeMode mergeMode;
    public final ShapeTypes.JoinStyle joinStyle;
    /**
     * Stored without range checks; any float value is accepted.
     */
    public final float miterLimit;
    /**
     * The list reference is kept as passed, so later changes by the caller are visible through
     * getItems.
     */
    public final List items;
    public final FloatKeyframes strokeOpacity;
    public final boolean hidden;

    /**
     * No validation is done; null arguments are stored as is.
     */
    public ShapeGroupContent(
            String name,
            ShapeTransform transform,
            ColorKeyframes fillColor,
            OpacityKeyframes strokeColor,
            PointKeyframes startPoint,
            PointKeyframes endPoint,
            FloatKeyframes opacity,
            ShapeTypes.MergeMode mergeMode,
            ShapeTypes.JoinStyle joinStyle,
            float miterLimit,
            List items,
            FloatKeyframes strokeOpacity,
            boolean hidden
    ) {
        this.name = name;
        this.transform = transform;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.opacity = opacity;
        this.mergeMode = mergeMode;
        this.joinStyle = joinStyle;
        this.miterLimit = miterLimit;
        this.items = items;
        this.strokeOpacity = strokeOpacity;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public ShapeTransform getTransform() {
        return transform;
    }

    public ColorKeyframes getFillColor() {
        return fillColor;
    }

    public OpacityKeyframes getStrokeColor() {
        return strokeColor;
    }

    public PointKeyframes getStartPoint() {
        return startPoint;
    }

    public PointKeyframes getEndPoint() {
        return endPoint;
    }

    public FloatKeyframes getOpacity() {
        return opacity;
    }

    public FloatKeyframes getStrokeOpacity() {
        return strokeOpacity;
    }

    public ShapeTypes.MergeMode getMergeMode() {
        return mergeMode;
    }

    public ShapeTypes.JoinStyle getJoinStyle() {
        return joinStyle;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public List getItems() {
        return items;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public Content createContent(LottieDrawable drawable, Layer parentLayer, AnimationHost animationHost) {
        // The parentLayer argument is not used, and each call builds a new ShapeContent.
        return new ShapeContent(drawable, animationHost, this);
    }
}
