/*
 * Checks SetFontActivity against FontManager: an observer records FontManager's changes, the seek
 * bar is moved while the screen is open, and the screen is then taken through pause, stop and
 * destroy. The preview title and web view follow the seek bar at once, while FontManager takes the
 * new size only when the screen closes and then notifies its observers once.
 */
package com.welsadex.news.user;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsadex.TestSupport;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.ui.activity.SetFontActivity;
import com.welsadex.tools.FontManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Font size: the seek bar drives the preview and, when the screen closes, FontManager.
 */
@RunWith(RobolectricTestRunner.class)
public class SetFontTest {

    @Before
    public void setUp() throws Exception {
        // A fresh FontManager starts at size index 2, so no earlier test's choice carries over.
        TestSupport.reset(FontManager.class);
    }

    @Test
    public void seekBarSetsPreviewAndFontIndex() {
        final List<Object> changes = new ArrayList<>();
        FontManager.getInstance().addObserver(new Observer() {
            @Override
            public void onChanged(Object which) {
                changes.add(which);
            }
        });
        ActivityController<SetFontActivity> controller = Robolectric.buildActivity(SetFontActivity.class).setup();
        SetFontActivity activity = controller.get();
        TextView title = (TextView) activity.findViewById(R.id.set_font_title_preview_tv);
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.set_font_content_preview_rl)).getChildAt(0);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.set_font_seek_bar);
        assertEquals(2, seekBar.getProgress());
        // Index 2 shows the title at 23sp; sp converts that to pixels for the current display.
        assertEquals(sp(activity, 23), title.getTextSize(), 0.01);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, web.getLayoutParams().height);

        seekBar.setProgress(0);
        // Index 0 gives 19sp, and the web preview moves to SMALLER.
        assertEquals(sp(activity, 19), title.getTextSize(), 0.01);
        assertEquals(WebSettings.TextSize.SMALLER, web.getSettings().getTextSize());
        // FontManager still holds index 2 while the screen is open.
        assertEquals(2, FontManager.getInstance().getSizeIndex());

        controller.pause().stop().destroy();
        assertEquals(0, FontManager.getInstance().getSizeIndex());
        assertEquals(19, FontManager.getInstance().getFontSize());
        // Exactly one notification, of type CHANGE_SIZE, covers the whole session.
        assertEquals(1, changes.size());
        assertEquals(FontManager.UpdateType.CHANGE_SIZE, changes.get(0));
    }

    private static float sp(SetFontActivity activity, int size) {
        // applyDimension scales by the display's scaledDensity; the asserts allow 0.01 pixel of
        // difference.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
    }
}
