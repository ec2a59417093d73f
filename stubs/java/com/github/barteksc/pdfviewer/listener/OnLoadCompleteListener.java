// Stand-in for android-pdf-viewer's OnLoadCompleteListener: written from this app's callers.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
