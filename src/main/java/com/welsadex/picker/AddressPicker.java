/*
 * Loads a province, city and district hierarchy from a bundled JSON asset on a pool thread as soon
 * as it is constructed, and flattens it into the three parallel lists that a linked three-column
 * options picker needs. loadState goes from 0 to 1 to 2 and is volatile, so the UI thread sees the
 * value the pool thread writes; showPicker opens only when it reads 2. A selection is turned back
 * into names and passed to the listener.
 */
package com.welsadex.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.welsadex.frame.ThreadUtils;
import com.welsadex.picker.bean.AddressAreaBean;
import com.welsadex.util.CollectionUtils;
import com.welsadex.util.JsonUtils;
import com.welsadex.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressPicker implements OnOptionsSelectListener {

    public static final String TAG = AddressPicker.class.getName();
    public static final String ADDRESS_FILE_NAME = "address_area.json";

    /**
     * Only startLoading moves it away from 0; buildOptions sets 2 on success, or back to 0 when
     * parsing yields nothing.
     */
    private volatile int loadState;//加载状态, 0-未开始, 1-加载中，2-加载完成

    private OnAddressSelectedListener listener;

    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            buildOptions();
        }
    };

    /**
     * The lists are index-aligned: cityLists.get(i) holds the city names of provinceList.get(i),
     * and areaLists.get(i).get(j) holds the districts of that province's j-th city.
     */
    private ArrayList<AddressAreaBean> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityLists = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaLists = new ArrayList<>();

    public AddressPicker() {
        startLoading();
    }

    /**
     * 开始加载
     */
    private void startLoading() {
        // Prevents a second load from being submitted while one is running or already finished.
        if (loadState != 0) {
            return;
        }
        loadState = 1;
        ThreadUtils.THREAD_POOL.submit(loadTask);
    }

    /**
     * 是否加载完成
     */
    private boolean isLoaded() {
        return loadState == 2;
    }

    private void buildOptions() {
        //读取assets文件
        String jsonStr = JsonUtils.readAssetText(ADDRESS_FILE_NAME);
        //解析Json
        ArrayList<AddressAreaBean> provinceBeanList = parseAddressJson(jsonStr);
        // An unreadable or empty asset leaves state 0, so showPicker keeps returning false.
        if (CollectionUtils.isEmpty(provinceBeanList)) {
            loadState = 0;
            return;
        }

        provinceList = provinceBeanList;

        //遍历省份
        for (int i = 0; i < provinceBeanList.size(); i++) {
            //该省的城市列表（第二级）
            ArrayList<String> cityList = new ArrayList<>();
            //该省的所有地区列表（第三级）
            ArrayList<ArrayList<String>> areaList = new ArrayList<>();

            //遍历该省份的所有城市
            for (int j = 0; j < provinceBeanList.get(i).getCity().size(); j++) {
                //添加城市
                cityList.add(provinceBeanList.get(i).getCity().get(j).getName());

                //该城市的所有地区列表
                ArrayList<String> cityAreaList = new ArrayList<>();

                //无地区数据时添加一个空字符串
                if (provinceBeanList.get(i).getCity().get(j).getArea() == null
                        || provinceBeanList.get(i).getCity().get(j).getArea().size() == 0) {
                    // The placeholder gives every city one district entry, so a city without
                    // districts still yields index 0 and an empty district string.
                    cityAreaList.add("");
                } else {
                    cityAreaList.addAll(provinceBeanList.get(i).getCity().get(j).getArea());
                }

                areaList.add(cityAreaList);
            }

            /**
             * 添加城市数据
             */
            cityLists.add(cityList);

            /**
             * 添加地区数据
             */
            areaLists.add(areaList);
        }

        // Set last, after all three lists are complete, so isLoaded passes only once they are
        // filled.
        loadState = 2;
    }

    /**
     * 解析地址Json
     *
     * @param jsonStr 地址Json
     */
    public ArrayList<AddressAreaBean> parseAddressJson(String jsonStr) {
        // Returns an empty list rather than null on any failure.
        ArrayList<AddressAreaBean> rList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String jsonObjStr = jsonObject.toString();
                AddressAreaBean bean = JsonUtils.parseJson(jsonObjStr, AddressAreaBean.class);
                if (bean != null) {
                    rList.add(bean);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
            // Any malformed element discards the whole list, not only that entry, so a partial set
            // of provinces is never shown.
            rList.clear();
        }

        return rList;
    }

    public boolean showPicker(Context context) {
        // Returns false instead of waiting while the data is loading or after it failed to load.
        if (!isLoaded()) {
            return false;
        }

        //条件选择器初始化
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, this)
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        //设置三级联动效果
        pvOptions.setPicker(provinceList, cityLists, areaLists);
        //显示
        pvOptions.show();

        return true;
    }

    /**
     * The three indexes address the aligned lists; for example, options 2, 0, 1 give the name of
     * provinceList[2], cityLists[2][0] and areaLists[2][0][1].
     */
    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        String opt1tx = provinceList.get(options1).getPickerViewText();
        String opt2tx = cityLists.get(options1).get(options2);
        String opt3tx = areaLists.get(options1).get(options2).get(options3);
        if (listener != null) {
            listener.onAddressSelected(this, opt1tx, opt2tx, opt3tx);
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(AddressPicker picker, String province, String city, String district);
    }
}
