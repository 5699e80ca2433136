package listeners;

import android.view.View;

/**
 * The data-binding click listener of its binding (the one object set on the bound views): it passes
 * each click to the listener the binding's variable holds.
 */
public class ToggleClickHolder implements View.OnClickListener {
    public View.OnClickListener listener;

    @Override
    public void onClick(View view) {
        this.listener.onClick(view);
    }
}
