// Stand-in for Matisse (com.zhihu.matisse, a forked module that Maven Central does not serve): called with the
// image's uri when the user asks to preview a gallery cell.
package com.zhihu.matisse.listener;

public interface OnPreviewListener {
    void onPreview(String uri);
}
