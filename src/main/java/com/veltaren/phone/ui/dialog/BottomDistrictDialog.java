/*
 * Shows a bottom sheet with three linked wheels for picking a province, a city and an area, filled
 * from the province.json asset. onCreate must load the data before initWheelView, because each
 * wheel's adapter is taken from the lists that initJsonData builds. A pick on the first wheel
 * rebuilds the second and third wheels at position zero, and a pick on the second rebuilds the
 * third. Every pick rewrites tvSelectedTime through formatSelectedText, and the save button hands
 * that displayed text, not the indexes, to the DialogClickListener.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.veltaren.phone.R;
import com.veltaren.phone.bean.JsonBean;
import com.veltaren.phone.utils.GetJsonDataUtil;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BottomDistrictDialog extends BottomPopupView {

    private WheelView wv_first;
    private WheelView wv_second;
    private WheelView wv_third;
    private ArrayWheelAdapter mFirstArrayWheelAdapter;
    private ArrayWheelAdapter mSecondArrayWheelAdapter;
    private ArrayWheelAdapter mThirdArrayWheelAdapter;
    private TextView tvSelectedTime;
    private TextView tvLabel;
    private DialogClickListener mDialogClickListener;

    /**
     * Parallel lists indexed alike: options1Items[p] is a province bean, options2Items[p][c] the
     * name of its city c, and options3Items[p][c][a] the name of area a of that city; initJsonData
     * fills them and the rest of the class only reads them.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    public BottomDistrictDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_wheel_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvLabel = findViewById(R.id.tv_label);
        tvSelectedTime = findViewById(R.id.tv_selected_time);

        wv_first = (WheelView) findViewById(R.id.options1);
        wv_second = (WheelView) findViewById(R.id.options2);
        wv_third = (WheelView) findViewById(R.id.options3);

        // Sets the wheel row's side margins by editing the LayoutParams object the container
        // already holds.
        LinearLayout wheelViewContainer = findViewById(R.id.wheel_view_container);
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) wheelViewContainer.getLayoutParams();
        ll.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
        ll.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);


        // Passes on whatever formatSelectedText last wrote, so the text matches the wheel
        // positions as of the last selection callback; the dialog is not dismissed here.
        View btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirmClick(tvSelectedTime.getText().toString());
                }
            }
        });


        tvLabel.setText("地区选择");


        // initWheelView indexes the lists that initJsonData fills, so the data must be loaded
        // first.
        initJsonData();
        setStyle();
        initWheelView();
    }

    /**
     * Gives all three wheels the same look: centered, non-cyclic, alpha gradient, five visible
     * rows, transparent divider, and the theme color and 18dp size for the centered item.
     */
    private void setStyle() {
        wv_first.setGravity(Gravity.CENTER);
        wv_first.setCyclic(false);
        wv_first.setAlphaGradient(true);
        wv_first.setItemsVisibleCount(5);
        wv_first.setDividerColor(Color.TRANSPARENT);
        wv_first.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_first.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        wv_second.setGravity(Gravity.CENTER);
        wv_second.setCyclic(false);
        wv_second.setAlphaGradient(true);
        wv_second.setItemsVisibleCount(5);
        wv_second.setDividerColor(Color.TRANSPARENT);
        wv_second.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_second.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        wv_third.setGravity(Gravity.CENTER);
        wv_third.setCyclic(false);
        wv_third.setAlphaGradient(true);
        wv_third.setItemsVisibleCount(5);
        wv_third.setDividerColor(Color.TRANSPARENT);
        wv_third.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_third.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }


    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(getContext(), "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // For each province, builds a list of city names and, in the same order, a list of area
        // lists, so city c and its areas share index c.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cupList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cupList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表



                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());

                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(cupList);

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }

    }

    /**
     * Turns each element of the JSON array into a JsonBean with Gson. Any exception is only
     * printed and the list is returned as filled so far, so malformed or empty input gives a
     * shorter or empty list rather than an error.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    private void initWheelView() {
        mFirstArrayWheelAdapter = new ArrayWheelAdapter(options1Items);
        wv_first.setAdapter(mFirstArrayWheelAdapter);//设置选项的数据源
        // Starting positions are 10, 1 and 5; the lookups below use getCurrentItem() instead of
        // these literals, so they follow the position each wheel actually holds.
        wv_first.setCurrentItem(10);//设置选项的起初选项
        mSecondArrayWheelAdapter = new ArrayWheelAdapter(options2Items.get(wv_first.getCurrentItem()));
        wv_second.setAdapter(mSecondArrayWheelAdapter);
        wv_second.setCurrentItem(1);
        mThirdArrayWheelAdapter = new ArrayWheelAdapter(options3Items.get(wv_first.getCurrentItem()).get(wv_second.getCurrentItem()));
        wv_third.setAdapter(mThirdArrayWheelAdapter);
        wv_third.setCurrentItem(5);

        /**
         * 设置联动效果
         */
        wv_first.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                /**
                 * 第二级根据第一级的选择项而联动
                 */
                mSecondArrayWheelAdapter = new ArrayWheelAdapter(options2Items.get(index));
                // A new province replaces the city list, so both lower wheels get fresh adapters
                // and go back to their first entry, with the third taking options3Items[index][0]
                // to match city 0. Example: picking province 3 shows options2Items[3] and
                // options3Items[3][0].
                wv_second.setAdapter(mSecondArrayWheelAdapter);
                wv_second.setCurrentItem(0);

                /**
                 * 第三级根据第一级的选择项而联动
                 */
                mThirdArrayWheelAdapter = new ArrayWheelAdapter(options3Items.get(index).get(0));
                wv_third.setAdapter(mThirdArrayWheelAdapter);
                wv_third.setCurrentItem(0);
                tvSelectedTime.setText(formatSelectedText());
            }
        });


        wv_second.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                /**
                 * 第三级根据第二级的选择项而联动
                 */
                mThirdArrayWheelAdapter = new ArrayWheelAdapter(options3Items.get(wv_first.getCurrentItem()).get(index));
                // Only the third wheel changes; the province index is read from the first wheel,
                // so city 2 under province 4 shows options3Items[4][2].
                wv_third.setAdapter(mThirdArrayWheelAdapter);
                wv_third.setCurrentItem(0);
                tvSelectedTime.setText(formatSelectedText());
            }
        });


        wv_third.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tvSelectedTime.setText(formatSelectedText());
            }
        });

        // Fills the text once for the starting positions, since the listeners only fire on later
        // picks.
        tvSelectedTime.setText(formatSelectedText());
    }

    /**
     * Reads each wheel's current item from its adapter; the first wheel holds JsonBean objects, so
     * its name is taken, while the other two hold strings. Example: province P, city C and area A
     * give "P C A".
     */
    private String formatSelectedText() {
        JsonBean firstOptionsBean = (JsonBean) wv_first.getAdapter().getItem(wv_first.getCurrentItem());
        String first = firstOptionsBean.getName();
        String second = (String) wv_second.getAdapter().getItem(wv_second.getCurrentItem());
        String third = (String) wv_third.getAdapter().getItem(wv_third.getCurrentItem());

        return first + " " + second + " " + third;
    }


    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener {

        void onConfirmClick(String time);

    }

}
