/*
 * Drives a free grab end to end under Robolectric against the test server: each test gets the
 * server and freshly reset singletons from Shop.setUp, opens ShopDetailActivity by commodity id,
 * taps its buy view and reads the toast that follows. The first test follows a grab through
 * CoinBuySuccessActivity, where an address is typed in and bound, then checks what the server
 * recorded. The second checks the refusals a grab meets while the server's coin count stays
 * untouched. Every test runs on a 1000dp-high screen.
 */
package com.welsadex.news.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welsadex.TestSupport;
import com.welsadex.data.UserInfoManager;
import com.welsadex.news.R;
import com.welsadex.news.ui.activity.CoinBuySuccessActivity;
import com.welsadex.news.ui.activity.LoginActivity;
import com.welsadex.news.ui.activity.ShopDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Free grab: the checks before it, the grab taking coins, then binding a delivery address to the
 * order on CoinBuySuccessActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FreeGrabTest {

    @Before
    public void setUp() throws Exception {
        Shop.setUp();
    }

    @After
    public void tearDown() {
        // Stops the server only when freshServer replaced the shared one, so the second test's own
        // server does not outlive it.
        Shop.tearDown();
    }

    /** The detail of a commodity, opened by id as a push does, once its detail has arrived. */
    static ShopDetailActivity detail(int id) throws Exception {
        // Only the id is passed, so the screen must fetch the detail itself; non-empty text on the
        // buy view is the sign the test waits on before returning.
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, new Intent()
                .putExtra(ShopDetailActivity.EXTRA_COMMODITY_ID, id)).setup().get();
        TextView buy = (TextView) detail.findViewById(R.id.shop_detail_commodity_buy_tv);
        TestSupport.waitUntil(() -> buy.getText().length() > 0);
        return detail;
    }

    private static String buy(ShopDetailActivity detail) {
        detail.findViewById(R.id.shop_detail_commodity_buy_tv).performClick();
        // Gives the latest toast, which may be an earlier one if the click showed none.
        return Shop.toast();
    }

    @Test
    public void grabTakesCoinsAndBindsAnAddressEnteredInline() throws Exception {
        Shop.login();
        ShopDetailActivity detail = detail(1);
        buy(detail);
        // The detail closing marks a grab that went through; a new login starts at 3000 coins, so
        // 2500 means the cup's 500 were taken once (3000 − 500).
        TestSupport.waitUntil(detail::isFinishing);
        assertEquals(2500, Shop.serverCoins());

        CoinBuySuccessActivity success = Shop.next(detail, CoinBuySuccessActivity.class);
        View form = success.findViewById(R.id.coin_buy_success_add_address_rl);
        View shown = success.findViewById(R.id.coin_buy_success_display_address_rl);
        // This fresh user has no saved address, so the entry form is shown rather than a stored
        // address.
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) form.findViewById(R.id.chip_delivery_info_edit_name_et)).setText("李四");
        ((EditText) form.findViewById(R.id.chip_delivery_info_edit_mobile_et)).setText("13900000000");
        ((EditText) form.findViewById(R.id.chip_delivery_info_edit_address_et)).setText("长安街2号");
        // The area picker shows once its data has loaded; its first choices are taken.
        TestSupport.waitUntil(() -> {
            // Clicking inside the polled condition retries the click until an AlertDialog is the
            // latest dialog.
            form.findViewById(R.id.chip_delivery_info_edit_address_area_rl).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView area = (TextView) form.findViewById(R.id.chip_delivery_info_edit_address_area_tv);
        TestSupport.waitUntil(() -> "北京市 北京市 东城区".equals(area.getText().toString()));

        View confirm = success.findViewById(R.id.coin_buy_success_confirm_tv);
        // The first confirm turns the typed form into the shown address, whose texts join the
        // labels with the name, mobile, area and street.
        confirm.performClick();
        TestSupport.waitUntil(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals("[收货人：李四, 13900000000, 收货地址：北京市 北京市 东城区 长安街2号]", TestSupport.texts(shown).toString());
        // The second confirm binds the shown address to the order and closes with
        // RESULT_BIND_SUCCESS.
        confirm.performClick();
        TestSupport.waitUntil(success::isFinishing);
        assertEquals(CoinBuySuccessActivity.RESULT_BIND_SUCCESS, shadowOf(success).getResultCode());
        assertEquals("抢购成功", Shop.toast());
        // Takes the id of the first address in the path 16 answer and expects the first order on
        // page 0 of path 18 to carry it, which shows the bind reached the server.
        int addressId = JSON.parseObject(Shop.post(16)).getJSONArray("data").getJSONObject(0).getIntValue("id");
        assertEquals(addressId, Shop.data(Shop.post(18, "page", "0")).getJSONArray("content").getJSONObject(0)
                .getIntValue("addressId"));
    }

    @Test
    public void grabIsCheckedInOrderBeforeAnyRequest() throws Exception {
        // A server started now, so commodity 3 is still closed when it is tapped below; no one is
        // logged in yet, so the first tap meets the login check.
        Shop.freshServer();
        ShopDetailActivity loggedOut = detail(1);
        assertEquals("请先登录！", buy(loggedOut));
        // Being logged out also starts LoginActivity from the detail.
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        Shop.login();
        // The grab of commodity 3 opens two minutes after the server's start.
        assertEquals("活动即将开始", buy(detail(3)));
        // Only the local user info drops to 499, one short of the cup's 500; the server still
        // holding 3000 and no screen being started show the refusal happens before any request.
        UserInfoManager.getInstance().getUserInfo().setCoin(499);
        ShopDetailActivity cup = detail(1);
        assertEquals("您的粮票不够了！", buy(cup));
        assertNull(shadowOf(cup).getNextStartedActivity());
        assertEquals(3000, Shop.serverCoins());

        Shop.post(20, "id", "1");
        assertEquals("已参加", buy(detail(1)));
    }
}
