/*
 * Keyframe value that builds a new PathAnimation from its keyframe list on each createAnimation
 * call.
 */
package unnamed;

import java.util.List;

public class KeyframeList extends AnimatableKeyframeValue {

    public KeyframeList(List keyframes) {
        super(keyframes);
    }

    @Override
    public PathAnimation createAnimation() {
        return new PathAnimation(keyframes);
    }
}
