/*
 * Reports whether saving an image for sharing succeeded.
 */
package com.pridatra.unity.tools.share;

public interface ShareCallback {
    void onSaveImageCallback(boolean isSucceed);
}
