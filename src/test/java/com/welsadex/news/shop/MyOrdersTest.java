/*
 * Tests MyOrdersActivity and MyOrdersAdapter against the test server: setUp logs in a fresh user
 * and saves one address, orders are made by direct calls with that address, and the activity is
 * built and polled until its list holds the expected rows. One test checks paging, row texts and
 * taps that show a code or open CoinBuySuccessActivity for a result. Another binds the adapter
 * directly to orders built in memory. The third routes WeChat's pay answers through
 * WXPayEntryActivity.
 */
package com.welsadex.news.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.data.bean.Order;
import com.welsadex.news.ui.adapter.MyOrdersAdapter;
import com.welsadex.news.ui.activity.CoinBuySuccessActivity;
import com.welsadex.news.ui.activity.MyOrdersActivity;
import com.welsadex.news.wxapi.WXPayEntryActivity;
import com.welsadex.refresh.SunFooter;
import com.welsadex.refresh.SunRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders: pages up to the last one, a button per order state, and what a tap on an order does,
 * including paying again with WeChat's answer coming back through WXPayEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /**
     * Id of the address saved in setUp; buy places orders with it, and the bind check expects it
     * on the cup's order.
     */
    private int addressId;

    @Before
    public void setUp() throws Exception {
        Shop.setUp();
        Shop.login();
        addressId = Shop.addAddress();
    }

    @After
    public void tearDown() {
        Shop.tearDown();
    }

    /**
     * Scrolls first because a holder exists only for a row the RecyclerView has laid out, then
     * polls until that holder is there.
     */
    private static List<String> row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return TestSupport.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private MyOrdersActivity open(int rows) throws Exception {
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.my_orders_recycler_view);
        // Waits for the exact count, so a caller must know how many rows the first load brings.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == rows);
        return orders;
    }

    private void buy(int id, String useCoin) throws Exception {
        // is_use_coin "1" spends coins and "0" pays all in money, as the rows below show:
        // commodity 4 at 2000 coins plus ￥79.0, commodity 5 at 0 coins plus ￥128.0.
        Shop.post(17, "id", String.valueOf(id), "address_id", String.valueOf(addressId), "is_use_coin", useCoin);
    }

    @Test
    public void ordersPageToTheLastAndShowTheirStates() throws Exception {
        // Six orders in all, made oldest first: grabs of commodities 1 and 2, a coin purchase of 4
        // and three money-only purchases of 5; the list shows the newest first.
        String cup = Shop.data(Shop.post(20, "id", "1")).getString("id");
        Shop.post(20, "id", "2");
        buy(4, "1");
        buy(5, "0");
        buy(5, "0");
        buy(5, "0");
        // Five rows fill the first page: the three purchases of 5, the one of 4 and the grab of 2,
        // leaving the cup's grab for page two.
        MyOrdersActivity orders = open(5);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.my_orders_recycler_view);
        assertEquals(Arrays.asList("当季水果礼盒", "0粮票+￥128.0", "￥128.0", "待支付"), row(list, 0));
        // 2000 coins take ￥20.0 off the ￥99.0 price: 99.0 − 20.0 = 79.0.
        assertEquals(Arrays.asList("蓝牙耳机", "2000粮票+￥79.0", "￥99.0", "待支付"), row(list, 3));
        // A grab row shows only its coins, and its button offers the consumption code.
        assertEquals(Arrays.asList("电影兑换券", "300粮票", "￥40.0", "查看消费码"), row(list, 4));

        // Scrolling to the end, once the refresh has settled, loads the second and last page; a
        // try that finds no connection leaves it for the next.
        row(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String base = System.getProperty("api.base");
        // Pointing api.base at port 1 of localhost makes this load fail to connect; the base is
        // restored once the layout leaves Loading.
        System.setProperty("api.base", "http://localhost:1");
        list.scrollBy(0, 10000);
        SunRefreshLayout layout = (SunRefreshLayout) orders.findViewById(R.id.my_orders_refresh_view);
        TestSupport.waitUntil(() -> layout.getState() != RefreshState.Loading);
        System.setProperty("api.base", base);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling back a little and to the end again triggers a new load-more, which now reaches
        // the server.
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("不锈钢保温杯", "500粮票", "￥59.0", "添加地址"), row(list, 5));
        SunFooter footer = (SunFooter) orders.findViewById(R.id.my_orders_refresh_footer);
        // With the sixth order shown, the footer reports no more data.
        assertTrue(footer.isNoMoreData());

        Shop.tap(list, list.findViewHolderForAdapterPosition(4).itemView);
        // The prompt reads the title, a colon and an eight-digit code.
        assertTrue(Shop.prompt(), Shop.prompt().matches("消费码:\\d{8}"));
        Shop.confirmPrompt();

        // An order without an address goes to bind one, and the list reloads after.
        Shop.tap(list, list.findViewHolderForAdapterPosition(5).itemView);
        // The row starts CoinBuySuccessActivity for a result; Robolectric only records that start,
        // so the test builds the screen from the same intent.
        Intent bind = shadowOf(orders).getNextStartedActivityForResult().intent;
        CoinBuySuccessActivity success = Robolectric.buildActivity(CoinBuySuccessActivity.class, bind).setup().get();
        // This user already has the setUp address, so the stored address is shown instead of the
        // form, and one confirm binds it.
        TestSupport.waitUntil(() -> success.findViewById(R.id.coin_buy_success_display_address_rl).getVisibility() == View.VISIBLE);
        success.findViewById(R.id.coin_buy_success_confirm_tv).performClick();
        TestSupport.waitUntil(success::isFinishing);
        // Page 1 is the second page, where the cup's order sits alone; it now carries the setUp
        // address.
        assertEquals(addressId, Shop.data(Shop.post(18, "page", "1")).getJSONArray("content").getJSONObject(0).getIntValue("addressId"));
        assertEquals(cup, Shop.data(Shop.post(18, "page", "1")).getJSONArray("content").getJSONObject(0).getString("id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Feeding RESULT_BIND_SUCCESS back reloads from the first page: five rows and a footer
        // that again allows more.
        shadowOf(orders).receiveResult(bind, CoinBuySuccessActivity.RESULT_BIND_SUCCESS, null);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 5 && !footer.isNoMoreData());

        // Refreshed for a user with no orders, the list empties.
        Shop.login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(orders).receiveResult(bind, CoinBuySuccessActivity.RESULT_BIND_SUCCESS, null);
        TestSupport.waitUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void shippedClosedAndDeletedOrdersSaySoAndTakeNoTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the cup's name and prices reach the rows; the orders differ in their fourth
        // argument, 2, 3 and 4, which give the three buttons asserted below.
        Commodity cup = new Commodity(1, "不锈钢保温杯", "", 59, 500, 0, 0, 20, 3, "", 0, -1, 0);
        MyOrdersAdapter adapter = new MyOrdersAdapter();
        adapter.setOrders(Arrays.asList(new Order(1, 500, 0, 2, "", 0, cup), new Order(2, 500, 0, 3, "", 0, cup),
                new Order(3, 500, 0, 4, "", 0, cup)));
        List<String> buttons = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // A new holder per order, bound by hand without a RecyclerView.
            MyOrdersAdapter.ViewHolder holder = adapter.createOrderViewHolder(new FrameLayout(activity), 0);
            adapter.bindOrder(holder, i);
            buttons.add(holder.payButton.getText().toString());
            // A null from handleOrderClick, with no started activity and no dialog afterwards, is
            // how these orders show they take no tap.
            assertNull(adapter.handleOrderClick(activity, i));
        }
        assertEquals(Arrays.asList("已发货", "已关闭", "已删除"), buttons);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** WeChat's answer as WXPayEntryActivity receives it. */
    private static void weChatAnswers(int errCode) {
        // Only created: the activity finishes during create, yet its onResp is still called here
        // the way WeChat's callback would reach it.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        assertTrue(entry.isFinishing());
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
    }

    @Test
    public void anUnpaidOrderAsksToPayAgainAndWeChatsAnswerIsRouted() throws Exception {
        // One order for commodity 4 paid partly with coins, left waiting for payment.
        buy(4, "1");
        MyOrdersActivity orders = open(1);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.my_orders_recycler_view);
        row(list, 0);
        Shop.tap(list, list.findViewHolderForAdapterPosition(0).itemView);
        // With no WeChat present, paying again fails at once with this toast, followed by the
        // pay-failed prompt.
        TestSupport.waitUntil(() -> "未安装微信或微信版本过低".equals(Shop.toast()));
        assertEquals("支付失败:支付失败，请前往“我的订单”重新支付", Shop.prompt());

        // Had WeChat paid: the success prompt, whose confirm reloads the list.
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功", Shop.toast());
        assertEquals("温馨提示:支付成功", Shop.prompt());
        Shop.confirmPrompt();
        // The order is still listed after the reload.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);

        // A cancel in WeChat ends in the pay-failed prompt; a second answer finds no payment waiting.
        Shop.tap(list, list.findViewHolderForAdapterPosition(0).itemView);
        TestSupport.waitUntil(() -> "未安装微信或微信版本过低".equals(Shop.toast()));
        Shop.confirmPrompt();
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付取消", Shop.toast());
        assertEquals("支付失败:支付失败，请前往“我的订单”重新支付", Shop.prompt());
        Shop.confirmPrompt();
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // The latest toast is still the cancel's, so this ERR_OK raised none.
        assertEquals("支付取消", Shop.toast());
    }
}
