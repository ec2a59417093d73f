/*
 * Names the two keys read from a push message's extras.
 */
package com.welsadex.umeng;

/**
 * 推送附加字段(extra)的键：0 内容类型（"1"文章，"2"视频，"3"商店），1 内容ID
 */
public class PushConstants {
    public static final String[] KEYS = {"type", "id"};
}
