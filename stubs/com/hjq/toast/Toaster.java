// Stand-in for Toaster (com.github.getActivity:Toaster, not served by Maven Central): shows a platform Toast
// on the main thread, with the global or per-call style, gravity and offsets.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.IToastStyle;

public final class Toaster {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Application sApplication;
    private static IToastStyle<?> sStyle;
    private static Integer sGravity;
    private static int sXOffset;
    private static int sYOffset;
    private static boolean sDebugMode;
    private static Toast sCurrent;

    private Toaster() {}

    public static void init(Application application) {
        sApplication = application;
    }

    public static void setStyle(IToastStyle<?> style) {
        sStyle = style;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void show(CharSequence text) {
        ToastParams params = new ToastParams();
        params.text = text;
        show(params);
    }

    public static void show(int resId) {
        show(stringOf(resId));
    }

    public static void showLong(CharSequence text) {
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = Toast.LENGTH_LONG;
        show(params);
    }

    public static void showLong(int resId) {
        showLong(stringOf(resId));
    }

    public static void delayedShow(CharSequence text, long delayMillis) {
        ToastParams params = new ToastParams();
        params.text = text;
        params.delayMillis = delayMillis;
        show(params);
    }

    public static void delayedShow(int resId, long delayMillis) {
        delayedShow(stringOf(resId), delayMillis);
    }

    public static void show(ToastParams params) {
        if (sApplication == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        if (params.text == null || params.text.length() == 0) {
            return;
        }
        if (sDebugMode) {
            Log.i("Toaster", params.text.toString());
        }
        HANDLER.postDelayed(() -> showNow(params), Math.max(params.delayMillis, 0));
    }

    public static void cancel() {
        HANDLER.removeCallbacksAndMessages(null);
        if (sCurrent != null) {
            sCurrent.cancel();
            sCurrent = null;
        }
    }

    private static CharSequence stringOf(int resId) {
        if (sApplication == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        return sApplication.getResources().getText(resId);
    }

    private static void showNow(ToastParams params) {
        int duration = params.duration >= 0 ? params.duration
                : (params.text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        IToastStyle<?> style = params.style != null ? params.style : sStyle;
        Toast toast;
        if (style == null) {
            toast = Toast.makeText(sApplication, params.text, duration);
        } else {
            toast = new Toast(sApplication);
            View view = style.createView(sApplication);
            TextView message = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
            if (message != null) {
                message.setText(params.text);
            }
            toast.setView(view);
            toast.setDuration(duration);
            toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
            toast.setMargin(style.getHorizontalMargin(), style.getVerticalMargin());
        }
        // The gravity set on Toaster applies to toasts that take the global style.
        if (sGravity != null && params.style == null) {
            toast.setGravity(sGravity, sXOffset, sYOffset);
        }
        if (sCurrent != null) {
            sCurrent.cancel();
        }
        sCurrent = toast;
        toast.show();
    }
}
