/*
 * Checks MyDataActivity, the profile screen, and the screens it opens. Before each test, setUp
 * logs a user in by SMS with a fresh number and keeps that number in the mobile field. The tests
 * reuse LoginTest's static helpers for clicking, typing, toasts, following started intents and
 * logging in. They cover the shown rows, binding WeChat, the nickname limit, the gallery-and-crop
 * avatar upload read back over HTTP, a cancelled camera, binding a number to a WeChat-only user,
 * and logout. Where a test expects changed rows, the screen is paused and resumed before the rows
 * are read again.
 */
package com.welsadex.news.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsadex.TestSupport;
import com.welsadex.data.UserInfoManager;
import com.welsadex.data.bean.UserInfo;
import com.welsadex.news.R;
import com.welsadex.news.ui.activity.LoginMobileActivity;
import com.welsadex.news.ui.activity.MyDataActivity;
import com.welsadex.news.ui.activity.MyDataNameEditActivity;
import com.welsadex.news.ui.model.LoginModel;
import com.welsadex.news.ui.model.SelectHeadModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.welsadex.news.login.LoginTest.click;
import static com.welsadex.news.login.LoginTest.newMobile;
import static com.welsadex.news.login.LoginTest.next;
import static com.welsadex.news.login.LoginTest.smsLogin;
import static com.welsadex.news.login.LoginTest.toast;
import static com.welsadex.news.login.LoginTest.type;
import static com.welsadex.news.login.LoginTest.wxUser;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile of a logged-in user: rows, nickname, avatar, binding a mobile number, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Holds the number used by the setUp login; tests compare the mobile row and the stored user
     * against it.
     */
    private String mobile;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.reset(UserInfoManager.class);
        mobile = newMobile();
        // Leaves a logged-in user with this number and a token before any screen is built.
        smsLogin(mobile);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheUser() {
        MyDataActivity profile = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        assertEquals(user.getName(), text(profile, R.id.my_data_name_tv));
        assertEquals(mobile, text(profile, R.id.my_data_mobile_tv));
        // The account row shows the normal state, and the unbound WeChat row offers binding with
        // its arrow shown, while the bound mobile row hides its arrow.
        assertEquals("正常", text(profile, R.id.my_data_account_tv));
        assertEquals("去绑定", text(profile, R.id.my_data_wx_tv));
        assertEquals(View.GONE, profile.findViewById(R.id.my_data_mobile_arrow_view).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.my_data_wx_arrow_view).getVisibility());
        // A bound number: the row opens nothing.
        click(profile, R.id.my_data_mobile_ll);
        // Null here means the click started no activity.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void wxRowBindsWeChatToTheAccount() throws Exception {
        ActivityController<MyDataActivity> controller = Robolectric.buildActivity(MyDataActivity.class).setup();
        // Without WeChat the sign-in ends in an error and nothing changes.
        click(controller.get(), R.id.my_data_wx_ll);
        TestSupport.waitUntil(() -> true);
        assertFalse(UserInfoManager.getInstance().getUserInfo().isBindWx());

        // Giving the callback the profile screen while a user is logged in makes it bind WeChat to
        // that user; the unchanged mobile checked below shows that no new account replaced the
        // user.
        new LoginModel(controller.get()).onComplete(SHARE_MEDIA.WEIXIN, 2, wxUser("微信昵称"));
        TestSupport.waitUntil(() -> UserInfoManager.getInstance().getUserInfo().isBindWx());
        // The rows are read again only after a pause and resume, so the bound state is checked
        // once the screen comes back.
        controller.pause().resume();
        assertEquals("已绑定", text(controller.get(), R.id.my_data_wx_tv));
        assertEquals(View.GONE, controller.get().findViewById(R.id.my_data_wx_arrow_view).getVisibility());
        assertEquals(mobile, UserInfoManager.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void nicknameEditSavesTheNewName() throws Exception {
        ActivityController<MyDataActivity> controller = Robolectric.buildActivity(MyDataActivity.class).setup();
        click(controller.get(), R.id.my_data_name_ll);
        MyDataNameEditActivity edit = next(controller.get(), MyDataNameEditActivity.class);
        // The edit field opens filled with the current name.
        assertEquals(UserInfoManager.getInstance().getUserInfo().getName(), text(edit, R.id.my_data_name_edit_et));
        // Saved now so the rename can be shown to keep this same token.
        String token = UserInfoManager.getInstance().getUserInfo().getToken();

        type(edit, R.id.my_data_name_edit_et, "");
        click(edit, R.id.my_data_name_edit_ok_tv);
        assertEquals("请输入名称！", toast());
        // Eleven characters, one past the limit, so this refusal also comes as a toast with no
        // wait.
        type(edit, R.id.my_data_name_edit_et, "一二三四五六七八九十A");
        click(edit, R.id.my_data_name_edit_ok_tv);
        assertEquals("昵称超出限制", toast());
        // Ten characters are the most a name may have.
        type(edit, R.id.my_data_name_edit_et, "一二三四五六七八九十");
        click(edit, R.id.my_data_name_edit_ok_tv);
        // Only a name the checks accept reaches the server; the screen then finishes and the
        // success toast follows.
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals("修改成功", toast());

        controller.pause().resume();
        assertEquals("一二三四五六七八九十", text(controller.get(), R.id.my_data_name_tv));
        // The answer carries the same token, so the session goes on.
        assertEquals(token, UserInfoManager.getInstance().getUserInfo().getToken());
        assertEquals(token, OkGo.getInstance().getCommonHeaders().get("Authorization"));
    }

    @Test
    public void pickedImageBecomesTheAvatar() throws Exception {
        ActivityController<MyDataActivity> controller = Robolectric.buildActivity(MyDataActivity.class).setup();
        MyDataActivity profile = controller.get();
        // The shadow records the intents the screen starts for a result, and lets the test hand
        // back their answers.
        ShadowActivity shadow = shadowOf(profile);
        click(profile, R.id.my_data_header_ll);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_select_header_gallery_tv).performClick();
        // Choosing the gallery closes the dialog before the pick intent is started.
        assertFalse(dialog.isShowing());

        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's answer is a file in the app cache holding a seven-byte array; the same
        // array is compared after the upload.
        File picked = new File(profile.getCacheDir(), "picked.png");
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(image);
        }
        // Answering RESULT_OK with the file's Uri makes the screen start the crop step next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop app writes its square into the output file it is given.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(SelectHeadModel.CROP_REQUEST_CODE, crop.requestCode);
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // Writing the same bytes to the EXTRA_OUTPUT path means the uploaded file can be compared
        // byte for byte further down.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(image);
        }
        // An empty result intent is enough, because the output file carries the picture.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Closed while the picture uploads: the upload ends all the same, unheard by the closed screen.
        controller.pause().stop().destroy();
        TextView name = (TextView) profile.findViewById(R.id.my_data_name_tv);
        // Blanking the name row of the destroyed screen shows whether anything refills it later;
        // the assertion below expects it to stay empty.
        name.setText("");

        // The success toast marks the end of the upload.
        TestSupport.waitUntil(() -> "修改成功".equals(toast()));
        assertEquals("", name.getText().toString());
        String icon = UserInfoManager.getInstance().getUserInfo().getIcon();
        // The stored icon must be an address under the server's uploads path, and fetching it must
        // give back exactly the bytes written.
        assertTrue(icon, icon.startsWith(TestSupport.server().getBaseUrl() + "/uploads/"));
        try (InputStream in = new URL(icon).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void cancelledCameraStartsNoCrop() {
        // The device's media store, which the platform asks for a camera's file:// output.
        ContentProvider media = new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider its context and authority; registering it under the media
        // store's authority then lets the resolver find it.
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        MyDataActivity profile = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        click(profile, R.id.my_data_header_ll);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_header_camera_tv).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Cancelling with no data must end the flow, so no crop intent may follow.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(profile).getNextStartedActivityForResult());
    }

    @Test
    public void bindingAMobileNumberStoresIt() throws Exception {
        // A user who came in by WeChat has no number yet.
        UserInfoManager.getInstance().setUserInfo(null);
        // With the user cleared, a WeChat callback with no activity logs in a new account that has
        // an empty mobile, and that account gets a token of its own.
        new LoginModel(null).onComplete(SHARE_MEDIA.WEIXIN, 2, wxUser("微信昵称"));
        TestSupport.waitUntil(() -> UserInfoManager.getInstance().isLoggedIn());
        String token = UserInfoManager.getInstance().getUserInfo().getToken();
        ActivityController<MyDataActivity> controller = Robolectric.buildActivity(MyDataActivity.class).setup();
        // Without a number, the mobile row shows its arrow and opens the number form in binding
        // mode, as its title shows.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.my_data_mobile_arrow_view).getVisibility());
        click(controller.get(), R.id.my_data_mobile_ll);
        LoginMobileActivity form = next(controller.get(), LoginMobileActivity.class);
        assertEquals("绑定手机号", text(form, R.id.chip_title_bar_tv));

        String other = newMobile();
        type(form, R.id.login_mobile_et, other);
        click(form, R.id.login_mobile_send_tv);
        TestSupport.waitUntil(() -> "发送成功".equals(toast()));
        type(form, R.id.login_mobile_code_et, TestSupport.server().getSmsCode(other));
        click(form, R.id.login_mobile_ok_tv);
        // Binding finishes the form, and the WeChat session's token is expected to survive it, as
        // checked at the end.
        TestSupport.waitUntil(form::isFinishing);

        controller.pause().resume();
        assertEquals(other, text(controller.get(), R.id.my_data_mobile_tv));
        assertEquals(token, UserInfoManager.getInstance().getUserInfo().getToken());
    }

    @Test
    public void logoutClearsTheUserAndTheHeader() throws Exception {
        MyDataActivity profile = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        // Logout acts at once: the toast, the finishing screen, the cleared user and the removed
        // Authorization header are all checked without waiting.
        click(profile, R.id.my_data_exit_tv);
        assertEquals("已退出登录", toast());
        assertTrue(profile.isFinishing());
        assertFalse(UserInfoManager.getInstance().isLoggedIn());
        assertNull(OkGo.getInstance().getCommonHeaders().get("Authorization"));
        // Resetting the singleton again shows that logout left nothing a new UserInfoManager would
        // load back.
        TestSupport.reset(UserInfoManager.class);
        assertNull(UserInfoManager.getInstance().getUserInfo());
    }
}
