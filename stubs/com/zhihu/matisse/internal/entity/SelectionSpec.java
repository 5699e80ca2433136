// Stand-in for Matisse (com.zhihu.matisse, a forked module that Maven Central does not serve): the options of the
// current selection, set by SelectionCreator and read by MatisseActivity.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.listener.OnPreviewListener;

import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public int themeId;
    public boolean countable;
    /** A single pick goes through AvatarEditPreviewActivity before it is returned. */
    public boolean confirmBeforeReturn;
    /** Images already chosen outside the gallery; they count against maxSelectable. */
    public int selectedCount;
    public int maxSelectable = 1;
    /** A single pick is returned on tap, without the apply button. */
    public boolean directReturn;
    public int spanCount = 3;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public ImageEngine imageEngine;
    public boolean showPreview;
    public OnPreviewListener onPreviewListener;
    /** Options the callers set under their obfuscated names only (a, c, g); kept, not read. */
    public boolean optionA;
    public boolean optionG;

    public static SelectionSpec getInstance() {
        return instance;
    }

    /** Starts a new spec with the defaults; each Matisse.from begins one. */
    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }

    /** How many more images the gallery may return. */
    public int remaining() {
        return Math.max(0, maxSelectable - selectedCount);
    }

    public boolean singleSelection() {
        return remaining() == 1;
    }
}
