package com.welsadex.news.video;

import android.content.res.Configuration;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.view.SunRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExperimentTest {
    @Test
    public void x() throws Exception {
        TestSupport.server();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final int[] n = {0};
        ((SunRelativeLayout) c.get().findViewById(R.id.main_root)).addListener(new SunRelativeLayout.LayoutListener() {
            public void onWindowAttached(SunRelativeLayout r) {}
            public void onConfigChanged(SunRelativeLayout r, Configuration cf) { n[0]++; System.out.println("CFG " + cf.orientation); }
            public void onWindowDetached(SunRelativeLayout r) {}
        });
        Configuration cf = new Configuration(c.get().getResources().getConfiguration());
        cf.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(cf);
        System.out.println("N=" + n[0] + " recreated=" + (c.get().findViewById(R.id.main_root)));
        c.get().setRequestedOrientation(0);
        System.out.println("orient now " + c.get().getResources().getConfiguration().orientation + " N=" + n[0]);
    }
}
