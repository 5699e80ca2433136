/*
 * Immutable description of one path shape: its name, index, keyframes and whether the path is
 * closed. createContent passes the drawable, the container and this object to a new PathContent,
 * ignoring the layer argument.
 */
package unnamed;

@SuppressWarnings("WeakerAccess")
public class ShapePath implements ShapeContentFactory {
  public final String name;
  public final int index;
  public final KeyframeList keyframes;
  public final boolean closed;

  public ShapePath(String name,

                   int index,

                   KeyframeList keyframes,

                   boolean closed) {
    this.name = name;
    this.index = index;
    this.keyframes = keyframes;
    this.closed = closed;
  }

  @Override public Content createContent(CompositionDrawable drawable, Layer layer, AnimationHost container) {
    return new PathContent(drawable, container, this);
  }

  public String getName() {
    return name;
  }

  public KeyframeList getKeyframes() {
    return keyframes;
  }

  public boolean isClosed() {
    return closed;
  }

  /**
   * The text includes only name and index, leaving out keyframes and closed.
   */
  @Override public String toString() {
    return "ShapePath{" +

            "name=" + name +

            ", index=" + index +

        '}';
  }
}
