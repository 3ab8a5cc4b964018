/*
 * A bottom popup with one wheel of five fixed durations, from 3 hours to 2 days. Each duration is
 * a TimeLimitBean that holds a label and a millisecond value as a string. The wheel opens on the
 * 12-hour entry. Save hands the bean under the wheel to the listener.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.veltaren.phone.R;
import com.veltaren.phone.bean.TimeLimitBean;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

public class BottomTimeLimitDialog extends BottomPopupView {
    private TextView tvLabel;
    private WheelView wv_first;
    /**
     * Holds the TimeLimitBean list, so its items can be cast back to TimeLimitBean on save.
     */
    private ArrayWheelAdapter mFirstArrayWheelAdapter;
    private DialogClickListener mDialogClickListener;

    public BottomTimeLimitDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_time_limit;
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

    @Override
    protected void onCreate() {
        super.onCreate();
        tvLabel = findViewById(R.id.tv_label);
        wv_first = findViewById(R.id.options1);
        View btnSave = findViewById(R.id.btn_save);
        // Without a listener the tap is ignored and no bean is read.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    // The current index is within the five entries, so the cast returns one of the
                    // beans built in initWheelView.
                    TimeLimitBean timeLimitBean = (TimeLimitBean) mFirstArrayWheelAdapter.getItem(wv_first.getCurrentItem());
                    mDialogClickListener.onConfirmClick(timeLimitBean);
                }
            }
        });
        setStyle();
        initWheelView();
    }

    private void setStyle() {
        wv_first.setGravity(Gravity.CENTER);
        // A single centred wheel with five visible rows, no divider and no wrap-around.
        wv_first.setCyclic(false);
        wv_first.setAlphaGradient(true);
        wv_first.setItemsVisibleCount(5);
        wv_first.setDividerColor(0);
        wv_first.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_first.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private void initWheelView() {
        List<TimeLimitBean> items = new ArrayList<>();
        TimeLimitBean timeLimitBean;
        timeLimitBean = new TimeLimitBean();
        timeLimitBean.setLabel("3小时");
        // Milliseconds as text: 3 h × 3,600,000 ms = 10,800,000.
        timeLimitBean.setValue("10800000");
        items.add(timeLimitBean);

        timeLimitBean = new TimeLimitBean();
        timeLimitBean.setLabel("6小时");
        timeLimitBean.setValue("21600000");
        items.add(timeLimitBean);

        timeLimitBean = new TimeLimitBean();
        timeLimitBean.setLabel("12小时");
        // 12 × 3,600,000 = 43,200,000.
        timeLimitBean.setValue("43200000");
        items.add(timeLimitBean);

        timeLimitBean = new TimeLimitBean();
        timeLimitBean.setLabel("24小时");
        timeLimitBean.setValue("86400000");
        items.add(timeLimitBean);

        timeLimitBean = new TimeLimitBean();
        timeLimitBean.setLabel("2天");
        // 48 h × 3,600,000 = 172,800,000.
        timeLimitBean.setValue("172800000");
        items.add(timeLimitBean);

        mFirstArrayWheelAdapter = new ArrayWheelAdapter(items);

        wv_first.setAdapter(mFirstArrayWheelAdapter);
        // Index 2 is the third entry, the 12-hour option.
        wv_first.setCurrentItem(2);
    }

    /**
     * May stay null, in which case save does nothing.
     */
    public void setDialogClickListener(DialogClickListener listener) {
        mDialogClickListener = listener;
    }

    /**
     * 对话框点击监听器
     */
    public interface DialogClickListener {
        /**
         * timeLimit is the bean under the wheel when save was tapped.
         */
        void onConfirmClick(TimeLimitBean timeLimit);
    }
}
