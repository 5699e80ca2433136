/*
 * Callback interface that receives one boolean each time a watched value changes.
 */
package unnamed;

public interface BooleanListener {

    void onValueChanged(boolean isAppDayMode);
}
