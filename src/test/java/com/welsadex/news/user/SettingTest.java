/*
 * Drives SettingActivity under Robolectric against the HTTP server that setUp gets from
 * TestSupport.server(). Each test clicks rows and reads the results from the shadow dialog, toast,
 * log and started-intent records. Every test builds a fresh activity with start(). The version
 * tests poll with TestSupport.waitUntil because their replies arrive in the background, while the
 * cache, about and agreement tests run synchronously. setUp resets the VersionManager singleton,
 * and tearDown puts back the two statics that single tests change, the debug flag and a common
 * OkGo header, so no test inherits another's state.
 */
package com.welsadex.news.user;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.welsadex.TestSupport;
import com.welsadex.frame.ApiConfig;
import com.welsadex.news.R;
import com.welsadex.news.tools.VersionManager;
import com.welsadex.news.ui.activity.AboutActivity;
import com.welsadex.news.ui.activity.ProtocolActivity;
import com.welsadex.news.ui.activity.SettingActivity;
import com.welsadex.news.ui.view.ClearCacheDialog;
import com.welsadex.news.ui.view.DownloadProgressDialog;
import com.welsadex.news.ui.view.PromptDialog;
import com.welsadex.util.DownloadUtils;
import com.welsadex.util.FileSizeFormatter;
import com.welsadex.util.ImageLoader;
import com.welsadex.util.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: cache size and clearing, version check and APK update, About, the agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Each test reaches VersionManager through getInstance(), and forcedUpdateCannotBePutOff
        // feeds it a reply directly, so it is reset before every test.
        TestSupport.reset(VersionManager.class);
    }

    @After
    public void tearDown() {
        // agreementShowsThePdfPages turns logging on to read page changes from ShadowLog; it is
        // switched back off after every test, whatever the outcome.
        Logger.debugEnabled = false;
        // OkGo.getInstance() is process-wide, so the 1.0.2 value set by
        // newestVersionAndServerDownAreReported would otherwise remain; 1.0.1 is the version the
        // about test expects on screen.
        OkGo.getInstance().getCommonHeaders().put(ApiConfig.HEADER_NAMES[1], "1.0.1");
    }

    private SettingActivity start() {
        // setup() runs create, start, resume and visible, so the rows and the cache size are in
        // place when it returns.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void cacheSizeShowsAndClears() throws Exception {
        SettingActivity activity = start();
        // With nothing in the cache yet, the click shows the already-clean toast instead of
        // opening ClearCacheDialog.
        activity.findViewById(R.id.setting_clear_cache_ll).performClick();
        assertEquals("已经很干净啦！", ShadowToast.getTextOfLatestToast());

        // A 3000-byte file under the picasso-cache directory gives the cache a known size to
        // display.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picasso-cache");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
            out.write(new byte[3000]);
        }
        // A new activity is built after the file exists, so the size is read again.
        activity = start();
        // The expected text comes from the same formatter the app uses, so the test does not
        // depend on its units or rounding.
        String size = FileSizeFormatter.formatFileSize(3000);
        TextView sizeView = (TextView) activity.findViewById(R.id.setting_clear_cache_size_tv);
        assertEquals(size, sizeView.getText().toString());

        activity.findViewById(R.id.setting_clear_cache_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ClearCacheDialog);
        assertEquals("当前缓存：" + size + "，清除减少空间，保留提高加载速度", text(dialog, R.id.dialog_clear_cache_content_tv));
        // Confirming dismisses the dialog, empties the image cache and updates the same size view
        // in place to the formatted zero.
        dialog.findViewById(R.id.dialog_clear_cache_ok_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, ImageLoader.getImageCacheSize());
        assertEquals(FileSizeFormatter.formatFileSize(0), sizeView.getText().toString());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        SettingActivity activity = start();
        activity.findViewById(R.id.setting_check_version_ll).performClick();
        // The check answers through a background reply, so the test polls until the prompt is the
        // latest dialog.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("升级提示", text(prompt, R.id.dialog_prompt_title_tv));
        assertEquals("1.修复已知问题\n2.优化阅读体验", text(prompt, R.id.dialog_prompt_content_tv));
        assertEquals("以后再说", text(prompt, R.id.dialog_prompt_text_cancel));

        // Confirm starts the download and shows DownloadProgressDialog at once; the install toast
        // marks the end, by which point progress has reached 100 and the dialog is dismissed.
        prompt.findViewById(R.id.dialog_prompt_text_confirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog);
        TestSupport.waitUntil(() -> "开始安装！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        assertFalse(progress.isShowing());

        // The file name carries the version offered by the server, 1.0.2, one above the 1.0.1
        // header value that tearDown restores.
        File apk = new File(DownloadUtils.getDownloadCacheDir(), "app-1.0.2.apk");
        assertTrue(apk.length() > 0);
        // The install intent is started through the application, so it is read from the
        // application's shadow rather than the activity's.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("app-1.0.2.apk"));
    }

    @Test
    public void newestVersionAndServerDownAreReported() throws Exception {
        SettingActivity activity = start();
        // Sending 1.0.2 in this header makes the server report no newer version, which gives the
        // up-to-date toast.
        OkGo.getInstance().getCommonHeaders().put(ApiConfig.HEADER_NAMES[1], "1.0.2");
        activity.findViewById(R.id.setting_check_version_ll).performClick();
        TestSupport.waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Pointing the API base at port 1 on localhost makes the request fail, so the check-failed
        // toast appears.
        System.setProperty("api.base", "http://localhost:1");
        try {
            activity.findViewById(R.id.setting_check_version_ll).performClick();
            TestSupport.waitUntil(() -> "检查失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Placed in finally so it runs even when the wait throws.
            TestSupport.server();
        }
    }

    @Test
    public void forcedUpdateCannotBePutOff() throws Exception {
        SettingActivity activity = start();
        // The reply is fed straight to VersionManager with the version-check tag; is_force_update
        // 1 asks for a forced update, and nothing is downloaded because confirm is never clicked.
        VersionManager.getInstance().onSuccess(null, "Check-Version-Info",
                "{\"code\":200,\"data\":{\"download_url\":\"http://localhost:1/a.apk\",\"is_force_update\":1,\"notice\":\"n\"}}");
        Dialog prompt = ShadowDialog.getLatestDialog();
        // A forced update replaces the put-off button with an exit button and makes the prompt
        // non-cancelable.
        assertEquals("退出", text(prompt, R.id.dialog_prompt_text_cancel));
        assertFalse(shadowOf(prompt).isCancelable());
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity activity = start();
        activity.findViewById(R.id.setting_about_ll).performClick();
        // Under Robolectric the About row only records an intent, so the test builds AboutActivity
        // from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("关于", ((TextView) about.findViewById(R.id.chip_title_bar_tv)).getText().toString());
        assertEquals("版本号：V1.0.1", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
        about.findViewById(R.id.chip_title_bar_close_view).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void agreementShowsThePdfPages() {
        // Debug logging is turned on because pageLogged reads ProtocolActivity's log lines;
        // tearDown switches it off.
        Logger.debugEnabled = true;
        SettingActivity activity = start();
        activity.findViewById(R.id.setting_protocol_ll).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.chip_title_bar_tv)).getText().toString());
        assertTrue(pageLogged(0));

        // Drag the document up by a page.
        android.view.View pdf = protocol.findViewById(R.id.protocol_pdf_view);
        // The finger lands at twice the view's height and moves to 0, a drag of two view heights
        // upward, and that brings page 1 into view.
        pdf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, pdf.getHeight() * 2, 0));
        pdf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 0, 0));
        assertTrue(pageLogged(1));
    }

    private static boolean pageLogged(int page) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ProtocolActivity.TAG)) {
            // The whole message is matched, so a document with a page count other than 2 would
            // fail every lookup.
            if (item.msg.equals("onPageChanged page = " + page + ", pageCount = 2")) {
                return true;
            }
        }
        return false;
    }
}
