// Stand-in for pdfium-android's PdfDocument: written from this app's callers; holds the outline entries.
package com.shockwave.pdfium;

import java.util.List;

public class PdfDocument {

    public static class Bookmark {
        private final List<Bookmark> children;

        public Bookmark(List<Bookmark> children) {
            this.children = children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return children;
        }
    }
}
