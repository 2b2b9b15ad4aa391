/*
 * Callback interface with a single no-argument method, onOk.
 */
package com.calroro.maclauncher.callbacks;

public interface OKCallback {
    void onOk();

}
