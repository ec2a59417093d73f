// Stand-in for android-pdf-viewer's PDFView: written from this app's callers; reads the page tree and draws blank pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the document's objects, its page tree (with each page's MediaBox) and its outline, then
 * lays the pages out top to bottom, each fitted to the view, as white sheets that scroll by touch.
 * Page contents are not rendered. Documents whose objects sit in compressed object streams fail to
 * load; the failure is logged and the view stays empty.
 */
public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+([^\\s\\]]+)\\s*\\]");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    /** US Letter in points, for a page whose MediaBox cannot be read. */
    private static final float[] DEFAULT_SIZE = {612, 792};

    private final Paint paint = new Paint();
    private List<float[]> pageSizes = new ArrayList<>();
    private List<PdfDocument.Bookmark> tableOfContents = new ArrayList<>();
    private float[] pageTops = new float[0], pageHeights = new float[0];
    private int spacingPx, currentPage = -1;
    private boolean recycled;
    private OnPageChangeListener onPageChangeListener;
    private DefaultScrollHandle scrollHandle;
    private float lastTouchY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return tableOfContents;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        pageSizes = new ArrayList<>();
        tableOfContents = new ArrayList<>();
        layoutPages();
        currentPage = -1;
        recycled = true;
        invalidate();
    }

    /**
     * Decoding runs on the caller's thread, so onLoad, onPageChange and onPageError all fire
     * before Configurator.load() returns; android-pdf-viewer decodes in a background task and
     * calls them later.
     */
    private void load(Configurator config) {
        Map<String, String> objects = new HashMap<>();
        List<float[]> sizes = new ArrayList<>();
        try (InputStream in = getContext().getAssets().open(config.assetName)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String text = bytes.toString("ISO-8859-1");
            for (Matcher m = OBJECT.matcher(text); m.find(); ) {
                objects.put(m.group(1), m.group(2));
            }
            String catalog = objects.get(ref(text, "Root"));
            addPages(objects, ref(catalog, "Pages"), null, sizes);
            String outlines = ref(catalog, "Outlines");
            tableOfContents = outline(objects, outlines == null ? null : ref(objects.get(outlines), "First"));
        } catch (Exception e) {
            // A failed load is only logged here; the library's Configurator offers an onError
            // listener for this, which this Configurator lacks.
            Log.e(TAG, "cannot load " + config.assetName, e);
            return;
        }
        pageSizes = sizes;
        recycled = false;
        onPageChangeListener = config.onPageChangeListener;
        scrollHandle = config.scrollHandle;
        spacingPx = Math.round(config.spacing * getResources().getDisplayMetrics().density);
        layoutPages();
        if (config.onLoadCompleteListener != null) {
            config.onLoadCompleteListener.loadComplete(sizes.size());
        }
        for (int i = 0; i < sizes.size(); i++) {
            // Here a page counts as failed only when no MediaBox was found for it, and these
            // errors come right after loadComplete; the library reports pages that fail to render.
            if (sizes.get(i) == null && config.onPageErrorListener != null) {
                config.onPageErrorListener.onPageError(i, new IllegalStateException("page " + i + " has no MediaBox"));
            }
        }
        if (!sizes.isEmpty()) {
            currentPage = -1;
            showPage(Math.max(0, Math.min(config.defaultPage, sizes.size() - 1)));
        }
    }

    /** The object number that key refers to in dict (the last such entry), or null. */
    private static String ref(String dict, String key) {
        String id = null;
        for (Matcher m = Pattern.compile("/" + key + "\\s+(\\d+)\\s+\\d+\\s+R").matcher(dict); m.find(); ) {
            id = m.group(1);
        }
        return id;
    }

    /** Appends the pages under node id in order, each with its own or its nearest ancestor's MediaBox size. */
    private static void addPages(Map<String, String> objects, String id, float[] size, List<float[]> pages) {
        String node = objects.get(id);
        Matcher box = MEDIA_BOX.matcher(node);
        if (box.find()) {
            size = new float[]{Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                    Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))};
        }
        Matcher kids = KIDS.matcher(node);
        if (!kids.find()) {
            pages.add(size);
            return;
        }
        for (Matcher kid = REF.matcher(kids.group(1)); kid.find(); ) {
            addPages(objects, kid.group(1), size, pages);
        }
    }

    /** The outline items from first along their Next links, each with its own children. */
    private static List<PdfDocument.Bookmark> outline(Map<String, String> objects, String first) {
        List<PdfDocument.Bookmark> items = new ArrayList<>();
        for (String id = first; id != null && objects.containsKey(id); id = ref(objects.get(id), "Next")) {
            items.add(new PdfDocument.Bookmark(outline(objects, ref(objects.get(id), "First"))));
        }
        return items;
    }

    /** Places the pages for the current view size, each scaled to fit both width and height (FitPolicy.BOTH). */
    private void layoutPages() {
        int count = pageSizes.size();
        pageTops = new float[count];
        pageHeights = new float[count];
        float top = 0;
        for (int i = 0; i < count; i++) {
            float[] size = pageSizes.get(i) == null ? DEFAULT_SIZE : pageSizes.get(i);
            float scale = Math.min(getWidth() / size[0], getHeight() / size[1]);
            pageTops[i] = top;
            pageHeights[i] = size[1] * scale;
            top += pageHeights[i] + spacingPx;
        }
    }

    private int maxScroll() {
        int count = pageTops.length;
        return count == 0 ? 0 : Math.max(0, (int) (pageTops[count - 1] + pageHeights[count - 1]) - getHeight());
    }

    private void showPage(int page) {
        scrollTo(0, Math.min(maxScroll(), (int) pageTops[page]));
        reportPage(page);
    }

    private void reportPage(int page) {
        if (page != currentPage) {
            currentPage = page;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(page, pageSizes.size());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPages();
        if (currentPage >= 0 && currentPage < pageTops.length) {
            showPage(currentPage);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The current page is the last one that starts above the middle of the view.
        int page = 0;
        while (page + 1 < pageTops.length && pageTops[page + 1] <= t + getHeight() / 2f) {
            page++;
        }
        if (pageTops.length > 0) {
            reportPage(page);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only vertical dragging is handled; the library's view also flings, zooms and reacts to
        // double taps.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() + (int) (lastTouchY - event.getY()))));
        }
        lastTouchY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        for (int i = 0; i < pageTops.length; i++) {
            float[] size = pageSizes.get(i) == null ? DEFAULT_SIZE : pageSizes.get(i);
            float width = size[0] * pageHeights[i] / size[1];
            float left = (getWidth() - width) / 2;
            canvas.drawRect(left, pageTops[i], left + width, pageTops[i] + pageHeights[i], paint);
        }
        if (scrollHandle != null && currentPage >= 0) {
            int max = maxScroll();
            // The library's DefaultScrollHandle is a view of its own that the PDFView hosts; here
            // the PDFView draws the bubble itself on each onDraw.
            scrollHandle.draw(canvas, getWidth(), getScrollY(), getHeight(), max == 0 ? 0 : getScrollY() / (float) max, currentPage);
        }
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage, spacing;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageErrorListener onPageErrorListener;
        private DefaultScrollHandle scrollHandle;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** Accepted; page contents, annotations included, are not drawn. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
            this.onPageErrorListener = onPageErrorListener;
            return this;
        }

        /** Accepted; BOTH is the only policy and layoutPages() applies it. */
        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
