/*
 * Keeps one app-wide font size choice as an index into three parallel tables (main size, secondary
 * size, WebView text size), stores it under "font" and notifies observers when it changes. The
 * singleton loads the index once when it is first built, with a default of 2, so the getters then
 * return 23, 13 and LARGER.
 */
package com.welsadex.tools;

import android.webkit.WebSettings;

import com.welsadex.data.PreferenceStore;
import com.welsadex.frame.Observable;

/**
 * 字体管理类
 */
public class FontManager extends Observable {

    private static FontManager instance;
    public static final int[] FONT_SIZES = {19, 21, 23, 25};
    public static final int[] FONT_SIZES_ALT = {9, 11, 13, 15};
    public static final WebSettings.TextSize[] TEXT_SIZES = {
            WebSettings.TextSize.SMALLER,
            WebSettings.TextSize.NORMAL,
            WebSettings.TextSize.LARGER,
            WebSettings.TextSize.LARGEST
    };

    public enum UpdateType {
        CHANGE_SIZE,
    }

    private int sizeIndex;
    private PreferenceStore preferences;

    private FontManager() {
        preferences = new PreferenceStore("font");
        sizeIndex = preferences.getIntOrDefault("size_index", 2);
    }

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    public void setSizeIndex(int index) {
        int oldIndex = sizeIndex;
        // Any out-of-range index falls back to 1, so setSizeIndex(7) yields 21, 11 and NORMAL.
        if (index < 0 || index >= FONT_SIZES.length) {
            sizeIndex = 1;
        }
        else {
            sizeIndex = index;
        }
        // Saving and notifying happen only on a real change; setting the current index again, or
        // an out-of-range value while already at 1, is silent.
        if (sizeIndex != oldIndex) {
            preferences.putIntAsync("size_index", sizeIndex);
            notifyObservers(UpdateType.CHANGE_SIZE);
        }
    }

    /**
     * 获取当前字体索引
     *
     * @return 字体索引
     */
    public int getSizeIndex() {
        return sizeIndex;
    }

    public int getFontSize() {
        return FONT_SIZES[sizeIndex];
    }

    public int getSecondaryFontSize() {
        return FONT_SIZES_ALT[sizeIndex];
    }

    public WebSettings.TextSize getTextSize() {
        return TEXT_SIZES[sizeIndex];
    }
}
