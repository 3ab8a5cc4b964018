/*
 * A bottom sheet for choosing a delay in minutes and seconds on two cyclic wheels, with a label
 * showing the current choice. The delay is held as milliseconds in one field. setMillisecond
 * spreads that value onto the wheels, and every wheel change recomputes it from the wheel
 * positions while refreshing the label. Save hands the label text and the millisecond value to the
 * listener and does not close the sheet.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.veltaren.phone.R;
import com.lxj.xpopup.core.BottomPopupView;

public class BottomDelayTimeDialog extends BottomPopupView {
    private DialogClickListener mDialogClickListener;

    private NumericWheelAdapter mFirstNumericWheelAdapter, mSecondNumericWheelAdapter, mThirdNumericWheelAdapter;

    private WheelView wv_second;
    private WheelView wv_third;

    private TextView tvLabel, tvSelectedTime;
    /**
     * Rewritten by formatText on every label refresh, so after creation it matches the wheels
     * rather than the last value passed in.
     */
    private int millisecond;

    public void setMillisecond(int millisecond) {
        this.millisecond = millisecond;
        // Before onCreate the wheels are null, so the value is only stored here and applied by
        // initWheelView during creation.
        if(wv_second!=null){
            initWheelView();
        }
    }

    public BottomDelayTimeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_delay_time_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvLabel = (TextView) findViewById(R.id.tv_label);
        tvSelectedTime = (TextView) findViewById(R.id.tv_selected_time);
        wv_second = (WheelView) findViewById(R.id.options2);
        wv_third = (WheelView) findViewById(R.id.options3);
        View btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirmClick(tvSelectedTime.getText().toString(), millisecond);
                }
            }
        });
        tvLabel.setText(R.string.delay_interval);
        setStyle();
        initWheelView();
    }

    /**
     * Unlike setMillisecond, this only stores the value. The wheels do not move, and the next
     * formatText call overwrites the value from the wheel positions.
     */
    public void setSelectedTime(int millisecond) {
        this.millisecond = millisecond;
    }

    private void setStyle() {
        wv_second.setGravity(Gravity.CENTER);
        // Both wheels wrap around, show five rows, hide the divider, and colour the centre item
        // with the theme colour.
        wv_second.setCyclic(true);
        wv_second.setAlphaGradient(true);
        wv_second.setItemsVisibleCount(5);
        wv_second.setDividerColor(Color.TRANSPARENT);
        wv_second.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_second.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        wv_third.setGravity(Gravity.CENTER);
        wv_third.setCyclic(true);
        wv_third.setAlphaGradient(true);
        wv_third.setItemsVisibleCount(5);
        wv_third.setDividerColor(Color.TRANSPARENT);
        wv_third.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_third.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private void initWheelView() {
        int hourNumber = millisecond/1000/3600;
        // Whole hours are removed first, so the minute stays within 0 to 59. For example, 125000
        // ms is 125 s, giving minute 2 and second 5.
        int minuteNumber = millisecond/1000%3600/60;
        int secondNumber2 = millisecond/1000%60;

        // Both wheels run from 0 to 59, so a wheel position equals its minute or second value.
        mSecondNumericWheelAdapter = new NumericWheelAdapter(0, 59);
        wv_second.setAdapter(mSecondNumericWheelAdapter);
        wv_second.setCurrentItem(minuteNumber);

        mThirdNumericWheelAdapter = new NumericWheelAdapter(0, 59);
        wv_third.setAdapter(mThirdNumericWheelAdapter);
        wv_third.setCurrentItem(secondNumber2);

        wv_second.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tvSelectedTime.setText(formatText());
            }
        });
        wv_third.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tvSelectedTime.setText(formatText());
            }
        });
        // Sets the label when the sheet opens, and through formatText also resets millisecond from
        // the wheel positions.
        tvSelectedTime.setText(formatText());
    }

    private String formatText(){
        // Recomputes the delay as a side effect of formatting; this is how wheel scrolls reach the
        // save callback. For example, minute 2 and second 5 give (120 + 5) * 1000 = 125000.
        millisecond = ((wv_second.getCurrentItem()*60+wv_third.getCurrentItem())*1000);
        // The label joins the two wheel values with the Chinese unit characters for minute and
        // second.
        return  wv_second.getAdapter().getItem(wv_second.getCurrentItem()) + "分 "
                + wv_third.getAdapter().getItem(wv_third.getCurrentItem()) + "秒";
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
        /**
         * time is the label as shown, and millisecond is minutes * 60000 + seconds * 1000.
         */
        void onConfirmClick(String time, int millisecond);
    }
}
