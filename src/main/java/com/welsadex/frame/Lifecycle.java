/*
 * Declares a paired start and stop callback for objects that follow a lifecycle.
 */
package com.welsadex.frame;

public interface Lifecycle {

    void onStart();

    void onStop();
}
