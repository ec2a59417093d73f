/*
 * Holds one compile-time constant, DEBUG, which is false in this build.
 */
package com.welsadex.frame;

public class BaseConfig {

    public static final boolean DEBUG = false;
}
