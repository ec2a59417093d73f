/*
 * Tests the delivery-address form and the address list reached from the order screen, on a tall
 * h1000dp screen so the lists can lay out all their rows as children. Shop.setUp and Shop.login
 * run before each test and Shop.tearDown after it. Shop also supplies the toasts, server posts and
 * taps. fill and pickArea are static, so BuyTest can fill in the same form. The list test adds
 * three addresses, selects the third from the order screen and deletes the first. It then checks
 * that the order placed afterwards used the third.
 */
package com.welsadex.news.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welsadex.TestSupport;
import com.welsadex.frame.Observer;
import com.welsadex.news.R;
import com.welsadex.news.data.bean.Commodity;
import com.welsadex.news.data.manager.DeliveryInfoManager;
import com.welsadex.news.ui.activity.DeliveryInfoEditActivity;
import com.welsadex.news.ui.activity.DeliveryInfoSelectActivity;
import com.welsadex.news.ui.activity.ShopDetailActivity;
import com.welsadex.news.ui.activity.ShopOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Delivery addresses: the form's checks, and the list that selects and deletes, as the order
 * screen sees it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AddressTest {

    @Before
    public void setUp() throws Exception {
        Shop.setUp();
        Shop.login();
    }

    @After
    public void tearDown() {
        Shop.tearDown();
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first area of the picker, once its data has loaded. */
    static void pickArea(Activity activity) throws Exception {
        // The area picker needs its region data first, so the row is clicked again on every poll
        // until an AlertDialog is the latest dialog.
        TestSupport.waitUntil(() -> {
            activity.findViewById(R.id.chip_delivery_info_edit_address_area_rl).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView area = (TextView) activity.findViewById(R.id.chip_delivery_info_edit_address_area_tv);
        // The area text may fill in after the confirmation, so the test waits for it.
        TestSupport.waitUntil(() -> area.getText().length() > 0);
    }

    static void fill(Activity activity, String name, String mobile, String address) throws Exception {
        set(activity, R.id.chip_delivery_info_edit_name_et, name);
        set(activity, R.id.chip_delivery_info_edit_mobile_et, mobile);
        set(activity, R.id.chip_delivery_info_edit_address_et, address);
        pickArea(activity);
    }

    @Test
    public void eachEmptyFieldIsRefusedInTurn() throws Exception {
        DeliveryInfoEditActivity edit = Robolectric.buildActivity(DeliveryInfoEditActivity.class).setup().get();
        View submit = edit.findViewById(R.id.delivery_info_edit_submit_tv);
        // The checks run in a fixed order: name, phone, area, then street address, and each
        // refusal toast can be read at once.
        submit.performClick();
        assertEquals("请填写收件人姓名", Shop.toast());
        set(edit, R.id.chip_delivery_info_edit_name_et, "赵六");
        submit.performClick();
        assertEquals("请填写收件人电话", Shop.toast());
        set(edit, R.id.chip_delivery_info_edit_mobile_et, "13600000000");
        submit.performClick();
        assertEquals("请选择收件人地址", Shop.toast());
        pickArea(edit);
        submit.performClick();
        assertEquals("请填写详细地址", Shop.toast());
        set(edit, R.id.chip_delivery_info_edit_address_et, "人民路4号");
        submit.performClick();
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals("添加成功", Shop.toast());
        // The server's answer to Shop.post(16) lists the saved address; its district is the
        // picker's first choice at each of three levels.
        assertEquals("北京市 北京市 东城区", JSON.parseObject(Shop.post(16)).getJSONArray("data").getJSONObject(0).getString("district"));
    }

    /** The address list from the order screen, once the list it asks for has come. */
    private static DeliveryInfoSelectActivity open(ShopOrderActivity order) throws Exception {
        List<Object> updates = new ArrayList<>();
        Observer observer = updates::add;
        // The observer is registered before the click, so the LIST update from the list request
        // cannot arrive unseen.
        DeliveryInfoManager.getInstance().addObserver(observer);
        order.findViewById(R.id.shop_order_display_address_rl).performClick();
        DeliveryInfoSelectActivity select = Shop.next(order, DeliveryInfoSelectActivity.class);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.delivery_info_select_recycler_view);
        // The test waits for both the LIST update and three child rows, so the taps that follow
        // find views to hit.
        TestSupport.waitUntil(() -> updates.contains(DeliveryInfoManager.UpdateType.LIST) && list.getChildCount() == 3);
        // Removed here so it stops collecting updates from later steps.
        DeliveryInfoManager.getInstance().removeObserver(observer);
        return select;
    }

    @Test
    public void anAddressPickedFromTheListIsTheOneOrderedToAndDeletingKeepsIt() throws Exception {
        int first = Shop.addAddress();
        int second = Shop.addAddress();
        int third = Shop.addAddress();
        // The list is already loaded, as an earlier order left it, so the first address is selected at once.
        DeliveryInfoManager.getInstance().loadDeliveryInfo();
        // Waiting for three entries makes sure the manager holds the list before the order screen
        // reads it.
        TestSupport.waitUntil(() -> DeliveryInfoManager.getInstance().getDeliveries().size() == 3);
        Commodity earphones = new Commodity(4, "蓝牙耳机", "", 99, 0, 2000, 79, 30, 8, "", 0, 0, 0);
        ShopOrderActivity order = Robolectric.buildActivity(ShopOrderActivity.class,
                new Intent().putExtra(ShopDetailActivity.EXTRA_COMMODITY, earphones)).setup().get();
        assertEquals("收货人：张三", TestSupport.texts(order.findViewById(R.id.shop_order_display_address_rl)).get(0));

        // The order screen takes the third address when it is picked.
        DeliveryInfoSelectActivity select = open(order);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.delivery_info_select_recycler_view);
        // Tapping the third row selects it and closes the list.
        Shop.tap(list, list.getChildAt(2));
        assertTrue(select.isFinishing());

        // Deleting the first keeps the third selected.
        select = open(order);
        RecyclerView reopenedList = (RecyclerView) select.findViewById(R.id.delivery_info_select_recycler_view);
        // The tap goes to the first row's delete button, not to the row itself, so the selection
        // stays with the third address.
        Shop.tap(reopenedList, reopenedList.getChildAt(0).findViewById(R.id.item_delivery_info_select_delete_tv));
        // Deletion is over once the adapter holds two items and the success toast has appeared.
        TestSupport.waitUntil(() -> reopenedList.getAdapter().getItemCount() == 2 && "删除成功".equals(Shop.toast()));
        JSONArray left = JSON.parseObject(Shop.post(16)).getJSONArray("data");
        // The server keeps the second and third addresses, in that order.
        assertEquals(Arrays.asList(second, third), Arrays.asList(left.getJSONObject(0).getIntValue("id"), left.getJSONObject(1).getIntValue("id")));
        select.finish();

        order.findViewById(R.id.shop_order_submit_buy_tv).performClick();
        // Submitting creates the order and then stops at the WeChat pay step, which fails here
        // with the not-installed toast.
        TestSupport.waitUntil(() -> "未安装微信或微信版本过低".equals(Shop.toast()));
        // The first order on page 0 of Shop.post(18) must carry the third address's id.
        assertEquals(third, Shop.data(Shop.post(18, "page", "0")).getJSONArray("content").getJSONObject(0).getIntValue("addressId"));
        // Ids from Shop.addAddress rise by one per address, so the third is the first plus two.
        assertEquals(first + 2, third);
    }
}
