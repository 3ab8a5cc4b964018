/*
 * A bottom popup that picks a time range with four wheels, for start hour, start minute, end hour
 * and end minute, plus an on/off switch. setLabel and setSelectedTime may be called before or
 * after the popup is created. They store their values in fields, and onCreate or initWheelView
 * applies them once the views exist. Every hour wheel holds 0 to 23 and every minute wheel 0 to
 * 59, so a wheel index equals the value shown. Save reports the switch state and two "hour:minute"
 * strings.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.contrarywind.view.WheelView;
import com.hjq.widget.view.SwitchButton;
import com.veltaren.phone.R;
import com.lxj.xpopup.core.BottomPopupView;

public class BottomTimePeriodDialog extends BottomPopupView {
    private TextView tvLabel;
    private SwitchButton btnUndisturbedSwitch;
    private WheelView wv_first;
    private WheelView wv_second;
    private WheelView wv_third;
    private WheelView wv_four;
    private DialogClickListener mDialogClickListener;
    private NumericWheelAdapter mFirstNumericWheelAdapter;
    private NumericWheelAdapter mSecondNumericWheelAdapter;
    private NumericWheelAdapter mThirdNumericWheelAdapter;
    private NumericWheelAdapter mFourNumericWheelAdapter;
    private String label;
    /**
     * Stored switch state, applied in onCreate in case setSelectedTime ran before the views
     * existed.
     */
    private boolean isOpen;
    /**
     * Stored hour and minute values used as wheel indices. Left unset, they are 0, so the wheels
     * open at 0:0.
     */
    private int startH;
    private int startM;
    private int endH;
    private int endM;

    public BottomTimePeriodDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_wheel_view_period;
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
        btnUndisturbedSwitch = findViewById(R.id.btn_undisturbed_switch);
        wv_first = findViewById(R.id.options1);
        wv_second = findViewById(R.id.options2);
        wv_third = findViewById(R.id.options3);
        wv_four = findViewById(R.id.options4);
        View btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    // Builds "hour:minute" from the displayed items. This is the colon-separated
                    // shape that setSelectedTime splits and parses.
                    String start = wv_first.getAdapter().getItem(wv_first.getCurrentItem()) + ":" + wv_second.getAdapter().getItem(wv_second.getCurrentItem());
                    String end = wv_third.getAdapter().getItem(wv_third.getCurrentItem()) + ":" + wv_four.getAdapter().getItem(wv_four.getCurrentItem());
                    mDialogClickListener.onConfirmClick(btnUndisturbedSwitch.isChecked(), start, end);
                }
            }
        });
        // A null or empty label keeps whatever text the layout gives tv_label.
        if(!TextUtils.isEmpty(label)){
            tvLabel.setText(label);
        }
        // Applies the state that setSelectedTime may have stored before the switch was found.
        btnUndisturbedSwitch.setChecked(isOpen);
        setStyle();
        // Styling comes first. initWheelView then fills the wheels and moves them to the stored
        // times.
        initWheelView();
    }

    /**
     * Before onCreate only the field is set and onCreate applies it. Afterwards the text view is
     * also updated directly.
     */
    public void setLabel(String text){
        label=text;
        if(tvLabel!=null){
            tvLabel.setText(text);
        }
    }

    /**
     * May be called before or after onCreate. The hours and minutes are kept in fields and applied
     * once the wheels exist. The switch state is kept too and applied in onCreate.
     */
    public void setSelectedTime(boolean isOpen, String start, String end){
        this.isOpen = isOpen;
        if(btnUndisturbedSwitch!=null){
            btnUndisturbedSwitch.setChecked(isOpen);
        }
        // Each string needs a number, a colon and a number. For example, "22:30" gives 22 and 30.
        // Fewer parts throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String[] startHM = start.split(":");
        String[] endHM = end.split(":");
        startH = Integer.valueOf(startHM[0]);
        startM = Integer.valueOf(startHM[1]);
        endH = Integer.valueOf(endHM[0]);
        endM = Integer.valueOf(endHM[1]);
        // Before onCreate this returns at once and the stored values are used when onCreate calls
        // it. Afterwards it rebuilds the wheels with the new positions.
        initWheelView();
    }

    private void setStyle() {
        wv_first.setGravity(Gravity.CENTER);
        // All four wheels wrap around, so scrolling past 23 or 59 continues at 0.
        wv_first.setCyclic(true);
        wv_first.setAlphaGradient(true);
        wv_first.setItemsVisibleCount(5);
        wv_first.setDividerColor(0);
        wv_first.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_first.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        wv_second.setGravity(Gravity.CENTER);
        wv_second.setCyclic(true);
        wv_second.setAlphaGradient(true);
        wv_second.setItemsVisibleCount(5);
        wv_second.setDividerColor(0);
        wv_second.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_second.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        wv_third.setGravity(Gravity.CENTER);
        wv_third.setCyclic(true);
        wv_third.setAlphaGradient(true);
        wv_third.setItemsVisibleCount(5);
        wv_third.setDividerColor(0);
        wv_third.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_third.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));

        wv_four.setGravity(Gravity.CENTER);
        wv_four.setCyclic(true);
        wv_four.setAlphaGradient(true);
        wv_four.setItemsVisibleCount(5);
        wv_four.setDividerColor(0);
        wv_four.setTextColorCenter(getResources().getColor(R.color.theme_color));
        wv_four.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }

    private void initWheelView() {
        // 视图尚未创建时不处理
        if (wv_first == null || wv_second == null || wv_third == null || wv_four == null) {
            return;
        }
        // The range starts at 0, so the index is the hour itself. For example, startH 22 selects
        // the item 22.
        mFirstNumericWheelAdapter = new NumericWheelAdapter(0, 23);
        wv_first.setAdapter(mFirstNumericWheelAdapter);
        wv_first.setCurrentItem(startH);

        // As with hours, the index is the minute itself.
        mSecondNumericWheelAdapter = new NumericWheelAdapter(0, 59);
        wv_second.setAdapter(mSecondNumericWheelAdapter);
        wv_second.setCurrentItem(startM);

        mThirdNumericWheelAdapter = new NumericWheelAdapter(0, 23);
        wv_third.setAdapter(mThirdNumericWheelAdapter);
        wv_third.setCurrentItem(endH);

        mFourNumericWheelAdapter = new NumericWheelAdapter(0, 59);
        wv_four.setAdapter(mFourNumericWheelAdapter);
        wv_four.setCurrentItem(endM);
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
         * isOpen is the switch state. start and end are the "hour:minute" strings built on save.
         */
        void onConfirmClick(boolean isOpen, String start, String end);
    }

}
