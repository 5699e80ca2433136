// Stand-in for Matisse (com.zhihu.matisse, a forked module that Maven Central does not serve): the entry of the
// gallery picker; from() starts a selection, obtainResult() reads the chosen images back.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final WeakReference<Activity> context;

    private Matisse(Activity activity) {
        context = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** The images picked, in the order chosen; null when the result carries none. */
    public static List<Uri> obtainResult(Intent data) {
        return data == null ? null : data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return context.get();
    }
}
