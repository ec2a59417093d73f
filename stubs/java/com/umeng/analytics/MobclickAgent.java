// Stand-in for UMeng's MobclickAgent: written from this app's callers; there is no analytics service here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void setSecret(Context context, String secret) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
