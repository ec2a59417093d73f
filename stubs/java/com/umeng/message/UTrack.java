// Stand-in for UMeng's UTrack (alias callback): written from this app's callers.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
