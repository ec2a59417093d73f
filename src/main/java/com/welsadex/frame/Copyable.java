/*
 * Lets an implementing type hand back a separate instance of itself through copy().
 */
package com.welsadex.frame;

public interface Copyable {

    Copyable copy();
}
