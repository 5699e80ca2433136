// Stand-in for Android_CN_OAID (com.github.gzu-liyujiang, not served by Maven Central): phone vendors' OAID
// services do not exist here, so no id is returned.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
