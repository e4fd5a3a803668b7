/*
 * Callback that tells a screen whether loading has started or stopped.
 */
package com.cymezo.PPparking.component;

public interface LoadingListener {
    void onLoadingChanged(boolean loading);
}
