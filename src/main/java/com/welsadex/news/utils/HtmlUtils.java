/*
 * Rewrites HTML so that every image fills the available width, and returns the input unchanged if
 * parsing or rewriting fails.
 */
package com.welsadex.news.utils;

import com.welsadex.util.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Html工具类
 */

public class HtmlUtils {
    public static final String TAG = HtmlUtils.class.getName();

    /**
     * 让html中的图片宽度自适应
     */
    public static String fitImages(String body) {
        try {
            Document doc = Jsoup.parse(body);
            for (Element element : doc.select("img")) {
                element.attr("width", "100%").attr("height", "auto");
            }
            // Jsoup serializes the whole document, so a fragment comes back wrapped in html, head
            // and body tags.
            return doc.toString();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return body;
    }
}
