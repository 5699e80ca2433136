// Stand-in for Toaster (com.github.getActivity:Toaster, not served by Maven Central): the options of one show call.
package com.hjq.toast;

import com.hjq.toast.style.IToastStyle;

public class ToastParams {
    public CharSequence text;
    /** Delay before showing, in milliseconds. */
    public long delayMillis;
    /** Style of this toast only; null uses the global style. */
    public IToastStyle<?> style;
    /** Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public int duration = -1;
}
