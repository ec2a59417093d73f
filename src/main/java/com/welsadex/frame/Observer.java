/*
 * Callback that receives whatever data an Observable passes to notifyObservers.
 */
package com.welsadex.frame;

public interface Observer {

    void onChanged(Object data);
}
