/*
 * Extends FusionBase with requestFusion, which takes a mode and returns an int.
 */
package unnamed;

public interface FusionProvider extends FusionBase {
    int requestFusion(int mode);
}
