/*
 * Follows one purchase from start to end on a tall h1000dp screen, with Shop.setUp before the test
 * and Shop.tearDown after it. A logged-in user opens item 4 through FreeGrabTest.detail and goes
 * to the order screen. On the way the user adds an address through the list and the form that
 * AddressTest.fill drives, then submits. The WeChat pay step fails here, so the order stays
 * unpaid. Confirming the prompt then sends the app to MainActivity with the action that opens My
 * Orders.
 */
package com.welsadex.news.shop;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welsadex.TestSupport;
import com.welsadex.news.R;
import com.welsadex.news.ui.activity.DeliveryInfoEditActivity;
import com.welsadex.news.ui.activity.DeliveryInfoSelectActivity;
import com.welsadex.news.ui.activity.MainActivity;
import com.welsadex.news.ui.activity.MyOrdersActivity;
import com.welsadex.news.ui.activity.ShopDetailActivity;
import com.welsadex.news.ui.activity.ShopOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying with coins plus WeChat pay: the order screen's totals, an address added on the way, the
 * unpaid order that WeChat's absence leaves, and the way to My Orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BuyTest {

    @Before
    public void setUp() throws Exception {
        Shop.setUp();
    }

    @After
    public void tearDown() {
        Shop.tearDown();
    }

    private static String text(ShopOrderActivity order, int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    @Test
    public void buyLeavesAnUnpaidOrderThatWaitsInMyOrders() throws Exception {
        Shop.login();
        ShopDetailActivity detail = FreeGrabTest.detail(4);
        assertEquals("2000粮票 + ￥79.0", ((TextView) detail.findViewById(R.id.shop_detail_commodity_money_tv)).getText().toString());
        detail.findViewById(R.id.shop_detail_commodity_buy_tv).performClick();
        ShopOrderActivity order = Shop.next(detail, ShopOrderActivity.class);
        // Worked totals: the price is ￥99.0 and 2000 coins offset ￥20.0 (100 coins per yuan), with
        // ￥0.00 delivery. That leaves 99.0 − 20.0 − 0.00 = ￥79.0 to pay, which matches the detail
        // screen's 2000 + ￥79.0.
        assertEquals(Arrays.asList("￥79.0", "￥99.0", "使用2000粮票抵扣￥20.0", "￥99.0", "- 2000", "- ￥20.0", "- ￥0.00", "￥79.0"),
                Arrays.asList(text(order, R.id.shop_order_commodity_pay_money_tv), text(order, R.id.shop_order_commodity_total_money_tv),
                        text(order, R.id.shop_order_commodity_pay_tips_tv), text(order, R.id.shop_order_integrate_total_money_tv),
                        text(order, R.id.shop_order_integrate_coin_tv), text(order, R.id.shop_order_integrate_coin_money_tv),
                        text(order, R.id.shop_order_integrate_delivery_money_tv), text(order, R.id.shop_order_submit_money_tv)));

        View submit = order.findViewById(R.id.shop_order_submit_buy_tv);
        submit.performClick();
        // With no address chosen, submit is refused with a toast at once.
        assertEquals("请选择地址", Shop.toast());

        // No address yet: the add row leads through the address list to the form.
        order.findViewById(R.id.shop_order_add_address_rl).performClick();
        DeliveryInfoSelectActivity select = Shop.next(order, DeliveryInfoSelectActivity.class);
        select.findViewById(R.id.delivery_info_select_add_tv).performClick();
        DeliveryInfoEditActivity edit = Shop.next(select, DeliveryInfoEditActivity.class);
        AddressTest.fill(edit, "王五", "13700000000", "西湖路3号");
        edit.findViewById(R.id.delivery_info_edit_submit_tv).performClick();
        TestSupport.waitUntil(edit::isFinishing);
        View shown = order.findViewById(R.id.shop_order_display_address_rl);
        // Finishing the form puts the new address on the order screen, which sat behind both the
        // list and the form.
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("收货人：王五", TestSupport.texts(shown).get(0));

        submit.performClick();
        TestSupport.waitUntil(() -> "未安装微信或微信版本过低".equals(Shop.toast()));
        assertEquals("支付失败:支付失败，请前往“我的订单”重新支付", Shop.prompt());
        // After the failed payment, the prompt points to My Orders and the server's coin count
        // reads 1000.
        assertEquals(1000, Shop.serverCoins());

        Shop.confirmPrompt();
        // Back to the main screen, which is asked to open My Orders.
        Intent toOrders = shadowOf(order).getNextStartedActivity();
        // Intents come back latest first, so the My Orders intent was started after the plain
        // MainActivity one.
        Intent toMain = shadowOf(order).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), toOrders.getComponent().getClassName());
        assertEquals("com.welsadex.news.TO_MY_ORDERS", toOrders.getAction());
        // Building MainActivity with the My Orders intent makes it start MyOrdersActivity, which
        // Shop.next then follows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toOrders).setup().get();
        MyOrdersActivity orders = Shop.next(main, MyOrdersActivity.class);
        View list = orders.findViewById(R.id.my_orders_recycler_view);
        // Four texts mean the order row has loaded: name, price line, total and the unpaid state.
        TestSupport.waitUntil(() -> TestSupport.texts(list).size() == 4);
        assertEquals(Arrays.asList("蓝牙耳机", "2000粮票+￥79.0", "￥99.0", "待支付"), TestSupport.texts(list));
    }
}
