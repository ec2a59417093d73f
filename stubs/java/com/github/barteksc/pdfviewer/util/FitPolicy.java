// Stand-in for android-pdf-viewer's FitPolicy: written from this app's callers.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    /** Each page is scaled to fit both the view's width and height. */
    BOTH
}
