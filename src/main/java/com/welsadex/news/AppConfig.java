/*
 * Compile-time constants describing this build: package name, version code and name, build type,
 * flavor and a debug flag set to false.
 */
package com.welsadex.news;

public final class AppConfig {

    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.welsadex.news";

    /**
     * 版本号
     */
    public static final int VERSION_CODE = 1;

    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "1.0.1";

    /**
     * build系统BUILD_TYPE判断参考字段
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 是否为调试模式
     */
    public static final boolean DEBUG = false;

    /**
     * build系统FLAVOR判断参考字段
     */
    public static final String FLAVOR = "lianxiang";
}
