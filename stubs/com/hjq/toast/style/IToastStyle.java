// Stand-in for Toaster (com.github.getActivity:Toaster, not served by Maven Central): the style contract.
package com.hjq.toast.style;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/** Builds the toast view and places it. */
public interface IToastStyle<V extends View> {

    V createView(Context context);

    default int getGravity() {
        return Gravity.CENTER;
    }

    default int getXOffset() {
        return 0;
    }

    default int getYOffset() {
        return 0;
    }

    default float getHorizontalMargin() {
        return 0;
    }

    default float getVerticalMargin() {
        return 0;
    }
}
