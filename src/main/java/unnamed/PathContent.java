/*
 * Draws one animated shape path, caching the built Path until something invalidates it. The
 * constructor adds its keyframe animation to the host and listens for its updates; those updates,
 * and changes from contents registered in setContents, reach invalidate, which clears pathValid
 * and asks the drawable to redraw. setContents turns simultaneous-mode merge contents into path
 * modifiers and gives path-data contents to the animation. getPath rebuilds from the animation's
 * current value only when needed.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathContent implements ContentGroup, Callbacks.Listener, KeyPathElement {
    public final Path path = new Path();

    public final PathModifiers pathModifiers = new PathModifiers();
    public final String name;
    public final boolean hidden;
    public final LottieDrawable lottieDrawable;
    public final PathAnimation animation;
    /**
     * True while path matches the current animation value; cleared by invalidate, set by getPath.
     */
    public boolean pathValid;

    public PathContent(LottieDrawable lottieDrawable, AnimationHost animationHost, ShapePath shapePath) {
        this.name = shapePath.getName();
        this.hidden = shapePath.isHidden();
        this.lottieDrawable = lottieDrawable;
        this.animation = shapePath.getKeyframes().createAnimation();
        animationHost.addAnimation(this.animation);
        animation.addUpdateListener(this);
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List accumulator, KeyPath currentPartialKeyPath) {
        KeyPathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    @Override
    public void setContents(List contentsBefore, List contentsAfter) {
        List modifiers = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = (Content) contentsBefore.get(i);
            MergeContent pathContent;
            // Only merges in SIMULTANEOUSLY mode are applied here; other merge modes are ignored.
            if (content instanceof MergeContent && (pathContent = (MergeContent) content).getMode() == MergeModeEnum.MergeMode.SIMULTANEOUSLY) {
                this.pathModifiers.add(pathContent);
                pathContent.addListener(this);
            } else if (content instanceof PathContentData) {
                if (modifiers == null) {
                    modifiers = new ArrayList();
                }
                PathContentData pathContentData = (PathContentData) content;
                pathContentData.addListener(this);
                modifiers.add(pathContentData);
            }
        }
        // Receives null when no path-data contents were found.
        this.animation.setModifiers(modifiers);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Path getPath() {
        // A value callback can change the result on any frame, so the cache is bypassed whenever
        // one is set.
        if (pathValid && !animation.hasValueCallback()) {
            return path;
        }

        path.reset();
        // A hidden path stays empty but counts as valid, so it is not rebuilt until invalidated.
        if (hidden) {
            pathValid = true;
            return path;
        }

        Path animationPath = (Path) animation.getValue();
        // A null animation value returns the just-reset empty path and leaves pathValid false, so
        // the next call tries again.
        if (animationPath == null) {
            return path;
        }

        path.set(animationPath);
        path.setFillType(Path.FillType.EVEN_ODD);
        pathModifiers.apply(path);
        pathValid = true;
        return path;
    }

    private void invalidate() {
        pathValid = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void addValueCallback(Object property, ValueCallback2 callback) {
        // Only the PATH property is handled; callbacks for any other property are dropped.
        if (property != AnimationProperties.PATH) {
            return;
        }
        animation.setValueCallback(callback);
    }
}
